/*
 * Toggles whether the signed-in user blocks another profile. It decides at construction between
 * removing an existing block and adding a new one.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import app.quiz.model.UserProfile;
import org.json.JSONObject;
import app.quiz.settings.SessionManager;

public class UpdateBlockedStatusRequest extends AuthorizedJsonObjectRequest {

    public UpdateBlockedStatusRequest(UserProfile userProfile, Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errorListener) {
        // Uses DELETE if the profile id is already in the session user's blocked list, otherwise
        // PUT. It needs a non-null session and user. The cast on null selects the JSONObject
        // constructor and sends no body.
        super(SessionManager.getInstance().getSession().getUser().isBlockedId(userProfile.getId()) ? Method.DELETE : Method.PUT, ApiEndpoints.blockUser(userProfile), (JSONObject) null, listener, errorListener);
    }

}
