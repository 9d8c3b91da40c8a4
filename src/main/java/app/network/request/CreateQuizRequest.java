/*
 * The only input is the ChallengeParameter, whose forJSONRequest output becomes the POST body. The
 * URL from createQuiz takes no arguments, and the parsed reply reaches the listener.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.ChallengeParameter;
import org.json.JSONObject;

/**
 * POSTs the challenge parameter's JSON to create a quiz; a 204 or 202 reply reaches the error
 * listener.
 */
public class CreateQuizRequest extends AuthorizedJsonObjectRequest {

    public CreateQuizRequest(ChallengeParameter parameter, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(Method.POST, ApiEndpoints.createQuiz(), parameter.forJSONRequest(), listener, errorListener);
    }

}
