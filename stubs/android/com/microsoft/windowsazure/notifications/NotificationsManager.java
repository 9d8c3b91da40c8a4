/*
 * Stand-in for the Azure notifications handler library's NotificationsManager. It registers nowhere:
 * it only holds the handler while notifications are handled. Only the members the app calls are
 * here.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.util.Log;

public final class NotificationsManager {

    private static final String TAG = "NotificationsManager";

    private static NotificationsHandler handler;

    private NotificationsManager() {
    }

    /**
     * Starts handling notifications with a new instance of the handler class.
     */
    public static <T extends NotificationsHandler> void handleNotifications(Context context, String senderId, Class<T> handlerClass) {
        try {
            // senderId is unused here, whereas the real manager registers for push messages with
            // it.
            handler = handlerClass.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "handleNotifications: " + e.getClass().getSimpleName(), e);
        }
    }

    /**
     * Stops handling notifications.
     */
    public static void stopHandlingNotifications(Context context) {
        handler = null;
    }
}
