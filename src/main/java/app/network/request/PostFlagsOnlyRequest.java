package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * POST with no body to the session URL built from exam mode, answer count and order.
 */
public class PostFlagsOnlyRequest extends AuthorizedJsonObjectRequest {

    public PostFlagsOnlyRequest(boolean examModus, int answers, int order, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiEndpoints.session(examModus, answers, order), (JSONObject) null, listener, errorListener);
    }

}
