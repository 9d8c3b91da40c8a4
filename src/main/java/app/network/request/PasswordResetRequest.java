/*
 * Wraps only the email in an EmailParameter. Because the URL is the same as
 * ChangePasswordRequest's, the method and the body tell a reset apart from a change; the reply is
 * parsed as a JSONObject.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.EmailParameter;
import org.json.JSONObject;

/**
 * DELETE that carries a JSON body holding the email; the password URL itself takes no argument.
 */
public class PasswordResetRequest extends AuthorizedJsonObjectRequest {

    public PasswordResetRequest(String email, Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errorListener) {
        super(Method.DELETE, ApiEndpoints.password(), new EmailParameter(email).forJSONRequest(), listener, errorListener);
    }

}
