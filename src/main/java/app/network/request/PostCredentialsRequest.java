package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.TokenParameter;
import org.json.JSONObject;

/**
 * The username and password go in the JSON body of a POST to the login-renewal URL, never in the
 * URL.
 */
public class PostCredentialsRequest extends AuthorizedJsonObjectRequest {

    public PostCredentialsRequest(String username, String password, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        super(Method.POST, ApiEndpoints.loginRenewal(), new TokenParameter(username, password).forJSONRequest(), listener, errorListener);
    }

}
