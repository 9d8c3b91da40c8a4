/*
 * Stand-in for com.microsoft.windowsazure.messaging.Registration (Azure Notification Hubs), as
 * returned by the NotificationHub stand-in. Only the members the app calls are here.
 */
package com.microsoft.windowsazure.messaging;

public class Registration {

    private final String registrationId;

    Registration(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
