package de.lanrovel.wehrrechtsquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChangePasswordActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseQualificationLocationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.DeleteAccountActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.LoginActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.MainActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.SettingsActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.WebViewActivity;

import app.api.ApiEndpoints;
import app.quiz.model.UserProfile;
import app.quiz.model.UserSession;
import app.quiz.settings.PrefsHelper;
import app.quiz.settings.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account: log in, register, password mail, terms pages, group and location, refresh, log out, password, delete. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String ANNA = "anna.becker@example.org";

    @Before
    public void freshServer() {
        AppHost.stopServer();
        AppHost.server();
    }

    @After
    public void leave() {
        AppHost.leave();
    }

    @Test
    public void logInOpensMainScreen() {
        Activity login = loginTab();
        enter(login, ANNA, "anna1234");
        assertTrue(AppHost.follow(login, MainActivity.class, 20000) instanceof MainActivity);
    }

    @Test
    public void logInChecksInputAndShowsRefusals() {
        Activity login = loginTab();
        assertEquals(login.getString(R.string.error_invalid_mail), enter(login, "anna.becker@example", "anna1234"));
        assertEquals(login.getString(R.string.login_alert_pwd_length), enter(login, ANNA, " ann5 "));
        assertEquals(login.getString(R.string.error_login_not_found), enter(login, "niemand@example.org", "anna1234"));
        assertEquals(login.getString(R.string.error_login_not_found), enter(login, ANNA, "falsch123"));
    }

    @Test
    public void registrationStepOneIsRefusedByTheUnlockCheck() {
        Activity login = loginScreen();
        click(login, R.id.login_tab_register);
        AppHost.settle(login, 700);
        type(login, R.id.login_input_unlock_code, "");
        assertEquals(login.getString(R.string.error_unlock_code_missing), enter(login, "neu@example.org", "geheim123"));
        type(login, R.id.login_input_unlock_code, "ABCD-1234");
        enter(login, "neu@example.org", "geheim123");
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_invalid_unlock_code).getVisibility());
        assertNotEquals(View.VISIBLE, login.findViewById(R.id.login_email_taken_txt).getVisibility());
        enter(login, ANNA, "geheim123");
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_email_taken_txt).getVisibility());
        assertNull(login.findViewById(R.id.user_info_profile_username));
    }

    @Test
    public void registrationStepTwoCreatesAccountWithChosenAvatar() {
        LoginActivity login = stepTwo(loginScreen());
        assertEquals("NeuerNutzer", type(login, R.id.user_info_profile_username, " ab "));
        assertEquals(login.getString(R.string.error_username_length), commit(login, R.id.user_info_profile_commit_btn));
        type(login, R.id.user_info_profile_username, "NeuerNutzer");
        assertEquals(login.getString(R.string.error_terms_not_accepted), commit(login, R.id.user_info_profile_commit_btn));
        click(login, R.id.user_info_profile_terms_box);
        String avatar = chooseFirstAvatar(login);
        type(login, R.id.user_info_profile_username, "AnnaB");
        assertEquals(login.getString(R.string.login_alert_username_conflict), commit(login, R.id.user_info_profile_commit_btn));

        type(login, R.id.user_info_profile_username, "NeuerNutzer");
        click(login, R.id.user_info_profile_commit_btn);
        assertTrue(AppHost.follow(login, ChooseQualificationLocationActivity.class, 20000) instanceof ChooseQualificationLocationActivity);
        UserProfile user = UserSession.restore().getUser();
        assertEquals("NeuerNutzer", user.getName());
        assertEquals(ApiEndpoints.resolveUrl(avatar), user.getAvatar());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureIsShownUnturnedAndANonPictureKeepsTheScreen() {
        LoginActivity login = stepTwo(loginScreen());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        pickPicture(login, "content://media/external/images/media/1", png.toByteArray());
        ImageView avatar = login.findViewById(R.id.user_info_profile_image);
        assertEquals(40, avatar.getDrawable().getIntrinsicWidth());
        pickPicture(login, "content://media/external/file/2", "kein Bild".getBytes());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void passwordMailChecksTheAddressThenReportsItSent() {
        Activity login = loginTab();
        click(login, R.id.login_request_password_or_unlock_code);
        AppHost.settle(login, 700);
        type(login, R.id.login_input_username, "anna.becker");
        assertEquals(login.getString(R.string.error_invalid_mail), commit(login, R.id.login_button_request_password));
        type(login, R.id.login_input_username, "niemand@example.org");
        assertEquals(login.getString(R.string.error_reset_mail_not_found), commit(login, R.id.login_button_request_password));
        type(login, R.id.login_input_username, ANNA);
        click(login, R.id.login_button_request_password);
        AppHost.settle(login, 1500);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_email_send).getVisibility());
    }

    @Test
    public void privacyAndTermsLinksOpenTheServersPages() throws Exception {
        Activity login = loginTab();
        click(login, R.id.login_privacy_policy);
        assertPageOpened(login, "privacyPolicy");

        stepTwo(login);
        TextView terms = login.findViewById(R.id.user_info_profile_terms_text);
        Spanned text = (Spanned) terms.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        assertPageOpened(login, "termsOfUse");
    }

    @Test
    public void mailLinkWithoutMailAppKeepsThePage() {
        Activity login = loginTab();
        click(login, R.id.login_privacy_policy);
        Activity page = AppHost.start(shadowOf(login).getNextStartedActivity());
        WebView web = page.findViewById(R.id.web_view);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@example.org"));
    }

    @Test
    public void groupAndLocationAreSavedThenMainScreenFollows() {
        Activity login = loginTab();
        enter(login, "clara.neumann@example.org", "clara1234");
        Activity choose = AppHost.follow(login, ChooseQualificationLocationActivity.class, 20000);
        pickRow(choose, 0);
        pickRow(choose, 1);
        assertTrue(AppHost.follow(choose, MainActivity.class, 20000) instanceof MainActivity);
        UserProfile user = UserSession.restore().getUser();
        assertEquals(1, user.getTargetGroupId());
        assertEquals(102, user.getLocationId());
    }

    @Test
    public void backOnTheLocationStepOfAKnownGroupKeepsTheLocations() {
        Activity login = loginTab();
        enter(login, "emil.koch@example.org", "emil1234");
        Activity choose = AppHost.follow(login, ChooseQualificationLocationActivity.class, 20000);
        choose.onBackPressed();
        pickRow(choose, 0);
        assertTrue(AppHost.follow(choose, MainActivity.class, 20000) instanceof MainActivity);
    }

    @Test
    public void expiredSessionIsRenewedAndStoredBeforeTheRequest() {
        AppHost.logIn(ANNA, "anna1234");
        UserSession old = SessionManager.getInstance().getSession();
        String key = PrefsHelper.userScopedKey("account.data.session.timestamp");
        PrefsHelper.putLong(RuntimeEnvironment.getApplication(), key, System.currentTimeMillis() - old.getExpiresInInMilliSeconds() - 1000);

        assertTrue(AppHost.follow(AppHost.launch(), MainActivity.class, 20000) instanceof MainActivity);
        assertNotEquals(old.getToken(), UserSession.restore().getToken());
        assertTrue(PrefsHelper.getLong(RuntimeEnvironment.getApplication(), key, 0) > System.currentTimeMillis() - 60000);
    }

    @Test
    public void sessionWithinItsLifetimeIsKeptAndStartSyncRefreshesTheUser() {
        AppHost.logIn(ANNA, "anna1234");
        UserSession session = SessionManager.getInstance().getSession();
        session.getUser().setTargetGroupId(0);
        session.save(false);

        assertTrue(AppHost.follow(AppHost.launch(), MainActivity.class, 20000) instanceof MainActivity);
        assertEquals(session.getToken(), UserSession.restore().getToken());
        assertEquals(1, UserSession.restore().getUser().getTargetGroupId());
    }

    @Test
    public void logOutEndsSessionAndShowsLoginInNewTask() throws Exception {
        Activity settings = settings();
        String token = SessionManager.getInstance().getSession().getToken();
        click(settings, R.id.user_edit_profile_logout_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertNull(UserSession.restore());
        AppHost.settle(settings, 500);
        HttpURLConnection account = (HttpURLConnection) new URL(ApiEndpoints.account()).openConnection();
        account.setRequestProperty("Authorization", "Bearer " + token);
        assertEquals(401, account.getResponseCode());
    }

    @Test
    public void changePasswordChecksLengthAndOldPassword() {
        Activity settings = settings();
        click(settings, R.id.user_edit_profile_change_password_btn);
        Activity change = AppHost.follow(settings, ChangePasswordActivity.class, 5000);
        type(change, R.id.old_password_edittext, "anna1234");
        type(change, R.id.new_password_edittext, " neu12 ");
        assertEquals(change.getString(R.string.login_alert_pwd_length), commit(change, R.id.commit_button));
        type(change, R.id.old_password_edittext, "falsch123");
        type(change, R.id.new_password_edittext, "neu12345");
        assertEquals(change.getString(R.string.login_alert_not_found_pwd), commit(change, R.id.commit_button));

        type(change, R.id.old_password_edittext, "anna1234");
        click(change, R.id.commit_button);
        AppHost.settle(change, 1000);
        assertEquals(change.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals(200, loginStatus(ANNA, "neu12345"));
    }

    @Test
    public void deleteAccountNeedsThePasswordThenLogsOut() {
        Activity settings = settings();
        click(settings, R.id.user_edit_profile_delete_btn);
        Activity delete = AppHost.follow(settings, DeleteAccountActivity.class, 5000);
        type(delete, R.id.delete_account_password_edittext, "falsch123");
        assertEquals(delete.getString(R.string.login_alert_not_found_pwd), commit(delete, R.id.delete_account_commit_button));

        type(delete, R.id.delete_account_password_edittext, "anna1234");
        click(delete, R.id.delete_account_commit_button);
        assertTrue(AppHost.follow(delete, LoginActivity.class, 20000) instanceof LoginActivity);
        assertNull(UserSession.restore());
        assertEquals(404, loginStatus(ANNA, "anna1234"));
    }

    // ------------------------------------------------------------------------------------------

    private static Activity loginScreen() {
        return AppHost.settle(AppHost.follow(AppHost.launch(), LoginActivity.class, 20000), 2500);
    }

    private static Activity loginTab() {
        Activity login = loginScreen();
        click(login, R.id.login_tab_login);
        return AppHost.settle(login, 700);
    }

    /** The screen the app opens after a passed unlock check, with the name the server suggested. */
    private static LoginActivity stepTwo(Activity activity) {
        LoginActivity login = (LoginActivity) activity;
        login.showLoginInfo("NeuerNutzer", "neu@example.org", "geheim123", "ABCD-1234");
        AppHost.settle(login, 700);
        return login;
    }

    private static Activity settings() {
        AppHost.logIn(ANNA, "anna1234");
        return AppHost.settle(AppHost.start(SettingsActivity.createIntent(RuntimeEnvironment.getApplication())), 500);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Replaces the text of the field; returns the text it had. */
    private static String type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        String before = field.getText().toString();
        field.setText(text);
        return before;
    }

    private static String enter(Activity login, String email, String password) {
        type(login, R.id.login_input_username, email);
        type(login, R.id.login_input_password, password);
        return commit(login, R.id.login_btn_next);
    }

    /** Taps the button and lets the app answer; returns and closes the error dialog it shows, or null. */
    private static String commit(Activity activity, int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(activity, button);
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && !activity.isFinishing()) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog != before && dialog.isShowing()) {
                dialog.dismiss();
                return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            }
        }
        return null;
    }

    /** Lets the main looper and the requests run a moment without starting the next activity. */
    private static void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(AdapterView<?> list) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && list.getCount() == 0) {
            idle();
        }
    }

    /** Taps a row of the group or location list once it is loaded. */
    private static void pickRow(Activity choose, int position) {
        idle();
        AdapterView<?> list = choose.findViewById(R.id.list_view);
        waitFor(list);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Image source "avatar" in the app's dialog, then the first avatar of the list; returns its URL. */
    private static String chooseFirstAvatar(Activity host) {
        click(host, R.id.user_info_profile_change_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent request = shadowOf(host).getNextStartedActivity();
        Activity chooser = AppHost.start(request);
        AdapterView<?> grid = chooser.findViewById(R.id.avatar_chooser_grid);
        waitFor(grid);
        grid.performItemClick(null, 0, 0);
        Intent result = shadowOf(chooser).getResultIntent();
        shadowOf(host).receiveResult(request, shadowOf(chooser).getResultCode(), result);
        idle();
        return result.getStringExtra("ChooseAvatarActivity.avatar.url");
    }

    /** Image source "picker" in the app's dialog, then the gallery's answer: a content URI with these bytes. */
    private static void pickPicture(Activity host, String uri, byte[] bytes) {
        shadowOf(host.getContentResolver()).registerInputStreamSupplier(Uri.parse(uri), () -> new ByteArrayInputStream(bytes));
        click(host, R.id.user_info_profile_change_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        idle();
    }

    private static void assertPageOpened(Activity from, String page) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = shadowOf((WebView) AppHost.start(intent).findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(AppHost.server().baseUrl() + "/api/config/" + page, url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
    }

    /** Logs in through the app's handler; 200 or the status of the refusal. */
    private static int loginStatus(String email, String password) {
        int[] status = {0};
        AccountHandler.login(email, password, () -> status[0] = 200,
                error -> status[0] = error.networkResponse == null ? -1 : error.networkResponse.statusCode, null);
        long end = System.currentTimeMillis() + 10000;
        while (status[0] == 0 && System.currentTimeMillis() < end) {
            idle();
        }
        return status[0];
    }
}
