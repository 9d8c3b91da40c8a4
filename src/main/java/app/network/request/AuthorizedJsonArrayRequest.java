/*
 * Volley request base that parses a JSON array reply and adds the current session's Authorization
 * header. Subclasses provide the method and URL through one of the two constructors. Each time
 * Volley asks for headers, the session is read again from the SessionManager singleton, so a login
 * or logout before dispatch is reflected.
 */
package app.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import app.quiz.model.UserSession;
import org.json.JSONArray;
import org.json.JSONException;
import app.quiz.settings.SessionManager;

public abstract class AuthorizedJsonArrayRequest extends JsonArrayRequest {

    public AuthorizedJsonArrayRequest(int method, String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // Passes null as the request body, so no JSON payload is sent with this method.
        super(method, url, null, listener, errorListener);
    }

    public AuthorizedJsonArrayRequest(String url, Response.Listener<JSONArray> listener,
                                      Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // A missing or zero-length body is parsed as "[]", so an empty reply succeeds with an
            // empty array instead of failing with a JSONException.
            String content = response.data == null || response.data.length == 0 ? "[]" : new String(response.data, "UTF-8");
            return Response.success(new JSONArray(content),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both decoding and JSON failures are reported to the error listener as ParseError
            // rather than thrown.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Without a session the map stays empty and the request goes out unauthenticated.
        UserSession session = SessionManager.getInstance().getSession();
        if(session != null) {
            // Header value is type and token joined by one space, e.g. type "Bearer" and token
            // "abc" give "Bearer abc".
            headers.put("Authorization", session.getTokenType() + " " + session.getToken());
        }
        return headers;
    }

}
