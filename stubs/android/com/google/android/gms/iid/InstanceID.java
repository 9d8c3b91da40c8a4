/*
 * Stand-in for com.google.android.gms.iid.InstanceID (Play Services instance id). It registers
 * nowhere: the token is made on this machine and kept in the app's preferences until it is
 * deleted. Only the members the app calls are here.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS_NAME = "instance-id";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Returns the stored token, making a new one when none is stored.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        // authorizedEntity, scope and extras are ignored, so every caller gets the same token,
        // whereas the real InstanceID issues one per entity and scope.
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /**
     * Forgets the token, so the next getToken makes a new one.
     */
    public void deleteInstanceID() throws IOException {
        prefs.edit().remove(KEY_TOKEN).apply();
    }
}
