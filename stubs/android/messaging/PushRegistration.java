/*
 * Stand-in for the Azure notifications handler library's NotificationsManager
 * (com.microsoft.windowsazure.notifications), under the name the app uses. It registers nowhere:
 * it only holds the handler while notifications are handled. Only the members the app calls are
 * here.
 */
package messaging;

import android.content.Context;
import android.util.Log;

public final class PushRegistration {

    private static final String TAG = "PushRegistration";

    private static PushMessageReceiver handler;

    private PushRegistration() {
    }

    /**
     * Starts handling notifications with a new instance of the handler class.
     */
    public static <T extends PushMessageReceiver> void register(Context context, String senderId, Class<T> handlerClass) {
        try {
            handler = handlerClass.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "register: " + e.getClass().getSimpleName(), e);
        }
    }

    /**
     * Stops handling notifications.
     */
    public static void unregister(Context context) {
        handler = null;
    }
}
