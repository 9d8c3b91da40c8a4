/*
 * A login and registration screen for the quiz service, built as a fragment inside LoginActivity.
 * onCreateView binds the views, hides them on first creation, and wires clicks, tab changes, the
 * password eye icon and a keyboard detector. playIntroAnimations, called by the host, slides the
 * views in. The tab header decides whether "next" logs in with a password or registers with an
 * unlock code, both through AccountHandler. The password-recovery view hides the login views, and
 * onTabShown brings them back.
 */
package app.ui.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseQualificationLocationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.LoginActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.MainActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.WebViewActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.ClickableTextView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.EditTextCustomFont;
import de.lanrovel.wehrrechtsquiz.ui.views.template.SwipeableTabView;

import app.api.ApiEndpoints;
import app.quiz.model.UserNameResponse;
import app.quiz.model.UserProfile;
import app.quiz.settings.DialogUtils;
import app.quiz.settings.SessionManager;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import compat.DrawableUtils;

import base.BaseActivity;

import animation.AnimationEndAdapter;
import animation.HideAnimatorListener;
import animation.ShowAnimatorListener;

public class LoginFragment extends BaseFragment2 implements View.OnClickListener, SwipeableTabView.TabChangeListener {

    private Button nextButton, requestPasswordButton;
    private EditTextCustomFont usernameInput, passwordInput, unlockCodeInput;
    private TextView requestPasswordOrUnlockCodeText, privacyPolicyText, emailSendText,invalidUnlockCodeText;
    private ClickableTextView emailTakenText;
    private SwipeableTabView tabHeader;
    private View buttonContainer;
    /**
     * passwordVisible holds the current eye-icon state; keyboardHidden lets the logo fade only
     * when the keyboard state actually changes, not on every layout pass.
     */
    private boolean passwordVisible = false, keyboardHidden = true;
    /**
     * -1 means the baseline gap between root view and fragment view has not been measured yet.
     */
    private int keyboardHeightDiff = -1;
    private final Pattern emailPattern = Pattern.compile(".+@.+\\.\\w{2,}");

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_login, container, false);

        // Runs on every layout pass so the logo can react to the soft keyboard opening and
        // closing.
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> onKeyboardLayoutChanged(root));
        usernameInput = root.findViewById(R.id.login_input_username);
        passwordInput = root.findViewById(R.id.login_input_password);
        unlockCodeInput = root.findViewById(R.id.login_input_unlock_code);
        tabHeader = root.findViewById(R.id.login_tab_header);
        nextButton = root.findViewById(R.id.login_btn_next);
        requestPasswordButton = root.findViewById(R.id.login_button_request_password);
        buttonContainer = root.findViewById(R.id.login_button_container);
        requestPasswordOrUnlockCodeText = root.findViewById(R.id.login_request_password_or_unlock_code);
        privacyPolicyText = root.findViewById(R.id.login_privacy_policy);
        emailSendText = root.findViewById(R.id.login_email_send);
        invalidUnlockCodeText = root.findViewById(R.id.login_invalid_unlock_code);
        emailTakenText = root.findViewById(R.id.login_email_taken_txt);

        // Link 1: Passwort vergessen?
        ClickableTextView.ClickableEntry entry1 = new ClickableTextView.ClickableEntry(
                getString(R.string.login_btn_pwd_forgotten),
                new ClickableTextView.UnderlinedClickableSpan() {
                    // Only acts while the tab header is shown, so the link does nothing once the
                    // recovery view has hidden it.
                    @Override
                    public void onClick(View v) {
                        if(tabHeader.isTabShown())
                            showPasswordRecoveryView();
                    }
                });

        // Link 2: Datenschutzerklärung
        ClickableTextView.ClickableEntry entry2 = new ClickableTextView.ClickableEntry(
                getString(R.string.profile_terms_privacy),
                new ClickableTextView.UnderlinedClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        startActivity(WebViewActivity.createIntent(getActivity(), ApiEndpoints.privacyPolicy()));
                    }
                });

        // Text zusammensetzen
        String fullText = getString(R.string.login_alert_mail_conflict) + "\n" + getString(R.string.login_btn_pwd_forgotten) + "\n" + getString(R.string.profile_terms_privacy);

        // Text + Entries setzen
        emailTakenText.setClickableText(fullText, Arrays.asList(entry1,entry2));

        // Only on first creation are the views hidden, so the intro animations can reveal them.
        // After a state restore, this block is skipped and the views keep their restored state. A
        // duration of 0 applies the hidden state at once.
        if(savedInstanceState == null)
        {
            passwordInput.setVisibility(View.INVISIBLE);
            usernameInput.setVisibility(View.INVISIBLE);
            unlockCodeInput.setVisibility(View.INVISIBLE);
            buttonContainer.setVisibility(View.INVISIBLE);

            slideOutView(requestPasswordOrUnlockCodeText, 0);
            slideOutView(privacyPolicyText, 0);
            fadeView(requestPasswordButton, false, 0);
            animateAlpha(emailTakenText,false,0,true);
            animateAlpha(invalidUnlockCodeText,false,0,true);
            animateAlpha(emailSendText,false,0,true);
        }

        requestPasswordOrUnlockCodeText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        requestPasswordButton.setOnClickListener(this);
        tabHeader.setOnTabChangeListener(this);
        nextButton.setOnClickListener(this);

        // The touch listener returns true only for a tap on the trailing icon, so any other touch
        // still reaches the text field.
        passwordInput.setOnTouchListener((v, event) -> onPasswordIconTouch(v, event));

        return root;
    }

    /**
     * The first call stores the gap between root and fragment height as the baseline. A later,
     * larger gap is taken as an open keyboard. Example: root 2000 and view 1900 give a baseline of
     * 100; if the keyboard shrinks the view to 1200, the gap of 800 exceeds 100, so the logo fades
     * out once and keyboardHidden becomes false.
     */
    private void onKeyboardLayoutChanged(View view) {
        if (keyboardHeightDiff == -1)
            keyboardHeightDiff = view.getRootView().getHeight() - view.getHeight();
        if(view.getRootView().getHeight() - view.getHeight() > keyboardHeightDiff) {
            if (keyboardHidden) {
                ((LoginActivity) getActivity()).fadeOutLogo();
                keyboardHidden = false;
            }
        } else {
            if (!keyboardHidden) {
                ((LoginActivity) getActivity()).fadeInLogo();
                keyboardHidden = true;
            }
        }

    }

    private boolean onPasswordIconTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables is the right-hand drawable, so only a finger lifted
            // within that icon's width from the field's right edge counts.
            if(event.getRawX() >= (passwordInput.getRight() - passwordInput.getCompoundDrawables()[2].getBounds().width()))
            {
                // passwordVisible ^= true flips the flag and yields its new value. True shows
                // plain text through HideReturnsTransformationMethod; false masks it again.
                passwordInput.setTransformationMethod(
                        (passwordVisible ^= true) ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the display mode changes.
                passwordInput.setSelection(passwordInput.getText().length());
                return true;
            }
        }

        return false;
    }

    /**
     * Every view loads the same animation resource, so they all share one duration and the start
     * offsets alone stagger them. With an 800 ms duration, the starts are 0, 100, 200, 400, 400
     * and 800 ms. The caller's listener is attached only to the button container, which has the
     * largest offset and so finishes last.
     */
    public void playIntroAnimations(Animation.AnimationListener listener) {
        Animation usernameTranslateInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_rtl_animation);

        usernameTranslateInAnim.setAnimationListener(new ShowAnimatorListener(usernameInput));
        usernameInput.startAnimation(usernameTranslateInAnim);

        Animation passwordTranslateInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_rtl_animation);
        passwordTranslateInAnim.setStartOffset(passwordTranslateInAnim.getDuration() / 8);
        passwordTranslateInAnim.setAnimationListener(new ShowAnimatorListener(passwordInput));
        passwordInput.startAnimation(passwordTranslateInAnim);

        Animation unlockCodeTranslateInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_rtl_animation);
        unlockCodeTranslateInAnim.setStartOffset(unlockCodeTranslateInAnim.getDuration() / 4);
        unlockCodeTranslateInAnim.setAnimationListener(new ShowAnimatorListener(unlockCodeInput));
        unlockCodeInput.startAnimation(unlockCodeTranslateInAnim);

        Animation buttonTranslateInAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_rtl_animation);
        buttonTranslateInAnim1.setStartOffset(buttonTranslateInAnim1.getDuration() / 2);
        buttonTranslateInAnim1.setAnimationListener(new ShowAnimatorListener(requestPasswordOrUnlockCodeText));
        requestPasswordOrUnlockCodeText.startAnimation(buttonTranslateInAnim1);

        Animation buttonTranslateInAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_rtl_animation);
        buttonTranslateInAnim2.setStartOffset(buttonTranslateInAnim2.getDuration() / 2);
        buttonTranslateInAnim2.setAnimationListener(new ShowAnimatorListener(privacyPolicyText));
        privacyPolicyText.startAnimation(buttonTranslateInAnim2);

        Animation buttonTranslateInAnim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_rtl_animation);
        buttonTranslateInAnim3.setStartOffset(buttonTranslateInAnim3.getDuration());
        buttonTranslateInAnim3.setAnimationListener(new ShowAnimatorListener(buttonContainer, listener));
        buttonContainer.startAnimation(buttonTranslateInAnim3);

        // The backgrounds are set one second later, after the intro has had time to run.
        new Handler().postDelayed(() -> setLoginBackground(), 1000);
    }

    /**
     * Validation failures are not sent to the server; the error code from getInputErrorCode is
     * shown by the host activity instead.
     */
    public void onNextWithPassword() {
        if(isLoginInputValid())
            loginWithPassword();
        else
            ((BaseActivity)getActivity()).showError(getInputErrorCode());
    }

    public void onNextWithUnlockCode() {
        if(isLoginInputValid())
            registerUser();
        else
            ((BaseActivity)getActivity()).showError(getInputErrorCode());
    }

    /**
     * Sends a password reset mail to the entered email address.
     */
    public void onRequestPasswordClick() {
        // Only the email format matters here; password and unlock code are not checked before a
        // reset is requested.
        Matcher matcher = emailPattern.matcher(usernameInput.getText().toString().trim());
        if (matcher.matches())
            requestPasswordReset();
        else
            ((BaseActivity)getActivity()).showError(-5);
    }

    /**
     * Undoes showPasswordRecoveryView: it fades the login inputs and "next" back in, slides the
     * links back, and hides the recovery button and the sent-mail notice.
     */
    public void onTabShown() {
        animateAlpha(emailSendText,false,500,true);
        fadeView(unlockCodeInput,true,500);
        fadeView(invalidUnlockCodeText,true,500);
        fadeView(passwordInput,true,500);
        fadeView(nextButton,true,500);

        slideInView(requestPasswordOrUnlockCodeText,500);
        slideInView(privacyPolicyText,500);

        fadeView(requestPasswordButton,false,500);
    }

    @Override
    public void onClick(View v) {
        // Tab position 1 is treated as password login, and any other position as registration with
        // an unlock code. Most actions are ignored while the tab header is hidden by the recovery
        // view.
        switch (v.getId()) {
            case R.id.login_request_password_or_unlock_code:
                if(tabHeader.isTabShown()) {
                    if (tabHeader.getTabPosition() == 1)
                        showPasswordRecoveryView();
                    else
                        DialogUtils.createNoUnlockCodeDialog(getContext()).show();
                }
                break;
            case R.id.login_btn_next:
                if(tabHeader.isTabShown() && tabHeader.getTabPosition() == 1)
                    onNextWithPassword();
                else {
                    if (tabHeader.isTabShown())
                        onNextWithUnlockCode();
                }
                break;
            case R.id.login_button_request_password:
                // The recovery button is only faded by alpha, so its visibility is checked to
                // ignore clicks unless it is VISIBLE.
                if(v.getVisibility() == View.VISIBLE)
                    onRequestPasswordClick();
                break;
            case R.id.login_privacy_policy:
                if(tabHeader.isTabShown())
                    startActivity(WebViewActivity.createIntent(getActivity(), ApiEndpoints.privacyPolicy()));
                break;
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Messages left over from the previous tab are hidden on every switch.
        animateAlpha(emailTakenText,false,500,true);
        animateAlpha(invalidUnlockCodeText,false,500,true);

        if(position == 1) {
            fadeTextChange(requestPasswordOrUnlockCodeText, R.string.login_btn_pwd_forgotten);
            slideOutView(unlockCodeInput, 500);
        } else {
            // The fade is skipped when the text already reads "no unlock code", so returning to
            // this tab does not blink the unchanged text.
            if(!requestPasswordOrUnlockCodeText.getText().toString().equals(getString(R.string.register_no_unlock_code)))
                fadeTextChange(requestPasswordOrUnlockCodeText, R.string.register_no_unlock_code);
            slideInView(unlockCodeInput, 500);
        }
    }

    /**
     * This method fades out the views being displayed on the login screen
     * and fades in instead the button for the password recovery.
     */
    private void showPasswordRecoveryView() {
        // Marking the tab header as not shown is what disables the tab-gated click handlers until
        // onTabShown runs.
        tabHeader.setTabShown(false);
        animateAlpha(unlockCodeInput,false,500,true);
        animateAlpha(invalidUnlockCodeText,false,500,true);
        animateAlpha(emailTakenText,false,500,true);
        fadeView(passwordInput,false,500);
        fadeView(nextButton,false,500);
        slideOutView(requestPasswordOrUnlockCodeText, 500);
        slideOutView(privacyPolicyText, 500);
        fadeView(requestPasswordButton, true, 500);
    }

    /**
     * Requests a password reset for the entered user email address.
     */
    private void requestPasswordReset() {

        // The trimmed email is sent to AccountHandler. A successful request shows the sent-mail
        // notice, and failures go to onRequestPasswordError.
        String email = usernameInput.getText().toString().trim();

        // If the request was successful, the email sent text is displayed.
        AccountHandler.requestPasswordReset(email, this::showEmailSentMessage,null, this::onRequestPasswordError);
    }

    private void showEmailSentMessage() {
        fadeView(emailSendText,true,500);
    }

    /**
     * Logs in to the quiz service with the entered email and password.
     */
    private void loginWithPassword() {

        // Get user input for email and password.
        String email = usernameInput.getText().toString().trim();
        // The password is trimmed like the email, so leading or trailing spaces are never part of
        // the sent password.
        String password = passwordInput.getText().toString().trim();

        //Login
        AccountHandler.login(email, password, this::openNextScreen,null, this::onLoginError);
    }

    /**
     * Registers the entered data on the backend server.
     */
    private void registerUser() {

        // Get user input for username, password and unlock code.
        String email = usernameInput.getText().toString().trim();
        // The password is not passed to AccountHandler.register. The lambda captures it and hands
        // it to onRegisterSuccess together with the user name from the response.
        String password = passwordInput.getText().toString().trim();
        String unlockCode = unlockCodeInput.getText().toString().trim();

        //Register
        AccountHandler.register(email,unlockCode, (res) -> onRegisterSuccess(email,password,unlockCode,res), this::showRegisterError, this::onEmailCheckError);
    }

    /**
     * Called when the login input data check was successful.
     * This method passes the returned user name and the entered data
     * to the login activity.
     * @param email the email address
     * @param password the password
     * @param unlockCode the unlock code
     * @param res the signup response
     */
    private void onRegisterSuccess(String email, String password, String unlockCode, UserNameResponse res) {
        // The cast assumes the host is LoginActivity, which receives all the entered data for the
        // next step.
        LoginActivity lfa = (LoginActivity)getActivity();
        lfa.showLoginInfo(res.getUserName(), email, password, unlockCode);
    }

    /**
     * Called when an error occurred while sending the login
     * data to the backend for checking. If the error was caused by
     * an invalid unlock code, the invalid unlock code text is displayed;
     * if the email is already taken, the email taken text is displayed
     * so that the user knows he may already have an account.
     * @param error the VolleyError object representing the error
     */
    private void showRegisterError(VolleyError error) {
        if(error.networkResponse != null) {
            // 403 means an invalid unlock code and 409 means the email is taken. Other codes, and
            // a missing networkResponse, show nothing.
            switch(error.networkResponse.statusCode) {
                case 403: // STATUS_CODE_INVALID_UNLOCK_CODE
                    animateAlpha(invalidUnlockCodeText,true,500,true);
                    break;
                case 409: // STATUS_CODE_CONFLICT
                    animateAlpha(emailTakenText,true,500,true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the error code of the wrong login inputs.
     * @return the error message code as int
     */
    private int getInputErrorCode() {
        // Checks run in the same order as isLoginInputValid, and the first failure wins: a bad
        // email gives -5, a password shorter than 6 characters gives -3, and an empty unlock code
        // gives -11. If none of these apply, -1 is returned.
        Matcher matcher = emailPattern.matcher(usernameInput.getText().toString().trim());
        if (!matcher.matches())
            return -5;
        if(passwordInput.getText().toString().trim().length() < 6)
            return -3;
        else if(unlockCodeInput.getText().toString().trim().isEmpty())
            return -11;
        return -1;
    }

    /**
     * Checks if the user entries are valid, especially if a valid
     * email address was entered.
     * @return true if the inputs are valid, otherwise false
     */
    private boolean isLoginInputValid() {
        // The unlock code is required only while its field is VISIBLE, so the same check serves
        // both the login tab and the registration tab. The password needs at least 6 characters
        // after trimming.
        Matcher matcher = emailPattern.matcher(usernameInput.getText().toString().trim());
        return matcher.matches() && passwordInput.getText().toString().trim().length() >= 6 &&
                (unlockCodeInput.getVisibility() != View.VISIBLE || !unlockCodeInput.getText().toString().trim().isEmpty());
    }

    private void setLoginBackground() {
        // The delayed call can run after the fragment's view is gone, so a null view skips the
        // update.
        if(getView() != null) {
            getView().findViewById(R.id.login_container_layout).setBackgroundColor(DrawableUtils.getColor(getContext(), R.color.default_bg));
            getView().findViewById(R.id.login_button_container_layout).setBackgroundColor(DrawableUtils.getColor(getContext(), R.color.default_bg));
        }
    }

    /**
     * A fade-out here passes gone=false to HideAnimatorListener, unlike animateAlpha calls that
     * pass true.
     */
    private void fadeView(View view, boolean in, int duration) {
        animateAlpha(view,in,duration,false);
    }

    private void animateAlpha(View view, boolean in, int duration,boolean gone) {
        // A fade-in gets a ShowAnimatorListener and a fade-out a HideAnimatorListener carrying the
        // gone flag. Each call replaces the view's previous animator listener.
        Animator.AnimatorListener listener =  (in) ? new ShowAnimatorListener(view) : new HideAnimatorListener(view,gone);

        view.animate()
                .alpha( (in) ? 1 : 0 )
                .setDuration(duration)
                .setListener(listener);
    }

    private void slideInView(View view, int duration) {
        view.animate()
                .translationX(0)
                .setDuration(duration)
                .setListener(new ShowAnimatorListener(view));
    }

    /**
     * The view slides left by its own current width; slideInView brings it back by resetting
     * translationX to 0.
     */
    private void slideOutView(View view, int duration) {
        view.animate()
                .translationX(-view.getWidth())
                .setDuration(duration)
                .setListener(new HideAnimatorListener(view));
    }

    /**
     * The text fades out over 500 ms, and the new string is set only when that fade ends. It then
     * fades back in over 500 ms, so the whole change takes about one second.
     */
    private void fadeTextChange(TextView textView, @StringRes int text) {
        Animation anim = new AlphaAnimation(1,0);
        anim.setDuration(500);
        anim.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setText(text);
                Animation anim = new AlphaAnimation(0,1);
                anim.setDuration(500);
                textView.startAnimation(anim);
            }
        });
        textView.startAnimation(anim);
    }

    private void openNextScreen() {
        if(getActivity() != null) {
            // The session user is read here, so the login call must have filled the SessionManager
            // session before this success callback runs.
            UserProfile userProfile = SessionManager.getInstance().getSession().getUser();
            Intent intent;

            // Check use case. If user already selected a target group and a location, just start the app. Else walk through the necessary setup screen.
            int targetGroupId = userProfile.getTargetGroupId();
            int locationId = userProfile.getLocationId();
            // A target group or location id of 0 is treated as not yet chosen, which sends the
            // user to the setup screen with the current target group id. Otherwise the main screen
            // opens.
            if (targetGroupId == 0 || locationId == 0) {
                intent = ChooseQualificationLocationActivity.createIntent(getContext(), targetGroupId);
            } else
                intent = MainActivity.createIntent(getContext());

            getActivity().startActivity(intent);
            // Finishing the activity removes the login screen, so pressing back does not return to
            // it.
            getActivity().finish();
        }
    }

    private String onLoginError(NetworkResponse apiError) {

        // A missing response shows error -1, and a 404 shows -9. Other status codes show nothing,
        // and the method always returns null.
        if(apiError == null)
            ((BaseActivity)getActivity()).showError(-1);
        else if (apiError.statusCode == HttpURLConnection.HTTP_NOT_FOUND)
            ((BaseActivity)getActivity()).showError(-9);

        return null;
    }

    private String onRequestPasswordError(NetworkResponse apiError) {

        // Handles failures the same way as onLoginError, but a 404 shows -10 here. Any other
        // status code is ignored.
        if(apiError == null) {
            ((BaseActivity)getActivity()).showError(-1);
            return null;
        }

        if (apiError.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            ((BaseActivity)getActivity()).showError(-10);
            return null;
        }

        return null;
    }

    private String onEmailCheckError(NetworkResponse error) {

        // Only a failure without any network response shows error -1; responses with a status code
        // are left to showRegisterError.
        if(error != null)
            return null;

        ((BaseActivity)getActivity()).showError(-1);

        return null;
    }
}
