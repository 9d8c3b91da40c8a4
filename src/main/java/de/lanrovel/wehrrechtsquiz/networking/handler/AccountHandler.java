/*
 * Static entry points for the account requests. Each method builds a request, attaches a success
 * listener and an error listener made here, and submits it through execute; the renewal uses
 * dispatch. Success listeners call the base listener first, then parse the reply with parseJson
 * and either store it as the session through storeSession or pass it to the caller's callback.
 * SessionManager holds the current session shared by all of them: renewal, login, sync and delete
 * read it or replace it. Renewal, delete and sync expect a session to exist already.
 */
package de.lanrovel.wehrrechtsquiz.networking.handler;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import de.lanrovel.wehrrechtsquiz.model.parameter.EmailCodeParameter;
import de.lanrovel.wehrrechtsquiz.model.parameter.RegisterParameter;

import app.quiz.model.Badge;
import app.quiz.model.FavouritesResponse;
import app.quiz.model.Location;
import app.quiz.model.PlayerPage;
import app.quiz.model.UserNameResponse;
import app.quiz.model.UserProfile;
import app.quiz.model.UserSession;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network.request.AccountRequest;
import app.network.request.ChangePasswordRequest;
import app.network.request.DeleteAccountRequest;
import app.network.request.FavoritesRequest;
import app.network.request.LoginRenewalRequest;
import app.network.request.LoginRequest;
import app.network.request.LogoutRequest;
import app.network.request.PasswordResetRequest;
import app.network.request.PostParameterRequest;
import app.network.request.RegisterUserRequest;
import app.network.request.SearchUsersRequest;
import app.network.request.TargetGroupsRequest;
import app.network.request.UserLocationsRequest;

import app.quiz.settings.SessionManager;

/**
 * Account endpoints: login, registration, session renewal and sync, password, and the lists the
 * account screens choose from. Every error listener runs the default handling before the caller's
 * errorCallback; where a message provider is given, its text replaces the default status message.
 */
public abstract class AccountHandler extends NetworkHandler {

    /**
     * Renews the tokens of the current session, stores the new session with a new timestamp, then
     * calls callback. The request goes straight to dispatch, because execute would check the expired
     * session again and renew once more.
     */
    public static void refreshSessionAndNotify(final EmptyCallback callback, final ErrorCallback errorCallback) {
        // Read when the call is made, so the tokens sent are those of the session current at that
        // moment; a null session would fail at getToken below.
        final UserSession session = SessionManager.getInstance().getSession();
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                // Stored before the callback, so the callback already finds the renewed tokens in
                // the session.
                storeSession(response);

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };

