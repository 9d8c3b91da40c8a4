/*
 * Asks the server to hide one quiz by its string id and handles three reply shapes before general
 * parsing. A 204 or 202 becomes an error, a body of exactly 200 becomes an empty success, and
 * everything else is passed to the parent parser.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import com.android.volley.VolleyError;
import org.json.JSONObject;

/**
 * Hides a quiz with a PUT that has no body, and also accepts a bare "200" text reply.
 */
public class HideQuizRequest extends AuthorizedJsonObjectRequest {

    public HideQuizRequest(String quizId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.PUT, ApiEndpoints.hideQuiz(quizId), (JSONObject) null, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Stays null on the 204/202 path; it is used only for the 200 comparison and is never
            // passed on.
            String content = null;
            // 204 and 202 are sent to the error listener here, before the parent ever sees them.
            if (response.statusCode != HttpURLConnection.HTTP_NO_CONTENT && response.statusCode != HttpURLConnection.HTTP_ACCEPTED) {
                // An empty body becomes {}, which is not 200, so it falls through to the parent
                // parser.
                content = response.data == null || response.data.length == 0 ? "{}" : new String(response.data, "UTF-8");

                // a bare "200" body is taken as an empty success
                if (content.equals("200")) {
                    // Example: status 200 with the body 200 gives an empty JSONObject. A body of
                    // 200 with quotes or surrounding spaces does not match and goes to the parent
                    // instead.
                    return Response.success(new JSONObject(),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            } else {
                return Response.error(new VolleyError(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
        // Any other body goes to the parent, which decodes the bytes again and reports bad JSON as
        // ParseError. JSONObject would reject "200", which is why that check comes first.
        return super.parseNetworkResponse(response);
    }
}
