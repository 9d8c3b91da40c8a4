/*
 * Takes both tokens as plain strings and wraps them in a TokenParameter just to build the body.
 * The URL from loginRenewal takes no arguments, and the reply reaches the listener as a
 * JSONObject.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.TokenParameter;
import org.json.JSONObject;

/**
 * The access and refresh tokens go in the JSON body of a POST to the login-renewal URL, never in the
 * URL.
 */
public class LoginRenewalRequest extends AuthorizedJsonObjectRequest {

    public LoginRenewalRequest(String accessToken, String refreshToken, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        super(Method.POST, ApiEndpoints.loginRenewal(), new TokenParameter(accessToken, refreshToken).forJSONRequest(), listener, errorListener);
    }

}
