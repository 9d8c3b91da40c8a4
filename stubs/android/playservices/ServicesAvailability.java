/*
 * Stand-in for com.google.android.gms.common.GoogleApiAvailability (Play Services check), under the
 * name the app uses. Nothing here needs Play Services, so they always count as available. Only the
 * members the app calls are here.
 */
package playservices;

import android.content.Context;

public class ServicesAvailability {

    /** Same value as ConnectionResult.SUCCESS. */
    public static final int SUCCESS = 0;

    private static final ServicesAvailability INSTANCE = new ServicesAvailability();

    public static ServicesAvailability getInstance() {
        return INSTANCE;
    }

    public int checkAvailability(Context context) {
        return SUCCESS;
    }
}
