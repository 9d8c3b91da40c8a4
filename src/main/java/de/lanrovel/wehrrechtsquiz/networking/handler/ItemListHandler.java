/*
 * Requests the avatar list from the server and hands it to the caller as a list of Link.
 * loadAvatars builds a success listener that parses the JSON array with Gson and an error listener
 * that forwards the Volley error. It then passes both to execute inside an AvatarsRequest; either
 * callback may be null and is then skipped.
 */
package de.lanrovel.wehrrechtsquiz.networking.handler;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import app.quiz.model.Link;

import java.util.List;

import org.json.JSONArray;

import app.network.request.AvatarsRequest;

/**
 * Loads the avatars to choose from.
 */
public abstract class ItemListHandler extends NetworkHandler {

    /**
     * Parses the reply as a list of Link, one per avatar.
     */
    @SuppressWarnings("unchecked")
    public static void loadAvatars(final ResultCallback callback, final ErrorCallback errorCallback) {
        final JsonArrayResponseListener jsonArrayResponseListener = new JsonArrayResponseListener() {
            @Override
            public void onJsonArrayResponse(JSONArray response) {
                super.onJsonArrayResponse(response);

                // The anonymous TypeToken subclass keeps the element type Link at runtime, which
                // Gson needs to build Link objects rather than generic maps.
                final List<Link> avatars = (List<Link>) parseJson(response.toString(), new TypeToken<List<Link>>() {}.getType());

                if (callback != null) {
                    callback.onResult(avatars);
                }
            }
        };

        final ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        };

        execute(new AvatarsRequest(jsonArrayResponseListener, errorListener));
    }
}
