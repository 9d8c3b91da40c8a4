/*
 * Covers the profile and settings screen, the offline download, offline rounds and push
 * registration, each test starting from a newly started server, a new login and plenty of faked
 * free storage. openSettings, settingsRow and toggle reach and flip the settings list rows, commit
 * fills and submits the profile form and reports the error dialog through shownMessage, and
 * goOffline switches offline mode on and waits for the download. answer and evaluate play a round
 * as in the learning tests. Some tests hold the server object's lock in a synchronized block so
 * that, as their comments say, requests get no answer until the block ends.
 */
package de.lanrovel.wehrrechtsquiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.push.RegistrationIntentService;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseAvatarActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseCategoriesActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.EvaluationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.GameLearnPracticeActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.MainActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.SettingsActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.WebViewActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.AdapterLinearLayout;

import app.quiz.model.Answer;
import app.quiz.model.UserProfile;
import app.quiz.settings.SessionManager;
import app.ui.adapter.AnswerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and settings: profile, avatar, settings page, offline download and rounds, push. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void freshServer() {
        AppHost.stopServer();
        AppHost.server();
        AppHost.logIn("anna.becker@example.org", "anna1234");
        // Plenty of free space unless a test says otherwise (unregistered paths read as full).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    }

    /** From the main screen's profile button to the settings screen (profile page). */
    private static Activity openSettings() {
        Activity a = AppHost.follow(AppHost.launch(), MainActivity.class, 20000);
        a.findViewById(R.id.actionbar_button_profile).performClick();
        return AppHost.settle(AppHost.follow(a, SettingsActivity.class, 10000), 1500);
    }

    private static View settingsRow(Activity a, int position) {
        // Pressing home first brings the settings list back even when the profile page is showing.
        a.findViewById(R.id.settings_home_button).performClick();
        AppHost.settle(a, 300);
        // getChildAt counts visible rows, not adapter positions, so this works only while the
        // wanted row is on screen.
        return ((ListView) a.findViewById(R.id.settings_list)).getChildAt(position);
    }

    private static void toggle(Activity a, int position) {
        ((ViewGroup) settingsRow(a, position).findViewById(R.id.list_item_settings_any_group)).getChildAt(0).performClick();
    }

    private static SharedPreferences prefs() {
        // Tests read the default preference file to check what a settings action wrote.
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
    }

    private static String commit(Activity a, String mail, String name) {
        ((EditText) a.findViewById(R.id.user_edit_profile_email)).setText(mail);
        ((EditText) a.findViewById(R.id.user_edit_profile_username)).setText(name);
        a.findViewById(R.id.user_edit_profile_commit_btn).performClick();
        AppHost.settle(a, 2000);
        // Null means no error dialog was showing after the save.
        return shownMessage();
    }

    /** The message of the error dialog on show (dismissed then), or null. */
    private static String shownMessage() {
        String message = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                // Takes the second text in the dialog's view tree as its message, and dismisses
                // the dialog so the next commit cannot read it again.
                message = AppHost.texts(dialog.getWindow().getDecorView()).get(1);
                dialog.dismiss();
            }
        }
        return message;
    }

    /** Settings, offline switch on, waits for the download. */
    private static Activity goOffline() {
        Activity a = openSettings();
        toggle(a, 0);
        return AppHost.settle(a, 3000);
    }

    private static View topCard(Activity a) {
        ViewGroup stack = a.findViewById(R.id.learn_question_stack);
        return stack.getChildAt(stack.getChildCount() - 1);
    }

    private static void answer(Activity a, boolean right) {
        AdapterLinearLayout rows = topCard(a).findViewById(R.id.answer_list);
        AnswerAdapter adapter = (AnswerAdapter) rows.getAdapter();
        int pick = 0;
        while (((Answer) adapter.getItem(pick)).isCorrect() != right) {
            pick++;
        }
        rows.getChildAt(pick).findViewById(R.id.answer_list_item_text).performClick();
        AppHost.settle(a, 500);
    }

    /** Ends the round (confirming while cards are left) and returns the result screen. */
    private static Activity evaluate(Activity a) {
        topCard(a).findViewById(R.id.answer_list_evaluate_button).performClick();
        // Unlike the learning tests' version, it waits before looking for the confirmation dialog.
        AppHost.settle(a, 300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // The pause comes before following to the result, as a finishing round would pause on a
        // device.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        return AppHost.settle(AppHost.follow(a, EvaluationActivity.class, 10000), 2000);
    }

    @Test
    public void editedProfileIsSavedAndSessionFollows() {
        Activity a = openSettings();
        Spinner groups = a.findViewById(R.id.user_edit_profile_group_spinner);
        Spinner locations = a.findViewById(R.id.user_edit_profile_location_spinner);
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals(3, locations.getAdapter().getCount());
        assertEquals("Hammelburg", AppHost.texts(locations).get(0));

        // Selects the third of the three locations.
        locations.setSelection(2);
        assertNull(commit(a, "anna.neu@example.org", "AnnaNeu"));
        assertEquals(a.getString(R.string.user_saved_success), ShadowToast.getTextOfLatestToast());
        // The session's user must reflect the saved form, not only the server's copy.
        UserProfile user = SessionManager.getInstance().getSession().getUser();
        assertEquals("AnnaNeu", user.getName());
        assertEquals("anna.neu@example.org", user.getMail());
        assertEquals(103, user.getLocationId());
    }

    @Test
    public void profileChecksAndServerRefusalsGetTheirMessages() {
        Activity a = openSettings();
        // Mail and name are both invalid here, yet the mail message comes back, so the mail is
        // checked before the name length.
        assertEquals(a.getString(R.string.error_invalid_mail), commit(a, "anna", "ab"));
        assertEquals(a.getString(R.string.error_username_length), commit(a, "anna.becker@example.org", "ab"));
        assertEquals(a.getString(R.string.login_alert_username_blacklist), commit(a, "anna.becker@example.org", "Admin7"));
        assertEquals(a.getString(R.string.login_alert_username_conflict), commit(a, "anna.becker@example.org", "BenS"));
        assertEquals(a.getString(R.string.login_alert_mail_conflict), commit(a, "ben.schulz@example.org", "AnnaB"));
        // None of the refused saves changed the session's name.
        assertEquals("AnnaB", SessionManager.getInstance().getSession().getUser().getName());
    }

    @Test
    public void chosenAvatarIsWhatTheProfileSaves() {
        Activity a = openSettings();
        a.findViewById(R.id.user_edit_profile_change_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity chooser = AppHost.settle(a, 1000);
        assertTrue(chooser instanceof ChooseAvatarActivity);

        GridView grid = chooser.findViewById(R.id.avatar_chooser_grid);
        assertEquals(6, grid.getAdapter().getCount());
        // Picking grid position 2 has to finish the chooser at once.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertTrue(chooser.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so it is passed
        // to the settings screen here.
        shadowOf(a).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        assertNull(commit(a, "anna.becker@example.org", "AnnaB"));
        // Grid position 2 saves avatar_3, so the file names count from one.
        assertTrue(SessionManager.getInstance().getSession().getUser().getAvatar().endsWith("/content/assets/images/avatars/avatar_3.png"));
    }

    @Test
    public void settingsSwitchWritesItsPrefAndLinksOpenTheirPages() {
        Activity a = openSettings();
        View row = settingsRow(a, 1);
        View button = ((ViewGroup) row.findViewById(R.id.list_item_settings_any_group)).getChildAt(0);
        float dp = a.getResources().getDisplayMetrics().density;
        // The switch size is checked in pixels via the density, for example 48 by 24 pixels at
        // density 1.0.
        assertEquals(Math.round(48 * dp), button.getWidth());
        assertEquals(Math.round(24 * dp), button.getHeight());
        assertTrue(row.findViewById(R.id.list_item_settings_any_text).getWidth() > 0);
        toggle(a, 1);
        // The default is true, so reading false proves the switch wrote the preference.
        assertFalse(prefs().getBoolean("profile.settings.push.notifications", true));

        settingsRow(a, 2).performClick();
        // getNextStartedActivity reads the recorded intent instead of launching the page.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        settingsRow(a, 5).performClick();
        // Row 5 needs a mail account, and without one only a toast is shown.
        assertEquals(a.getString(R.string.settings_alert_no_mail_account), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineSwitchDownloadsTheSubjectTree() {
        Activity a = goOffline();
        assertEquals(2, MainApplication.getDatabase().getSubjectDao().count());
        assertEquals(24, MainApplication.getDatabase().getQuestionDao().count());
        assertTrue(prefs().getLong("offline.data.timestamp", 0) > 0);
        // The question image path pointing to a file shows the image was stored on the device
        // during the download.
        assertTrue(MainApplication.getDatabase().getQuestionDao().load(1101L).getImage().startsWith("file:/"));

        // The profile page is now read-only, its group and location from the stored prefs.
        a.findViewById(R.id.settings_user_edit_button).performClick();
        AppHost.settle(a, 300);
        assertFalse(a.findViewById(R.id.user_edit_profile_username).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.button_bar).getVisibility());
        // The stored offline location is what the read-only profile page now uses.
        assertTrue(prefs().getString("offline.location", "").contains("Hammelburg"));
    }

    @Test
    public void leavingWhileTheOfflineProfileLoadsDoesNotCrash() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = {null};
        // A one-element array lets the lambda record a crash from any thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        Activity a = openSettings();
        // The stand-in answers nothing meanwhile: offline on, the download cancelled, the screen left.
        synchronized (AppHost.server()) {
            toggle(a, 0);
            AppHost.settle(a, 300);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                }
            }
            AppHost.settle(a, 300);
            Instrumentation host = InstrumentationRegistry.getInstrumentation();
            // Pause, stop and destroy in the order a finishing activity gets them, all while the
            // requests are still unanswered.
            host.callActivityOnPause(a);
            host.callActivityOnStop(a);
            host.callActivityOnDestroy(a);
        }
        // After the lock is released the pending answers arrive at a destroyed screen, which is
        // where a crash would show up.
        AppHost.settle(a, 2000);
        // The old handler is restored before the assertion, so a failing test does not leave the
        // recorder installed.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(crash[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void offlineRoundsRunWithoutServerAndCountOnlyNewAnswers() {
        goOffline();
        // From here on everything comes from the local database, since the server is gone.
        AppHost.stopServer();
        Activity a = AppHost.follow(AppHost.launch(), MainActivity.class, 20000);
        a.findViewById(R.id.fragment_main_btn_learn).performClick();
        a = AppHost.settle(AppHost.follow(a, ChooseCategoriesActivity.class, 10000), 500);
        ExpandableListView subjects = a.findViewById(R.id.choose_question_list);
        assertTrue(AppHost.texts(subjects).contains("Wehrdisziplinarrecht"));
        subjects.expandGroup(0);
        subjects.performItemClick(null, 1, 0);
        a = AppHost.settle(AppHost.follow(a, GameLearnPracticeActivity.class, 10000), 1500);

        answer(a, true);
        Activity evaluation = evaluate(a);
        List<String> result = AppHost.texts(evaluation.getWindow().getDecorView());
        assertTrue(result.contains("1 Antworten") && result.contains("1 richtig"));

        // The round continues where it ended; its summary holds only the new answer.
        evaluation.findViewById(R.id.evaluate_learn_button_again).performClick();
        a = AppHost.settle(AppHost.follow(evaluation, GameLearnPracticeActivity.class, 10000), 1500);
        answer(a, false);
        result = AppHost.texts(evaluate(a).getWindow().getDecorView());
        // Only the new answer is counted, so the second summary reads one answer and none right,
        // not two answers and one right.
        assertTrue(result.toString(), result.contains("1 Antworten") && result.contains("0 richtig"));
    }

    @Test
    public void offlineGamesAreForTheUsersOwnGroup() {
        AppHost.follow(AppHost.launch(), MainActivity.class, 20000);
        // Switches to another account after the main screen is up, so the download is made for
        // that user's group.
        AppHost.logIn("david.wolf@example.org", "david1234");
        goOffline();
        Activity a = AppHost.follow(AppHost.launch(), MainActivity.class, 20000);
        a.findViewById(R.id.fragment_main_btn_learn).performClick();
        a = AppHost.follow(a, ChooseCategoriesActivity.class, 10000);
        // A default of 0 would mean the chooser got no group extra at all.
        assertEquals(2, a.getIntent().getIntExtra("chose.usergroup", 0));
    }

    @Test
    public void downloadCancelledBeforeTheSubjectsComeWritesNothing() {
        Activity a = openSettings();
        synchronized (AppHost.server()) {
            toggle(a, 0);
            // One step lets the toggle start the download, so its dialog exists while the lock
            // holds the server's answer back.
            AppHost.step(a);
            for (Fragment page : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                // The download dialog is a child fragment of a page, so each page's child manager
                // is searched by its tag.
                DialogFragment download = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("offline.download");
                if (download != null) {
                    ((AlertDialog) download.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                }
            }
            // The dialog closes before the subjects come.
            AppHost.step(a);
        }
        AppHost.settle(a, 2500);
        // Cancelled before any subject arrived, the download leaves the question table empty.
        assertEquals(0, MainApplication.getDatabase().getQuestionDao().count());
    }

    /** The message of the error dialog the settings page shows after a failed download. */
    private static String downloadError(Activity a) {
        toggle(a, 0);
        AppHost.settle(a, 2500);
        // After a failed download the offline mode preference must stay off, read with a default
        // of off.
        assertFalse(prefs().getBoolean("profile.settings.offline.mode", false));
        return shownMessage();
    }

    @Test
    public void downloadReportsNoConnectionNoSpaceAndOtherFailures() throws Exception {
        Activity a = openSettings();
        AppHost.stopServer();
        // With no server reachable, the no-internet message is shown.
        assertEquals(a.getString(R.string.common_no_internet), downloadError(a));
        // A fresh server knows no session: the refusal ends the download too.
        AppHost.server();
        assertEquals(a.getString(R.string.general_error), downloadError(a));
        AppHost.logIn("anna.becker@example.org", "anna1234");

        // A plain file where the image directory belongs makes writing the question image fail.
        File imageDir = a.getDir("offlineImageDir", Context.MODE_PRIVATE);
        // Both calls must succeed, so that a plain file really takes the directory's place.
        assertTrue(imageDir.delete() && imageDir.createNewFile());
        assertEquals(a.getString(R.string.general_error), downloadError(a));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 10, 10);
        // The plain file is still in place, yet the no-space message wins, so free space is
        // checked before any image is written.
        assertEquals(a.getString(R.string.settings_offline_no_space), downloadError(a));
        // None of the four failed downloads left questions in the database.
        assertEquals(0, MainApplication.getDatabase().getQuestionDao().count());
    }

    @Test
    public void pushRegistersAtMainStartAndIsUndoneWhenSwitchedOff() {
        Activity a = AppHost.follow(AppHost.launch(), MainActivity.class, 20000);
        // Robolectric only records started services, so the test takes the intent and runs the
        // service itself on the next line.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        assertNotNull(prefs().getString("push.reg.id", null));
        assertFalse(prefs().getString("push.fcm.token", "").isEmpty());

        a.findViewById(R.id.actionbar_button_profile).performClick();
        a = AppHost.settle(AppHost.follow(a, SettingsActivity.class, 10000), 1000);
        toggle(a, 1);
        AppHost.settle(a, 300);
        // Turning push off clears both the registration id and the token.
        assertNull(prefs().getString("push.reg.id", null));
        assertNull(prefs().getString("push.fcm.token", null));
    }
}
