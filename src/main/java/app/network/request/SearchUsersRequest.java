/*
 * The caller chooses the page number, so paging through results means building one request per
 * page with the same name.
 */
package app.network.request;

import app.api.ApiEndpoints;
import com.android.volley.Response;
import org.json.JSONObject;

/**
 * User search GET with no body; both name and page go into the URL.
 */
public class SearchUsersRequest extends AuthorizedJsonObjectRequest {

    public SearchUsersRequest(String name, int page, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiEndpoints.searchUsers(name, page), (JSONObject) null, listener, errorListener);
    }

}
