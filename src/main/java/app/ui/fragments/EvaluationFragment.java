/*
 * Shows the result screen of one quiz match: it rebuilds a Game from JSON passed in the arguments,
 * fills in both players, the score, the points and the buttons, and plays a slide-in animation.
 * When the animation ends it loads the head-to-head statistics against the opponent and starts
 * polling the match status every 10 seconds. Each newer status replaces the shared quiz field and
 * redraws the screen. Polling stops in onPause, resumes in onResume, and ends by itself once the
 * match reaches FINISHED.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.RankGroup;
import de.lanrovel.wehrrechtsquiz.model.parameter.LearningSessionParameter;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.QuizHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.UserHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseCategoriesActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.EvaluationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.PlayerProfileActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.PrepareGameActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.RankingActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.SearchOpponentActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.HistoryItemView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.RefreshableItemView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.SubjectTallyView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TintableRoundedImageView;

import app.quiz.settings.LearnTimer;
import app.quiz.settings.MathUtils;
import app.quiz.settings.SessionManager;
import app.quiz.settings.UrlUtils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.match.GameMode;
import app.match.MatchOutcome;
import app.match.MatchState;

import app.quiz.model.Answer2;
import app.quiz.model.Game;
import app.quiz.model.HistoryEntry;
import app.quiz.model.SubjectTally;
import app.quiz.model.UserStatistics;

import com.android.volley.VolleyError;

import animation.AnimationEndAdapter;
import java.net.HttpURLConnection;

/**
 * Acts as the error callback for the statistics request through onError and as the click listener
 * for all five clickable views, which onClick tells apart by view id.
 */
public class EvaluationFragment extends BaseFragment implements NetworkHandler.ErrorCallback, View.OnClickListener {
    private static final String logTag = "b0";
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment, and each poll runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * A single shared Runnable instance, so removeCallbacks in onPause finds the poll that
     * scheduleRefresh posted.
     */
    private final Runnable refreshTask = new QuizPollTask();
    /**
     * Parsed from the arguments in onCreateView and replaced by QuizPollTask when a newer status
     * arrives; every update method reads it.
     */
    private Game quiz;
    private ImageView opponentBadge;
    private TintableRoundedImageView opponentImage;
    private TextView opponentNameText;
    private ImageView userBadge;
    private TintableRoundedImageView userImage;
    private TextView userNameText;
    private TextView stateIndicator;
    private TextView fachHeader;
    private ViewGroup historyContainer;
    private ViewGroup opponentHistoryItems;
    private ViewGroup commonScoreHeader;
    private ViewGroup mySubjectsContainer;
    private ViewGroup opponentSubjectsContainer;
    private TextView statisticHeader;
    private TextView myScoreText;
    private TextView opponentScoreText;
    private TextView drawScoreText;
    private TextView opponentSubjectsTitle;

    private TextView scoreText;
    private TextView pointsText;
    private TextView totalText;
    private TextView bonusText;
    private Button againButton;
    private Button opponentButton;
    private Button learnButton;
    private ViewGroup scoreContainer;
    private ViewGroup lowerArea;
    private ViewGroup profileContainer;
    private ViewGroup profileContainerLower;
    /**
     * Head-to-head statistics from the last successful load; it is null until onSummaryLoaded
     * runs, and only bindSummary reads it.
     */
    private UserStatistics summary;

    /**
     * Hides or shows the four statistic panels together; GONE takes them out of the layout, so
     * they use no space while the summary is loading.
     */
    private void setPanelsVisible(boolean visible) {
        int newState = visible ? View.VISIBLE : View.GONE;
        commonScoreHeader.setVisibility(newState);
        mySubjectsContainer.setVisibility(newState);
        opponentSubjectsContainer.setVisibility(newState);
        historyContainer.setVisibility(newState);
    }

