/*
 * Uses the same three values as StartSessionRequest to pick the session through sessionAnswers. It
 * sends the answers as the body returned by AnswerListParameter.getJsonArray, just as
 * QuizAnswersRequest does for a quiz.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;
import org.json.JSONObject;

/**
 * PATCH whose body is the answer list; the session values go in the URL, and the reply is parsed
 * as an object.
 */
public class SessionAnswersRequest extends AuthorizedJsonObjectRequest {

    public SessionAnswersRequest(boolean practice, int chapterId, int targetGroupId, AnswerListParameter parameters,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.PATCH, ApiEndpoints.sessionAnswers(practice, chapterId, targetGroupId), parameters.getJsonArray(),
                listener, errorListener);
    }

}
