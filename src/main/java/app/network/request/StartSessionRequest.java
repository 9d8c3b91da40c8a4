/*
 * Passes the practice flag, chapter id and target group id to session, the same builder that
 * EndSessionRequest calls with an extra repeat flag. The reply is parsed as a JSONObject.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * POST with no body to the session URL built from practice flag, chapter and target group.
 */
public class StartSessionRequest extends AuthorizedJsonObjectRequest {

    public StartSessionRequest(boolean practice, int chapterId, int targetGroupId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiEndpoints.session(practice, chapterId, targetGroupId), (JSONObject) null, listener, errorListener);
    }

}
