/*
 * The whole registration payload comes from the caller's RegisterParameter, and the URL from
 * userProfile takes no arguments. UpdateUserRequest sends its PATCH to the user URL instead.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.RegisterParameter;
import org.json.JSONObject;

/**
 * POSTs the RegisterParameter's JSON to the user-profile endpoint; the reply is parsed as a JSON
 * object.
 */
public class RegisterUserRequest extends AuthorizedJsonObjectRequest {

    public RegisterUserRequest(RegisterParameter parameter, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        super(Method.POST, ApiEndpoints.userProfile(), parameter.forJSONRequest(), listener, errorListener);
    }

}
