/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase instance id). Firebase is
 * not used here: the service is never bound, and no token is ever refreshed from outside. Only the
 * members the app calls are here.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the instance id token changes; subclasses react to it.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
