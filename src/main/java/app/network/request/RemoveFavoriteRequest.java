/*
 * Takes the user id as a string and places it only in the URL. The parsed JSONObject reply reaches
 * the listener, and failures reach the error listener.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * DELETE with no body on the friend URL for the user id; AddFavoriteRequest uses the same URL with
 * PUT.
 */
public class RemoveFavoriteRequest extends AuthorizedJsonObjectRequest {

    public RemoveFavoriteRequest(String userId, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(Method.DELETE, ApiEndpoints.friend(userId), (JSONObject) null, listener, errorListener);
    }

}
