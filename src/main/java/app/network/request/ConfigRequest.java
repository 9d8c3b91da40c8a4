/*
 * Takes no arguments besides the two listeners, so the URL comes from configUrl alone, and the GET
 * carries a null body.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the configuration URL; the Authorization header is added only when a session exists.
 */
public class ConfigRequest extends AuthorizedJsonObjectRequest {

    public ConfigRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.configUrl(), (JSONObject) null, listener, errorListener);
    }

}
