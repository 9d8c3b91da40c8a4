/*
 * Drives the screen shown before a quiz match: it either creates a quiz on the server from a
 * challenge parameter or parses a quiz passed as JSON, shows the user, then finds and shows the
 * opponent. A successful poll fetches the quiz summary and, if no opponent is set yet, polls again
 * at once; a 204 reply schedules the next poll four seconds later. Once five polls have been
 * counted, the next scheduled retry asks the server to start the quiz instead, and that reply
 * carries the opponent; the skip button calls the start request directly. While waiting, a 500 ms
 * loop flips the opponent picture between two avatar drawables. The loop stops when an opponent
 * image loads, image loading gives up, or an opponent is assigned.
 */
package app.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.RankGroup;
import de.lanrovel.wehrrechtsquiz.model.parameter.ChallengeParameter;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.QuizHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.EvaluationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.GameCompetitionActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.SearchOpponentActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TintableRoundedImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import app.quiz.model.Game;
import app.quiz.model.Player;
import app.quiz.model.UserProfile;

import com.android.volley.VolleyError;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import app.quiz.settings.DialogUtils;
import app.quiz.settings.SessionManager;
import app.quiz.settings.UrlUtils;

import app.match.MatchOutcome;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Serves as both the success and error callback of the quiz poll, and as the click listener for
 * the play, skip and cancel views.
 */
public class PrepareGameFragment extends BaseFragment2 implements NetworkHandler.EmptyCallback, NetworkHandler.ErrorCallback, View.OnClickListener {
    /**
     * Bundle keys; each newInstance factory sets exactly one of them, and onCreateView checks the
     * challenge key first.
     */
    private static final String ARG_QUIZ_PARAMETER = "bundle.extra.quiz.parameter";
    private static final String ARG_REQUEST_PARAMETER = "bundle.extra.start.request.parameter";
    private static final String TAG = "b2";
    private ImageView userBadgeView;
    private TextView userNameView;
    private ImageView opponentBadgeView;
    private TextView opponentNameView;
    private View progressView;
    private View skipButton;
    private View playButton;
    private final Handler mainHandler = new Handler(); // to post pending retries
    private final Handler avatarHandler = new Handler(); // to post avatar switch
    /**
     * Posted by scheduleRetry; removed on cancel, on skip and when the view is destroyed.
     */
    private final Runnable pollRunnable = () -> pollIfAttemptsLeft();
    private final Runnable avatarSwitcher = new Runnable() {

        // Picks index 0 or 1 at random and recurses until it differs from the shown drawable, so
        // each tick switches the picture; e.g. with the male avatar shown, a draw of 0 recurses
        // and a draw of 1 shows the female one. The view is only changed while the fragment is
        // attached and cycling is on.
        private void rotateAvatar() {
            int randomIndex = new Random().nextInt(2);
            if (currentAvatarRes != avatarResIds[randomIndex]) {
                if (isAdded() && avatarCycling) {
                    opponentAvatarView.setImageDrawable(ContextCompat.getDrawable(getContext(), avatarResIds[randomIndex]));
                    currentAvatarRes = avatarResIds[randomIndex];
                }
            } else {
                rotateAvatar();
                return;
            }
        }

        @Override
        public void run() {
            this.rotateAvatar();
            // Reposts itself, so the loop keeps running every 500 ms until removeCallbacks on
            // avatarHandler stops it.
            avatarHandler.postDelayed(avatarSwitcher, 500);
        }
    };
    private TintableRoundedImageView opponentAvatarView;
    private ImageView userAvatarView;
    /**
     * Counts quiz polls; pollIfAttemptsLeft switches to starting the quiz once this reaches 5.
     */
    private int pollAttempts = 0;
    /**
     * Counts opponent image retries; at 5 the random-opponent drawable is shown instead.
     */
    private int opponentLoadAttempts = 0;
    /**
     * Drawable id shown by the avatar loop; it is 0 until the first switch, so the first random
     * pick always differs and is accepted.
     */
    private int currentAvatarRes = 0;
    private final int[] avatarResIds = new int[]{
            R.drawable.avatar_male, R.drawable.avatar_female
    };
    private Game quiz = null;
    /**
     * Makes showOpponent render the opponent only once per fragment instance.
     */
    private boolean opponentShown = false;
    /**
     * While true, onResume starts the avatar loop and rotateAvatar may change the picture; it is
     * cleared once an opponent image loads, loading gives up, or an opponent is assigned.
     */
    private boolean avatarCycling = true;
    private final SimpleImageLoadingListener opponentImageListener = new SimpleImageLoadingListener() {
        // Runs 300 ms after a failed load and reloads the opponent avatar with this same listener.
        // When the quiz or opponent is missing, or 5 attempts have been counted, it stops the
        // avatar loop and shows the random-opponent drawable.
        private void retryOpponentImage() {
            opponentLoadAttempts += 1;
            if ((quiz == null) || (quiz.getOpponent() == null) || (opponentLoadAttempts >= 5)) {
                avatarCycling = false;
                avatarHandler.removeCallbacks(avatarSwitcher);
                opponentAvatarView.setImageResource(R.drawable.random_opponent);
                return;
            }
            MainApplication.displayImageWithListener(quiz.getOpponent().getAvatar(), opponentAvatarView, opponentImageListener);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failure) {
            Log.w(TAG, "onLoadingFailed", failure.getCause());
            new Handler().postDelayed(() -> retryOpponentImage(), 300);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Log.i(TAG, "onLoadingComplete");
            avatarCycling = false;
            avatarHandler.removeCallbacks(avatarSwitcher);
            // Images loaded from an asset path keep the tint; any other loaded image is shown
            // untinted.
            if (!UrlUtils.isAssetPath(imageUri)) {
                opponentAvatarView.setTintable(false);
            }
        }
    };
    /**
     * The challenge that created the quiz; null when the fragment was built from quiz JSON. A
     * failed creation is retried with it.
     */
    private ChallengeParameter startParameter = null;
    private TextView statusText;

