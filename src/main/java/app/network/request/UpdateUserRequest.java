/*
 * The caller's ProfileUpdateParameter supplies the whole body, and the URL from user takes no
 * arguments, so the request names no user. RegisterUserRequest posts to userProfile instead.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.ProfileUpdateParameter;
import org.json.JSONObject;

/**
 * Sends a PATCH with the profile-update JSON to the user endpoint; the reply is parsed as a JSON
 * object.
 */
public class UpdateUserRequest extends AuthorizedJsonObjectRequest {

    public UpdateUserRequest(ProfileUpdateParameter parameter, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        super(Method.PATCH, ApiEndpoints.user(), parameter.forJSONRequest(), listener, errorListener);
    }

}
