/*
 * Wraps the locations endpoint of one target group in an authorized Volley request;
 * AccountHandler.loadLocations builds it and parses the JSON array it delivers into Location
 * objects.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONArray;

/**
 * User locations for the given target group, returned as a JSON array; its id goes into the URL.
 */
public class UserLocationsRequest extends AuthorizedJsonArrayRequest {
    public UserLocationsRequest(long targetGroupId, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(ApiEndpoints.userLocations(targetGroupId), listener, errorListener);
    }

}
