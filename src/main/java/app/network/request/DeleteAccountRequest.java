/*
 * Nothing else is overridden, so status handling and parsing are those of
 * AuthorizedJsonObjectRequest. The parsed reply goes to the listener as a JSONObject.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.PasswordParameter;
import org.json.JSONObject;

/**
 * This sends a PATCH: the user id goes into the URL, and the password goes only into the JSON
 * body.
 */
public class DeleteAccountRequest extends AuthorizedJsonObjectRequest {

    public DeleteAccountRequest(String userId, String password, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(Method.PATCH, ApiEndpoints.removedAccount(userId), new PasswordParameter(password).forJSONRequest(), listener, errorListener);
    }

}
