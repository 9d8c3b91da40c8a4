package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONArray;

/**
 * PUT with no body whose reply is a JSON array; all four arguments, including marked, go into the
 * URL.
 */
public class PostFlagsArrayRequest extends AuthorizedJsonArrayRequest {

    public PostFlagsArrayRequest(boolean examEnabled, int answers, int order, boolean marked, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.PUT, ApiEndpoints.session(examEnabled, answers, order, marked), listener, errorListener);
    }

}
