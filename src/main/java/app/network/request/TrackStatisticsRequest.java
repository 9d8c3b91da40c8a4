/*
 * The body comes from LearningSessionParameter.forJSONRequest, and the URL comes from
 * trackStatistics, which takes no arguments. Unlike every other request here, the listener type
 * comes from NetworkHandler rather than directly from Volley.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import de.lanrovel.wehrrechtsquiz.model.parameter.LearningSessionParameter;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;

/**
 * POSTs the learning-session JSON to the statistics-tracking URL; the handler listener has to be a
 * Response.Listener<JSONObject>.
 */
public class TrackStatisticsRequest extends AuthorizedJsonObjectRequest {

    public TrackStatisticsRequest(LearningSessionParameter parameter, NetworkHandler.JsonResponseListener listener,
                              Response.ErrorListener errorListener) {
        super(Method.POST, ApiEndpoints.trackStatistics(), parameter.forJSONRequest(), listener, errorListener);
    }

}
