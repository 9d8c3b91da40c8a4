package de.lanrovel.wehrrechtsquiz.networking.handler;

import com.google.gson.Gson;

import app.quiz.model.Ranking;

import app.network.request.FetchAllRequest;

import o0.n_2;
import o0.u_2;

import org.json.JSONObject;

public abstract class InfoHandler extends NetworkHandler {

    /**
     * Parses the response as Ranking. errorCallback runs before super.b, so the caller hears of
     * the error before the default dialog appears and before the request counts as finished.
     */
    public static void fetchInfo(final ResultCallback callback,
                                 final ErrorCallback errorCallback) {
        n_2 request = new FetchAllRequest(new JsonResponseListener() {
            @Override
            public void c(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                super.onJsonResponse(jsonResponse);
                Ranking seoInfo = new Gson().fromJson(jsonResponse.toString(), Ranking.class);
                if (callback != null) {
                    callback.onResult(seoInfo);
                }
            }
        }, new DefaultErrorListener() {
            @Override
            public void b(u_2 error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                super.b(error);
            }
        });
        execute(request);
    }
}
