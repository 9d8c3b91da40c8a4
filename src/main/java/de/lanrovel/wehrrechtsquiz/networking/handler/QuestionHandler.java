/*
 * Builds the quiz-session requests: start, fetch questions, send answers, reset and end, each
 * keyed by practice flag, chapter id and target group id. Each method pairs the request with a
 * JSON listener and an error listener. The JSON listener first lowers the pending count through
 * super and then parses the body with Gson into the result type. The error listener may suppress
 * the default dialog. All requests go through execute, so they show the progress dialog and wait
 * for a session refresh when the session has expired.
 */
package de.lanrovel.wehrrechtsquiz.networking.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;

import java.util.List;

import app.quiz.model.QuestionPage;
import app.quiz.model.SessionSummary;

import app.network.request.EndSessionRequest;
import app.network.request.ResetSessionRequest;
import app.network.request.SessionAnswersRequest;
import app.network.request.SessionQuestionsRequest;
import app.network.request.StartSessionRequest;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Question endpoints. Error listeners call errorCallback first and super.onErrorResponse second, so the caller
 * runs before the default dialog appears and before the request counts as finished.
 */
public abstract class QuestionHandler extends NetworkHandler {

    /**
     * Unlike the other session calls, the reply is a JSON array, parsed into a List of
     * SessionSummary. Because callback is raw, the list reaches it unchecked.
     */
    public static void endSession(final boolean practice,
                                  final int chapterId,
                                  final int targetGroupId,
                                  final boolean repeat,
                                  final ResultCallback callback,
                                  final ErrorCallback errorCallback) {
        Request<?> request = new EndSessionRequest(practice, chapterId, targetGroupId, repeat,
                new JsonArrayResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONArray jsonResponse = (JSONArray) response;
                        // The count is lowered before parsing, so a Gson failure still leaves the
                        // request counted as finished.
                        super.onJsonArrayResponse(jsonResponse);
                        // The anonymous TypeToken subclass carries List<SessionSummary> as a
                        // runtime Type, so Gson builds SessionSummary elements.
                        List<SessionSummary> list =
                                new Gson().fromJson(
                                        jsonResponse.toString(),
                                        new TypeToken<List<SessionSummary>>() {
                                        }.getType());
                        if (callback != null) {
                            callback.onResult(list);
                        }
                    }
                }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // errorCallback is optional. When it is null, only the default handling runs.
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                super.onErrorResponse(error);
            }
        });
        // execute shows the progress dialog and refreshes an expired session before the request is
        // queued.
        execute(request);
    }

    /**
     * Errors produce no dialog: getErrorMessage returns null, which
     * DefaultErrorListener.onErrorResponse skips, yet super.onErrorResponse still marks the request
     * finished.
     */
    public static void fetchSessionQuestions(boolean practice,
                                             int chapterId,
                                             int targetGroupId,
                                             final ResultCallback callback,
                                             final ErrorCallback errorCallback) {
        SessionQuestionsRequest request = new SessionQuestionsRequest(practice, chapterId, targetGroupId,
                new JsonResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject jsonResponse = (JSONObject) response;
                        super.onJsonResponse(jsonResponse);
                        // The whole reply is read as one QuestionPage.
                        QuestionPage questionPage =
                                new Gson().fromJson(jsonResponse.toString(), QuestionPage.class);
                        if (callback != null) {
                            callback.onResult(questionPage);
                        }
                    }
                }, new DefaultErrorListener() {
            @Override
            protected String getErrorMessage(Context context, Object error) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                super.onErrorResponse(error);
            }
        });
        execute(request);
    }

    /**
     * The reply content is not used. Success is reported as onResult with null, so callers learn
     * only that the reset went through.
     */
    public static void resetSession(boolean practice,
                                    int chapterId,
                                    int targetGroupId,
                                    final ResultCallback callback,
                                    final ErrorCallback errorCallback) {
        ResetSessionRequest request = new ResetSessionRequest(practice, chapterId, targetGroupId,
                new JsonResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject jsonResponse = (JSONObject) response;
                        super.onJsonResponse(jsonResponse);
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                super.onErrorResponse(error);
            }
        });
        execute(request);
    }

    /**
     * answers is passed to the request along with the session arguments. As in
     * fetchSessionQuestions, errors show no dialog.
     */
    public static void sendSessionAnswers(boolean practice,
                                          int chapterId,
                                          int targetGroupId,
                                          AnswerListParameter answers,
                                          final ResultCallback callback,
                                          final ErrorCallback errorCallback) {
        SessionAnswersRequest request = new SessionAnswersRequest(practice, chapterId, targetGroupId, answers,
                new JsonResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject jsonResponse = (JSONObject) response;
                        super.onJsonResponse(jsonResponse);
                        // Answering returns a QuestionPage, the same type that startSession and
                        // fetchSessionQuestions produce.
                        QuestionPage questionPage =
                                new Gson().fromJson(jsonResponse.toString(), QuestionPage.class);
                        if (callback != null) {
                            callback.onResult(questionPage);
                        }
                    }
                }, new DefaultErrorListener() {
            @Override
            protected String getErrorMessage(Context context, Object error) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                super.onErrorResponse(error);
            }
        });
        execute(request);
    }

    /**
     * Unlike fetchSessionQuestions, errors here do show the default dialog.
     */
    public static void startSession(final boolean practice,
                                    int chapterId,
                                    int targetGroupId,
                                    final ResultCallback callback,
                                    final ErrorCallback errorCallback) {
        // startSession takes the same session arguments as the other calls here and parses the
        // reply into the first QuestionPage.
        StartSessionRequest request = new StartSessionRequest(practice, chapterId, targetGroupId,
                new JsonResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject jsonResponse = (JSONObject) response;
                        super.onJsonResponse(jsonResponse);
                        QuestionPage questionPage =
                                new Gson().fromJson(jsonResponse.toString(), QuestionPage.class);
                        if (callback != null) {
                            callback.onResult(questionPage);
                        }
                    }
                }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                super.onErrorResponse(error);
            }
        });
        execute(request);
    }
}
