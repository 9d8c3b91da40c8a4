package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * User search GET with no body; both nameId and limit go into the URL.
 */
public class GetByNameAndIdRequest extends AuthorizedJsonObjectRequest {

    public GetByNameAndIdRequest(String nameId, int limit, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.searchUsers(nameId, limit), (JSONObject) null, listener, errorListener);
    }

}
