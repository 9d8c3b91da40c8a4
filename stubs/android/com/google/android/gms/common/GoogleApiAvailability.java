/*
 * Stand-in for the Play Services availability check. Nothing here needs Play Services, so they
 * always count as available. Only the members the app calls are here.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    /** Same value as ConnectionResult.SUCCESS. */
    private static final int SUCCESS = 0;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }
}
