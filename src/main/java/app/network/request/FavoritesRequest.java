/*
 * Takes only the two listeners; the URL from accountFavorites has no arguments and the request
 * carries a null body.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the account favorites; the reply is parsed as a JSON object.
 */
public class FavoritesRequest extends AuthorizedJsonObjectRequest {

    public FavoritesRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.accountFavorites(), (JSONObject) null, listener, errorListener);
    }

}
