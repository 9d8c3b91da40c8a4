package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONArray;

/**
 * User locations for the given stamp, returned as a JSON array; the stamp goes into the URL.
 */
public class FetchByTimestampRequest extends AuthorizedJsonArrayRequest {
    public FetchByTimestampRequest(long stamp, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(ApiEndpoints.userLocations(stamp), listener, errorListener);
    }

}
