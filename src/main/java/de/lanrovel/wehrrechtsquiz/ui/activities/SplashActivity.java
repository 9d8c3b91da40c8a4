/*
 * Runs the launch screen: a logo animation plays while the remote configuration loads and is
 * checked against a minimum app version, and then the stored user session decides which screen
 * follows. A failed config request is retried until it succeeds. Once the config is handled,
 * decideStartScreen runs after a 1.5 second delay and may sync the session and upload answers
 * stored in preferences. Because the animation and the network work can finish in either order,
 * animationDone and navigationPending together decide which side calls startScreen. In offline
 * mode the config request and the version check are skipped.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import app.quiz.settings.DialogUtils;
import app.quiz.settings.PrefsHelper;
import app.quiz.settings.SessionManager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.ObjectHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.QuizHandler;

import app.quiz.model.ConfigResponse;
import app.quiz.model.Game;
import app.quiz.model.UserSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import base.BaseActivity;

import animation.AnimationEndAdapter;
import animation.ShowAnimatorListener;

public class SplashActivity extends BaseActivity implements NetworkHandler.ResultCallback, Response.ErrorListener {
    private static final String TAG = "SplashActivity";
    /**
     * Extras of the launching intent, passed on unchanged to whichever screen starts next.
     */
    private Bundle extras;
    /**
     * Set once a config result or the offline path has scheduled the start, so repeated results or
     * resumes do not schedule it again.
     */
    private boolean configHandled = false;
    private View logoView, progressView, bottomBackgroundView;
    /**
     * True after the logo fade-in ends; the network callbacks read it to choose between navigating
     * now and leaving navigation to the animation end.
     */
    private boolean animationDone = false;
    /**
     * True once the background work is done and only the animation is still awaited.
     */
    private boolean navigationPending = false;

    private void fetchConfig() {
        ObjectHandler.loadConfig(this, this);
    }

    /**
     * Sending the stored answers and the intro animation run in parallel. Whichever finishes last
     * starts the next screen, using navigationPending and animationDone.
     */
    private void onStoredAnswersSent(final Game result) {
        PrefsHelper.clearSeenAnswer(this);
        navigationPending = true;
        if (animationDone) {
            startScreen(MainActivity.class, false);
        }
    }

    /**
     * A failed upload does not block the app, and the stored answers are only cleared on success,
     * so they stay stored in this case.
     */
    private void onStoredAnswersFailed(VolleyError error) {
        navigationPending = true;
        if (animationDone) {
            startScreen(MainActivity.class, false);
        }
    }

    private void navigateWhenReady() {
        // Reached after the session sync. When stored answers exist, navigation moves into their
        // send callbacks instead of happening here.
        AnswerListParameter answerListParameter = PrefsHelper.getSeenAnswer(this);

        if (answerListParameter != null) {
            sendStoredAnswers();
        } else if (animationDone) {
            startScreen(MainActivity.class, false);
        } else {
            navigationPending = true;
        }
    }

    private void decideStartScreen() {
        SessionManager sm = SessionManager.getInstance();
        sm.setSession(UserSession.restore());
        // In offline mode a stored session is restored but not synced, and navigation only waits
        // for the animation. Without a session or user, the login screen follows.
        if (PrefsHelper.getBoolean(this, "profile.settings.offline.mode", Boolean.FALSE)
                && sm.getSession() != null && sm.getSession().getUser() != null) {
            if (animationDone) {
                startScreen(MainActivity.class, false);
            } else {
                navigationPending = true;
            }
        } else if (sm.getSession() != null && sm.getSession().getUser() != null) {
            // The sync finishes asynchronously and continues in navigateWhenReady.
            sm.sync(this::navigateWhenReady);
        } else {
            // The login screen is the only target started with the custom transition.
            startScreen(LoginActivity.class, true);
        }
    }

    /**
     * Folds major and minor into one double and keeps the patch apart. For example, "1.1.3"
     * becomes (1.001, 3), "1.10" becomes (1.01, 0), and "2" becomes (2.0, 0).
     */
    private Pair<Double, Integer> parseVersion(String version) {
        int[] split = splitVersionParts(version);
        double major = 0.0;
        int patch = 0;
        if (split.length > 0) {
            major = split[0];

            if (split.length > 1) {
                // The minor part is read as thousandths, so "1.2" becomes 1.002 and a minor of 10
                // or more stays below the next major.
                major += split[1] / 1000.0;
                if (split.length > 2)
                    patch = split[2];
            }
        }

        return new Pair<>(major, patch);
    }

    private int[] splitVersionParts(String version) {
        // The dot is escaped because the split argument is a regex and a bare dot would match any
        // character.
        String[] split = version.split("\\.");
        int[] result = new int[split.length];

        for (int i = 0; i < split.length; i++) {
            // A part that is not a number counts as 0, so "1.a.3" gives [1, 0, 3], and an empty
            // string gives [0].
            result[i] = safeParseStrToInt(split[i]);
        }

        return result;
    }

    private void scheduleStart() {
        // The Handler posts to the calling thread's looper, so decideStartScreen runs 1.5 seconds
        // after the config is handled, which keeps the splash on screen at least that long.
        new Handler().postDelayed(this::decideStartScreen, 1500L);
    }

    private int safeParseStrToInt(String input) {
        try {
            // Empty text and values outside the int range also throw NumberFormatException and end
            // up as 0.
            return Integer.valueOf(input);
        } catch (NumberFormatException e) {
            Log.e(TAG, "safeParseStrToInt: " + e.getClass().getSimpleName(), e);
            return 0;
        }
    }

    private void sendStoredAnswers() {
        AnswerListParameter answerList = PrefsHelper.getSeenAnswer(this);
        if (answerList != null) {
            // Success and failure both lead on to navigation; only success clears the stored
            // answers.
            QuizHandler.sendAnswers(answerList.getQuizId(), answerList, result -> {
                SplashActivity.this.onStoredAnswersSent(result);
            }, error -> {
                SplashActivity.this.onStoredAnswersFailed(error);
            }, false);
        }
    }

    private void showForceUpdateDialog() {
        // setCancelable(false) keeps back presses and outside taps from dismissing it, and
        // onNegative does nothing, so the positive button is the only way on.
        Dialog dialog = DialogUtils.createDialogFromResources(this, R.string.force_update_dialog_title,
                R.string.force_update_dialog_message, R.string.ok, new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositive() {
                        final String appPackageName = getPackageName();
                        try {
                            // The market scheme is handled by an installed store app; without one,
                            // the catch branch opens the same page over https.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            Log.w(TAG, "onPositiveButtonClick: " + anfe.getClass().getSimpleName(), anfe);
                            // no Play Store app installed, open the store page in a browser
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * go to another activity
     *
     * @param newScreenClass the class of the activity that should be started.
     * @param toLeft         true if the custom activity transition should be played.
     */
    private void startScreen(Class<?> newScreenClass, boolean toLeft) {
        // Requests for MainActivity are rerouted: a user whose target group id is 0 goes to
        // ChooseQualificationLocationActivity instead. This needs a restored session with a user
        // whenever MainActivity is requested.
        if (newScreenClass.equals(MainActivity.class)) {
            if (SessionManager.getInstance().getSession().getUser().getTargetGroupId() != 0) {
                newScreenClass = MainActivity.class;
            } else {
                newScreenClass = ChooseQualificationLocationActivity.class;
            }
        }
        progressView.setVisibility(View.GONE);
        Intent intent = new Intent(this, newScreenClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);

        if (toLeft)
            overridePendingTransition(R.anim.show_activity_promt, R.anim.hide_activity_promt);

        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    private void startIntroAnimation() {
        Animation fadeIn = AnimationUtils.
                loadAnimation(this, R.anim.alpha_in_animation);
        // Fill-after keeps the final alpha, so the logo stays visible after the animation ends.
        fadeIn.setFillAfter(true);

        fadeIn.setAnimationListener(new ShowAnimatorListener(logoView, new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animationDone = true;

                // The session is checked again here, so that a missing user leads to the login
                // screen even when navigation was left pending.
                if (navigationPending) {
                    SessionManager sm = SessionManager.getInstance();
                    if (sm.getSession() == null || sm.getSession().getUser() == null) {
                        startScreen(LoginActivity.class, true);
                    } else {
                        startScreen(MainActivity.class, false);
                    }
                } else /* not navigationPending */ {
                    // show the progress indicator while waiting
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        }));

        logoView.startAnimation(fadeIn);

        Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_in_from_bottom_animation);
        bottomAnimation.setFillAfter(true);
        bottomBackgroundView.startAnimation(bottomAnimation);
    }

    /**
     * Counts failed config requests; it drives the toast schedule below.
     */
    private int errorResponseCounter = 0;

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.w(TAG, "onErrorResponse: " + error.getMessage(), error);
        Log.i(TAG, "onErrorResponse: mErrorResponseCounter = " + errorResponseCounter);

        // The counter is read before it is incremented, so the second failure (counter 1) shows
        // one toast, saying to wait when a network is available and showing the network error
        // otherwise.
        if(errorResponseCounter == 1){
            String toast;
            if(MainApplication.isNetworkAvailable()){
                toast = getString(R.string.one_moment_please);
            } else {
                toast = getString(R.string.network_error);
            }

            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        }

        // After that, a network error toast appears when the counter is 12, 24 and so on, which is
        // the 13th, 25th and later failures.
        if (errorResponseCounter != 0 && errorResponseCounter % 12 == 0) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }

        errorResponseCounter++;

        // Config loading is retried every 5 seconds with no upper limit. It only stops once a
        // result arrives or the splash is destroyed.
        new Handler().postDelayed(() -> {
            if (!isDestroyed()) {
                fetchConfig();
            }
        }, 5000);
    }

    @Override
    public void onResult(Object result) {
        // The cast relies on the config loader delivering a ConfigResponse to this callback.
        onConfigLoaded((ConfigResponse) result);
    }

    public void onConfigLoaded(ConfigResponse response) {
        if (!TextUtils.isEmpty(response.getConfig().getForceUpdateVersionAndroid())) {
            // The running version is a fixed string, parsed the same way as the minimum; with this
            // value it becomes (1.001, 3).
            final String versionName = "1.1.3";

            Pair<Double, Integer> currentVersion = parseVersion(versionName);
            Pair<Double, Integer> minVersion = parseVersion(response.getConfig().getForceUpdateVersionAndroid());

            Log.d(TAG, "onResponse: currentVersion = " + currentVersion.first + ", patch = " + currentVersion.second);
            Log.d(TAG, "onResponse: minVersion = " + minVersion.first + ", patch = " + minVersion.second);

            // Major and minor are compared first, and the patch only when they are equal. With
            // current (1.001, 3), a minimum of "1.1.4" or "1.2" forces the update, but "1.1.3" does
            // not.
            if (    currentVersion.first < minVersion.first ||
                    currentVersion.first.equals(minVersion.first)
                            && currentVersion.second < minVersion.second) {
                // A forced update returns before configHandled is set, so no start is scheduled
                // and the dialog remains the only way forward.
                showForceUpdateDialog();
                return;
            } else if (configHandled) {
                return;
            }
        } else if (configHandled) {
            return;
        }

        configHandled = true;

        scheduleStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher restarts an app whose task already exists, a new splash would sit on
        // top of it; finishing here leaves the existing task showing instead.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        progressView = findViewById(R.id.splash_progress);
        logoView = findViewById(R.id.splash_logo_big);
        // Both views are hidden before the intro animation starts.
        logoView.setVisibility(View.INVISIBLE);
        bottomBackgroundView = findViewById(R.id.bottom_background_view);
        bottomBackgroundView.setVisibility(View.INVISIBLE);

        extras = getIntent().getExtras();

        // The animation starts in onCreate and the network work starts in onResume, so the two run
        // in parallel.
        startIntroAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PrefsHelper.getBoolean(this, "profile.settings.offline.mode", Boolean.FALSE)) {
            // Scheduled once, so a second resume does not start the next screen again.
            if (!configHandled) {
                // configHandled is set before scheduling, so a second resume in offline mode does
                // nothing.
                configHandled = true;
                scheduleStart();
            }
        } else {
            // Outside offline mode the config is requested on every resume, and configHandled in
            // onConfigLoaded stops later results from scheduling the start again.
            ObjectHandler.loadConfig(this, this);
        }
    }
}
