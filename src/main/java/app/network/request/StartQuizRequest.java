/*
 * Takes a numeric quiz id, unlike HideQuizRequest's string id. The parsed JSONObject reply goes to
 * the listener, and failures go to the error listener.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * Starts the quiz with a PUT that has no body; the id appears only in the URL.
 */
public class StartQuizRequest extends AuthorizedJsonObjectRequest {

    public StartQuizRequest(int quizId, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        super(Method.PUT, ApiEndpoints.startQuiz(quizId), (JSONObject) null, listener, errorListener);
    }

}
