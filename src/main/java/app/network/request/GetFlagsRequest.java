package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the session questions, selected by the same three values as the session POST.
 */
public class GetFlagsRequest extends AuthorizedJsonObjectRequest {

    public GetFlagsRequest(boolean examEnabled, int answers, int order, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.sessionQuestions(examEnabled, answers, order), (JSONObject) null, listener, errorListener);
    }

}
