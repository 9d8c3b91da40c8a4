package de.lanrovel.wehrrechtsquiz.push;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceIdService;

public final class InstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "InstanceIdService";

    /**
     * Called when the instance ID token is refreshed; starts the registration again.
     */
    @Override public void onTokenRefresh() {
        Log.d(TAG, "onTokenRefresh");
        // Each refresh restarts registration; the started service decides whether the hub needs a
        // new registration.
        startService(new Intent(this, RegistrationIntentService.class));
    }

}
