package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONArray;

/**
 * Subjects of one quiz as a JSON array; an empty body yields an empty array.
 */
public class FetchListByCodeRequest extends AuthorizedJsonArrayRequest {

    public FetchListByCodeRequest(int quizId, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(ApiEndpoints.subjects(quizId), listener, errorListener);
    }

}
