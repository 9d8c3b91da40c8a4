/*
 * Takes only the two listeners; the URL from quizzesOverview has no arguments, and the request
 * sends a null body.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the quizzes overview; the reply is parsed as a JSON object.
 */
public class QuizzesOverviewRequest extends AuthorizedJsonObjectRequest {

    public QuizzesOverviewRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.quizzesOverview(), (JSONObject) null, listener, errorListener);
    }

}
