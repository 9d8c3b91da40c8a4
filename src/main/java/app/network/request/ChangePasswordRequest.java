/*
 * Both passwords travel only in the body built by ChangePasswordParameter.forJSONRequest, while
 * the URL carries no user id. The reply is handed to the listener as a JSONObject.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.ChangePasswordParameter;
import org.json.JSONObject;

/**
 * PUT on the password URL with the old and new password in the body; PasswordResetRequest
 * uses the same URL with DELETE.
 */
public class ChangePasswordRequest extends AuthorizedJsonObjectRequest {

    public ChangePasswordRequest(String oldPassword, String newPassword, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        super(Method.PUT, ApiEndpoints.password(), new ChangePasswordParameter(oldPassword, newPassword).forJSONRequest(), listener, errorListener);
    }

}
