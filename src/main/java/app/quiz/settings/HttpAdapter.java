package app.quiz.settings;

import java.net.HttpURLConnection;
import java.net.URL;

import com.android.volley.toolbox.HurlStack;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

/**
 * HTTP stack that opens its connections through a connection factory built on the given client.
 */
public final class HttpAdapter extends HurlStack {

    private final OkUrlFactory connectionFactory;

    public HttpAdapter() {
        this(new OkHttpClient());
    }

    @Override
    protected HttpURLConnection createConnection(URL url) {
        return connectionFactory.open(url);
    }

    /**
     * The public constructor passes a new client, so each adapter builds its own factory.
     */
    private HttpAdapter (OkHttpClient httpClient) {
        connectionFactory = new OkUrlFactory(httpClient);
    }
}
