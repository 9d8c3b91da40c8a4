/*
 * Launches the app through its splash screen under Robolectric against the server that AppHost
 * holds, and checks which screen the start ends on. A fresh start, or an offline start without a
 * stored session, ends on login. A stored account goes to a location choice or to the main screen,
 * depending on its target group. A server that demands a higher version keeps the splash up under
 * an update dialog. Other tests keep the server away, so the splash has to retry loading the
 * config, stop retrying once it is destroyed, and start its next screen only once when it is
 * resumed twice.
 */
package de.lanrovel.wehrrechtsquiz;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseQualificationLocationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.LoginActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.MainActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.SplashActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import app.quiz.settings.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher to the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test. JUnit fixes no order among the tests, so stopping and then asking
     * for the server again keeps one test's server setup, such as the forced update version, from
     * reaching the next.
     */
    @Before
    public void freshServer() {
        AppHost.stopServer();
        AppHost.server();
    }

    @Test
    public void freshStartEndsOnLogin() {
        assertTrue(AppHost.follow(AppHost.launch(), LoginActivity.class, 20000) instanceof LoginActivity);
    }

    @Test
    public void storedSessionChoosesScreenByTargetGroup() {
        // The two accounts lead to different screens: this one to choosing a qualification
        // location, the second to the main screen. The second logIn must replace this session
        // before the next launch.
        AppHost.logIn("clara.neumann@example.org", "clara1234");
        Activity activity = AppHost.follow(AppHost.launch(), ChooseQualificationLocationActivity.class, 20000);
        assertTrue(activity instanceof ChooseQualificationLocationActivity);

        AppHost.logIn("anna.becker@example.org", "anna1234");
        activity = AppHost.follow(AppHost.launch(), MainActivity.class, 20000);
        assertTrue(activity instanceof MainActivity);
    }

    @Test
    public void forcedVersionAboveTheAppsShowsUpdateDialogAndStays() {
        AppHost.server().setForcedUpdateVersionAndroid("1.1.4");
        // settle, not follow, because the splash is expected to stay; after 1500 it must still be
        // the current activity.
        Activity activity = AppHost.settle(AppHost.launch(), 1500);

        assertTrue(activity instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the message view of the platform's alert dialog layout, so the
        // text is compared with the app's own string.
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.force_update_dialog_message), message.getText().toString());
    }

    @Test
    public void versionEqualToTheAppsPassesTheGate() {
        AppHost.server().setForcedUpdateVersionAndroid("1.1.3");
        assertTrue(AppHost.follow(AppHost.launch(), LoginActivity.class, 20000) instanceof LoginActivity);
    }

    @Test
    public void splashRetriesWhileConfigCannotBeLoaded() {
        // With no server, loading the config fails and the splash stays. Bringing the server back
        // later and following the same activity shows that a retry alone reaches login, with no
        // second launch.
        AppHost.stopServer();
        Activity activity = AppHost.settle(AppHost.launch(), 1500);
        assertTrue(activity instanceof SplashActivity);

        AppHost.server();
        assertTrue(AppHost.follow(activity, LoginActivity.class, 20000) instanceof LoginActivity);
    }

    @Test
    public void closedSplashStopsRetryingTheConfig() {
        AppHost.stopServer();
        Activity splash = AppHost.settle(AppHost.launch(), 1500);
        // The splash is finished and destroyed while the server is still away. The 8000 wait gives
        // any retry time to fire, and the splash must remain the result, so no next screen was
        // started.
        splash.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(splash);
        AppHost.server();
        assertTrue(AppHost.settle(splash, 8000) instanceof SplashActivity);
    }

    @Test
    public void offlineModeWithoutStoredSessionEndsOnLogin() {
        // Offline mode alone does not skip login when no session is stored.
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "profile.settings.offline.mode", true);
        assertTrue(AppHost.follow(AppHost.launch(), LoginActivity.class, 20000) instanceof LoginActivity);
    }

    @Test
    public void offlineSplashResumedTwiceStartsTheNextScreenOnce() {
        AppHost.logIn("anna.becker@example.org", "anna1234");
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "profile.settings.offline.mode", true);
        Activity splash = AppHost.launch();
        // Pausing and then resuming runs onResume a second time on the same splash.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(splash);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(splash);
        // Twenty-five idles of 100 ms each give the offline path 2.5 s of main looper time.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // getNextStartedActivity removes the intent it returns, so a second non-null result would
        // mean the next screen was started twice.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
