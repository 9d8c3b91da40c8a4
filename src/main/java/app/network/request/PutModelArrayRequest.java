package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;
import org.json.JSONObject;

/**
 * PATCH of the answer list to the quiz at the index; the reply is parsed as an object, not an
 * array.
 */
public class PutModelArrayRequest extends AuthorizedJsonObjectRequest {

    public PutModelArrayRequest(int index, AnswerListParameter parameters, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        super(Method.PATCH, ApiEndpoints.quizAnswers(index), parameters.getJsonArray(), listener, errorListener);
    }

}