    private String getEvaluationTitle() {
        // User statuses without a case here go on to the opponent check below.
        switch (quiz.getUser().getStatus()) {
            case WON: return getString(R.string.evaluation_title_did_win);
            case LOST: return getString(R.string.evaluation_title_did_lose);
            case DRAW: return getString(R.string.evaluation_title_did_draw);
            case FINISHED: return getString(R.string.evaluation_title_succeeded);
            case TIMEOUT:
            case CANCELED:
            case OPPONENT_CANCELED: return getString(R.string.evaluation_title_abort);
        }

        // Reached for user statuses without a case; a canceled opponent still gets the abort
        // title, otherwise the header stays empty.
        if (quiz.getOpponent() != null) {
            if (quiz.getOpponent().getStatus() == MatchOutcome.CANCELED) {
                return getString(R.string.evaluation_title_abort);
            }
        }

        return "";
    }

    // Returns "?" when an answer is still missing and the quiz is not finished yet
    private String countCorrectAnswers(int index, boolean waitForAll) {
        // The index chooses the player, 0 for the first and 1 for the second, as updateScore uses
        // them. Example: the answers at this index are correct, missing, correct; waitForAll true
        // gives "2" and false gives "?".
        int last = quiz.getQuestions().size() - 1;

        int correctCount = 0;
        for (int n = 0; n <= last; ++n) {
            Answer2 answer = quiz.getQuestions().get(n).getAnswers().get(index);

            if (answer == null) {
                // With waitForAll a missing answer is skipped and not counted, so a finished match
                // shows a number even if some answers never arrived.
                if (waitForAll) {
                    continue;
                }

                return "?";
            }
            if (answer.isCorrect()) {
                ++correctCount;
            }
        }

        return String.valueOf(correctCount);
    }

    private void onSummaryLoaded(UserStatistics data) {
        // The statistics arrive asynchronously; once the fragment is detached there is no context
        // for getString or for new views, so the result is dropped.
        if (getActivity() == null) {
            return;
        }

        summary = data;
        // The panels hidden in onViewCreated become visible only now that there is data to bind.
        setPanelsVisible(true);
        bindSummary();
    }

    /**
     * The selected history entry's id is passed to the activity.
     */
    private void onHistoryItemClicked(HistoryEntry entry, View v) {
        ((EvaluationActivity)getActivity()).loadEvaluation(entry.getId());
    }

    private static void onSessionTimeError(VolleyError error) {
        // Only logs; a failed time upload leaves the screen unchanged.
        Log.e(logTag, "doSendSessionTime onErrorResponse: ", error);
    }

    private void loadOpponentSummary() {
        // Callers must check that the quiz has an opponent first, since its id is read here.
        // Success goes to onSummaryLoaded, failures go to this fragment's onError.
        UserHandler.fetchStatisticsVs(quiz.getOpponent().getId(),
                this::onSummaryLoaded,
                this);
    }

    public static EvaluationFragment newInstance(String quiz) {
        EvaluationFragment fragment = new EvaluationFragment();

        Bundle args = new Bundle();
        // onCreateView reads the same key back, and the string must be the JSON of a Game for Gson
        // to parse it there.
        args.putString("extra.bundle.data.overview", quiz);
        fragment.setArguments(args);

        return fragment;
    }

    private void scheduleRefresh() {
        // Polls every 10 seconds while resumed and the match is before FINISHED, by enum order.
        // onPause cancels the pending poll and onResume posts it again.
        if (isResumed() && quiz.getQuizStatus().ordinal() < MatchState.FINISHED.ordinal()) {
            handler.postDelayed(refreshTask, 10000);
        }
    }

