/*
 * Takes no input besides the listeners, so the PUT on userPrivacy, with no body, is the whole
 * instruction sent.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * PUT with no body to the user-privacy URL; the reply is parsed as an object.
 */
public class PrivacyModeRequest extends AuthorizedJsonObjectRequest {

    public PrivacyModeRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.PUT, ApiEndpoints.userPrivacy(), (JSONObject) null, listener, errorListener);
    }

}
