package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * Starts the quiz with a PUT that has no body; the id appears only in the URL.
 */
public class GetByCodeRequest extends AuthorizedJsonObjectRequest {

    public GetByCodeRequest(int paramterId, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        super(Method.PUT, ApiEndpoints.startQuiz(paramterId), (JSONObject) null, listener, errorListener);
    }

}
