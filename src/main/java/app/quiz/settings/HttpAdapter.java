package app.quiz.settings;

import java.net.HttpURLConnection;
import java.net.URL;

import app.volley.g_2;

import r3.q_2;
import r3.r_2;

/**
 * HTTP stack that opens its connections through a connection factory built on the given client.
 */
public final class HttpAdapter extends g_2 {

    private final r_2 connectionFactory;

    public HttpAdapter() {
        this(new q_2());
    }

    @Override
    protected HttpURLConnection c(URL url) {
        return connectionFactory.b(url);
    }

    /**
     * The public constructor passes a new client, so each adapter builds its own factory.
     */
    private HttpAdapter (q_2 httpClient) {
        connectionFactory = new r_2(httpClient);
    }
}
