package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * POST with no body; the exam flag, answer count and topic all go into the reset URL.
 */
public class PostFlagsRequest extends AuthorizedJsonObjectRequest {

    public PostFlagsRequest(boolean examEnabled, int answers, int topic, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiEndpoints.resetSession(examEnabled, answers, topic), (JSONObject) null, listener, errorListener);
    }

}
