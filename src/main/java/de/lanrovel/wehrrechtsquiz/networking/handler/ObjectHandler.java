/*
 * Fetches the configuration object from the server and parses it into a ConfigResponse. loadConfig
 * wraps the caller's callback and Volley error listener in the handler's own listeners and sends
 * them with a ConfigRequest through execute; a null callback or listener is just skipped.
 */
package de.lanrovel.wehrrechtsquiz.networking.handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.quiz.model.ConfigResponse;

import org.json.JSONObject;

import app.network.request.ConfigRequest;

/**
 * Loads the app configuration.
 */
public abstract class ObjectHandler extends NetworkHandler {

    /**
     * Parses the reply as ConfigResponse. Errors go to errorListener only, without the default
     * dialog; the caller decides about retries and messages.
     */
    public static void loadConfig(final ResultCallback callback, final Response.ErrorListener errorListener) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                final ConfigResponse config = (ConfigResponse) parseJson(response.toString(), ConfigResponse.class);

                if (callback != null) {
                    callback.onResult(config);
                }
            }
        };

        final ErrorListener listener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only onRequestFinished runs here: a failed request still reaches it, but the
                // base onErrorResponse, which the other handlers call, is not called.
                onRequestFinished();

                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        };

        execute(new ConfigRequest(jsonResponseListener, listener));
    }
}
