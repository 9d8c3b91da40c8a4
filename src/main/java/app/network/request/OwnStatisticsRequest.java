/*
 * A GET with no body and no caller input. Compare StatisticsVsRequest, which passes a user id to a
 * different URL builder.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * The statistics URL is built with a null argument; ApiEndpoints decides what that selects.
 */
public class OwnStatisticsRequest extends AuthorizedJsonObjectRequest {

    public OwnStatisticsRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.statistics(null), (JSONObject) null, listener, errorListener);
    }

}
