/*
 * Sends DELETE requests that carry a body through Apache HttpClient, building the request by hand
 * with the body attached. Every other method, and a DELETE whose body is null, takes the parent's
 * path unchanged. Headers and the content type come from the Volley request, and the request's own
 * headers are applied last.
 */
package app.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.ByteArrayEntity;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

/**
 * Volley's HttpClientStack that also sends the body of a DELETE request (PasswordResetRequest
 * carries its parameter there). The queue for PATCH and DELETE requests runs on it.
 */
public class DeleteWithBodyHttpClientStack extends HttpClientStack {

    public DeleteWithBodyHttpClientStack(HttpClient client) {
        super(client);
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        if (request.getMethod() != Request.Method.DELETE || body == null) {
            return super.performRequest(request, additionalHeaders);
        }
        // An anonymous HttpEntityEnclosingRequestBase reports DELETE as its method while still
        // being able to hold an entity.
        HttpEntityEnclosingRequestBase delete = new HttpEntityEnclosingRequestBase() {
            @Override
            public String getMethod() {
                return "DELETE";
            }
        };
        delete.setURI(URI.create(request.getUrl()));
        ByteArrayEntity entity = new ByteArrayEntity(body);
        // The content type comes from the Volley request, so the server can parse the body bytes.
        entity.setContentType(request.getBodyContentType());
        delete.setEntity(entity);
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            delete.setHeader(header.getKey(), header.getValue());
        }
        // Applied after the additional headers; setHeader replaces, so on a duplicate name the
        // request's own value wins.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            delete.setHeader(header.getKey(), header.getValue());
        }
        // Runs the stack's preparation hook on the hand-built request before it is executed.
        onPrepareRequest(delete);
        return mClient.execute(delete);
    }
}
