package de.lanrovel.wehrrechtsquiz.networking.handler;

import com.google.gson.Gson;

import app.quiz.model.Ranking;

import app.network.request.RankingOverviewRequest;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class InfoHandler extends NetworkHandler {

    /**
     * Parses the response as Ranking. errorCallback runs before super.onErrorResponse, so the caller hears of
     * the error before the default dialog appears and before the request counts as finished.
     */
    public static void fetchRanking(final ResultCallback<Ranking> callback,
                                 final ErrorCallback errorCallback) {
        Request<?> request = new RankingOverviewRequest(new JsonResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                Ranking ranking = new Gson().fromJson(jsonResponse.toString(), Ranking.class);
                if (callback != null) {
                    callback.onResult(ranking);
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