    /**
     * Each call counts one poll; the reply comes back in this fragment's onSuccess or onError.
     */
    private void requestOpponent() {
        if (quiz == null) {
            return;
        } // can not do if no quiz

        pollAttempts += 1;
        QuizHandler.pollQuiz(quiz.getId(), this, this);
    }

    /**
     * Asks the server to create a quiz for the challenge. On success the quiz is stored through
     * onQuizLoaded; errors are sorted by HTTP status below.
     */
    private void searchOpponent(ChallengeParameter challengeParameter) {
        QuizHandler.createQuiz(challengeParameter,
                result -> onQuizLoaded(result),
                new NetworkHandler.ErrorCallback() {
                    private void retrySearch() {
                        searchOpponent(startParameter);
                    }

                    private void promptRetry() {
                        showRetryDialog(() -> this.retrySearch());
                    }

                    @Override
                    public void onError(VolleyError errorResponse) {
                        if ((errorResponse != null) && (errorResponse.networkResponse != null)) {
                            int statusCode = errorResponse.networkResponse.statusCode;
                            if (statusCode == HttpURLConnection.HTTP_ACCEPTED) {
                                // the body holds the game that already exists
                                try {
                                    String jsonString = new String(errorResponse.networkResponse.data, StandardCharsets.UTF_8);
                                    quiz = new Gson().fromJson(jsonString, Game.class);
                                    // A status ordinal at or below ROUND_5 counts as a game still
                                    // being played. Only a revenge challenge for such a game goes
                                    // on with it here; every other case asks the user through the
                                    // game-exists dialog.
                                    int clientRound = quiz.getUser().getStatus().ordinal();
                                    boolean inActiveGame = clientRound <= MatchOutcome.ROUND_5.ordinal();
                                    boolean revengeGame = (challengeParameter != null) && challengeParameter.isRevenge();
                                    if (inActiveGame && revengeGame) {
                                        refreshUi();
                                    } else {
                                        showGameExistsDialog();
                                    }
                                } catch (Exception e) {
                                    // A body that cannot be parsed ends up here and offers a
                                    // retry.
                                    Log.e(TAG, "onErrorResponse: " + e.getClass().getSimpleName(), e);
                                    promptRetry();
                                }
                            } else if (statusCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                                // 406 Not Acceptable shows the block info dialog, whose positive
                                // button leaves the screen.
                                showBlockInfoDialog();
                            } else {
                                promptRetry();
                            }
                        } else {
                            // A failure without any network response, such as a timeout, also
                            // offers a retry.
                            promptRetry();
                        }
                    }
                }
        );
    }

