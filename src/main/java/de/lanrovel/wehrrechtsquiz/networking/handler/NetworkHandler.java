/*
 * Shared static support for every endpoint handler: it sends Volley requests to a queue, counts
 * the requests in flight, and shows or hides one full-screen progress dialog and one error dialog
 * for the activity registered through init. A request enters through execute or
 * executeWithSession. If the session has expired, a refresh runs first, and then dispatch adds the
 * request to a queue and raises the count. The listener base classes lower the count again on
 * success or error, and the progress dialog is hidden once the count reaches zero. Without init no
 * dialog appears, because each dialog path checks for a registered activity or progress dialog.
 */
package de.lanrovel.wehrrechtsquiz.networking.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import app.quiz.settings.DialogUtils;
import app.quiz.settings.PrefsHelper;
import app.quiz.settings.SessionManager;

public abstract class NetworkHandler {

    private static final String TAG = "l";

    /**
     * Activity given to init. It hosts the dialogs and runs UI work posted from other threads.
     * Being static, it is shared by all handlers and is cleared only by release from the same
     * activity.
     */
    private static Activity activity = null;
    /**
     * Last error dialog created, kept so that a second error does not open over one that is still
     * showing.
     */
    private static Dialog errorDialog;
    /**
     * Built in init and set to null by release. The null checks around it turn progress display
     * into a no-op when it is absent.
     */
    private static dialog.FullScreenDialog progressDialog;
    /**
     * Requests dispatched with countRequest true that have not yet answered. dispatch raises it,
     * the listener bases lower it, and onRequestFinished holds it at zero.
     */
    private static int pendingRequests = 0;

    /**
     * Registers the activity that will host the dialogs and builds the progress dialog for it.
     */
    public static void init(Activity context) {
        activity = context;
        progressDialog = new dialog.FullScreenDialog(context, R.style.FullScreenDialogStyle);
    }

    /**
     * Called once per response, success or error. Example: with two requests in flight the count
     * is 2. The first response brings it to 1 and the dialog stays; the second brings it to 0 and
     * hides the dialog. Extra calls cannot push the count below zero.
     */
    public static void onRequestFinished() {
        pendingRequests--;
        if (pendingRequests <= 0) {
            pendingRequests = 0;
            if (progressDialog != null) {
                setProgressVisible(false);
            }
        }
    }

    private static void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private static void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Used after a session refresh. It goes straight to dispatch, so the expiry check in
     * executeWithSession is not repeated for this request.
     */
    private static void retryRequest(Request<?> request, boolean showProgress) {
        dispatch(request, true, showProgress);
    }

    /**
     * Instead of throwing when Gson fails, it logs the input and the exception and returns null,
     * so callers must handle a null result.
     */
    public static Object parseJson(String json, Type type) {
        Object result;
        Gson gson = new Gson();
        try {
            result = gson.fromJson(json, type);
        } catch (Exception e) {
            Log.e(TAG, "Tried to parse: " + json);
            Log.e(TAG, e.toString());
            result = null;
        }
        return result;
    }

    /**
     * Only one error dialog is shown at a time. While one is showing, further messages are
     * dropped, not queued.
     */
    public static void showErrorDialog(Context context, String message) {
        if (errorDialog == null || !errorDialog.isShowing()) {
            errorDialog = DialogUtils.createErrorDialog(context, message, null);
            errorDialog.show();
        }
    }

    public static void setProgressVisible(boolean show) {
        updateProgress(show, R.string.dialog_progress);
    }