    private void updateScore() {
        // Uses getCode here, while polling compares ordinals. From FINISHED on, missing answers
        // are skipped instead of turning the score into "?".
        boolean waitForAll = quiz.getQuizStatus().getCode() >= MatchState.FINISHED.getCode();

        String firstPlayerScore = countCorrectAnswers(0, waitForAll);
        String secondPlayerScore = countCorrectAnswers(1, waitForAll);

        // Compares by identity. When getUser returns the same object as getUserFirst, the first
        // player's count goes on the left; otherwise the order is swapped. Example: first player
        // 4, second player 3, user not the first object gives "3 : 4".
        if (quiz.getUser() == quiz.getUserFirst()) {
            scoreText.setText(String.format("%s : %s", firstPlayerScore, secondPlayerScore));
        } else {
            scoreText.setText(String.format("%s : %s", secondPlayerScore, firstPlayerScore));
        }
    }

    private void bindSummary() {
        statisticHeader.setText(String.format(getString(R.string.title_you_against), summary.getOpponent().getName()));
        myScoreText.setText(String.valueOf(summary.getWonByMe()));
        opponentScoreText.setText(String.valueOf(summary.getWonByOpponent()));
        drawScoreText.setText(String.format(getString(R.string.profile_statistic_common_draw), summary.getDraw()));

        opponentSubjectsTitle.setText(String.format(getString(R.string.evaluation_title_opponent_won_subject), summary.getOpponent().getName()));

        // Child 0 is kept and every later child is removed, so a repeated load (polling calls
        // loadOpponentSummary again) replaces the tallies instead of adding a second set.
        while (mySubjectsContainer.getChildCount() > 1) {
            mySubjectsContainer.removeViewAt(1);
        }

        if (!summary.getFachCount().isEmpty()) {
            mySubjectsContainer.setVisibility(View.VISIBLE);

            for (SubjectTally item : summary.getFachCount()) {
                SubjectTallyView view = new SubjectTallyView(getActivity());
                view.bind(item);

                // Each tally gets its own listener, which calls onBecameVisible the first time the
                // view scrolls into sight.
                view.getViewTreeObserver().addOnScrollChangedListener(new
                                                                              VisibilityScrollListener(view));

                mySubjectsContainer.addView(view);
            }
        } else {
            // An empty list hides the whole container, including the kept first child.
            mySubjectsContainer.setVisibility(View.GONE);
        }

        // Same rebuild as above, here for the opponent's tallies.
        while (opponentSubjectsContainer.getChildCount() > 1) {
            opponentSubjectsContainer.removeViewAt(1);
        }

        if (!summary.getOpponentFachCount().isEmpty()) {
            opponentSubjectsContainer.setVisibility(View.VISIBLE);

            for (SubjectTally item : summary.getOpponentFachCount()) {
                SubjectTallyView view = new SubjectTallyView(getActivity());
                view.bind(item);

                view.getViewTreeObserver().addOnScrollChangedListener(new
                        VisibilityScrollListener(view));

                opponentSubjectsContainer.addView(view);
            }
        } else {
            opponentSubjectsContainer.setVisibility(View.GONE);
        }

        while (opponentHistoryItems.getChildCount() > 1) {
            opponentHistoryItems.removeViewAt(1);
        }

        if (!summary.getHistory().isEmpty()) {
            opponentHistoryItems.setVisibility(View.VISIBLE);

            for (HistoryEntry item : summary.getHistory()) {
                HistoryItemView view = new HistoryItemView(getActivity());
                // The view is added before bind and before its click listener; the lambda captures
                // the entry, so each row opens its own match.
                opponentHistoryItems.addView(view);
                view.bind(item, summary.getOpponent());
                view.setOnClickListener(v -> onHistoryItemClicked(item, v));
            }
        } else {
            opponentHistoryItems.setVisibility(View.GONE);
        }

        // Shown even when the history list itself is hidden.
        historyContainer.setVisibility(View.VISIBLE);
    }

    private void updatePlayers() {

        if (quiz.getOpponent() != null) {
            // Avatars start out tintable. The listener turns tinting off only when the loaded
            // image is not an asset path, so built-in images keep the tint.
            opponentImage.setTintable(true);
            opponentBadge.setImageResource(RankGroup.forGroup(quiz.getOpponent().getTargetGroupId()).getIconResId());

            MainApplication.displayImageWithListener(quiz.getOpponent().getAvatar(), opponentImage, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (!UrlUtils.isAssetPath(imageUri)) {
                        opponentImage.setTintable(false);
                    }
                }
            });

