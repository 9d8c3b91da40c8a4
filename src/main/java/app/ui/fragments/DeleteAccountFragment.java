/*
 * Takes the password, sends it to AccountHandler.deleteAccount and, once the server confirms,
 * clears the local preferences and session and restarts at the login screen in a fresh task. The
 * commit button is the only trigger. The success method runs only from the success listener, and
 * failures take the default error handling because no error callback is passed.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.LoginActivity;

import app.quiz.model.UserSession;
import app.quiz.settings.PrefsHelper;

/**
 * Lets the user delete the own account after entering the password. On success the user is logged
 * out and the login screen is shown.
 */
public class DeleteAccountFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Set in onCreateView and read when the commit button is clicked.
     */
    private EditText passwordField;

    public static DeleteAccountFragment newInstance() {
        return new DeleteAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_delete_account, container, false);

        passwordField = (EditText) v.findViewById(R.id.delete_account_password_edittext);

        v.findViewById(R.id.delete_account_commit_button).setOnClickListener(this);
        v.findViewById(R.id.actionbar_back).setOnClickListener(new BackClickListener());

        return v;
    }

    /**
     * Clears local data and the session as the log-out does. The new task with CLEAR_TASK keeps
     * Back from returning to screens of the deleted account.
     */
    private void onAccountDeleted() {
        // All local clean-up runs before startActivity, so nothing of the deleted account is left
        // when the login screen opens.
        PrefsHelper.clearAll(getActivity());
        hideKeyboard();

        UserSession.destroy(getActivity());

        Intent intent = LoginActivity.createIntent(getActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_account_commit_button:
                // Server errors, such as a wrong password, get the default error dialog.
                String password = passwordField.getText().toString().trim();
                // The method reference is the success callback; the null error callback leaves
                // failures to the default handling.
                AccountHandler.deleteAccount(password, this::onAccountDeleted, null);
                break;
        }
    }
}
