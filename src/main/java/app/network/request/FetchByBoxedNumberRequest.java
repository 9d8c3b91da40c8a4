package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

public class FetchByBoxedNumberRequest extends AuthorizedJsonObjectRequest {

    /**
     * status is an Integer and may be null; practiceStatistics decides the URL for null.
     */
    public FetchByBoxedNumberRequest(Integer status, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.practiceStatistics(status), (JSONObject) null, listener, errorListener);
    }

}
