/*
 * Base of the activities. On resume it hands NetworkHandler the activity that shows its dialogs,
 * and on pause it releases them, so only the foreground activity shows network progress and
 * errors. It also maps error codes to texts in the shared error dialog, shows or hides the soft
 * keyboard for the focused view, and returns to the main screen.
 */
package base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.MainActivity;

import app.quiz.settings.DialogUtils;

/**
 * Base class of all activities. The resumed activity owns the shared progress and error dialogs
 * of the NetworkHandler.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so after coming back from another activity the handler uses this
        // one again.
        NetworkHandler.init(this);
    }

    @Override
    protected void onPause() {
        // Dismisses the dialogs of this activity before the next one takes them over.
        NetworkHandler.release(this);
        super.onPause();
    }

    /**
     * Shows the error dialog for an input or request error code: -2 user name too short, -3
     * password too short, -5 invalid e-mail, -6 group or location missing, -8 terms not accepted,
     * -9 login not found, -10 e-mail for the password reset not found, -11 unlock code missing.
     * Any other code shows the general error.
     */
    public void showError(int code) {
        int message;
        // Example: showError(-9) shows the login-not-found text, while -1, -4 and -7 have no case
        // here and fall through to the general error.
        switch (code) {
            case -2:
                message = R.string.error_username_length;
                break;
            case -3:
                message = R.string.login_alert_pwd_length;
                break;
            case -5:
                message = R.string.error_invalid_mail;
                break;
            case -6:
                message = R.string.error_group_location_missing;
                break;
            case -8:
                message = R.string.error_terms_not_accepted;
                break;
            case -9:
                message = R.string.error_login_not_found;
                break;
            case -10:
                message = R.string.error_reset_mail_not_found;
                break;
            case -11:
                message = R.string.error_unlock_code_missing;
                break;
            default:
                message = R.string.general_error;
                break;
        }
        DialogUtils.createErrorDialog(this, getString(message), null).show();
    }

    /**
     * Does nothing when no view has focus.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            // The focused view's window token identifies the window whose keyboard is closed;
            // flags 0 adds no conditions.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the keyboard for the view that has focus.
     */
    public void showKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as not directly made by the user, so the system may
            // decline it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void finishActivity() {
        finish();
    }

    /**
     * Goes back to the main screen, closing every screen above it.
     */
    public void returnToHome() {
        Intent intent = MainActivity.createIntent(this);
        // CLEAR_TOP finishes the activities above an existing MainActivity instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Also closes this activity in case it was not above MainActivity in the task.
        finish();
    }
}
