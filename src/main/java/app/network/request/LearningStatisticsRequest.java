/*
 * Fetches learning statistics with a GET that has no body; only the URL depends on the caller,
 * through learningStatistics(sessionId).
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

public class LearningStatisticsRequest extends AuthorizedJsonObjectRequest {

    /**
     * A boxed Integer lets callers pass null; learningStatistics decides what URL null produces.
     */
    public LearningStatisticsRequest(Integer sessionId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.learningStatistics(sessionId), (JSONObject) null, listener, errorListener);
    }

}
