package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the same quiz URL that GetByIndexRequest only probes with HEAD, so here the body arrives.
 */
public class GetByCodeObjectRequest extends AuthorizedJsonObjectRequest {

    public GetByCodeObjectRequest(int index, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.quiz(index), (JSONObject) null, listener, errorListener);
    }

}
