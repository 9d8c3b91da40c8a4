/*
 * Runs one player's turn in a two-player quiz match. A Game parsed with Gson from the fragment
 * arguments drives three things: a card stack of questions, a countdown ring, and two score rows.
 * Every answer or timeout is merged into an AnswerListParameter, mirrored into preferences as
 * "seen" answers, and sent whole to the server through QuizHandler. The returned Game replaces the
 * local one and refreshes the scores and the opponent's time. onCreateView must run before
 * onActivityCreated, because building the card stack uses the score views and submitParameter set
 * up there.
 */
package app.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerParameter;
import de.lanrovel.wehrrechtsquiz.networking.handler.QuizHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.EvaluationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.MainActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.CardStackView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.CompetitionCardStackView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.CustomProgressBar;
import de.lanrovel.wehrrechtsquiz.ui.views.template.ScoreView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TintableRoundedImageView;

import compat.DrawableUtils;
import imageloader.ImageLoadListener;
import app.quiz.model.Answer2;
import app.quiz.model.AnsweredQuestion2;
import app.quiz.model.Game;
import com.android.volley.VolleyError;
import app.match.MatchOutcome;
import app.match.MatchState;
import app.quiz.settings.DialogUtils;
import app.quiz.settings.LearnTimer;
import app.quiz.settings.PrefsHelper;
import app.quiz.settings.UrlUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as listener for the card stack, the countdown ring and clicks, so all three
 * kinds of callback arrive at the methods below.
 */
public class CompetitionGameFragment extends BaseFragment2 implements View.OnClickListener, CardStackView.CardStackListener, CustomProgressBar.ProgressListener {

    private static final String TAG = "p0";
    /**
     * Current match state, replaced whenever the server returns a Game. Scores, dialogs and
     * give-up checks always read the latest copy.
     */
    private Game quiz;

    private CompetitionCardStackView cardStack;

    /**
     * timeProgress is the player's countdown and also the give-up button. opponentTimeProgress
     * shows the opponent's time for the question just submitted and is hidden again when the next
     * card appears.
     */
    private CustomProgressBar timeProgress, opponentTimeProgress;
    private TextView timeText;

    private ViewGroup timeProgressContainer, userContainer, opponentContainer;

    private int backgroundColor;

    private ImageView userAvatar;

    private TintableRoundedImageView opponentAvatar;

    private ScoreView userScore, opponentScore;

    /**
     * Pending answer list for this match, bound to the quiz id in onCreateView. It is emptied
     * after each successful answer reply and after giving up.
     */
    private AnswerListParameter submitParameter;

    /**
     * Set only by onQuizRefreshed after giving up, so openResultScreen goes to the main screen
     * instead of the evaluation.
     */
    private boolean returnToMain = false;

    /**
     * Drops any earlier entry for the same question id, such as the placeholder added when the
     * card appeared, before adding the real answer. The whole list is then sent, not just this
     * answer. selected is null when the countdown ran out.
     */
    private void submitAnswer(final Integer selected, final int questionId, int answerId, final int elapsedTime) {
        AnswerParameter ansParam = new AnswerParameter(questionId, answerId, elapsedTime);
        submitParameter.remove(questionId);
        submitParameter.add(ansParam);

        // The success path passes the question id on so the opponent's time for that question can
        // be looked up. The failure path keeps every argument so the retry dialog can resend the
        // same answer.
        QuizHandler.sendAnswers(quiz.getId(), submitParameter, game -> onQuizLoaded(questionId, game), error -> onSubmitError(selected, questionId, answerId, elapsedTime, error));
        // The selection is shown right after the request is queued, without waiting for the reply.
        cardStack.selectAnswer(selected);
    }

    /**
     * The timer is stopped before the cancel request. If the request fails with anything other
     * than 409, onGiveUpError restarts it.
     */
    private void giveUpMatch() {
        timeProgress.stopTimer();
        QuizHandler.cancelQuiz(quiz.getId(), game -> onQuizRefreshed(game), error -> onGiveUpError(error));
    }

