/*
 * Drives the learn and practice screens end to end under Robolectric, each test starting from a
 * newly started server and a new login. openRound walks from the main screen through the chapter
 * chooser into a round. answer, next and counter act on or read the top card of the question
 * stack, evaluate ends the round and returns the result screen, and again starts the next round
 * from that result. Every helper works on the activity the previous step returned, so tests must
 * chain them in that order rather than reuse an older screen.
 */
package de.lanrovel.wehrrechtsquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import app.quiz.model.Answer;
import app.ui.adapter.AnswerAdapter;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseCategoriesActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.EvaluationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.ExplanationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.GameLearnPracticeActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.MainActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.AdapterLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Learning: learn and practice rounds online, reset, explanation, result. */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {

    @Before
    public void freshServer() {
        // Stopping before starting means no server state is carried over from an earlier test, and
        // the login gives the rounds a session to load questions with.
        AppHost.stopServer();
        AppHost.server();
        AppHost.logIn("anna.becker@example.org", "anna1234");
    }

    /** From the main screen's learn or practice button to the round of the first chapter. */
    private static Activity openRound(int button) {
        Activity a = AppHost.follow(AppHost.launch(), MainActivity.class, 20000);
        a.findViewById(button).performClick();
        a = AppHost.settle(AppHost.follow(a, ChooseCategoriesActivity.class, 10000), 500);
        ExpandableListView list = a.findViewById(R.id.choose_question_list);
        // With the first group expanded, flat position 0 is the group header and position 1 is its
        // first child, so the click opens the first chapter of the first subject.
        list.expandGroup(0);
        list.performItemClick(null, 1, 0);
        return AppHost.settle(AppHost.follow(a, GameLearnPracticeActivity.class, 10000), 1500);
    }

    private static View topCard(Activity a) {
        ViewGroup stack = a.findViewById(R.id.learn_question_stack);
        // The current card is the stack's last child, the one drawn above the others, so every
        // card action goes through this lookup.
        return stack.getChildAt(stack.getChildCount() - 1);
    }

    /** Picks a right or a wrong answer on the top card; returns its row once the answer is marked. */
    private static View answer(Activity a, boolean right) {
        AdapterLinearLayout rows = topCard(a).findViewById(R.id.answer_list);
        int pick = 0;
        // Scans the adapter until an answer's correctness matches the request; a card without such
        // an answer would run past the end of the adapter and throw.
        while (((Answer) ((AnswerAdapter) rows.getAdapter()).getItem(pick)).isCorrect() != right) {
            pick++;
        }
        rows.getChildAt(pick).findViewById(R.id.answer_list_item_text).performClick();
        AppHost.settle(a, 500);
        // The row is looked up again from the top card after the wait, so the caller checks the
        // view as it stands once the answer is marked.
        return ((ViewGroup) topCard(a).findViewById(R.id.answer_list)).getChildAt(pick);
    }

    private static void next(Activity a) {
        topCard(a).findViewById(R.id.answer_list_next_button).performClick();
        AppHost.settle(a, 1000);
    }

    private static String counter(Activity a) {
        // Joins the current and maximum numbers, for example "2/6" on the second card of a
        // six-question round.
        return ((TextView) a.findViewById(R.id.learn_current_question_txt)).getText() + "/"
                + ((TextView) a.findViewById(R.id.learn_max_question_txt)).getText();
    }

    /**
     * getDrawableState holds every state attribute currently set on the row, so a wrongly answered
     * row has state_answer_wrong and not state_answer_right.
     */
    private static boolean marked(View row, int state) {
        for (int s : row.getDrawableState()) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    /** Ends the round from the top card (confirming while cards are left) and opens the result. */
    private static Activity evaluate(Activity a) {
        topCard(a).findViewById(R.id.answer_list_evaluate_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation only appears while cards are left, and getLatestDialog may return an
        // older dialog, so it is pressed only if one is showing.
        if (dialog != null && dialog.isShowing()) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // As on a device, the finishing round pauses (the learn timer stores its time) before the result loads.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        return AppHost.settle(AppHost.follow(a, EvaluationActivity.class, 10000), 2000);
    }

    private static Activity again(Activity result) {
        result.findViewById(R.id.evaluate_learn_button_again).performClick();
        return AppHost.settle(AppHost.follow(result, GameLearnPracticeActivity.class, 10000), 1500);
    }

    @Test
    public void learnRoundMarksEachAnswerOnItsCard() {
        Activity a = openRound(R.id.fragment_main_btn_learn);
        assertEquals("1/6", counter(a));
        // Learn rounds run without a countdown, so the time text stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.learn_time_progress_txt).getVisibility());

        assertTrue(marked(answer(a, true), R.attr.state_answer_right));
        next(a);
        assertEquals("2/6", counter(a));
        View wrong = answer(a, false);
        assertTrue(marked(wrong, R.attr.state_answer_wrong));
        assertFalse(marked(wrong, R.attr.state_answer_right));
    }

    @Test
    public void practiceRoundOfFiveTimesOutCountsTheTimeoutAndStartsAfresh() {
        Activity a = openRound(R.id.fragment_main_btn_practice);
        assertEquals("1/5", counter(a));
        assertEquals(View.GONE, a.findViewById(R.id.learn_reset_session_button).getVisibility());

        // No answer: the 15 s run out, the question is sent as a timeout and its right answer shown.
        View nextButton = topCard(a).findViewById(R.id.answer_list_next_button);
        // Bounded at 400 steps so that a timer that never runs out fails the later checks instead
        // of hanging the test.
        for (int i = 0; i < 400 && nextButton.getVisibility() != View.VISIBLE; i++) {
            AppHost.step(a);
        }
        AppHost.settle(a, 500);
        // The countdown shows zero seconds left once the question has timed out.
        assertEquals("0", ((TextView) a.findViewById(R.id.learn_time_progress_txt)).getText().toString());
        next(a);
        assertEquals("2/5", counter(a));
        answer(a, true);

        Activity result = evaluate(a);
        List<String> texts = AppHost.texts(result.findViewById(R.id.evaluation_view_pager));
        // The timed-out question counts as an answered one: two answers, one of them right.
        assertTrue(texts.toString(), texts.contains("2 Antworten") && texts.contains("1 richtig"));

        // Practice rounds never resume: the next one has five fresh questions.
        a = again(result);
        assertEquals("1/5", counter(a));
    }

    @Test
    public void resetStartsTheChapterAgainFromTheFirstQuestion() {
        Activity a = openRound(R.id.fragment_main_btn_learn);
        answer(a, true);
        next(a);
        answer(a, false);

        // The learn round resumes after the answered questions.
        a = again(evaluate(a));
        // With two of six questions answered, the resumed round starts at the third.
        assertEquals("3/6", counter(a));

        a.findViewById(R.id.learn_reset_session_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(a, 2000);
        assertEquals("1/6", counter(a));
        // After the reset all six cards are back in the stack, not only the unanswered ones.
        assertEquals(6, ((ViewGroup) a.findViewById(R.id.learn_question_stack)).getChildCount());
    }

    @Test
    public void hintButtonShowsTheQuestionsExplanation() {
        Activity a = openRound(R.id.fragment_main_btn_learn);
        answer(a, true);
        a.findViewById(R.id.learn_btn_explain).findViewById(R.id.explanation_btn_template).performClick();

        Activity explanation = AppHost.follow(a, ExplanationActivity.class, 5000);
        String text = ((TextView) explanation.findViewById(R.id.explanation_txt)).getText().toString();
        assertTrue(text, text.startsWith("Nach § 7 SG hat der Soldat die Pflicht"));
    }

    @Test
    public void resultShowsTheRoundsCountsTimeAnswersAndStatistics() {
        Activity a = openRound(R.id.fragment_main_btn_learn);
        answer(a, true);
        next(a);
        answer(a, false);

        Activity result = evaluate(a);
        List<String> texts = AppHost.texts(result.findViewById(R.id.evaluation_view_pager));
        assertTrue(texts.toString(), texts.contains("2 Antworten") && texts.contains("1 richtig"));
        // A recorded time of zero would mean the pause in evaluate stored nothing.
        assertFalse(texts.contains("0 Sekunden"));
        // The learning statistics below the counters, and the round's questions on the second page.
        assertTrue(((ListView) result.findViewById(R.id.evaluate_learn_list)).getAdapter().getCount() > 1);
        ((ViewPager) result.findViewById(R.id.evaluation_view_pager)).setCurrentItem(1);
        AppHost.settle(result, 500);
        // Two answered questions give two entries in the overview list.
        assertEquals(2, ((ListView) result.findViewById(R.id.overview_card_list)).getAdapter().getCount());
    }

    @Test
    public void resultWithoutTheServerStillBuildsItsList() {
        Activity a = openRound(R.id.fragment_main_btn_learn);
        answer(a, true);
        // The server is stopped after answering, so the result screen has to build its list
        // without any server response.
        AppHost.stopServer();
        Activity result = evaluate(a);
        assertNotNull(((ListView) result.findViewById(R.id.evaluate_learn_list)).getAdapter());
    }
}
