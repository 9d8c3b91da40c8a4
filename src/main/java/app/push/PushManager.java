/*
 * Turns push notifications on and off and stores the FCM token and registration id in preferences
 * under two keys. enablePushes checks Google Play services, then registers PushReceiver with the
 * notifications manager and starts RegistrationIntentService. disablePushes stops notification
 * handling, clears both stored values and deletes the instance id on a separate thread. The
 * getters and setters read and write the same two keys.
 */
package app.push;

import app.quiz.settings.PrefsHelper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import de.lanrovel.wehrrechtsquiz.push.RegistrationIntentService;

import java.io.IOException;

public abstract class PushManager {

    private static final String logTag = "c";

    public static boolean isPushEnabled(Context context) {
        // When the user has never set the preference, pushes count as enabled.
        return PrefsHelper.getBoolean(context, "profile.settings.push.notifications", Boolean.TRUE);
    }

    public static void disablePushes(Context context) {
        Log.d(logTag, "disablePushes");
        NotificationsManager.stopHandlingNotifications(context);
        // After both removals, getFcmToken returns an empty string and getRegistrationId returns
        // null.
        PrefsHelper.remove(context, "push.fcm.token");
        PrefsHelper.remove(context, "push.reg.id");
        // The deletion runs on a new thread so the caller does not wait for it.
        new Thread(() -> deleteInstanceId(context)).start();
    }

    public static void enablePushes(Context context) {
        Log.d(logTag, "enablePushes");
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // 0 means the play services are available
        if (result != 0) {
            // When services are unavailable, nothing is registered and the result code is only
            // logged.
            Log.e(logTag, "registerFcm: play services not available " + result);
        } else {
            Log.d(logTag, "registerFcm: services available");
            NotificationsManager.handleNotifications(context, "YOUR_SENDER_ID", PushReceiver.class);
            context.startService(new Intent(context, RegistrationIntentService.class));
        }
    }

    public static String getFcmToken(Context context) {
        return PrefsHelper.getStringWithDefault(context, "push.fcm.token", "");
    }

    public static String getRegistrationId(Context context) {
        // Unlike the token, a missing registration id yields null rather than an empty string.
        return PrefsHelper.getStringWithDefault(context, "push.reg.id", null);
    }

    private static void deleteInstanceId(Context context) {
        try {
            com.google.android.gms.iid.InstanceID.getInstance(context).deleteInstanceID();
        } catch (IOException e) {
            // A failure is only logged and is not retried.
            Log.e(logTag, "disablePushes: " + e.getClass().getSimpleName(), e);
        }
    }

    public static void setFcmToken(Context context, String fcmToken) {
        PrefsHelper.putString(context, "push.fcm.token", fcmToken);
    }

    public static void setRegistrationId(Context context, String regId) {
        PrefsHelper.putString(context, "push.reg.id", regId);
    }

}
