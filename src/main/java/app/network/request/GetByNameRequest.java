package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the head-to-head statistics against nameId; the reply must be a JSON object.
 */
public class GetByNameRequest extends AuthorizedJsonObjectRequest {

    public GetByNameRequest(String nameId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.statisticsVs(nameId), (JSONObject) null, listener, errorListener);
    }

}
