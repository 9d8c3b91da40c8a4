/*
 * Has no inputs besides the listeners, so every logout sends the same method, the same URL and a
 * null body.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * POST with no body to the logout URL; the session header is the only caller identity set here.
 */
public class LogoutRequest extends AuthorizedJsonObjectRequest {

    public LogoutRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiEndpoints.logout(), (JSONObject) null, listener, errorListener);
    }

}