            opponentNameText.setText(quiz.getOpponent().getName());
        } else {
            // Without an opponent, a placeholder image and a searching text are shown.
            opponentImage.setImageResource(R.drawable.random_opponent);
            opponentImage.setTintable(true);
            opponentNameText.setText(getString(R.string.search_state_searching));
        }

        userImage.setTintable(true);
        // The badge comes from the target group of the signed-in session user, not from the quiz's
        // user object.
        userBadge.setImageResource(RankGroup.forGroup(SessionManager.getInstance().getSession().getUser().getTargetGroupId()).getIconResId());

        MainApplication.displayImageWithListener(quiz.getUser().getAvatar(), userImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (!UrlUtils.isAssetPath(imageUri)) {
                    userImage.setTintable(false);
                }
            }
        });

        userNameText.setText(quiz.getUser().getName());

        stateIndicator.setText(getEvaluationTitle());

        // A rematch needs a finished match with an opponent. onClick relies on this, because it
        // reads the opponent id without a null check.
        if (quiz.getQuizStatus().ordinal() >= MatchState.FINISHED.ordinal()) {
            againButton.setEnabled(quiz.getOpponent() != null);
        } else {
            againButton.setEnabled(false);
        }

        boolean userIsFirst = quiz.getUser() == quiz.getUserFirst();

        pointsText.setText(String.valueOf(quiz.getUser().getPoints()));
        bonusText.setText(String.valueOf(quiz.getUser().getBonus()));
        // getScore is indexed like the answers, with 0 for the first player and 1 for the second.
        totalText.setText(String.valueOf(userIsFirst ? quiz.getScore()[0] : quiz.getScore()[1]));

        // Runs on every updatePlayers call, so the elapsed learning time is sent at creation and
        // again on each poll update that redraws the players. Success is ignored through the null
        // callback, and errors are only logged.
        long elapsed = LearnTimer.getInstance().getElapsed(getActivity());
        UserHandler.trackStatistics(new LearningSessionParameter(LearningSessionParameter.TYPE_QUIZ, quiz.getId(), elapsed),
                null,
        errorResponse -> onSessionTimeError(errorResponse));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_evaluate, container, false);

        // The arguments must carry the key set in newInstance. Parsing happens on every view
        // creation, so a recreated view starts from the original JSON and not from polled updates.
        quiz = new Gson().fromJson(getArguments().getString("extra.bundle.data.overview"), Game.class);

        stateIndicator = (TextView) rootView.findViewById(R.id.evaluate_state_indicator);
        userImage = (TintableRoundedImageView) rootView.findViewById(R.id.evaluation_user_image);
        userBadge = (ImageView) rootView.findViewById(R.id.user_badge_image_view);
        userNameText = (TextView) rootView.findViewById(R.id.evaluation_user_name_txt);
        opponentImage = (TintableRoundedImageView) rootView.findViewById(R.id.evaluation_opponent_image);
        opponentBadge = (ImageView) rootView.findViewById(R.id.opponent_badge_image_view);
        opponentNameText = (TextView) rootView.findViewById(R.id.evaluation_opponent_name_txt);
        fachHeader = (TextView) rootView.findViewById(R.id.evaluate_fach_header);
        scoreText = (TextView) rootView.findViewById(R.id.evaluate_score);

        statisticHeader = (TextView) rootView.findViewById(R.id.evaluate_statistic_header);
        myScoreText = (TextView) rootView.findViewById(R.id.evaluation_common_my_score);
        opponentScoreText = (TextView) rootView.findViewById(R.id.evaluation_common_opponent_score);
        drawScoreText = (TextView) rootView.findViewById(R.id.evaluation_common_draw_score);

        opponentSubjectsTitle = (TextView) rootView.findViewById(R.id.evaluation_opponent_best_subjects_container_title);

        mySubjectsContainer = (ViewGroup) rootView.findViewById(R.id.evaluation_my_best_subjects_container);
        opponentSubjectsContainer = (ViewGroup) rootView.findViewById(R.id.evaluation_opponent_best_subjects_container);
        historyContainer = (ViewGroup) rootView.findViewById(R.id.evaluate_history_container);
        opponentHistoryItems = (ViewGroup) rootView.findViewById(R.id.evaluation_opponent_history_items);

        commonScoreHeader = (ViewGroup) rootView.findViewById(R.id.evaluate_common_score_header);

        pointsText = (TextView) rootView.findViewById(R.id.evaluation_points_txt);
        totalText = (TextView) rootView.findViewById(R.id.evaluation_total_txt);
        bonusText = (TextView) rootView.findViewById(R.id.evaluation_bonus_points_txt);
        fachHeader.setText(quiz.getFach().getName());

        againButton = (Button) rootView.findViewById(R.id.evaluate_button_again);
        againButton.setOnClickListener(this);
        opponentButton = (Button) rootView.findViewById(R.id.evaluate_button_opponent);
        opponentButton.setOnClickListener(this);
        learnButton = (Button) rootView.findViewById(R.id.evaluate_button_learn);
        learnButton.setOnClickListener(this);
        rootView.findViewById(R.id.evaluation_ranking_container).setOnClickListener(this);
        opponentImage.setOnClickListener(this);

        scoreContainer = (ViewGroup) rootView.findViewById(R.id.evaluate_score_container);
        lowerArea = (ViewGroup) rootView.findViewById(R.id.evaluate_lower_area);
        profileContainer = (ViewGroup) rootView.findViewById(R.id.evaluation_profile_container);
        profileContainerLower = (ViewGroup) rootView.findViewById(R.id.evaluation_profile_container_lower);

        // Score comes before players. Both read only quiz and the view fields found above, so all
        // lookups must be done first.
        updateScore();
        updatePlayers();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pending poll while paused; onResume posts it again.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onError(VolleyError error) {
        // Only a 404 leaves the screen, while it is still attached. Every other request error is
        // ignored here.
        if ((error.networkResponse != null) && (error.networkResponse).statusCode == HttpURLConnection.HTTP_NOT_FOUND && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling after a pause; scheduleRefresh checks again that the match is not yet
        // finished.
        scheduleRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The statistic panels stay hidden until onSummaryLoaded.
        setPanelsVisible(false);
        Animation slideInAnimation = new SlideInAnimation();
        slideInAnimation.setFillBefore(true);
        slideInAnimation.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The summary is requested only after the animation and only when there is an
                // opponent, since loadOpponentSummary reads its id.
                if (quiz.getOpponent() != null) {
                    loadOpponentSummary();
                }
                scheduleRefresh();
            }
        });

        // Started on the root view, but SlideInAnimation moves the child views itself by setting
        // their translation and alpha in each frame.
        view.startAnimation(slideInAnimation);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        boolean closeScreenFirst = false;

        switch (v.getId()) {
            case R.id.evaluate_button_again:
                // The opponent is non-null here because againButton is enabled only when there is
                // one. A blocked opponent shows the info dialog and leaves intent null, so nothing
                // is started.
                if (SessionManager.getInstance().getSession().getUser().isBlockedId(quiz.getOpponent().getId())) {
                    SearchOpponentActivity.showBlockInfoDialog(getActivity(), null);
                } else {
                    intent = PrepareGameActivity.createIntentWithParameter(getActivity(), quiz.getFach(), quiz.getOpponent().getId(), true, quiz.getTargetGroupId());
                }
                break;
            case R.id.evaluate_button_opponent:
                intent = SearchOpponentActivity.createIntent(getActivity(), quiz.getFach(), quiz.getTargetGroupId());
                break;
            case R.id.evaluate_button_learn:
                // Learn mode first closes this screen through onBackPressed, then starts the
                // category choice.
                closeScreenFirst = true;
                intent = ChooseCategoriesActivity.createIntent(getActivity(), GameMode.LEARN);
                break;
            case R.id.evaluation_opponent_image:
                if (quiz.getOpponent() != null) {
                    intent = PlayerProfileActivity.createIntent(getActivity(), quiz.getOpponent().getId());
                }
                break;
            case R.id.evaluation_ranking_container:
                intent = RankingActivity.createIntent(getActivity());
                break;
        }

        // Intent stays null for a blocked rematch, or for a tap on the opponent image while there
        // is no opponent.
        if (intent != null) {
            if (closeScreenFirst) {
                getActivity().onBackPressed();
            }
            startActivity(intent);
        }
    }

    /**
     * Fires onBecameVisible at most once per target, the first time any part of it is visible
     * after a scroll change. The target must implement RefreshableItemView.
     */
    private class VisibilityScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        boolean shown = false;
        final View target;

        private VisibilityScrollListener(View target) {
            this.target = target;
        }

        @Override
        public void onScrollChanged() {
            Rect rect = new Rect();

            // getLocalVisibleRect returns true when some part of the view is visible; the rect it
            // fills is not used.
            if (target.getLocalVisibleRect(rect) && !shown) {
                shown = true;
                ((RefreshableItemView)target).onBecameVisible();
            }
        }
    }

    /**
     * One poll cycle fetches the status and applies it if it is newer. It then posts the next
     * cycle through scheduleRefresh, both on success and on error.
     */
    private class QuizPollTask implements Runnable {
        private void applyQuizUpdate(Game game) {

            if (getActivity() == null) {
                return;
            }

            // A status that is equal or lower by enum order is ignored, so an older or repeated
            // response never overwrites the state on screen.
            if (game.getQuizStatus().ordinal() > quiz.getQuizStatus().ordinal()) {
                Game oldQuiz = quiz;
                quiz = game;

                // A match that leaves STARTED, or one past ROUND_5, redraws the score, the players
                // and the statistics; when both hold, the redraw runs twice.
                if (oldQuiz.getQuizStatus().ordinal() == MatchState.STARTED.ordinal()) {
                    updateScore();
                    updatePlayers();
                    loadOpponentSummary();
                }

                if (quiz.getQuizStatus().ordinal() > MatchState.ROUND_5.ordinal()) {
                    updateScore();
                    updatePlayers();
                    loadOpponentSummary();
                }

                ((EvaluationActivity) getActivity()).setCompetitionQuestions(game);
            }

            // Always posts again; scheduleRefresh ends the chain once the status reaches FINISHED
            // or the fragment is not resumed.
            scheduleRefresh();
        }

        private void onUpdateError(VolleyError error) {
            // A failed request is only retried after the usual 10 second delay.
            scheduleRefresh();
        }

        @Override
        public void run() {
            // Reads the current quiz id at the moment the task runs.
            QuizHandler.fetchQuizStatus(quiz.getId(),
                    this::applyQuizUpdate,
                            this::onUpdateError);
        }
    }

    /**
     * Slides the profile halves, the buttons and the lower rows in from the sides and fades the
     * score in over 2.3 seconds. Each part moves in its own window of the animation's progress.
     */
    private class SlideInAnimation extends Animation {
        private final int screenWidth;

        private SlideInAnimation() {
            setInterpolator(new LinearInterpolator());
            setDuration(2300);

            // Reading the display needs an attached activity, so the animation can only be built
            // once the view exists, as in onViewCreated.
            Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // Each phase below computes f, clamps it to 0..1 and moves a view by offset × (1 − f):
            // at f = 0 the view sits a full offset away, at f = 1 it is at rest. Example:
            // screenWidth 1080 gives offsets of ±540, and f = 0.5 gives ±270.
            super.applyTransformation(interpolatedTime, t);

            // Phase bounds are given as fractions that MathUtils.inverseLerp remaps against 0.38
            // and 1.0. Their order sets the sequence: profiles first, then the score fade, the
            // buttons and the lower rows.
            float start = MathUtils.inverseLerp(0.51f, 0.38f, 1.0f);
            float end = MathUtils.inverseLerp(0.63f, 0.38f, 1.0f);

            float f = MathUtils.inverseLerp(interpolatedTime, start, end);
            f = MathUtils.clamp(f, 0.0f, 1.0f);

            // Indices follow the layout of profileContainer: children 1 and 2 are moved and child
            // 0 is left alone.
            View leftView = profileContainer.getChildAt(1);
            View rightView = profileContainer.getChildAt(2);

            // screenWidth / 2 is integer division done before the cast, so an odd width such as
            // 1081 gives 540.
            float leftOffset = (float) (-(screenWidth / 2));
            float rightOffset = (float) (screenWidth / 2);
            leftView.setTranslationX(leftOffset * (1.0f - f));

            rightView.setTranslationX(rightOffset * (1.0f - f));
            // The lower profile row moves with the same f as the upper one, its first child from
            // the left and its second from the right.
            profileContainerLower.getChildAt(0).setTranslationX(-rightOffset * (1.0f - f));
            profileContainerLower.getChildAt(1).setTranslationX(rightOffset * (1.0f - f));

            start = MathUtils.inverseLerp(0.55f, 0.38f, 1.0f);
            end = MathUtils.inverseLerp(0.63f, 0.38f, 1.0f);

            f = MathUtils.inverseLerp(interpolatedTime, start, end);
            f = MathUtils.clamp(f, 0.0f, 1.0f);
            // The same f serves as alpha, so the score container and the score text go from
            // transparent to opaque.
            scoreContainer.setAlpha(f);
            scoreText.setAlpha(f);

            start = MathUtils.inverseLerp(0.78f, 0.38f, 1.0f);
            end = MathUtils.inverseLerp(0.95f, 0.38f, 1.0f);

            f = MathUtils.inverseLerp(interpolatedTime, start, end);
            f = MathUtils.clamp(f, 0.0f, 1.0f);
            // The rematch button starts a whole screen width to the left.
            againButton.setTranslationX(-screenWidth * (1.0f - f));

            start = MathUtils.inverseLerp(0.81f, 0.38f, 1.0f);
            end = MathUtils.inverseLerp(0.95f, 0.38f, 1.0f);

            f = MathUtils.inverseLerp(interpolatedTime, start, end);
            f = MathUtils.clamp(f, 0.0f, 1.0f);
            opponentButton.setTranslationX((float) (-(screenWidth / 2)) * (1.0f - f));
            learnButton.setTranslationX((float) (screenWidth / 2) * (1.0f - f));

            start = MathUtils.inverseLerp(0.85f, 0.38f, 1.0f);
            end = MathUtils.inverseLerp(1.0f, 0.38f, 1.0f);

            f = MathUtils.inverseLerp(interpolatedTime, start, end);
            f = MathUtils.clamp(f, 0.0f, 1.0f);
            // Children 1 and 2 of the lower area share one phase. Children 0 and 3 follow in the
            // last and shortest window, offset by a third of the width (1080 gives 360).
            lowerArea.getChildAt(1).setTranslationX((float) (-(screenWidth / 2)) * (1.0f - f));
            lowerArea.getChildAt(2).setTranslationX((float) (screenWidth / 2) * (1.0f - f));

            start = MathUtils.inverseLerp(0.925f, 0.38f, 1.0f);
            end = MathUtils.inverseLerp(1.0f, 0.38f, 1.0f);

            f = MathUtils.inverseLerp(interpolatedTime, start, end);
            f = MathUtils.clamp(f, 0.0f, 1.0f);
            lowerArea.getChildAt(0).setTranslationX((float) (-(screenWidth / 3)) * (1.0f - f));
            lowerArea.getChildAt(3).setTranslationX((float) (screenWidth / 3) * (1.0f - f));
        }
    }
}
