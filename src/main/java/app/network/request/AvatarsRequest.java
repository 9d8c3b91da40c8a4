/*
 * Uses the array request's URL-only constructor, so no method or body is passed here; the listener
 * receives a JSONArray.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONArray;

/**
 * Avatar list as a JSON array; an empty body yields an empty array.
 */
public class AvatarsRequest extends AuthorizedJsonArrayRequest {

    public AvatarsRequest(Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(ApiEndpoints.avatars(), listener, errorListener);
    }

}
