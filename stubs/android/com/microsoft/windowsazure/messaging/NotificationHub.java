/*
 * Stand-in for com.microsoft.windowsazure.messaging.NotificationHub (Azure Notification Hubs). It
 * registers nowhere: each registration gets an id made on this machine. Only the members the app
 * calls are here.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.UUID;

public class NotificationHub {

    /**
     * All three arguments are ignored here, whereas the real hub keeps them to reach its service.
     */
    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
    }

    /**
     * Returns a new registration for the handle and tags.
     */
    public Registration register(String pnsHandle, String... tags) throws Exception {
        return new Registration(UUID.randomUUID().toString());
    }
}