        // The null message provider keeps the default status text for a failed renewal.
        dispatch(new LoginRenewalRequest(session.getToken(), session.getRefreshToken(), jsonResponseListener,
                createErrorListener(errorCallback, null)), true, true);
    }

    /**
     * Logs in with e-mail and password. The returned session is stored before callback runs, so the
     * callback finds the user in the session.
     */
    public static void login(String email, String password, final EmptyCallback callback, final ErrorCallback errorCallback, final ErrorMessageProvider messageProvider) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                // Same order as the renewal: the session is replaced before the caller hears of
                // success.
                storeSession(response);

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };

        // Goes through execute, unlike the renewal, so the normal session checks apply.
        execute(new LoginRequest(email, password, jsonResponseListener, createErrorListener(errorCallback, messageProvider)));
    }

    /**
     * Creates the user of a registration. The reply is the session of the new user, stored like
     * the one of a login.
     */
    public static void login(RegisterParameter parameter, final EmptyCallback callback, final ErrorCallback errorCallback, final ErrorMessageProvider messageProvider) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                // The new user's session becomes current here, with no separate login step.
                storeSession(response);

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };

        execute(new RegisterUserRequest(parameter, jsonResponseListener, createErrorListener(errorCallback, messageProvider)));
    }

    /**
     * First step of a registration: checks e-mail and unlock code. The reply holds a suggested
     * user name.
     */
    public static void register(String email, String code, final ResultCallback<UserNameResponse> callback, final ErrorCallback errorCallback, final ErrorMessageProvider messageProvider) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                // The parsed value is passed on without a null check, unlike in storeSession and
                // syncUser.
                final UserNameResponse userName = (UserNameResponse) parseJson(response.toString(), UserNameResponse.class);

                if (callback != null) {
                    callback.onResult(userName);
                }
            }
        };

        // E-mail and code travel together in one EmailCodeParameter body.
        execute(new PostParameterRequest(new EmailCodeParameter(email, code), jsonResponseListener, createErrorListener(errorCallback, messageProvider)));
    }

    /**
     * Asks for the password reset mail for the e-mail address.
     */
    public static void requestPasswordReset(String email, final EmptyCallback callback, final ErrorCallback errorCallback, final ErrorMessageProvider messageProvider) {
        // Only success matters, so the generic success listener is used; PasswordResetRequest
        // sends its body with DELETE, which DeleteWithBodyHttpClientStack carries.
        execute(new PasswordResetRequest(email, createSuccessListener(callback), createErrorListener(errorCallback, messageProvider)));
    }

    /**
     * Changes the password of the logged-in user.
     */
    public static void changePassword(String oldPassword, String newPassword, final EmptyCallback callback, final ErrorCallback errorCallback, final ErrorMessageProvider messageProvider) {
        execute(new ChangePasswordRequest(oldPassword, newPassword, createSuccessListener(callback), createErrorListener(errorCallback, messageProvider)));
    }

    /**
     * Logs the session out on the server. The local data is left to the caller.
     */
    public static void logout(final EmptyCallback callback, final ErrorCallback errorCallback, final ErrorMessageProvider messageProvider) {
        execute(new LogoutRequest(createSuccessListener(callback), createErrorListener(errorCallback, messageProvider)));
    }

    /**
     * Deletes the account of the logged-in user; the server checks the password. The local data is
     * left to the caller.
     */
    public static void deleteAccount(String password, final EmptyCallback callback, final ErrorCallback errorCallback) {
        // Read from the current session; with no session or no user this chain throws before any
        // request is sent.
        final String userId = SessionManager.getInstance().getSession().getUser().getId();
        // No message provider here, so a failure such as a wrong password shows the default status
        // text.
        execute(new DeleteAccountRequest(userId, password, createSuccessListener(callback), createErrorListener(errorCallback, null)));
    }

    /**
     * Syncs the session at start-up: loads the current user of the account, replaces the session
     * user with it and saves the session without a new timestamp. The session stays logged in.
     */
    public static void syncUser(final EmptyCallback callback, final ErrorCallback errorCallback) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                final UserProfile user = (UserProfile) parseJson(response.toString(), UserProfile.class);
                // A reply that does not parse leaves the session user unchanged, but the callback
                // below still runs.
                if (user != null) {
                    SessionManager.getInstance().getSession().setUser(user);
                    // save(false) keeps the stored timestamp, unlike save(true) in storeSession.
                    SessionManager.getInstance().getSession().save(false);
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };

        execute(new AccountRequest(jsonResponseListener, createErrorListener(errorCallback, null)));
    }

    /**
     * Loads the favourites of the logged-in user.
     */
    public static void loadFavourites(final ResultCallback<FavouritesResponse> callback, final ErrorCallback errorCallback) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                final FavouritesResponse favourites = (FavouritesResponse) parseJson(response.toString(), FavouritesResponse.class);

                if (callback != null) {
                    callback.onResult(favourites);
                }
            }
        };

        execute(new FavoritesRequest(jsonResponseListener, createErrorListener(errorCallback, null)));
    }

    /**
     * Loads the target groups.
     */
    @SuppressWarnings("unchecked")
    public static void loadTargetGroups(final ResultCallback<List<Badge>> callback, final ErrorCallback errorCallback) {
        final JsonArrayResponseListener jsonArrayResponseListener = new JsonArrayResponseListener() {
            @Override
            public void onJsonArrayResponse(JSONArray response) {
                super.onJsonArrayResponse(response);

                // The TypeToken carries the generic element type, which a Class argument cannot,
                // so Gson builds Badge objects and not maps; the cast itself is unchecked.
                final List<Badge> groups = (List<Badge>) parseJson(response.toString(), new TypeToken<List<Badge>>() {}.getType());

                if (callback != null) {
                    callback.onResult(groups);
                }
            }
        };

        execute(new TargetGroupsRequest(jsonArrayResponseListener, createErrorListener(errorCallback, null)));
    }

    /**
     * Loads the locations of a target group.
     */
    @SuppressWarnings("unchecked")
    public static void loadLocations(int targetGroupId, final ResultCallback<List<Location>> callback, final ErrorCallback errorCallback) {
        final JsonArrayResponseListener jsonArrayResponseListener = new JsonArrayResponseListener() {
            @Override
            public void onJsonArrayResponse(JSONArray response) {
                super.onJsonArrayResponse(response);

                // Same TypeToken pattern as loadTargetGroups, here with Location as the element
                // type.
                final List<Location> locations = (List<Location>) parseJson(response.toString(), new TypeToken<List<Location>>() {}.getType());

                if (callback != null) {
                    callback.onResult(locations);
                }
            }
        };

        // The int id widens to the long that UserLocationsRequest takes.
        execute(new UserLocationsRequest(targetGroupId, jsonArrayResponseListener, createErrorListener(errorCallback, null)));
    }

    /**
     * Loads one page of the players whose name matches; the result is a PlayerPage.
     */
    public static void searchUsers(String name, int page, final ResultCallback callback, final ErrorCallback errorCallback) {
        final JsonResponseListener jsonResponseListener = new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                // The raw ResultCallback takes the PlayerPage without a type check; a caller
                // expecting another type fails only when it reads the result.
                final PlayerPage playerPage = (PlayerPage) parseJson(response.toString(), PlayerPage.class);

                if (callback != null) {
                    callback.onResult(playerPage);
                }
            }
        };

        // Name and page are passed to the request as given.
        execute(new SearchUsersRequest(name, page, jsonResponseListener, createErrorListener(errorCallback, null)));
    }

    /**
     * Parses the reply as session, makes it the current one and saves it with a new timestamp. A
     * reply that does not parse leaves the current session alone.
     */
    private static void storeSession(JSONObject response) {
        // Login, registration and renewal all end here, so all three replace the same current
        // session.
        final UserSession session = (UserSession) parseJson(response.toString(), UserSession.class);
        if (session != null) {
            // The parsed object itself becomes current; save(true) then persists it with a fresh
            // timestamp.
            SessionManager.getInstance().setSession(session);
            session.save(true);
        }
    }

    /**
     * For replies whose body is not needed: only callback is called.
     */
    private static JsonResponseListener createSuccessListener(final EmptyCallback callback) {
        // The reply body gets no handling beyond the base listener's.
        return new JsonResponseListener() {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
    }

    private static ErrorListener createErrorListener(final ErrorCallback errorCallback, final ErrorMessageProvider messageProvider) {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs first, so the default handling, such as the error dialog, happens before
                // errorCallback.
                super.onErrorResponse(error);

                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }

            @Override
            public String getStatusMessage(Context context, NetworkResponse error) {
                // Example: deleteAccount passes null, so a failed delete shows the parent's status
                // message.
                if (messageProvider != null) {
                    return messageProvider.getMessage(error);
                } else {
                    return super.getStatusMessage(context, error);
                }
            }
        };
    }
}