    private void setupCardStack() {
        // Counts the rounds the user already finished as the distance of the user's status from
        // ROUND_1 in MatchOutcome order, or 0 for UNKNOWN. For example, a status two places after
        // ROUND_1 gives 2: the first two questions are left out and userScore advances twice. This
        // depends on the enum's declaration order.
        final int completedRounds = quiz.getUser().getStatus() != MatchOutcome.UNKNOWN ? quiz.getUser().getStatus().ordinal() - MatchOutcome.ROUND_1.ordinal() : 0;
        final List<AnsweredQuestion2> questions = new ArrayList<>();
        for (int i = 0; i < quiz.getQuestions().size(); i++) {
            if (i >= completedRounds) {
                questions.add(quiz.getQuestions().get(i));
            } else {
                userScore.advance();
            }
        }
        try {
            // The first remaining question gets a placeholder entry (answer id 0, time 0), which
            // is saved as seen before any card is shown. When no questions remain, get(0) throws,
            // the catch logs it, and the card stack is still set with an empty list.
            submitParameter.add(new AnswerParameter(questions.get(0).getQuestion().getId(), 0, 0));
            PrefsHelper.setSeenAnswer(getActivity(), submitParameter);
        } catch (final IndexOutOfBoundsException e) {
            Log.e(TAG, "setCardStackData: " + e.getClass().getSimpleName(), e);
        }
        // Shuffles each question's answer list in place, so answer positions on screen no longer
        // match the server order.
        for (final AnsweredQuestion2 question : questions) {
            Collections.shuffle(question.getQuestion().getAnswers());
        }
        this.cardStack.setCardsWithListener(questions, quiz.getFach().getColorBackground(), this);
    }

    /**
     * Marks each slot with its answer's status, but only up to index currentScore inclusive; later
     * slots and null answers are cleared with null. For example, with five answers and
     * currentScore 2, slots 0 to 2 show a status and slots 3 and 4 stay empty.
     */
    private void updateScore(final ScoreView score, final int currentScore, final List<Answer2> answers) {
        final int totalAnswers = answers.size();
        for (int i = 0; i < totalAnswers; i++) {
            score.setStateAt(i, answers.get(i) != null && i <= currentScore ? answers.get(i).getAnswerStatus() : null);
        }
    }

    private void updateScores() {
        // When the game carries no question list, nothing is updated.
        if (quiz.getQuestions() != null) {
            // Compares the players by reference. The first player's answer sits at index 0 of each
            // question's answers, the second player's at index 1.
            final boolean playerIsFirst = quiz.getUser() == quiz.getUserFirst();
            final Pair<List<Answer2>, List<Answer2>> playerAnswers = splitAnswers(quiz.getQuestions());
            final List<Answer2> userAnswers = playerIsFirst ? playerAnswers.first : playerAnswers.second;
            final int userScore = countAnswered(userAnswers);
            final List<Answer2> opponentAnswers = playerIsFirst ? playerAnswers.second : playerAnswers.first;
            // Caps the opponent's visible progress at the user's, so results for questions the
            // user has not reached stay hidden. For example, user 2 and opponent 4 shows the
            // opponent at 2.
            final int opponentScore = countAnswered(opponentAnswers) > userScore ? userScore : countAnswered(opponentAnswers);

            updateScore(this.userScore, userScore, userAnswers);
            updateScore(this.opponentScore, opponentScore, opponentAnswers);
            this.opponentScore.setCurrentIndex(opponentScore + 1);
        }
    }

