/*
 * The user id is the only input and goes into the URL. The parsed reply reaches the listener as a
 * JSONObject, and failures reach the error listener.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * PUT with no body on the same friend URL that RemoveFavoriteRequest deletes.
 */
public class AddFavoriteRequest extends AuthorizedJsonObjectRequest {

    public AddFavoriteRequest(String userId, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(Method.PUT, ApiEndpoints.friend(userId), (JSONObject) null, listener, errorListener);
    }

}
