/*
 * Selects the session by the same three values that StartSessionRequest passes to session, but
 * sends them to resetSession instead; the reply is parsed as a JSONObject.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * POST with no body; the practice flag, chapter and target group all go into the reset URL.
 */
public class ResetSessionRequest extends AuthorizedJsonObjectRequest {

    public ResetSessionRequest(boolean practice, int chapterId, int targetGroupId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiEndpoints.resetSession(practice, chapterId, targetGroupId), (JSONObject) null, listener, errorListener);
    }

}
