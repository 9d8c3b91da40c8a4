package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONArray;

/**
 * Offline subjects for one chapter as a JSON array; an empty body gives an empty array.
 */
public class FetchListRequest extends AuthorizedJsonArrayRequest {

    public FetchListRequest(int chapterId, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(ApiEndpoints.offlineSubjects(chapterId), listener, errorListener);
    }

}
