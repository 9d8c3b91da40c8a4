/*
 * Uses the array request's constructor that takes a method, unlike the URL-only array requests.
 * The practice flag, chapter id and target group id select the session, and the listener receives
 * a JSONArray.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONArray;

/**
 * PUT with no body whose reply is a JSON array; all four arguments, including repeat, go into the
 * URL.
 */
public class EndSessionRequest extends AuthorizedJsonArrayRequest {

    public EndSessionRequest(boolean practice, int chapterId, int targetGroupId, boolean repeat, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.PUT, ApiEndpoints.session(practice, chapterId, targetGroupId, repeat), listener, errorListener);
    }

}
