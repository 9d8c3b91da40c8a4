/*
 * Volley request base for calls that answer with a JSON object, carrying the current session's
 * Authorization header. Two constructors accept either an array or an object as body and serialize
 * it to a string. Replies with a body are parsed into a JSONObject. Replies with status 204 or 202
 * are routed to the error listener instead. Headers are rebuilt from SessionManager on every
 * getHeaders call.
 */
package app.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import app.quiz.model.UserSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.quiz.settings.SessionManager;

public abstract class AuthorizedJsonObjectRequest extends JsonRequest<JSONObject> {

    public AuthorizedJsonObjectRequest(int method, String url, JSONArray jsonRequest,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null body stays null, so no payload is sent; callers passing a bare null must cast it
        // to pick between the two overloads.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    public AuthorizedJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Status 204 (No Content) and 202 (Accepted) skip parsing, and the raw response is
            // wrapped in a VolleyError. Listeners for these endpoints therefore see those statuses
            // only through the error callback, where the status code can be read.
            if (response.statusCode != HttpURLConnection.HTTP_NO_CONTENT && response.statusCode != HttpURLConnection.HTTP_ACCEPTED) {
                // For any other status an empty body becomes "{}", so it yields an empty object
                // rather than a parse error.
                String content = response.data == null || response.data.length == 0 ? "{}" : new String(response.data, "UTF-8");
                return Response.success(new JSONObject(content),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new VolleyError(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        UserSession session = SessionManager.getInstance().getSession();
        if(session != null) {
            // Only the Authorization header is returned, and only when a session exists; the value
            // is token type, a space, then the token.
            headers.put("Authorization", session.getTokenType() + " " + session.getToken());
        }
        return headers;
    }

}
