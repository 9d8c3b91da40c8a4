package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

public class PracticeStatisticsRequest extends AuthorizedJsonObjectRequest {

    /**
     * subjectId is an Integer and may be null; practiceStatistics decides the URL for null.
     */
    public PracticeStatisticsRequest(Integer subjectId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.practiceStatistics(subjectId), (JSONObject) null, listener, errorListener);
    }

}