    /**
     * Asks the server to cancel the quiz; success finishes the activity, a 409 Conflict reply goes
     * back, and other errors leave the screen as it is.
     */
    private void cancelGame() {
        if (quiz == null) {
            return;
        } // can not do if no quiz
        QuizHandler.cancelQuiz(quiz.getId(), result -> closeActivity(result),
                error -> handleCancelError(error));
    }

    private void showBlockInfoDialog() {
        SearchOpponentActivity.showBlockInfoDialog(getActivity(), new DialogUtils.DialogCallback() {
            @Override
            public void onPositive() {
                getActivity().onBackPressed();
            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * Stores the created quiz, shows the skip button and starts polling for an opponent through
     * refreshUi.
     */
    private void onQuizLoaded(Game result) {
        PrepareGameFragment.this.quiz = result;
        skipButton.setVisibility(View.VISIBLE);
        refreshUi();
    }

    /**
     * The cancelled quiz returned by the server is not used; the activity simply closes.
     */
    private void closeActivity(Game result) {
        PrepareGameFragment.this.getActivity().finish();
    }

    private void handleCancelError(VolleyError errorResponse) {
        if ((errorResponse != null) && (errorResponse.networkResponse != null) && (errorResponse.networkResponse.statusCode == HttpURLConnection.HTTP_CONFLICT)) {
            PrepareGameFragment.this.getActivity().onBackPressed();
        }
    }

    /**
     * Run by pollRunnable: after 5 counted polls the quiz is started so the server assigns an
     * opponent, otherwise another poll is sent. E.g. with pollAttempts at 4 a poll is sent and the
     * count rises to 5, so the next scheduled retry starts the quiz.
     */
    private void pollIfAttemptsLeft() {
        if (pollAttempts >= 5) {
            loadOpponentQuiz();
        } else {
            requestOpponent();
        }
    }

    /**
     * Result of the summary fetch after a successful poll; refreshUi either shows the opponent or
     * polls again straight away.
     */
    private void updateQuiz(Game result) {
        quiz = result;
        refreshUi();
    }

    /**
     * A retry repeats the summary fetch by going through onSuccess again.
     */
    private void handleFetchError(VolleyError error) {
        showRetryDialog(this::onSuccess);
    }

    /**
     * Reply of the start call: the quiz now carries the opponent, so the avatar loop is stopped
     * before showOpponent renders it.
     */
    private void onOpponentAssigned(Game result) {
        quiz = result;
        avatarCycling = false;
        avatarHandler.removeCallbacks(avatarSwitcher);
        showOpponent();
    }

    /**
     * A retry repeats the start call.
     */
    private void handleStatusError(VolleyError error) {
        showRetryDialog(() -> {
            loadOpponentQuiz();
        });
    }

    /**
     * Factory for a new challenge; the fragment then creates the quiz itself in onCreateView.
     */
    public static BaseFragment2 newInstance(ChallengeParameter parameter) {
        PrepareGameFragment fragment = new PrepareGameFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_REQUEST_PARAMETER, parameter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for an existing quiz given as JSON, which onCreateView parses with Gson.
     */
    public static BaseFragment2 newInstance(String jsonBaseQuiz) {
        PrepareGameFragment fragment = new PrepareGameFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUIZ_PARAMETER, jsonBaseQuiz);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Renders the opponent once, and returns early when the fragment is detached, the opponent is
     * already shown, or there is no quiz. With an opponent it loads the avatar (with retries) and
     * shows the name and rank badge; without one it shows the random-opponent drawable. In both
     * cases the progress and skip views give way to the play button.
     */
    private void showOpponent() {
        if (!isAdded() || opponentShown || quiz == null) {
            return;
        }

        opponentShown = true;
        Player opponent = quiz.getOpponent();
        if (opponent != null) {
            statusText.setText(getString(R.string.search_state_found_opponent, opponent.getName()));
            // Tinted while loading; onLoadingComplete removes the tint for images that are not
            // from an asset path.
            opponentAvatarView.setTintable(true);
            MainApplication.displayImageWithListener(opponent.getAvatar(), opponentAvatarView, opponentImageListener);

            int targetGroupId = opponent.getTargetGroupId();
            opponentBadgeView.setImageResource(RankGroup.forGroup(targetGroupId).getIconResId());
            opponentNameView.setText(opponent.getName());
        } else {
            opponentAvatarView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.random_opponent));
        }

        progressView.setVisibility(View.INVISIBLE);
        skipButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when the server reports an existing game. Status ordinals below FINISHED count as
     * open: the positive button resumes the game and polls only when no opponent is set yet, while
     * a closed game opens its evaluation. The negative button finishes the activity.
     */
    private void showGameExistsDialog() {
        String title = getString(R.string.dialog_game_exists_title);
        final boolean isOpen = quiz.getUser().getStatus().ordinal() < MatchOutcome.FINISHED.ordinal();
        String opponentName = getString(R.string.random_opponent);
        if (quiz.getOpponent() != null) {
            opponentName = quiz.getOpponent().getName();
        }
        String message, okText;
        if (isOpen) {
            message = String.format(getString(R.string.dialog_game_exists_open_message),
                    opponentName,
                    quiz.getFach().getName());
            okText = getString(R.string.dialog_game_exists_open_ok_button);
        } else {
            message = String.format(getString(R.string.dialog_game_exists_closed_message),
                    opponentName,
                    quiz.getFach().getName());
            okText = getString(R.string.dialog_game_exists_closed_ok_button);
        }
        String cancelText = getString(R.string.abbort);
        DialogUtils.DialogCallback callback = new DialogUtils.DialogCallback() {
            @Override
            public void onPositive() {
                if (isOpen) {
                    refresh(quiz.getOpponent() == null);
                } else {
                    startActivity(EvaluationActivity.createCompetitionIntent(getActivity(), quiz));
                }
            }

            @Override
            public void onNegative() {
                getActivity().finish();
            }
        };

        DialogUtils.createTwoButtonDialog(getActivity(), title, message,
                okText, cancelText, callback).show();
    }

    /**
     * Asks whether to retry: yes runs the given action, no goes back. Nothing is shown once the
     * fragment has no activity.
     */
    private void showRetryDialog(Action action) {
        if (getActivity() == null) {
            return;
        }

        DialogUtils.createTwoButtonDialogFromResources(getActivity(),
                R.string.error,
                R.string.alert_error_retry,
                R.string.yes,
                R.string.no, new DialogUtils.DialogCallback() {
            @Override
            public void onPositive() {
                action.execute();
            }

            @Override
            public void onNegative() {
                getActivity().onBackPressed();
            }
        }).show();
    }

    /**
     * Asks the server to start the quiz, and the reply carries the opponent. Reached from skip,
     * from the poll limit and from the retry dialog.
     */
    private void loadOpponentQuiz() {
        // can not do if no quiz
        if (quiz == null) {
            return;
        }

        QuizHandler.startQuiz(quiz.getId(), (result) -> {
            onOpponentAssigned(result);
        }, error -> {
            handleStatusError(error);
        });
    }

    /**
     * Next poll, or the start call, after 4 s; cancel, skip and onDestroyView remove it.
     */
    private void scheduleRetry() {
        mainHandler.postDelayed(pollRunnable, 4000);
    }

    /**
     * The badge always comes from the session user's target group, while avatar and name come from
     * the arguments, which may be the quiz's user.
     */
    private void showUser(String imageUrl, String nickName) {
        MainApplication.displayImage(imageUrl, userAvatarView);
        int targetGroupId = SessionManager.getInstance().getSession().getUser().getTargetGroupId();
        userBadgeView.setImageResource(RankGroup.forGroup(targetGroupId).getIconResId());
        userNameView.setText(nickName);
    }

    private void refreshUi() {
        refresh(true);
    }

    /**
     * Shows the quiz's user, then either shows the opponent or, when none is set and polling is
     * allowed, sends a poll.
     */
    private void refresh(boolean requestOpponentIfAbsent) {
        if (quiz == null) {
            return;
        }

        Player user = quiz.getUser();
        showUser(user.getAvatar(), user.getName());
        if (quiz.getOpponent() != null) {
            showOpponent();
        } else if (requestOpponentIfAbsent) {
            requestOpponent();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prepare_game, container, false);
        userAvatarView = (ImageView) view.findViewById(R.id.prepare_game_user_image);
        userBadgeView = (ImageView) view.findViewById(R.id.user_badge_image_view);
        opponentAvatarView = (TintableRoundedImageView) view.findViewById(R.id.prepare_game_opponent_image);
        opponentAvatarView.setTintable(true);
        opponentBadgeView = (ImageView) view.findViewById(R.id.opponent_badge_image_view);
        userNameView = (TextView) view.findViewById(R.id.prepare_game_user_name);
        opponentNameView = (TextView) view.findViewById(R.id.prepare_game_opponent_name);
        statusText = (TextView) view.findViewById(R.id.prepare_game_finished_text);
        progressView = view.findViewById(R.id.prepare_game_progress);
        playButton = view.findViewById(R.id.prepare_game_play_btn);
        skipButton = view.findViewById(R.id.prepare_game_skip_btn);

        UserProfile user = SessionManager.getInstance().getSession().getUser();
        // The session user is shown right away, before any quiz is known.
        showUser(user.getAvatar(), user.getName());

        playButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        view.findViewById(R.id.prepare_game_abbort).setOnClickListener(this);

        Bundle args = getArguments();
        // A challenge parameter means a new quiz is created and the avatar loop runs; otherwise
        // the quiz comes from JSON and no loop runs.
        ChallengeParameter challengeParameter = args.getParcelable(ARG_REQUEST_PARAMETER);
        startParameter = challengeParameter;
        if (challengeParameter != null) {
            avatarCycling = true;
            searchOpponent(challengeParameter);
            view.setBackgroundColor(startParameter.getColor());
        } else {
            avatarCycling = false;
            String jsonQuiz = args.getString(ARG_QUIZ_PARAMETER);
            // Gson returns null for a null string, so quiz may stay null; refreshUi then does
            // nothing.
            quiz = new Gson().fromJson(jsonQuiz, Game.class);
            skipButton.setVisibility(View.VISIBLE);
            if (quiz != null) {
                view.setBackgroundColor(quiz.getFach().getColorBackground());
            }
            refreshUi();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the 500 ms avatar loop and a pending poll. Each onResume posts a new loop while
        // cycling is on.
        avatarHandler.removeCallbacks(avatarSwitcher);
        mainHandler.removeCallbacks(pollRunnable);
    }

    @Override
    public void onError(VolleyError errorResponse) {
        // Only a 204 No Content reply while attached schedules the next poll without asking; any
        // other failure asks the user, and yes schedules it too.
        if ((errorResponse != null) && (errorResponse.networkResponse != null) && (isAdded()) && (errorResponse.networkResponse.statusCode == HttpURLConnection.HTTP_NO_CONTENT)) {
            scheduleRetry();
        } else {
            showRetryDialog(this::scheduleRetry);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the loop 500 ms after each resume while cycling is still on.
        if (avatarCycling) {
            avatarHandler.postDelayed(avatarSwitcher, 500);
        }
    }

    @Override
    public void onSuccess() {
        // The poll succeeded; fetch the quiz summary so refreshUi can see whether an opponent is
        // set.
        if (quiz == null) {
            return;
        }

        QuizHandler.fetchQuizSummary(quiz.getId(), result -> updateQuiz(result),
                error -> handleFetchError(error));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prepare_game_abbort:
                // Cancel: with a quiz, stop polling and cancel it on the server; before a quiz
                // exists, just go back.
                if (quiz != null) {
                    mainHandler.removeCallbacks(pollRunnable);
                    cancelGame();
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.prepare_game_skip_btn:
                // Skip ends polling and starts the quiz at once; it does nothing before a quiz
                // exists.
                if (quiz != null) {
                    mainHandler.removeCallbacks(pollRunnable); // stop polling
                    loadOpponentQuiz();
                }
                break;
            case R.id.prepare_game_play_btn:
                // Opens the match screen for the current quiz.
                startActivity(GameCompetitionActivity.createIntent(getActivity(), quiz));
                break;
        }
    }

    /**
     * Work run by the positive button of the retry dialog.
     */
    private interface Action {
        void execute();
    }
}
