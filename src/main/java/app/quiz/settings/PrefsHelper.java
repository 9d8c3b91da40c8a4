/*
 * Wraps the app's default SharedPreferences with typed getters and setters, a per-user key helper
 * and a few feature-specific entries. Getters return null for a null key, setters ignore a null
 * key or value, and every write goes through an editor committed with apply. The seen-answer entry
 * stores an AnswerListParameter as Gson JSON under a key ending in the current user's id, read
 * from SessionManager. Learned hints are kept as one comma-separated string of question ids.
 */
package app.quiz.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;

import app.quiz.model.Question;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public abstract class PrefsHelper {

    private static SharedPreferences getPrefs (Context applicationContext) {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext);
    }

    /**
     * Removes every key in the default preferences, not only those written through this class.
     */
    public static void clearAll (Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.clear();
        editor.apply();
    }

    public static Boolean getBoolean (Context context, String key, Boolean defaultValue) {
        if (key == null) return null;
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * A null context falls back to the application context. A session with a user must exist,
     * since the key is built from its id; a missing entry yields null.
     */
    public static AnswerListParameter getSeenAnswer(Context context) {
        if (context == null)
            context = MainApplication.getAppContext();
        String ans = getStringWithDefault(context, "answer.has.been.seen.by."
                    .concat(SessionManager.getInstance().getSession().getUser().getId()), null);

        if (ans == null)
            return null;

        Gson gson = new Gson();
        return gson.fromJson(ans, AnswerListParameter.class);
    }

    public static Long getLongOrNull (Context context, String key) {
        return getLong(context, key, Long.MIN_VALUE);
    }

    public static Long getLong (Context context, String key, long defaultValue) {
        if (key == null) return null;
        long num = getPrefs(context).getLong(key, defaultValue);
        // A stored or default value of Long.MIN_VALUE comes back as 0.
        if(num == Long.MIN_VALUE)  {
            num = 0;
        }
        return num;
    }

    public static String getString (Context context, String key) {
        return getStringWithDefault(context, key, null);
    }

    public static String getStringWithDefault (Context context, String key, String defaultValue) {
        if (key == null) return null;
        return getPrefs(context).getString(key, defaultValue);
    }



    /**
     * Appends the session's user name when a session exists, so "score" becomes "score.u1" for
     * user u1; without a session the name is returned unchanged.
     */
    public static String userScopedKey (String name) {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager.getSession() != null)
            return name + "." + sessionManager.getSession().getUserName();
        return name;
    }

    private static List<Integer> getLearnedHints(Context context) {
        // A missing or empty entry gives an empty list, and StringTokenizer skips empty tokens
        // between commas; a non-numeric token makes parseInt throw NumberFormatException.
        String hints = PrefsHelper.getPrefs(context).getString("learn.hints", "");
        StringTokenizer tokenizer = new StringTokenizer(hints, ",");
        List<Integer> localHints = new ArrayList<>();

        while (tokenizer.hasMoreTokens()) {
            localHints.add(Integer.parseInt(tokenizer.nextToken()));
        }

        return localHints;
    }

    /**
     * Registers on the default preferences instance; pass the same listener to unregisterListener
     * to stop the callbacks.
     */
    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener){
        getPrefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Rewrites the whole list and appends the id even if it is already present, so "3,7" becomes
     * "3,7,3" when question 3 is added again.
     */
    public static void addLearnHint(Context context, Question question) {
        if (question == null) return;

        SharedPreferences.Editor editor = getPrefs(context).edit();
        List<Integer> hints = getLearnedHints(context);
        hints.add(question.getId());
        editor.putString("learn.hints", TextUtils.join(",", hints));
        editor.apply();
    }

    public static void remove (Context context, String key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Uses the same user-id key as getSeenAnswer and setSeenAnswer, so it also needs an active
     * session with a user.
     */
    public static void clearSeenAnswer(Context context) {
        if(context == null)
            context = MainApplication.getAppContext();
        PrefsHelper.remove(context, "answer.has.been.seen.by."
                .concat(SessionManager.getInstance().getSession().getUser().getId()));
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        if (key == null || value == null) return;
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Overwrites any earlier seen-answer entry for the same user; a null context falls back to the
     * application context.
     */
    public static void setSeenAnswer(Context context, AnswerListParameter value) {
        if(context == null)
            context = MainApplication.getAppContext();
        Gson gson = new Gson();
        PrefsHelper.putString(context, "answer.has.been.seen.by."
                .concat(SessionManager.getInstance().getSession().getUser().getId()), gson.toJson(value, AnswerListParameter.class));
    }

    public static void putLong(Context context, String key, Long value) {
        if (key == null || value == null) return;
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        if (key == null || value == null) return;
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

}
