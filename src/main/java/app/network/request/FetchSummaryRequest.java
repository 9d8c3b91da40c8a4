package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the account URL with no body; the reply must be a JSON object.
 */
public class FetchSummaryRequest extends AuthorizedJsonObjectRequest {

    public FetchSummaryRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.account(), (JSONObject) null, listener, errorListener);
    }

}
