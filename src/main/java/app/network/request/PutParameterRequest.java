package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.PasswordParameter;
import org.json.JSONObject;

/**
 * This sends a PATCH: the identifier goes into the URL, and the password goes only into the JSON
 * body.
 */
public class PutParameterRequest extends AuthorizedJsonObjectRequest {

    public PutParameterRequest(String identifier, String password, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(Method.PATCH, ApiEndpoints.removedAccount(identifier), new PasswordParameter(password).forJSONRequest(), listener, errorListener);
    }

}
