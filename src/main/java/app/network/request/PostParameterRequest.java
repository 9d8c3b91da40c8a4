/*
 * Sends an authorized POST to the account-preparation endpoint. The body is whatever the
 * EmailCodeParameter produces for a JSON request.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.EmailCodeParameter;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;

public class PostParameterRequest extends AuthorizedJsonObjectRequest {

    public PostParameterRequest(EmailCodeParameter parameter, NetworkHandler.JsonResponseListener listener,
                                Response.ErrorListener errorListener) {
        // The parent constructor overload used depends on whether forJSONRequest returns a
        // JSONObject or a JSONArray.
        super(Method.POST, ApiEndpoints.prepareAccount(), parameter.forJSONRequest(), listener, errorListener);
    }

}
