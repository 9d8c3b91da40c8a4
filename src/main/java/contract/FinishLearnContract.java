/*
 * Activity-result contract that launches a caller-built Intent unchanged and turns the result code
 * into a Boolean. The caller gets true only for RESULT_OK, so backing out of the screen, which
 * gives RESULT_CANCELED, yields false.
 */
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Starts the screen shown after a learn session. Its result tells whether a new session should be
 * loaded (RESULT_OK) or the learn screen should close (any other result).
 */
public class FinishLearnContract extends ActivityResultContract<Intent, Boolean> {

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        return resultCode == Activity.RESULT_OK;
    }
}
