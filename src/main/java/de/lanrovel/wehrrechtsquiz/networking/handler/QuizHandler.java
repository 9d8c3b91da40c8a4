/*
 * Sends the quiz requests (create, start, poll, status, answers, summary, cancel, hide and the
 * overview list) and turns each JSON reply into a Game, a GameList or a bare success signal. The
 * methods differ mainly in error handling. Some end with super.onErrorResponse and show the
 * default dialog. Others call only onRequestFinished and leave reporting to errorCallback.
 * pollQuiz, fetchQuizStatus and sendAnswers go through executeWithSession, so they can run without
 * the progress dialog; the rest use execute and show it.
 */
package de.lanrovel.wehrrechtsquiz.networking.handler;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;
import de.lanrovel.wehrrechtsquiz.model.parameter.ChallengeParameter;

import app.quiz.model.Game;
import app.quiz.model.GameList;

import java.net.HttpURLConnection;

import app.network.request.CancelQuizRequest;
import app.network.request.CreateQuizRequest;
import app.network.request.HideQuizRequest;
import app.network.request.PollQuizRequest;
import app.network.request.QuizAnswersRequest;
import app.network.request.QuizRequest;
import app.network.request.QuizzesOverviewRequest;
import app.network.request.StartQuizRequest;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Quiz endpoints. Every success listener calls super.onJsonResponse before parsing, so the
 * pending-request count drops even if Gson throws. Every error path ends in onRequestFinished,
 * either directly or through super.onErrorResponse.
 */
public abstract class QuizHandler extends NetworkHandler {

