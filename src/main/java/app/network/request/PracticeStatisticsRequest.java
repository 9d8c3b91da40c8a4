/*
 * Works like LearningStatisticsRequest but builds its URL with practiceStatistics. It is a GET
 * with no body, and the parsed JSONObject reply goes to the listener.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

public class PracticeStatisticsRequest extends AuthorizedJsonObjectRequest {

    /**
     * sessionId is an Integer and may be null; practiceStatistics decides the URL for null.
     */
    public PracticeStatisticsRequest(Integer sessionId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.practiceStatistics(sessionId), (JSONObject) null, listener, errorListener);
    }

}
