package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.ChangePasswordParameter;
import org.json.JSONObject;

/**
 * PUT on the password URL with the old and new password in the body; DeleteWithParameterRequest
 * uses the same URL with DELETE.
 */
public class PutCredentialsRequest extends AuthorizedJsonObjectRequest {

    public PutCredentialsRequest(String oldPassword, String newPassword, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        super(Method.PUT, ApiEndpoints.password(), new ChangePasswordParameter(oldPassword, newPassword).forJSONRequest(), listener, errorListener);
    }

}