    /**
     * Errors skip the default dialog. The listener lowers the count itself and leaves reporting to
     * errorCallback.
     */
    public static void startQuiz(final int quizId,
                                 final ResultCallback<Game> callback,
                                 final ErrorCallback errorCallback) {
        Request<?> request = new StartQuizRequest(quizId, new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                Game game = new Gson().fromJson(jsonResponse.toString(), Game.class);
                if (callback != null) {
                    callback.onResult(game);
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                onRequestFinished();
            }
        });
        execute(request);
    }

    /**
     * The reply is parsed as a Game, but callers may get null. Errors show the default dialog
     * unless the status is 409.
     */
    public static void cancelQuiz(final int quizId,
                                  final ResultCallback<Game> callback,
                                  final ErrorCallback errorCallback) {
        Request<?> request = new CancelQuizRequest(quizId, new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                Game game = new Gson().fromJson(jsonResponse.toString(), Game.class);
                // A parsed Game without a begin date is passed on as null, so the callback
                // receives null whenever the reply carries no begin date.
                if (game.getBeginDate() == null) {
                    game = null;
                }
                if (callback != null) {
                    callback.onResult(game);
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }

                // A 409 Conflict only finishes the request, with no dialog. Any other status, or
                // an error without a response, takes the default path with its dialog.
                // errorCallback has already run in both cases.
                if (error != null &&
                        error.networkResponse != null &&
                        error.networkResponse.statusCode == HttpURLConnection.HTTP_CONFLICT) {
                    onRequestFinished();
                } else {
                    super.onErrorResponse(error);
                }
            }
        });
        execute(request);
    }

    /**
     * Sent with showProgress false, so no progress dialog appears. The response body is ignored and
     * only onSuccess is signalled.
     */
    public static void pollQuiz(final int quizId,
                                final EmptyCallback callback,
                                final ErrorCallback errorCallback) {
        Request<?> request = new PollQuizRequest(quizId, new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                // Errors raise no dialog; only errorCallback learns of them.
                onRequestFinished();
            }
        });
        // Passing false skips only the progress dialog. The session check and the pending count
        // still apply.
        executeWithSession(request, false);
    }

    /**
     * Passes showProgress false, so this runs without the progress dialog. Errors skip the default
     * dialog.
     */
    public static void fetchQuizStatus(final int quizId,
                                       final ResultCallback<Game> callback,
                                       final ErrorCallback errorCallback) {
        Request<?> request = new QuizRequest(quizId, new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                Game quiz = new Gson().fromJson(jsonResponse.toString(), Game.class);
                if (callback != null) {
                    callback.onResult(quiz);
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                onRequestFinished();
            }
        });
        // The request is counted like any other, so it can keep an already shown progress dialog
        // open until it answers.
        executeWithSession(request, false);
    }

    /**
     * Errors skip the default dialog, so errorCallback, if given, is the only report.
     * onRequestFinished still runs so the progress dialog can close.
     */
    public static void createQuiz(final ChallengeParameter param,
                                  final ResultCallback<Game> callback,
                                  final ErrorCallback errorCallback) {
        Request<?> request = new CreateQuizRequest(param, new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                Game game = new Gson().fromJson(jsonResponse.toString(), Game.class);
                if (callback != null) {
                    callback.onResult(game);
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                onRequestFinished();
            }
        });
        execute(request);
    }

    /**
     * The response is parsed as a GameList. errorCallback runs first, then super.onErrorResponse finishes the
     * request and shows the default dialog.
     */
    public static void fetchQuizzesOverview(final ResultCallback callback,
                                            final ErrorCallback errorCallback) {
        Request<?> request = new QuizzesOverviewRequest(new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                // The reply must be a JSON object matching GameList. Because callback is raw, the
                // list reaches it unchecked.
                GameList challengeList = new Gson().fromJson(jsonResponse.toString(), GameList.class);
                if (callback != null) {
                    callback.onResult(challengeList);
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
     * Uses the same QuizRequest and Game parsing as fetchQuizStatus, but goes through execute, so
     * the progress dialog shows. Errors again skip the default dialog.
     */
    public static void fetchQuizSummary(final int quizId,
                                        final ResultCallback<Game> callback,
                                        final ErrorCallback errorCallback) {
        Request<?> request = new QuizRequest(quizId, new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                Game challengeSummary = new Gson().fromJson(jsonResponse.toString(), Game.class);
                if (callback != null) {
                    callback.onResult(challengeSummary);
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                onRequestFinished();
            }
        });
        execute(request);
    }

    /**
     * Takes the quiz id as a String, unlike the int ids elsewhere in this class. Success carries
     * no data.
     */
    public static void hideQuiz(final String quizId,
                                final EmptyCallback callback,
                                final ErrorCallback errorCallback) {
        HideQuizRequest request = new HideQuizRequest(quizId, new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // super.onErrorResponse runs before errorCallback, so the count is already decremented and the
                // dialog shown by the time the caller is told.
                super.onErrorResponse(error);
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
        execute(request);
    }

    /**
     * Shortcut that always shows the progress dialog (showProgress true).
     */
    public static void sendAnswers(final int quizId,
                                   final AnswerListParameter answers,
                                   final ResultCallback<Game> callback,
                                   final ErrorCallback errorCallback) {
        sendAnswers(quizId, answers, callback, errorCallback, true);
    }

    /**
     * showProgress reaches dispatch, where it only decides whether the progress dialog is shown.
     */
    public static void sendAnswers(final int quizId,
                                   final AnswerListParameter answers,
                                   final ResultCallback<Game> callback,
                                   final ErrorCallback errorCallback,
                                   boolean showProgress) {
        QuizAnswersRequest request = new QuizAnswersRequest(quizId, answers,
                new JsonResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject jsonResponse = (JSONObject) response;
                        super.onJsonResponse(jsonResponse);
                        Game game = new Gson().fromJson(jsonResponse.toString(), Game.class);
                        if (callback != null) {
                            callback.onResult(game);
                        }
                    }
                }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                // Answer errors never show the default dialog. Only errorCallback reports them.
                if (error != null) {
                    onRequestFinished();
                }
            }
        });
        // Even without the progress dialog, an expired session is refreshed before the answers are
        // sent.
        executeWithSession(request, showProgress);
    }
}