    /**
     * Positive keeps the user on this screen; negative opens the result via onEvaluate. Shown
     * after a 409 on give-up, or on tapping the timer once the match is past ROUND_5.
     */
    private void showSurrenderedDialog() {
        final DialogUtils.DialogCallback callback = new DialogUtils.DialogCallback() {
            @Override
            public void onPositive() {
                // do nothing
            }

            @Override
            public void onNegative() {
                onEvaluate();
            }
        };
        final String title = getString(R.string.dialog_game_ended);
        final String message = String.format(getString(R.string.match_list_has_surrendered_message), quiz.getOpponent().getName());
        final String positiveButton = getString(R.string.dialog_game_exists_open_ok_button);
        final String negativeButton = getString(R.string.dialog_game_exists_closed_ok_button);
        DialogUtils.createTwoButtonDialog(getActivity(), title, message, positiveButton, negativeButton, callback).show();
    }

    /**
     * Has the same buttons as the surrendered dialog but no title. It is used when onQuizLoaded
     * sees the opponent's status change to CANCELED.
     */
    private void showCanceledDialog() {
        final DialogUtils.DialogCallback callback = new DialogUtils.DialogCallback() {
            @Override
            public void onPositive() {
                // do nothing
            }

            @Override
            public void onNegative() {
                onEvaluate();
            }
        };
        final String title = null;
        final String message = String.format(getString(R.string.match_canceled), quiz.getOpponent().getName());
        final String positiveButton = getString(R.string.dialog_game_exists_open_ok_button);
        final String negativeButton = getString(R.string.dialog_game_exists_closed_ok_button);
        DialogUtils.createTwoButtonDialog(getActivity(), title, message, positiveButton, negativeButton, callback).show();
    }

    /**
     * Positive resends the identical answer through submitAnswer. Negative saves the pending list
     * as seen answers and returns to the main screen with CLEAR_TOP, leaving the answers unsent.
     */
    private void showRetryDialog(final Integer selected, final int questionId, final int answerId, final int time) {
        final DialogUtils.DialogCallback callback = new DialogUtils.DialogCallback() {
            @Override
            public void onPositive() {
                submitAnswer(selected, questionId, answerId, time);
            }

            @Override
            public void onNegative() {
                PrefsHelper.setSeenAnswer(getActivity(), submitParameter);
                final Intent intent = MainActivity.createIntent(getActivity());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }
        };
        final String title = getString(R.string.error);
        final String message = getString(R.string.try_again_answers);
        final String positiveButton = getString(R.string.ok);
        final String negativeButton = getString(R.string.abbort);
        DialogUtils.createTwoButtonDialog(getActivity(), title, message, positiveButton, negativeButton, callback).show();
    }

    /**
     * Only the positive button acts: it starts giveUpMatch. Negative just closes the dialog.
     */
    private void showGiveUpDialog() {
        final DialogUtils.DialogCallback callback = new DialogUtils.DialogCallback() {
            @Override
            public void onPositive() {
                giveUpMatch();
            }

            @Override
            public void onNegative() {

            }
        };
        DialogUtils.createTwoButtonDialogFromResources(getActivity(), 0, R.string.match_give_up, R.string.match_give_up_yes, R.string.match_give_up_no, callback).show();
    }

    /**
     * animate the views and populate the cardstack
     * (called after the view has been created)
     */
    private void startEntranceAnimations() {
        // animate top views
        final Animation timeProgressAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in_animation);
        timeProgressAnimation.setFillAfter(true);
        timeProgressContainer.startAnimation(timeProgressAnimation);

