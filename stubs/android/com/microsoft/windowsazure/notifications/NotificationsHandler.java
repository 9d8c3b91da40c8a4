/*
 * Stand-in for the push message handler base class of the Azure notifications handler library.
 * No push message is ever delivered here, so it has no members.
 */
package com.microsoft.windowsazure.notifications;

public class NotificationsHandler {
}
