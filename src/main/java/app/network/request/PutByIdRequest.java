package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * PUT with no body on the same friend URL that DeleteByIdRequest deletes.
 */
public class PutByIdRequest extends AuthorizedJsonObjectRequest {

    public PutByIdRequest(String identifier, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(Method.PUT, ApiEndpoints.friend(identifier), (JSONObject) null, listener, errorListener);
    }

}