        // animate user avatar and background
        final Animation userAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_ltr_animation);
        userAnimation.setFillAfter(true);
        userContainer.startAnimation(userAnimation);

        final Animation avatarAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_ltr_animation);
        // Delays each avatar by a third of its own animation's duration, so it slides in after its
        // container.
        avatarAnimation.setStartOffset(avatarAnimation.getDuration() / 3);
        userAvatar.startAnimation(avatarAnimation);

        // animate opponent avatar and background
        final Animation opponentAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_rtl_animation);
        opponentAnimation.setFillAfter(true);
        opponentContainer.startAnimation(opponentAnimation);

        final Animation avatarAnimationOpponent = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_rtl_animation);
        avatarAnimationOpponent.setStartOffset(avatarAnimationOpponent.getDuration() / 3);
        opponentAvatar.startAnimation(avatarAnimationOpponent);

        // The card stack is filled only after all entrance animations have started.
        setupCardStack();
    }

    /**
     * Each non-null question with non-null answers must hold at least two entries, with index 0
     * for the first player and index 1 for the second. Questions without answers are skipped, so
     * list positions line up with question positions only when none was skipped.
     */
    private Pair<List<Answer2>, List<Answer2>> splitAnswers(final List<AnsweredQuestion2> questions) {
        final List<Answer2> firstAnswers = new ArrayList<>(), secondAnswers = new ArrayList<>();
        for (AnsweredQuestion2 question : questions) {
            if (question != null && question.getAnswers() != null) {
                firstAnswers.add(question.getAnswers().get(0));
                secondAnswers.add(question.getAnswers().get(1));
            }
        }
        return new Pair<>(firstAnswers, secondAnswers);
    }

    // index before the first missing answer, or the list size if none is missing
    private int countAnswered(final List<Answer2> answers) {
        // Worked values: [a, b, null] gives 1, [null, a] gives -1, and [a, b, c] gives 3.
        final int count = answers.size();
        for (int i = 0; i < count; i++) {
            if (answers.get(i) == null) {
                return i - 1;
            }
        }
        return count;
    }

    private int getOpponentTime(final int questionId) {
        // Finds the list index of the question with this id by a linear scan from the start.
        int index = 0;
        for (AnsweredQuestion2 question : quiz.getQuestions()) {
            if (question.getQuestion().getId() == questionId) {
                break;
            }
            index++;
        }
        try {
            // Reads the other player's answer for that question. A null anywhere on that path ends
            // in the catch and returns 0, which onQuizLoaded treats as "don't show".
            if (quiz.getUser() == quiz.getUserFirst()) {
                // opponent is second > get second answer
                return quiz.getQuestions().get(index).getAnswers().get(1).getTimeSpan();
            } else {
                return quiz.getQuestions().get(index).getAnswers().get(0).getTimeSpan();
            }
        } catch (final NullPointerException e) {
            Log.w(TAG, "getOpponentTime: " + e.getClass().getSimpleName(), e);
            return 0;
        }
    }

    private void onQuizLoaded(final int questionId, final Game result) {
        // The previous game is kept only to detect, by comparison, that the opponent cancelled
        // during this submit.
        final Game oldData = this.quiz;
        // The new game is stored before getOpponentTime and updateScores, so both read the
        // server's data.
        this.quiz = result;

        // The server has accepted the answers, so the pending list and the saved seen answers are
        // both discarded.
        submitParameter.clear();
        PrefsHelper.clearSeenAnswer(getActivity());
        final int opponentTime = getOpponentTime(questionId);
        if (opponentTime > 0) {
            opponentTimeProgress.setProgressTime(opponentTime);
            opponentTimeProgress.setVisibility(View.VISIBLE);
        }
        updateScores();

        // check if opponent has surrendered
        if (oldData.getOpponent() != null && this.quiz.getOpponent() != null && oldData.getQuizStatus().ordinal() <= MatchState.FINISHED.ordinal() && this.quiz.getOpponent().getStatus().ordinal() == MatchOutcome.CANCELED.ordinal()) {
            showCanceledDialog();
        }
    }

    private void onSubmitError(final Integer selected, final int questionId, final int answerId, final int time, final VolleyError error) {
        // When the fragment is no longer attached, the error is dropped and the answers stay in
        // submitParameter.
        if (getActivity() != null) {
            showRetryDialog(selected, questionId, answerId, time);
        }
    }

    /**
     * A null result keeps the old game. returnToMain is forced, so onEvaluate goes to the main
     * screen rather than the evaluation.
     */
    private void onQuizRefreshed(final Game result) {
        if (result != null) {
            this.quiz = result;
        }
        submitParameter.clear();
        PrefsHelper.clearSeenAnswer(getActivity());
        this.returnToMain = true;
        onEvaluate();
    }

    private void onGiveUpError(final VolleyError error) {
        // 409: the match has already ended
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_CONFLICT) {
            showSurrenderedDialog();
        } else {
            timeProgress.startStopwatch();
        }
    }

    /**
     * quizString must be a Game serialised as JSON. onCreateView parses it back with Gson under
     * the same bundle key.
     */
    public static CompetitionGameFragment newInstance(final String quizString) {
        final Bundle bundle = new Bundle();
        bundle.putString("bundle.extra.quiz", quizString);

        final CompetitionGameFragment fragment = new CompetitionGameFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void openResultScreen() {
        if (!this.returnToMain) {
            // The evaluation activity replaces the current activity, which is finished. The
            // main-screen branch relies on CLEAR_TOP instead.
            getActivity().startActivity(EvaluationActivity.createCompetitionIntent(getActivity(), quiz));
            getActivity().finish();
        } else {
            final Intent intent = MainActivity.createIntent(getActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has assigned every view and submitParameter, which
        // setupCardStack needs.
        startEntranceAnimations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate layout
        final View root = inflater.inflate(R.layout.fragment_competition_game, container, false);

        // get quiz-object
        final Gson gson = new Gson();
        final String quizJson = getArguments().getString("bundle.extra.quiz");
        this.quiz = gson.fromJson(quizJson, Game.class);
        // Every answer submitted from this fragment goes into this list for this quiz id.
        this.submitParameter = new AnswerListParameter(this.quiz.getId());

        backgroundColor = this.quiz.getFach().getColorBackground();
        root.setBackgroundColor(backgroundColor);

        // animation container
        timeProgressContainer = root.findViewById(R.id.competition_time_progress_container);
        userContainer = root.findViewById(R.id.competition_user_container);
        opponentContainer = root.findViewById(R.id.competition_opponent_container);

        //user info
        final TextView userName = root.findViewById(R.id.competition_user_name_txt);
        userName.setText(this.quiz.getUser().getName());
        userAvatar = root.findViewById(R.id.competition_user_image);
        opponentAvatar = root.findViewById(R.id.competition_opponent_image);
        // set avatars
        MainApplication.displayImage(this.quiz.getUser().getAvatar(), userAvatar);

        // scores
        userScore = root.findViewById(R.id.competition_user_score);
        opponentScore = root.findViewById(R.id.competition_opponent_score);
        opponentScore.setEnableStateDetection(true);

        // A missing opponent means one is still being searched for: the opponent score row is
        // hidden and a searching label is shown instead.
        if (quiz.getOpponent() != null) {
            final String opponentAvatarUrl = this.quiz.getOpponent().getAvatar();
            // set opponent name
            final TextView opponentName = root.findViewById(R.id.competition_opponent_name_txt);
            opponentName.setText(this.quiz.getOpponent().getName());
            // if no avatar set, set tintable
            opponentAvatar.setTintable(true);
            // set opponent avatar and tint
            MainApplication.displayImageWithListener(opponentAvatarUrl, opponentAvatar, new ImageLoadListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Tinting is kept for bundled asset images and dropped for any image loaded
                    // from elsewhere.
                    if (!UrlUtils.isAssetPath(imageUri)) {
                        opponentAvatar.setTintable(false);
                    }
                }
            });
        } else {
            opponentAvatar.setTintable(true);
            opponentScore.setVisibility(View.GONE);

            final TextView opponentName = root.findViewById(R.id.competition_opponent_name_txt);
            opponentName.setText(String.format("%s %s", getString(R.string.random_opponent), getString(R.string.search_searching)));
            opponentName.setSingleLine(false);
        }
        // Runs before cardStack is assigned; it only touches the score views.
        updateScores();

        this.cardStack = root.findViewById(R.id.competition_question_stack);

        this.timeText = root.findViewById(R.id.competition_time_progress_txt);
        this.timeProgress = root.findViewById(R.id.competition_time_progress);
        this.opponentTimeProgress = root.findViewById(R.id.competition_opponent_time_progress);

        this.timeProgress.setOnClickListener(this);
        this.timeProgress.setTimer(20);

        // LearnTimer is cleared on each view creation, started in onResume and stopped in onPause.
        LearnTimer.getInstance().clear(getActivity());

        return root;
    }

    @Override
    public void onDestroyView() {
        // Guards against timeProgress never having been set.
        if (this.timeProgress != null) {
            this.timeProgress.stopTimer();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        LearnTimer.getInstance().stop(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LearnTimer.getInstance().start();
        // The listener is attached on each resume, so ticks and onFinished reach this fragment
        // only once it is resumed.
        this.timeProgress.setOnProgressListener(this);
    }

    @Override
    public void onEvaluate() {
        // Seen answers are cleared before leaving, so they are not kept once the result or main
        // screen opens.
        PrefsHelper.clearSeenAnswer(getActivity());
        openResultScreen();
    }

    @Override
    public void onCardDismissed() {
        // Each time a card leaves and another follows, the next question gets a placeholder entry
        // saved as seen. The countdown then restarts and the ring is reset to white after a
        // possible red warning. When no card follows, nothing here runs and the timer is not
        // restarted.
        if (this.cardStack.getNextQuestion() != null) {
            userScore.advance();
            submitParameter.add(new AnswerParameter(this.cardStack.getNextQuestion().getId(), 0, 0));
            PrefsHelper.setSeenAnswer(getActivity(), submitParameter);

            opponentTimeProgress.setVisibility(View.GONE);
            this.timeProgress.startCountdown();
            timeProgress.setCircleColor(DrawableUtils.getColor(getContext(), R.color.white_more_alpha));
        }
    }

    @Override
    public void onLastCardShown() {
        // Starts the countdown without adding a placeholder or advancing the score.
        this.timeProgress.startCountdown();
    }

    @Override
    public void onProgressTick(final long millisUntilFinished) {
        // Integer division truncates: 5999 ms gives 5 and turns the ring red, while 6000 ms gives
        // 6 and leaves it as it is.
        final long sec = millisUntilFinished / 1000;
        if (sec <= 5) {
            this.timeProgress.setCircleColor(DrawableUtils.getColor(getContext(), R.color.red));
        }
        this.timeText.setText(String.valueOf(sec));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.competition_time_progress:
                // The timer ring doubles as a give-up button while the match status is at or
                // before ROUND_5. Later, it shows the surrendered dialog unless the user's own
                // status is CANCELED; otherwise the tap does nothing.
                if (quiz.getQuizStatus().ordinal() <= MatchState.ROUND_5.ordinal()) {
                    showGiveUpDialog();
                } else if (quiz.getUser().getStatus() != MatchOutcome.CANCELED) {
                    showSurrenderedDialog();
                }
                break;
        }
    }

    @Override
    public void onFinished() {
        // On timeout the card is marked as sent first. Then the current question is submitted with
        // answer id 0, time 0 and no selection.
        cardStack.markAnswerSent();
        submitAnswer(null, this.cardStack.getCurrentQuestion().getId(), 0, 0);
    }

    @Override
    public void onAnswerSubmitted(final int answerIndex, final int questionId, final int answerId) {
        // Stops the timer before reading getTime, so the elapsed time sent is the final value.
        this.timeProgress.stopTimer();
        submitAnswer(answerIndex, questionId, answerId, this.timeProgress.getTime());
    }
}
