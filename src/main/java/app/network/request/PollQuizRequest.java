/*
 * Probes a quiz by id with HEAD on the URL that QuizRequest reads with GET, so the listener learns
 * of success or failure without receiving quiz data.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * HEAD replies carry no body under HTTP, so a success yields an empty object.
 */
public class PollQuizRequest extends AuthorizedJsonObjectRequest {

    public PollQuizRequest(int quizId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.HEAD, ApiEndpoints.quiz(quizId), (JSONObject) null, listener, errorListener);
    }

}
