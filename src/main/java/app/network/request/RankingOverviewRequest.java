/*
 * Has no caller inputs besides the listeners, so each instance sends the same method, the same URL
 * builder call and a null body.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * GET of the ranking overview with no body; the reply must be a JSON object.
 */
public class RankingOverviewRequest extends AuthorizedJsonObjectRequest {

    public RankingOverviewRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.rankingOverview(), (JSONObject) null, listener, errorListener);
    }

}
