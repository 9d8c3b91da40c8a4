/*
 * Authorized Volley GET for the user settings; the cast gives the null body a type, so the
 * JSONObject constructor of the parent is the one chosen.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the user settings; no body, and no arguments besides the listeners.
 */
public class UserSettingsRequest extends AuthorizedJsonObjectRequest {

    public UserSettingsRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.userSettings(), (JSONObject) null, listener, errorListener);
    }

}
