/*
 * Login session with tokens, expiry and user profile, filled by Gson and stored as JSON through
 * PrefsHelper under the key account.session. save writes it and sets a logged-in flag when a
 * profile is attached, restore reads it back, and destroy deletes both entries. save and restore
 * use MainApplication's application context, while destroy takes a Context argument.
 */
package app.quiz.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.lanrovel.wehrrechtsquiz.app.MainApplication;

import app.quiz.settings.PrefsHelper;

/**
 * User Session data.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class UserSession {

    @SerializedName("expiresIn")
    private int mExpiresIn;

    @SerializedName("id")
    private String mID;

    @SerializedName("refreshToken")
    private String mRefreshToken;

    @SerializedName("accessToken")
    private String mToken;

    @SerializedName("tokenType")
    private String mTokenType;

    @SerializedName("user")
    private UserProfile mUser;

    @SerializedName("userName")
    private String mUserName;

    // Leaves the user-scoped timestamp written by save in place.
    public static void destroy(Context context) {
        PrefsHelper.remove(context, "account.session");
        PrefsHelper.remove(context, "account.is.logged.in");
    }

    public static UserSession restore() {
        // A missing key, an empty string and unparsable JSON all end in null, the single result
        // for no usable session.
        String json = PrefsHelper.getStringWithDefault(MainApplication.getAppContext(), "account.session", null);
        if (json != null && json.length() > 0) {
            try {
                return new Gson().fromJson(json, UserSession.class);
            } catch (Exception e) {
                // malformed session data is treated as no session
            }
        }
        return null;
    }

    public Number getExpiresIn() {
        return mExpiresIn;
    }

    public long getExpiresInInMilliSeconds() {
        // Scales the stored value by 1000: 3600 gives 3,600,000.
        return getExpiresIn().longValue() * 1000;
    }

    public String getID() {
        return mID;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public UserProfile getUser() {
        return mUser;
    }

    public String getUserName() {
        return mUserName;
    }

    public void save(boolean saveTimeStamp) {
        String json = new Gson().toJson(this);
        PrefsHelper.putString(MainApplication.getAppContext(), "account.session", json);

        if (saveTimeStamp) {
            long time = System.currentTimeMillis();
            // Only this timestamp key goes through userScopedKey; the session and login-flag keys
            // are global.
            String userTimeStampKey = PrefsHelper.userScopedKey("account.data.session.timestamp");
            PrefsHelper.putLong(MainApplication.getAppContext(), userTimeStampKey, time);
        }

        // Saving without a profile leaves any earlier logged-in flag as it was.
        if (mUser != null) {
            PrefsHelper.putBoolean(MainApplication.getAppContext(), "account.is.logged.in", Boolean.TRUE);
        }
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setUser(UserProfile user) {
        mUser = user;
    }

    @Override
    public String toString() {
        // Produces the same JSON, tokens included, that save stores.
        return new Gson().toJson(this);
    }
}
