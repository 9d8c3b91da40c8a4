/*
 * Handler class that enablePushes registers; it inherits all behaviour unchanged.
 */
package app.push;

import com.microsoft.windowsazure.notifications.NotificationsHandler;

public class PushReceiver extends NotificationsHandler {

}
