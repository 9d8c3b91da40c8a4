/*
 * Fetches user and learning statistics and posts tracking data. Each JSON reply is parsed into
 * UserStatistics or LearningStatistics, or, for tracking, only signals success. Every request uses
 * execute, so the progress dialog shows and an expired session is refreshed first. Every error
 * listener here goes through the default path, which shows its dialog when an activity is
 * registered.
 */
package de.lanrovel.wehrrechtsquiz.networking.handler;

import com.google.gson.Gson;

import app.quiz.model.LearningStatistics;
import app.quiz.model.UserStatistics;

import app.network.request.LearningStatisticsRequest;
import app.network.request.OwnStatisticsRequest;
import app.network.request.PracticeStatisticsRequest;
import app.network.request.StatisticsVsRequest;
import app.network.request.TrackStatisticsRequest;

import de.lanrovel.wehrrechtsquiz.model.parameter.LearningSessionParameter;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * User endpoints. Every error listener calls super.onErrorResponse before errorCallback, so the request is
 * already counted as finished and the default dialog shown when the caller is notified.
 */
public abstract class UserHandler extends NetworkHandler {

    /**
     * userId is passed to the request as a String, and the reply is parsed into UserStatistics.
     */
    public static void fetchStatisticsVs(String userId,
                                         final ResultCallback<UserStatistics> callback,
                                         final ErrorCallback errorCallback) {
        Request<?> request = new StatisticsVsRequest(userId, new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                // super.onJsonResponse lowers the pending count before parsing, so a Gson failure
                // cannot keep the progress dialog open.
                super.onJsonResponse(jsonResponse);
                UserStatistics userStat = new Gson().fromJson(jsonResponse.toString(), UserStatistics.class);
                if (callback != null) {
                    callback.onResult(userStat);
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
        execute(request);
    }

    /**
     * id may be null, and fetchAllLearningStatistics relies on that. The response is parsed as
     * LearningStatistics.
     */
    public static void fetchLearningStatistics(Integer id,
                                               final ResultCallback<LearningStatistics> callback,
                                               final ErrorCallback errorCallback) {
        Request<?> request = new LearningStatisticsRequest(id, new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                // The result type is fixed, whether a single id or null was requested.
                LearningStatistics learningStatistics = new Gson().fromJson(jsonResponse.toString(), LearningStatistics.class);
                if (callback != null) {
                    callback.onResult(learningStatistics);
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
        execute(request);
    }

    /**
     * Same request and parsing as fetchLearningStatistics, with a null id.
     */
    public static void fetchAllLearningStatistics(final ResultCallback callback,
                                                  final ErrorCallback errorCallback) {
        fetchLearningStatistics(null, callback, errorCallback);
    }

    /**
     * Takes no argument. The response is parsed as UserStatistics, as in fetchStatisticsVs.
     */
    public static void fetchOwnStatistics(final ResultCallback callback,
                                          final ErrorCallback errorCallback) {
        Request<?> request = new OwnStatisticsRequest(new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                UserStatistics userStat = new Gson().fromJson(jsonResponse.toString(), UserStatistics.class);
                if (callback != null) {
                    callback.onResult(userStat);
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
        execute(request);
    }

    /**
     * Same LearningStatistics parsing as fetchLearningStatistics, but through
     * PracticeStatisticsRequest.
     */
    public static void fetchPracticeStatistics(Integer id,
                                               final ResultCallback<LearningStatistics> callback,
                                               final ErrorCallback errorCallback) {
        Request<?> request = new PracticeStatisticsRequest(id, new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                // The practice reply is read into the same LearningStatistics class used for
                // learning statistics.
                LearningStatistics practiceStatistics = new Gson().fromJson(jsonResponse.toString(), LearningStatistics.class);
                if (callback != null) {
                    callback.onResult(practiceStatistics);
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
        execute(request);
    }

    /**
     * Sends userData and ignores the reply body. Success only triggers onSuccess, and a failure
     * reaches the default dialog path before errorCallback.
     */
    public static void trackStatistics(LearningSessionParameter userData,
                                       final EmptyCallback callback,
                                       final ErrorCallback errorCallback) {
        Request<?> request = new TrackStatisticsRequest(userData, new JsonResponseListener() {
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
                super.onErrorResponse(error);
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
        execute(request);
    }
}
