/*
 * Robolectric tests drive the social screens (own statistics, ranking, a player's profile and the
 * opponent search) and check both what they show and what the server then holds. Each test gets a
 * fresh server from freshServer, logs in through AppHost.logIn, and only then opens a screen,
 * because the screens load their data for the logged-in account. The other player's side is played
 * by direct HTTP calls: call sends every request, session logs an account in for its token and id,
 * and playGame, register and favourites build or read server state. The app itself is moved with
 * AppHost's launch, start, follow and settle and read back with listTexts or AppHost.texts.
 */
package de.lanrovel.wehrrechtsquiz;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseCategoriesActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.MainActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.PlayerProfileActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.PrepareGameActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.RankingActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.SearchOpponentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.quiz.model.Subject;
import app.ui.fragments.ProfileFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Social: my statistics, ranking, a player's profile, search a player. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    @Before
    public void freshServer() {
        // Stopping before server() means this test, and every call() that asks AppHost.server()
        // for its base URL, works against a server started for this test, so games, favourites and
        // accounts from earlier tests do not change its counts.
        AppHost.stopServer();
        AppHost.server();
    }

    /** The resumed activities give up the shared progress dialog, as on a pause; it would outlive their windows. */
    @After
    public void leave() {
        AppHost.leave();
    }

    @Test
    public void myStatisticsShowGamesSubjectsAndFrequentOpponent() {
        playGame("anna.becker@example.org", "anna1234", "ben.schulz@example.org", "ben12345");
        AppHost.logIn("anna.becker@example.org", "anna1234");
        List<String> texts = listTexts(profileList(openProfilePage()));
        // indexOfSubList needs these texts side by side in this order, so it checks one played
        // game, one won and the zero after them as a single run; texts.toString() as the message
        // prints every text on failure.
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("1", "Gespielt", "1", "Gewonnen", "0")) >= 0);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Fächer", "Häufigster Gegner", "BenS", "Lernstatistik")));
    }

    @Test
    public void statisticsWithoutGamesEndLoadingWithoutOpponentRow() {
        // No game is played before this login, so the counts start at zero and no opponent exists
        // to list.
        AppHost.logIn("emil.koch@example.org", "emil1234");
        List<String> texts = listTexts(profileList(openProfilePage()));
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("0", "Gespielt")) >= 0);
        assertTrue(texts.toString(), texts.contains("Lernstatistik") && !texts.contains("Häufigster Gegner"));
    }

    @Test
    public void rankingShowsTopFiveAndOwnPlaceAndOpensAProfile() {
        playGame("anna.becker@example.org", "anna1234", "ben.schulz@example.org", "ben12345");
        AppHost.logIn("ben.schulz@example.org", "ben12345");
        Activity main = openProfilePage();
        // The ranking button is in the row that the profile list's adapter builds at position 0,
        // so that row is built and its button clicked.
        View header = profileList(main).getAdapter().getView(0, null, profileList(main));
        header.findViewById(R.id.fragment_profile_btn_ranking).performClick();
        Activity ranking = AppHost.settle(AppHost.follow(main, RankingActivity.class, 5000), 1500);
        ListView list = ranking.findViewById(R.id.fragment_ranking_user_list);
        List<String> texts = listTexts(list);
        // After one game only its winner has points, so the list opens with the heading, place 1
        // and the winner's name.
        assertEquals(texts.toString(), Arrays.asList("Top 10", "1", "AnnaB"), texts.subList(0, 3));
        // The own-position block must come after the top list (index above 0), and the logged-in
        // loser's name must appear after its heading, which shows the second account's own row.
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("Deine Position", "1", "AnnaB")) > 0
                && texts.lastIndexOf("BenS") > texts.indexOf("Deine Position"));
        // Position 0 is the first ranked player; no view is passed because the click listener only
        // needs the position.
        list.performItemClick(null, 0, 0);
        assertEquals(PlayerProfileActivity.class.getName(), nextScreen(ranking));
    }

    @Test
    public void playerProfileShowsHeadToHeadKeepsFavouriteAndPlays() {
        playGame("anna.becker@example.org", "anna1234", "ben.schulz@example.org", "ben12345");
        AppHost.logIn("anna.becker@example.org", "anna1234");
        Activity profile = openPlayer("u-ben");
        List<String> texts = AppHost.texts(profile.getWindow().getDecorView());
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("Du gegen BenS", "Deine Siege", "1", "Remis", "0 Unentschieden", "Siege des Gegners", "0")) >= 0
                && texts.contains("Letzte Spiele"));
        Button favourite = profile.findViewById(R.id.player_profile_button_favourite);
        favourite.performClick();
        // settle returns the activity that is current afterwards, so the reference is updated
        // before the next clicks and reads.
        profile = AppHost.settle(profile, 1000);
        assertEquals("BenS wurde zu deinen Favoriten hinzugefügt.", dialogMessage());
        assertEquals("Aus Favoriten entfernen", favourite.getText().toString());
        // The server's favourites list is checked as well as the button text, so the click must
        // have been sent and not only shown.
        assertTrue(favourites("anna.becker@example.org", "anna1234").contains("u-ben"));
        favourite.performClick();
        profile = AppHost.settle(profile, 1000);
        assertEquals("BenS wurde aus deinen Favoriten entfernt.", dialogMessage());
        assertEquals("Zu Favoriten", favourite.getText().toString());
        assertTrue(!favourites("anna.becker@example.org", "anna1234").contains("u-ben"));
        profile.findViewById(R.id.player_profile_button_game).performClick();
        assertEquals(ChooseCategoriesActivity.class.getName(), nextScreen(profile));
    }

    @Test
    public void blockedPlayerLosesFavouriteAndGetsTheDialogUntilUnblocked() {
        AppHost.logIn("anna.becker@example.org", "anna1234");
        Activity profile = openPlayer("u-ben");
        // The player is made a favourite first so that blocking can be seen to remove it from the
        // server's list below.
        profile.findViewById(R.id.player_profile_button_favourite).performClick();
        profile = AppHost.settle(profile, 1000);
        Button block = profile.findViewById(R.id.player_profile_block);
        block.performClick();
        profile = AppHost.settle(profile, 1000);
        assertEquals("BenS wurde blockiert.", dialogMessage());
        assertEquals("Nicht mehr blockieren", block.getText().toString());
        assertTrue(!profile.findViewById(R.id.player_profile_button_favourite).isEnabled());
        assertTrue(!favourites("anna.becker@example.org", "anna1234").contains("u-ben"));
        profile.findViewById(R.id.player_profile_button_game).performClick();
        profile = AppHost.settle(profile, 300);
        // While blocked, the game button shows a dialog and the profile stays open instead of
        // asking for the next screen.
        assertEquals("Dieser Spieler ist blockiert.", dialogMessage());
        assertTrue(!profile.isFinishing());

        block.performClick();
        profile = AppHost.settle(profile, 1000);
        assertEquals("BenS ist nicht mehr blockiert.", dialogMessage());
        assertEquals("Blockieren", block.getText().toString());
        assertTrue(profile.findViewById(R.id.player_profile_button_favourite).isEnabled());
    }

    @Test
    public void searchFindsAPlayerMarksFavouriteAndChallenges() {
        // The first account adds a favourite through the API before it logs in, so the app's
        // favourites list holds one entry before the search adds a second.
        call("PUT", "user/friend/u-clara", session("anna.becker@example.org", "anna1234").get("accessToken").getAsString(), null);
        AppHost.logIn("anna.becker@example.org", "anna1234");
        Activity search = AppHost.settle(AppHost.start(SearchOpponentActivity.createIntent(
                RuntimeEnvironment.getApplication(), Subject.getRandomElement(RuntimeEnvironment.getApplication()), 1)), 1000);
        // This opens the search field, whose header row the result list then carries.
        search.findViewById(R.id.search_opponent_header_search_user).performClick();
        ListView list = search(search, "bens");
        // The query shows first because the header row echoes the typed text; the single match
        // follows.
        assertEquals(Arrays.asList("bens", "BenS"), listTexts(list));
        // The row on screen (child 0 is the search field's header row).
        ImageView star = list.getChildAt(1).findViewById(R.id.favourite_list_item_favourite_indicator);
        star.performClick();
        search = AppHost.settle(search, 1000);
        // The star's drawable must now be created from the filled resource, which marks the player
        // as a favourite.
        assertEquals(R.drawable.ico_star_v1_blue, shadowOf(star.getDrawable()).getCreatedFromResId());
        ListView favourites = search.findViewById(R.id.search_opponent_favourite_list);
        assertTrue(listTexts(favourites).toString(), listTexts(favourites).containsAll(Arrays.asList("ClaraN", "BenS")));
        // The header row (the search field) holds no player and opens nothing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Position 1 is the first match, because position 0 is the header row.
        list.performItemClick(null, 1, 0);
        assertEquals(PrepareGameActivity.class.getName(), nextScreen(search));
    }

    @Test
    public void searchPagesThroughMatchesAndToastsWhenNoneIsLeft() {
        // Eleven accounts that all match "spieler"; the lowercase query finds them, so matching
        // ignores case.
        for (int i = 1; i <= 11; i++) {
            register(String.format("Spieler%02d", i));
        }
        AppHost.logIn("anna.becker@example.org", "anna1234");
        Activity search = AppHost.settle(AppHost.start(SearchOpponentActivity.createIntent(
                RuntimeEnvironment.getApplication(), Subject.getRandomElement(RuntimeEnvironment.getApplication()), 1)), 1000);
        ListView list = search(search, "spieler");
        // 11 rows are the header plus ten matches, so the first page holds ten; the next search
        // action adds the eleventh, giving 12.
        assertEquals(11, list.getAdapter().getCount());
        EditText field = search.findViewById(R.id.search_edit_text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle(search, 1000);
        assertEquals(12, list.getAdapter().getCount());
        assertTrue(listTexts(list).containsAll(Arrays.asList("Spieler01", "Spieler11")));
        // A further search with nothing left produces the toast instead of new rows.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle(search, 1000);
        assertEquals("Kein Spieler gefunden.", ShadowToast.getTextOfLatestToast());

        register("Jörg Weiß");
        register("Jörg&Co");
        // The names hold an umlaut, a space and an ampersand; only the ampersand name matches, so
        // the query reaches the server whole and is not cut at the "&".
        assertEquals(Arrays.asList("jörg&co", "Jörg&Co"), listTexts(search(search, "jörg&co")));
    }

    @Test
    public void menuSearchInMainScreenOpensTheProfile() {
        AppHost.logIn("anna.becker@example.org", "anna1234");
        // follow waits, up to 20000, for the launch to reach the main screen past any earlier
        // screens.
        Activity main = AppHost.follow(AppHost.launch(), MainActivity.class, 20000);
        shadowOf(main).clickMenuItem(R.id.action_search);
        ListView list = search(AppHost.settle(main, 500), "ben");
        // The star in the row built at position 1, the first match after the header, is clicked
        // directly on a freshly built view.
        list.getAdapter().getView(1, null, list).findViewById(R.id.favourite_list_item_favourite_indicator).performClick();
        AppHost.settle(main, 1000);
        assertTrue(favourites("anna.becker@example.org", "anna1234").contains("u-ben"));
        list.performItemClick(null, 1, 0);
        assertEquals(PlayerProfileActivity.class.getName(), nextScreen(main));
    }

    // ------------------------------------------------------------------------------------------
    // Screens

    private static Activity openProfilePage() {
        Activity main = AppHost.follow(AppHost.launch(), MainActivity.class, 20000);
        main.findViewById(R.id.fragment_main_btn_stats).performClick();
        // The wait lets the statistics request finish before the list is read.
        return AppHost.settle(main, 1500);
    }

    private static Activity openPlayer(String id) {
        return AppHost.settle(AppHost.start(PlayerProfileActivity.createIntent(RuntimeEnvironment.getApplication(), id)), 1500);
    }

    /** Types the text into the search field, starts the search and returns the result list. */
    private static ListView search(Activity activity, String text) {
        EditText field = activity.findViewById(R.id.search_edit_text);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search runs a request, so the wait comes before the result list is read; the same
        // list object is updated in place on later searches.
        AppHost.settle(activity, 1000);
        return activity.findViewById(R.id.search_result_list);
    }

    /** The screen the activity asked for last (not started, so no request is left running). */
    private static String nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call reports a newer request or fails on null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be on screen; one already closed would mean a stale dialog
        // from an earlier step.
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // Dismissing now means the next dialogMessage cannot pass by reading this dialog again;
        // the message view already found keeps its text.
        dialog.dismiss();
        return message.getText().toString();
    }

    private static ListView profileList(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) {
                return fragment.getView().findViewById(R.id.fragment_level_list_view);
            }
        }
        // Reaching here means no ProfileFragment is attached, for example when the stats button
        // did not switch pages.
        throw new AssertionError("no profile page");
    }

    /** The texts of every row the list's adapter holds. */
    private static List<String> listTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with a null convert view, so rows off screen are counted too,
            // header rows included.
            texts.addAll(AppHost.texts(adapter.getView(i, null, list)));
        }
        return texts;
    }

    // ------------------------------------------------------------------------------------------
    // The other player's app, by direct calls to the stand-in

    private static JsonElement call(String method, String path, String token, String body) {
        try {
            // Paths are relative to the server's "/api/v3/"; a null body is sent as no body at
            // all, and every request is sent as JSON.
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(AppHost.server().baseUrl() + "/api/v3/" + path))
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                    .header("Content-Type", "application/json");
            if (token != null) {
                request.header("Authorization", "Bearer " + token);
            }
            HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
            // Any status other than 200 fails the test, with the path as the message.
            assertEquals(path, 200, response.statusCode());
            return JsonParser.parseString(response.body());
        } catch (Exception e) {
            // Checked exceptions from sending or parsing become test failures.
            throw new AssertionError(e);
        }
    }

    private static JsonObject session(String email, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        // The login response is returned whole; callers take "accessToken" for later calls and
        // "id" to name the account.
        return call("POST", "account/login", null, body.toString()).getAsJsonObject();
    }

    private static String favourites(String email, String password) {
        // The favourites response is returned as JSON text, so callers test an id with a plain
        // substring check.
        return call("GET", "account/favorites", session(email, password).get("accessToken").getAsString(), null).toString();
    }

    /** A new account through registration's second step. */
    private static void register(String name) {
        JsonObject credentials = new JsonObject();
        // The email is the lowercased name, so each name must differ from the others even when
        // compared in lower case; every account gets the same password.
        credentials.addProperty("email", name.toLowerCase() + "@example.org");
        credentials.addProperty("password", "geheim123");
        JsonObject body = new JsonObject();
        body.addProperty("userName", name);
        body.add("emailCredentials", credentials);
        call("POST", "user", null, body.toString());
    }

    /** A whole game between two accounts, the first answering every question right, the second wrong. */
    private static void playGame(String winner, String winnerPassword, String loser, String loserPassword) {
        JsonObject first = session(winner, winnerPassword);
        JsonObject second = session(loser, loserPassword);
        JsonObject create = new JsonObject();
        create.addProperty("userId", second.get("id").getAsString());
        // The winner creates the game against the loser's id, and the server's answer carries the
        // questions both sides then answer.
        JsonObject game = call("POST", "quiz/create", first.get("accessToken").getAsString(), create.toString()).getAsJsonObject();
        answerAll(game, first.get("accessToken").getAsString(), true);
        answerAll(game, second.get("accessToken").getAsString(), false);
    }

    private static void answerAll(JsonObject game, String token, boolean right) {
        JsonArray answers = new JsonArray();
        for (JsonElement item : game.getAsJsonArray("questions")) {
            JsonObject question = item.getAsJsonObject().getAsJsonObject("question");
            for (JsonElement answer : question.getAsJsonArray("answers")) {
                // With right false the first wrong answer is chosen; a question with no matching
                // answer is left out of the list.
                if (answer.getAsJsonObject().get("isCorrect").getAsBoolean() == right) {
                    JsonObject move = new JsonObject();
                    move.addProperty("questionId", question.get("id").getAsInt());
                    move.addProperty("answerId", answer.getAsJsonObject().get("id").getAsInt());
                    // Every answer reports the same timespan, so timing gives neither side an
                    // edge.
                    move.addProperty("answerTimespan", 5000);
                    answers.add(move);
                    break;
                }
            }
        }
        // All answers of one account go in one request to the game's answers path.
        call("PATCH", "quiz/" + game.get("id").getAsInt() + "/answers", token, answers.toString());
    }
}
