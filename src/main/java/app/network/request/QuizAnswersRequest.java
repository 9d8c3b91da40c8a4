/*
 * The answer list is sent as the body returned by getJsonArray, while the quiz id only shapes the
 * URL through quizAnswers. SessionAnswersRequest builds its body the same way.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;
import org.json.JSONObject;

/**
 * PATCH of the answer list to the quiz; the reply is parsed as an object, not an
 * array.
 */
public class QuizAnswersRequest extends AuthorizedJsonObjectRequest {

    public QuizAnswersRequest(int quizId, AnswerListParameter parameters, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        super(Method.PATCH, ApiEndpoints.quizAnswers(quizId), parameters.getJsonArray(), listener, errorListener);
    }

}
