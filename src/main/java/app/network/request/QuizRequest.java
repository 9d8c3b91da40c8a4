/*
 * Takes the numeric quiz id and the listeners. The parsed JSONObject reply to the GET goes to the
 * listener, and failures go to the error listener.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the same quiz URL that PollQuizRequest only probes with HEAD, so here the body arrives.
 */
public class QuizRequest extends AuthorizedJsonObjectRequest {

    public QuizRequest(int quizId, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.quiz(quizId), (JSONObject) null, listener, errorListener);
    }

}
