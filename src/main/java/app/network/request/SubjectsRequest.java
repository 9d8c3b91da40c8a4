/*
 * Built the same way as OfflineSubjectsRequest but with subjects. The target group id only shapes
 * the URL, and no method or body is given.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONArray;

/**
 * Subjects of one target group as a JSON array; an empty body yields an empty array.
 */
public class SubjectsRequest extends AuthorizedJsonArrayRequest {

    public SubjectsRequest(int targetGroupId, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(ApiEndpoints.subjects(targetGroupId), listener, errorListener);
    }

}
