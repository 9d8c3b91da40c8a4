/*
 * The practice flag, chapter id and target group id go only into the URL from sessionQuestions.
 * The GET carries a null body, and the reply reaches the listener as a JSONObject.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the session questions, selected by the same three values as the session POST.
 */
public class SessionQuestionsRequest extends AuthorizedJsonObjectRequest {

    public SessionQuestionsRequest(boolean practice, int chapterId, int targetGroupId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.sessionQuestions(practice, chapterId, targetGroupId), (JSONObject) null, listener, errorListener);
    }

}
