/*
 * Shows the result of a practice session or competition game on a two-page ViewPager, with an icon
 * above each page. The factories store either a SubjectData or a Game as JSON under one shared
 * key, plus a flag that tells QuizPagerAdapter which it is. Swipes and icon taps both pass through
 * showLeftPage and showRightPage, so icon opacity follows the page. The set*Questions methods fill
 * page 1 once its fragment is attached, and goBackToHome decides where back leads.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.SubjectData;
import de.lanrovel.wehrrechtsquiz.networking.handler.QuizHandler;

import java.util.ArrayList;
import java.util.List;

import app.quiz.model.Game;
import app.quiz.model.SessionSummary;

import app.match.GameMode;

import base.BaseActivity;

import app.ui.adapter.QuizPagerAdapter;

import app.ui.fragments.QuestionOverviewFragment;

public class EvaluationActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager         viewPager;
    private View              leftIcon;
    private View              rightIcon;
    private QuizPagerAdapter  pagerAdapter;
    /**
     * onCreate overwrites this from the intent; the true default matches the createIntent and
     * createCompetitionIntent factories.
     */
    private boolean           goBackToHome = true;

    public static Intent createIntent(Context context, SubjectData overviewData, GameMode mode, int userGroup) {
        return createOverviewIntent(context, overviewData, true, mode, userGroup);
    }

    public static Intent createOverviewIntent(Context context, SubjectData overviewData, boolean goBackToHome, GameMode mode, int userGroup) {
        Intent intent = new Intent(context, EvaluationActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("extra.bundle.data.is_competition", false);
        bundle.putString("extra.bundle.data.overview", new Gson().toJson(overviewData, SubjectData.class));
        bundle.putBoolean("extra.bundle.go.back.to.home", goBackToHome);
        bundle.putSerializable("extra.bundle.game.mode", mode);
        bundle.putInt("extra.bundle.user.group", userGroup);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createCompetitionIntent(Context context, Game game) {
        return createCompetitionIntentWithHome(context, game, true);
    }

    public static Intent createCompetitionIntentWithHome(Context context, Game game, boolean goBackToHome) {
        Intent intent = new Intent(context, EvaluationActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("extra.bundle.data.is_competition", true);
        // The Game is stored under the same key as the SubjectData in the overview factory; the
        // is_competition flag tells readers how to parse it.
        bundle.putString("extra.bundle.data.overview", new Gson().toJson(game, Game.class));
        bundle.putBoolean("extra.bundle.go.back.to.home", goBackToHome);
        // No game mode is stored here, so onCreate reads a null mode for competitions.
        bundle.putInt("extra.bundle.user.group", game.getTargetGroupId());
        intent.putExtras(bundle);
        return intent;
    }

    private void startEvaluation(Game game) {
        // The new screen gets goBackToHome false, so back from it returns to this screen instead
        // of going home.
        startActivity(createCompetitionIntentWithHome(getApplicationContext(), game, false));
    }

    private void showLeftPage() {
        // The inactive page's icon is dimmed to half opacity, and the active one is fully opaque.
        rightIcon.setAlpha(0.5f);
        leftIcon.setAlpha(1f);
        viewPager.setCurrentItem(0);
    }

    private void showRightPage() {
        rightIcon.setAlpha(1f);
        leftIcon.setAlpha(0.5f);
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int pageNumber) {
        // Only pages 0 and 1 exist, so any other number is treated as the right page.
        if (pageNumber == 0) {
            showLeftPage();
        } else {
            showRightPage();
        }
    }

    public void loadEvaluation(int matchId) {
        // The summary for matchId arrives as a Game and opens a further evaluation screen for it.
        QuizHandler.fetchQuizSummary(matchId, data -> startEvaluation(data), null);
    }

    public void setCompetitionQuestions(Game game) {
        QuestionOverviewFragment fragment = (QuestionOverviewFragment) pagerAdapter.getItem(1);
        // Updates are dropped if the fragment is not yet attached.
        if (fragment.isAdded()) {
            List questions = new ArrayList<>();
            List answers = new ArrayList<>();
            // This uses reference comparison, so it is true only when both getters return the same
            // object.
            boolean isUserFirst = game.getUser() == game.getUserFirst();
            // me ^ 1 flips 0 and 1. With the user first, me is 1, so the check below reads answer
            // slot 0; otherwise it reads slot 1.
            int me = isUserFirst ? 1 : 0;
            // The first question is always listed, which requires the game to hold at least one
            // question.
            questions.add(game.getQuestions().get(0).getQuestion());
            answers.add(game.getQuestions().get(0).getAnswers());
            for (int i = 1; i < game.getQuestions().size(); i++) {
                // Later questions are kept only when that answer slot is filled; for example, with
                // the user first, question index 3 appears only if getAnswers().get(0) is
                // non-null.
                if (game.getQuestions().get(i).getAnswers().get(me ^ 1) != null) {
                    questions.add(game.getQuestions().get(i).getQuestion());
                    answers.add(game.getQuestions().get(i).getAnswers());
                }
            }
            fragment.updateCompetitionCards(questions, answers);
        }
    }

    public void setPracticeQuestions(SessionSummary summary) {
        QuestionOverviewFragment fragment = (QuestionOverviewFragment) pagerAdapter.getItem(1);
        if (fragment.isAdded()) {
            List questions = new ArrayList<>();
            // Every summary question is listed in order, with no filtering.
            for (int i = 0; i < summary.getQuestions().size(); i++) {
                questions.add(summary.getQuestions().get(i).getQuestion());
            }
            fragment.updateCards(questions);
        }
    }

    @Override
    public void onBackPressed() {
        if (goBackToHome) {
            returnToHome();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.actionbar_back) {
            onBackPressed();
        } else if (id == R.id.evaluation_left_icon) {
            showLeftPage();
        } else if (id == R.id.evaluation_right_icon) {
            showRightPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_evaluate);

        // getExtras is assumed non-null, which holds because every factory here sets a bundle.
        boolean isCompetition = getIntent().getExtras().getBoolean("extra.bundle.data.is_competition");
        goBackToHome = getIntent().getExtras().getBoolean("extra.bundle.go.back.to.home");
        String data = getIntent().getExtras().getString("extra.bundle.data.overview");
        GameMode gameMode = (GameMode) getIntent().getExtras().getSerializable("extra.bundle.game.mode");
        // A missing extra reads as false, null or 0, the getters' defaults.
        int userGroup = getIntent().getExtras().getInt("extra.bundle.user.group");

        viewPager = (ViewPager) findViewById(R.id.evaluation_view_pager);
        pagerAdapter = new QuizPagerAdapter(getSupportFragmentManager(), isCompetition, data, gameMode, userGroup);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        leftIcon = findViewById(R.id.evaluation_left_icon);
        rightIcon = findViewById(R.id.evaluation_right_icon);
        // The pager starts on page 0, so only the right icon starts dimmed, matching showLeftPage.
        rightIcon.setAlpha(0.5f);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
    }


}
