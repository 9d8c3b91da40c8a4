/*
 * The other user's id is the only input and goes into the URL from statisticsVs;
 * OwnStatisticsRequest passes null to statistics instead.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the head-to-head statistics against userId; the reply must be a JSON object.
 */
public class StatisticsVsRequest extends AuthorizedJsonObjectRequest {

    public StatisticsVsRequest(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.statisticsVs(userId), (JSONObject) null, listener, errorListener);
    }

}
