/*
 * The target group id is the only input and is placed into the URL by offlineSubjects. No method
 * or body is passed, because this uses the array request's short constructor.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONArray;

/**
 * Offline subjects for one target group as a JSON array; an empty body gives an empty array.
 */
public class OfflineSubjectsRequest extends AuthorizedJsonArrayRequest {

    public OfflineSubjectsRequest(int targetGroupId, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(ApiEndpoints.offlineSubjects(targetGroupId), listener, errorListener);
    }

}
