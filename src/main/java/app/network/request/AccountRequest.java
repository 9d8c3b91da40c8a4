/*
 * Holds no state of its own: the constructor only fixes the method, the URL and a null body, and
 * the sending and parsing happen in AuthorizedJsonObjectRequest.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the account URL with no body; the reply must be a JSON object.
 */
public class AccountRequest extends AuthorizedJsonObjectRequest {

    public AccountRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.account(), (JSONObject) null, listener, errorListener);
    }

}
