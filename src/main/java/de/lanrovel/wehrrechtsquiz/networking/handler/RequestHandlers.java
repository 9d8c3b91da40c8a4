/*
 * Wraps several profile and settings server calls as static helpers. Each builds a JSON response
 * listener and an error listener, wraps them in a request object and hands it to the inherited
 * execute or executeWithSession. On success the JSON body is parsed into a model, and selected
 * fields are copied into the user held by SessionManager's current session before the optional
 * result callback runs, so callers see session state already updated. Errors go unchanged to the
 * optional error callback. Either callback may be null, since every call site checks before
 * invoking it.
 */
package de.lanrovel.wehrrechtsquiz.networking.handler;

import android.content.Context;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.model.parameter.ProfileUpdateParameter;

import app.quiz.model.PrivacySettings;
import app.quiz.model.SubjectsResponse;
import app.quiz.model.UserProfile;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import app.network.request.AddFavoriteRequest;
import app.network.request.PrivacyModeRequest;
import app.network.request.RemoveFavoriteRequest;
import app.network.request.UpdateBlockedStatusRequest;
import app.network.request.UpdateUserRequest;
import app.network.request.UserSettingsRequest;

import app.quiz.settings.SessionManager;

public abstract class RequestHandlers extends NetworkHandler {

    /**
     * Sends the add-favourite request for the given id. On success only the friends list is copied
     * into the session user, and the other fields of the returned profile stay out of the session.
     * The callback then gets the parsed profile.
     */
    public static void addFavourite(String id, final ResultCallback callback, final ErrorCallback errorCallback) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                // The inherited listener handling runs before parsing, and every listener in this
                // class keeps that order.
                super.onJsonResponse(response);

                final UserProfile user = (UserProfile) parseJson(response.toString(), UserProfile.class);
                // The null check keeps a failed parse from overwriting the session's friends, but
                // the callback is still called, then with null.
                if (user != null) {
                    SessionManager.getInstance().getSession().getUser().setFriends(user.getFriends());
                }

                if (callback != null) {
                    callback.onResult(user);
                }
            }
        };

        // Passes the Volley error on after the base handling. With a null errorCallback the error
        // is simply dropped.
        final ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        };

        execute(new AddFavoriteRequest(id, jsonResponseListener, errorListener));
    }

    /**
     * Unlike the other helpers, the response replaces the whole session user and the session is
     * saved. The request also goes through executeWithSession rather than execute.
     */
    public static void updateUser(ProfileUpdateParameter parameter, final ResultCallback<UserProfile> callback, final ErrorCallback errorCallback, final ErrorMessageProvider messageProvider) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                final UserProfile user = (UserProfile) parseJson(response.toString(), UserProfile.class);

                // The user is set before save so the stored session holds the new profile. It is
                // set without a null check.
                SessionManager.getInstance().getSession().setUser(user);
                SessionManager.getInstance().getSession().save(false);

                if (callback != null) {
                    callback.onResult(user);
                }
            }
        };

        final ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }

            // A supplied messageProvider decides the status text for the failed response. With
            // none, the inherited message is used.
            @Override
            public String getStatusMessage(Context context, NetworkResponse error) {
                if (messageProvider != null) {
                    return messageProvider.getMessage(error);
                } else {
                    return super.getStatusMessage(context, error);
                }
            }
        };

        executeWithSession(new UpdateUserRequest(parameter, jsonResponseListener, errorListener), true);
    }

    /**
     * Fetches user settings and parses the body directly with a new Gson into SubjectsResponse,
     * without going through parseJson. Nothing is written to the session.
     */
    public static void fetchUserSettings(final ResultCallback callback, final ErrorCallback errorCallback) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                SubjectsResponse subjectsResponse = new Gson().fromJson(response.toString(), SubjectsResponse.class);

                if (callback != null) {
                    callback.onResult(subjectsResponse);
                }
            }
        };

        final ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        };

        execute(new UserSettingsRequest(jsonResponseListener, errorListener));
    }

    /**
     * Mirrors addFavourite for removal, with the same parsing, the same friends-only session
     * update and the same callbacks.
     */
    public static void removeFavourite(String id, final ResultCallback callback, final ErrorCallback errorCallback) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                final UserProfile user = (UserProfile) parseJson(response.toString(), UserProfile.class);
                if (user != null) {
                    SessionManager.getInstance().getSession().getUser().setFriends(user.getFriends());
                }

                if (callback != null) {
                    callback.onResult(user);
                }
            }
        };

        final ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        };

        execute(new RemoveFavoriteRequest(id, jsonResponseListener, errorListener));
    }

    /**
     * Sends the privacy-mode request. The body is parsed into PrivacySettings only when a callback
     * exists to receive it, so a null callback skips parsing. The session is not touched.
     */
    public static void setPrivacyMode(final ResultCallback callback, final ErrorCallback errorCallback) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                if (callback != null) {
                    PrivacySettings privacySettings = new Gson().fromJson(response.toString(), PrivacySettings.class);
                    callback.onResult(privacySettings);
                }
            }
        };

        final ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        };

        execute(new PrivacyModeRequest(jsonResponseListener, errorListener));
    }

    /**
     * Sends the given user's blocked status. On a parsed reply both the blocked ids and the
     * friends list of the session user are replaced from that reply, which then also goes to the
     * callback.
     */
    public static void saveUserBlocks(UserProfile user, final ResultCallback callback, final ErrorCallback errorCallback) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                UserProfile blockedResponse = (UserProfile) parseJson(response.toString(), UserProfile.class);
                if (blockedResponse != null) {
                    SessionManager.getInstance().getSession().getUser().setBlockedIds(blockedResponse.getBlockedIds());
                    SessionManager.getInstance().getSession().getUser().setFriends(blockedResponse.getFriends());
                }

                if (callback != null) {
                    callback.onResult(blockedResponse);
                }
            }
        };

        final ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        };

        execute(new UpdateBlockedStatusRequest(user, jsonResponseListener, errorListener));
    }
}
