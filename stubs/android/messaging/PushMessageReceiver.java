/*
 * Stand-in for the push message handler base class of the Azure notifications handler library
 * (com.microsoft.windowsazure.notifications.NotificationsHandler), under the name the app uses.
 * No push message is ever delivered here, so it has no members.
 */
package messaging;

public class PushMessageReceiver {
}
