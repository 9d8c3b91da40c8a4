/*
 * Wraps the email and password in a SessionParameter to build the body, and the URL from login
 * takes no arguments. The parsed JSONObject reply goes to the listener, and any failure goes to
 * the error listener.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.SessionParameter;
import org.json.JSONObject;

/**
 * The email and password go in the POST body; an Authorization header is still added if a session
 * exists.
 */
public class LoginRequest extends AuthorizedJsonObjectRequest {

    public LoginRequest(String email, String password, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, ApiEndpoints.login(), new SessionParameter(email, password).forJSONRequest(), listener, errorListener);
    }

}
