/*
 * Asks the server to cancel one quiz, identified only by the id in the URL. It overrides reply
 * parsing, so every reply other than a 204 or 202 is turned into a JSON object for the listener.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancels the quiz with a PUT that has no body, and also accepts a literal null
 * reply.
 */
public class CancelQuizRequest extends AuthorizedJsonObjectRequest {

    public CancelQuizRequest(int quizId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.PUT, ApiEndpoints.cancelQuiz(quizId), (JSONObject) null, listener, errorListener);
    }

    /**
     * Example: status 200 with an empty body gives {} and a success. A body of null gives an empty
     * object. A body of [1], or plain text, throws JSONException and reaches the error listener as
     * a ParseError.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // 204 and 202 are reported to the error listener with the raw response, not as
            // success.
            if (response.statusCode != HttpURLConnection.HTTP_NO_CONTENT && response.statusCode != HttpURLConnection.HTTP_ACCEPTED) {
                // A missing or empty body becomes "{}", so it parses as an empty object; bytes are
                // always read as UTF-8.
                String content = response.data == null || response.data.length == 0 ? "{}" : new String(response.data, "UTF-8");
                // a literal "null" body counts as an empty object
                if (content.equals("null")) {
                    // Cache headers are still parsed, so the empty result carries the same cache
                    // entry as a normal reply.
                    return Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
                }
                // JSONObject rejects the text "null", so that check has to run before this parse.
                return Response.success(new JSONObject(content),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // The VolleyError keeps the NetworkResponse, so the error listener can still read
                // the status code.
                return Response.error(new VolleyError(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}
