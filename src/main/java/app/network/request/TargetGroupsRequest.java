/*
 * Takes only the listeners and uses the array request's URL-only constructor, so no method or body
 * is chosen here.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONArray;

/**
 * Target groups as a JSON array; an empty body gives an empty array.
 */
public class TargetGroupsRequest extends AuthorizedJsonArrayRequest {

    public TargetGroupsRequest(Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(ApiEndpoints.targetGroups(), listener, errorListener);
    }

}
