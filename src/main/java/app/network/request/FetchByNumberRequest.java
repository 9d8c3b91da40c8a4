package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

public class FetchByNumberRequest extends AuthorizedJsonObjectRequest {

    /**
     * A boxed Integer lets callers pass null; learningStatistics decides what URL null produces.
     */
    public FetchByNumberRequest(Integer status, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.learningStatistics(status), (JSONObject) null, listener, errorListener);
    }

}