    /**
     * Dialog calls must run on the main thread. From any other thread the work is posted through
     * the registered activity, which must then be non-null.
     */
    public static void updateProgress(boolean show, int message) {
        progressDialog.setCancelable(false);

        if (show) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                progressDialog.show();
            } else {
                activity.runOnUiThread(NetworkHandler::showProgress);
            }
        } else {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                progressDialog.dismiss();
            } else {
                activity.runOnUiThread(NetworkHandler::hideProgress);
            }
        }
    }

    public static void execute(Request<?> request) {
        executeWithSession(request, true);
    }

    public static void executeWithSession(Request<?> request, boolean showProgress) {
        SessionManager session = SessionManager.getInstance();
        // Each request gets a 30 second timeout and two retries with Volley's default backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (session.getSession() != null && session.getSession().getUser() != null) {
            // When no timestamp is stored, the current time is used instead.
            long sessionTimestamp = PrefsHelper.getLong(
                    MainApplication.getAppContext(),
                    PrefsHelper.userScopedKey("account.data.session.timestamp"),
                    System.currentTimeMillis());
            // An expired session is refreshed first, then the request is sent
            if (sessionTimestamp + session.getSession().getExpiresInInMilliSeconds() < System.currentTimeMillis()) {
                // Example: a session stored at 1,000,000 ms with an expiry of 3,600,000 ms is
                // valid until 4,600,000. At 5,000,000 it is refreshed, and the request is sent
                // once the refresh reports back. Until then the request is not counted.
                AccountHandler.refreshSessionAndNotify(
                    () -> retryRequest(request, showProgress),
                    null);
                return;
            }
        }

        dispatch(request, true, showProgress);
    }

    /**
     * All callers pass countRequest true. It only controls counting, while showProgress decides
     * whether the progress dialog is shown.
     */
    public static void dispatch(Request<?> request, boolean countRequest, boolean showProgress) {
        // PATCH and DELETE requests use a separate queue
        ((request.getMethod() == Request.Method.PATCH ||
                request.getMethod() == Request.Method.DELETE) ?
                MainApplication.getRequestQueue() : MainApplication.getDefaultRequestQueue()).add(request);
        // The count rises even when showProgress is false, so a silent request can keep an already
        // visible progress dialog up until it answers.
        if (countRequest) {
            pendingRequests++;
        }

        if (showProgress && (progressDialog != null)) {
            setProgressVisible(true);
        }
    }

    /**
     * Ignored unless owner is the activity registered by init, so a stale activity cannot close
     * the dialogs of a newer one. The pending count is left as it is.
     */
    public static void release(Activity owner) {
        if (activity != owner) return;
        activity = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Lowers the count and shows a message that fits the error kind. A subclass can return null
     * from getErrorMessage to suppress the dialog, or override onErrorResponse and not call super.
     */
    public abstract static class DefaultErrorListener implements Response.ErrorListener {

        /**
         * Branches are checked in order: any NetworkError subtype, then TimeoutError, then
         * ServerError or AuthFailureError. Anything else gets the general message.
         */
        protected String getErrorMessage(Context context, Object error) {
            if (isNoInternet(error)) {
                return context.getResources()
                        .getString(R.string.common_no_internet);
            } else if (error instanceof TimeoutError) {
                return context.getResources()
                        .getString(R.string.common_server_down);
            } else if (isServerError(error)) {
                return getHttpErrorMessage(context, error);
            } else {
                return context.getResources()
                        .getString(R.string.general_error);
            }
        }

        /**
         * statusCode stays -1 when there is no network response. Only 4xx codes reach
         * getStatusMessage. For example, a ServerError with 500 gives the general message and one
         * with 403 gives the login message.
         */
        private String getHttpErrorMessage(Context context, Object error) {
            VolleyError errorResponse = (VolleyError) error;
            int statusCode = -1;
            if (errorResponse != null && errorResponse.networkResponse != null) {
                statusCode = errorResponse.networkResponse.statusCode;
            }

            return (statusCode >= 400 && statusCode < 500) ?
                    getStatusMessage(context, errorResponse.networkResponse) :
                    context.getResources().getString(R.string.general_error);
        }

        private boolean isNoInternet(Object error) {
            return (error instanceof NetworkError);
        }

        private boolean isServerError(Object error) {
            return (error instanceof ServerError ||
                    error instanceof AuthFailureError);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The count is lowered before any dialog, so the progress dialog may already be hidden
            // when the error dialog opens.
            onRequestFinished();

            // No dialog appears without a registered activity, and none when getErrorMessage
            // returns null.
            if (activity != null) {
                Activity context = activity;
                String errorMessage = getErrorMessage(context, error);
                if (errorMessage != null) {
                    showErrorDialog(context, errorMessage);
                }
            }
        }

        /**
         * Only 403 has its own message. Every other status, such as 404 or 409, maps to the
         * general error.
         */
        public String getStatusMessage(Context context, NetworkResponse apiError) {
            int statusCode = apiError.statusCode;
            String message;
            switch (statusCode) {
                case HttpURLConnection.HTTP_FORBIDDEN:
                    message = context.getResources().getString(R.string.login_alert_not_found_pwd);
                    break;

                default:
                    message = context.getResources().getString(R.string.general_error);
                    break;
            }
            return message;
        }
    }

    public interface ResultCallback<T> {

        void onResult(T result);
    }

    public interface ErrorCallback {

        void onError(VolleyError error);
    }

    public interface EmptyCallback {

        void onSuccess();
    }

    public interface ErrorMessageProvider {

        String getMessage(NetworkResponse error);
    }

    /**
     * Default error handling for listeners that override onErrorResponse itself.
     */
    public abstract static class ErrorListener extends DefaultErrorListener {
    }

    /**
     * A raw listener whose response is cast to JSONArray. A subclass that overrides onResponse
     * must call onJsonArrayResponse on super, or the request never counts as finished.
     */
    public abstract static class JsonArrayResponseListener implements Response.Listener {
        @Override
        public void onResponse(Object response) {
            onJsonArrayResponse((JSONArray) response);
        }

        public void onJsonArrayResponse(JSONArray response) {
            onRequestFinished();
        }
    }

    /**
     * Same contract for JSONObject responses: an overriding onResponse must still reach
     * onJsonResponse on super to lower the count.
     */
    public abstract static class JsonResponseListener implements Response.Listener {
        @Override
        public void onResponse(Object response) {
            onJsonResponse((JSONObject) response);
        }

        public void onJsonResponse(JSONObject response) {
            onRequestFinished();
        }
    }
}
