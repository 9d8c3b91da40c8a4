/*
 * Runs a screen for changing the account password, with fields for the old and new password and
 * cancel, commit and action-bar back buttons that all route through onClick. Commit trims both
 * entries and, when the new one has at least six characters, passes them to
 * AccountHandler.changePassword with onPasswordChanged as the success callback, which shows a
 * toast and leaves the screen. A shorter entry shows an error dialog instead. Each field has its
 * own touch listener that toggles masking when a touch ends over the field's right-hand drawable.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import de.lanrovel.wehrrechtsquiz.R;

public class ChangePasswordFragment extends BaseFragment2 implements View.OnClickListener {

    private EditText oldPasswordField;
    private EditText newPasswordField;
    /**
     * Both flags start false to match the masked fields; each toggle handler flips only its own
     * flag, so the two fields switch independently.
     */
    private Boolean newPasswordVisible = false;
    private Boolean oldPasswordVisible = false;

	public static BaseFragment2 newInstance() {
		return new ChangePasswordFragment();
	}

	/**
	 * The OK button has no listener, so it only dismisses the dialog and leaves the form as it
	 * was.
	 */
	private void showPasswordLengthError() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
		dlg.setTitle(getString(R.string.error));
		dlg.setMessage(getString(R.string.login_alert_pwd_length));
		dlg.setPositiveButton(getString(R.string.ok), null);
		dlg.create().show();
	}

	/**
	 * Cancel and a successful change both leave through the activity's back handling, so whatever
	 * that handling does applies to both.
	 */
	private void goBack() {
		getActivity().onBackPressed();
	}

	private void onPasswordChanged() {
		Toast.makeText(getActivity(), getString(R.string.password_changed), Toast.LENGTH_LONG).show();
		goBack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_change_password, container, false);

		oldPasswordField = (EditText) v.findViewById(R.id.old_password_edittext);
		newPasswordField = (EditText) v.findViewById(R.id.new_password_edittext);

		v.findViewById(R.id.cancel_button).setOnClickListener(this);
		v.findViewById(R.id.commit_button).setOnClickListener(this);
		oldPasswordField.setOnTouchListener((view, event) -> toggleOldPasswordVisibility(view, event));
		newPasswordField.setOnTouchListener((view, event) -> toggleNewPasswordVisibility(view, event));

		v.findViewById(R.id.actionbar_back).setOnClickListener(this);

		return v;
	}

	/**
	 * Index 2 of getCompoundDrawables is the right drawable in left, top, right, bottom order.
	 * Only an ACTION_UP inside that drawable's width from the right edge counts; for a 600 px
	 * field with a 48 px icon, x >= 552 toggles. Returning true consumes that tap, while false
	 * lets the EditText handle other touches normally.
	 */
	private boolean toggleOldPasswordVisibility(View view, MotionEvent event) {
		final int DRAWABLE_RIGHT = 2;

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (event.getX() >= (oldPasswordField.getWidth() - oldPasswordField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
				oldPasswordVisible = !oldPasswordVisible;
				if (oldPasswordVisible) {
					oldPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					oldPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}

				// Swapping the transformation method resets the cursor, so it is put back at the
				// end of the text.
				oldPasswordField.setSelection(oldPasswordField.getText().length());

				return true;
			}
		}
		return false;
	}

	/**
	 * Same rule as toggleOldPasswordVisibility, applied to the new password field and its own
	 * flag.
	 */
	private boolean toggleNewPasswordVisibility(View view, MotionEvent event) {
		final int DRAWABLE_RIGHT = 2;

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (event.getX() >= (newPasswordField.getWidth() - newPasswordField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
				newPasswordVisible = !newPasswordVisible;
				if (newPasswordVisible) {
					newPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					newPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}

				newPasswordField.setSelection(newPasswordField.getText().length());

				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back button of action bar
			case de.lanrovel.wehrrechtsquiz.R.id.actionbar_back:
				getActivity().onBackPressed();
				break;

			case de.lanrovel.wehrrechtsquiz.R.id.cancel_button:
				goBack();
				break;

			case de.lanrovel.wehrrechtsquiz.R.id.commit_button:
				// Because of trimming, surrounding spaces don't count toward the length; "  abc12
				// " is 5 characters and is rejected.
				String oldPassword = oldPasswordField.getText().toString().trim();
				String newPassword = newPasswordField.getText().toString().trim();

				if (newPassword.length() >= 6) {
					// Only the success callback is passed; the last two arguments are null.
					de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler.changePassword(oldPassword, newPassword, this::onPasswordChanged, null, null);
				} else {
					showPasswordLengthError();
				}
				break;
		}

	}

}
