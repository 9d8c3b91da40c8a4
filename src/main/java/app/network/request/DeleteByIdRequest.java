package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * DELETE with no body on the friend URL for the identifier; PutByIdRequest uses the same URL with
 * PUT.
 */
public class DeleteByIdRequest extends AuthorizedJsonObjectRequest {

    public DeleteByIdRequest(String identifier, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(Method.DELETE, ApiEndpoints.friend(identifier), (JSONObject) null, listener, errorListener);
    }

}
