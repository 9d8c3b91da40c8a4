package app.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.LocalQuizModel;
import de.lanrovel.wehrrechtsquiz.model.NetworkQuizModel;
import de.lanrovel.wehrrechtsquiz.model.SubjectData;
import de.lanrovel.wehrrechtsquiz.model.TutorialModel;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerParameter;
import de.lanrovel.wehrrechtsquiz.ui.activities.EvaluationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.ExplanationActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.CardStackView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.CustomProgressBar;
import de.lanrovel.wehrrechtsquiz.ui.views.template.HintButton;
import de.lanrovel.wehrrechtsquiz.ui.views.template.LearnCardStackView;

import animation.FlipAnimator;
import compat.DrawableUtils;
import contract.FinishLearnContract;
import app.quiz.model.Answer;
import app.quiz.model.Chapter;
import app.quiz.model.Question;
import app.quiz.model.QuestionPage;
import app.quiz.model.SessionSummary;
import app.quiz.model.Subject;
import app.match.GameMode;
import app.quiz.settings.DialogUtils;
import app.quiz.settings.LearnTimer;
import app.quiz.settings.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment to provide game ui for learn or practice modes
 */
public class LearnGameFragment extends BaseFragment implements
        CardStackView.CardStackListener,
        CustomProgressBar.ProgressListener,
        View.OnClickListener {

    /**
     * log tag
     */
    private static final String LOG_TAG = "s0";

    /**
     * Holds all data for the learn or practis session
     */
    private final SubjectData learnStats = new SubjectData();

    /**
     * Datasource to fetch data for learn session
     */
    private TutorialModel sessionRepository;

    /**
     * Abstraction of the laern or practise session
     */
    private QuestionPage session;

    /**
     * Parameter to send on answer submittion
     */
    private AnswerListParameter answerParams;

    /**
     * Chapter to load session for
     */
    private Chapter userSelection;

    /**
     * holds the current game mode
     */
    private GameMode gameMode;

    /**
     * number of the current question in the session
     */
    private int currentQuestionNumber;

    /**
     * refers to the header of the fragment's layout
     */
    private FrameLayout questionHeader;

    /**
     * refers to the card stack of the questions
     */
    private LearnCardStackView questionStack;

    /**
     * refers to the time progress of the current question
     */
    private CustomProgressBar timeProgress;
    /**
     * Per-question countdown. It is hidden in learn mode, and onCreateView sets it to 15
     * otherwise.
     */
    private CustomProgressBar userProgress;

    /**
     * textview to display the seconds left for the user to answer a question
     */
    private TextView timeText;

    /**
     * Displays the number of the current question
     */
    private TextView currentQuestionText;

    /**
     * Displays the max questions for the session
     */
    private TextView maxQuestionText;

    /**
     * button to open explanation view
     */
    private HintButton hintButton;

    /**
     * abstraction of the amount of questions left for the session
     */
    private int remainingQuestions = 5;

    /**
     * subject color
     */
    private int subjectColor;

    /**
     * handles the flipping animation between titel view and answer view
     */
    private FlipAnimator flipper;

    /**
     * int holding type of the selected profile group
     */
    private int userGroup;

    /**
     * true for practice mode
     */
    private boolean isPractice;

    /**
     * listener that listens for touches on explain button
     */
    private final View.OnClickListener explainListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The hint use is recorded before the explanation opens.
            PrefsHelper.addLearnHint(getActivity(), questionStack.getCurrentQuestion());
            showExplanation(questionStack.getCurrentQuestion());
        }
    };

    /**
     * launcher to handle the activity result
     */
    private final androidx.activity.result.ActivityResultLauncher resultLauncher =
            registerForActivityResult(new FinishLearnContract(), result -> handleSessionResult(result));

    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.reset_learn_stack_title);
        builder.setMessage(R.string.reset_learn_stack_message);
        // Only "yes" resets. The negative button just dismisses the dialog.
        builder.setPositiveButton(R.string.yes, this::onResetConfirmed);
        builder.setNegativeButton(R.string.abbort, null);
        builder.create().show();
    }

    /**
     * toggles the flipping of the header animation
     */
    private void toggleFlip() {
        if (flipper.isFlipped()) {
            flipper.reverse();
        } else {
            flipper.start();
        }
    }

    private void onResetConfirmed(DialogInterface dialog, int which) {
        resetSession();
    }

    /**
     * handles the activity result: loads the session or finishes the activity
     * @param loadTutorial boolean if the session should be loaded
     */
    private void handleSessionResult(final Boolean loadTutorial) {
        // Unboxes the result, so the contract must deliver a non-null Boolean.
        if (loadTutorial) {
            loadSession();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * sends request to server to load session for
     * seleted subject.
     */
    private void loadSession() {
        // Any error loading the session falls back to starting the tutorial. onSession is a plain
        // helper that onResult casts into.
        sessionRepository.getSession(userSelection.getId(), new TutorialModel.Callback() {
            public void onSession(QuestionPage page) {
                Log.d(LOG_TAG, "onResult: session, response null ? " + (page == null));
                showSession(page);
            }

            @Override
            public void onError(Throwable error) {
                loadTutorial();
            }

            @Override
            public void onResult(Object o) {
                onSession((QuestionPage) o);
            }
        });
    }

    /**
     * Loads the tutorial session to start
     * learning.
     */
    private void loadTutorial() {
        // Errors are ignored here. A failed start leaves no cards and the header unchanged.
        sessionRepository.startTutorial(userSelection.getId(), new TutorialModel.Callback() {
            public void onSession(QuestionPage page) {
                showSession(page);
            }

            @Override
            public void onError(Throwable error) { }

            @Override
            public void onResult(Object o) {
                onSession((QuestionPage) o);
            }
        });
    }

    /**
     * creates a new instance of the fragment.
     *
     * @param subject      Subject to start the session for
     * @param chapter      Chapter to start session for
     * @param color        subject color
     * @param mode         Mode to select
     * @param userGroup    int with the selected profile group
     *
     * @return new LearnGameFragment
     */
    public static LearnGameFragment newInstance(Subject subject,
                                                Chapter chapter,
                                                int color,
                                                GameMode mode,
                                                int userGroup) {

        LearnGameFragment fragment = new LearnGameFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate and onCreateView.
        bundle.putParcelable("choose.question.user.selection", chapter);
        bundle.putParcelable("choose.question.user.selection.extra", subject);
        bundle.putSerializable("choose.question.game.mode", mode);
        bundle.putInt("choosen.fach.color", color);
        bundle.putInt("chose.usergroup", userGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * resets the text color of the time text to white
     */
    private void resetHeaderColor() {
        timeText.setTextColor(DrawableUtils.getColor(getContext(), R.color.white));
    }

    /**
     * resetting the current learn session.
     */
    private void resetSession() {
        // Cards are cleared and both timers stopped before the request, so nothing counts down
        // over an empty stack. On success the timers restart and the tutorial reloads. On error
        // the request is only logged, and the stack stays empty with the header hidden.
        questionStack.clearCards();
        questionHeader.setVisibility(View.GONE);
        timeProgress.stopTimer();
        userProgress.stopTimer();
        sessionRepository.resetTutorial(userSelection.getId(), new TutorialModel.Callback() {
            public void onSummary(SessionSummary summary) {
                timeProgress.startCountdown();
                userProgress.startCountdown();
                if (!isPractice) {
                    userProgress.stopTimer();
                }
                resetHeaderColor();
                loadTutorial();
                LearnTimer.getInstance().clear(getActivity());
            }

            @Override
            public void onError(Throwable error) {
                Log.e(LOG_TAG, "onErrorResponse: " + error.getLocalizedMessage(), error);
            }

            @Override
            public void onResult(Object o) {
                onSummary((SessionSummary) o);
            }
        });
    }

    /**
     * Sends an answer parameter to server and decrements amoutn
     * of remaining questions.
     *
     * @param answerIndex  index of the selected answer
     * @param questionId   id of question for given answer
     * @param answerId     id of given answer
     * @param answerTime   time needed for the processing of the answer
     */
    private void sendAnswer(Integer answerIndex, final int questionId, final int answerId, final int answerTime) {
        // Answers pile up in answerParams, which is cleared only after a successful response. An
        // answer whose request failed is therefore sent again with the next one.
        AnswerParameter parameter = new AnswerParameter(questionId, answerId, answerTime);
        answerParams.add(parameter);
        // Recorded before the stack moves on, while the answered card is still current.
        learnStats.addQuestion(questionStack.getCurrentQuestion());

        sessionRepository.sendAnswer(userSelection.getId(), answerParams, new TutorialModel.Callback() {
            public void onSession(QuestionPage page) {
                // Counts down once per successful response. It starts at 5, matching the practice
                // cap of 5 cards in showSession.
                remainingQuestions--;

                // shuffle answers of the second question
                if (page.getQuestions().size() > 1) {
                    Collections.shuffle(page.getQuestions().get(1).getAnswers());
                }

                // the first fetched question takes over the answers of the next card
                if (!page.getQuestions().isEmpty() && questionStack.getNextQuestion() != null) {
                    List<Answer> answers = questionStack.getNextQuestion().getAnswers();
                    page.getQuestions().get(0).setAnswers(answers);
                }

                session = page;
                answerParams.clear();

                List<Question> cards = new ArrayList<>();
                // The card being answered must stay on top, or setCards would drop it mid-answer.
                cards.add(questionStack.getCurrentQuestion()); // keep the current question on top of the stack

                // Learn mode adds the whole page. Practice caps it at remainingQuestions: with 2
                // left and 4 fetched, 2 are added, giving a stack of 3.
                cards.addAll(gameMode == GameMode.LEARN ? session.getQuestions()
                        : session.getQuestions().subList(0, Math.min(remainingQuestions, session.getQuestions().size())));
                questionStack.setCards(cards, learnStats.getColor());
                // The counter only changes here and in onError. onCardDismissed shows the new
                // value.
                currentQuestionNumber++;
            }

            @Override
            public void onError(Throwable error) {
                // On failure the index and counter still advance, so the displayed number moves
                // on.
                session.incrementIndex();
                currentQuestionNumber++;
            }

            @Override
            public void onResult(Object o) {
                onSession((QuestionPage) o);
            }
        });

        // In learn mode the header flips to its answer side. onCardDismissed flips it back.
        if (gameMode == GameMode.LEARN) {
            toggleFlip();
        }

        // answerIndex is null for timeouts and unanswered questions.
        questionStack.selectAnswer(answerIndex);
    }

    private void openEvaluation() {
        getActivity().startActivity(EvaluationActivity.createIntent(getActivity(), learnStats, gameMode, userGroup));
        // Finishing here means going back does not return to a used session.
        getActivity().finish();
    }

    private void showSession(QuestionPage page) {
        session = page;
        // Shuffles only the first two questions. limit reaches 2 after the second, then the loop
        // breaks. Later questions are shuffled in sendAnswer once they reach index 1.
        int limit = 0;
        // shuffle answers of the first two session items
        for (Question question : session.getQuestions()) {
            Collections.shuffle(question.getAnswers());
            limit++; if (limit > 1) break;
        }

        learnStats.setData(session.getQuestions());
        if (gameMode == GameMode.LEARN) {
            questionStack.setCardsWithListener(session.getQuestions(), learnStats.getColor(), this);
            maxQuestionText.setText(String.valueOf(session.getTotal()));
            // The index is zero-based, so index 3 shows as question "4".
            currentQuestionNumber = session.getIndex() + 1;
        } else {
            // Practice shows at most 5 cards: 8 questions give 5, 3 give 3.
            questionStack.setCardsWithListener(
                    session.getQuestions().subList(0, Math.min(5, session.getQuestions().size())),
                    learnStats.getColor(),
                    this);

            maxQuestionText.setText(String.valueOf(Math.min(5, session.getQuestions().size())));
            currentQuestionNumber = 1;
        }

        currentQuestionText.setText(String.valueOf(currentQuestionNumber));
        questionHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userGroup = getArguments().getInt("chose.usergroup");
        gameMode = (GameMode) getArguments().getSerializable("choose.question.game.mode");
        isPractice = gameMode == GameMode.PRACTICE;

        // The data source is chosen once from the offline-mode preference, defaulting to the
        // network model.
        if (PrefsHelper.getBoolean(getContext(), "profile.settings.offline.mode", Boolean.FALSE)) {
            sessionRepository = new LocalQuizModel(isPractice);
        } else {
            sessionRepository = new NetworkQuizModel(userGroup, isPractice);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_learn_game, viewGroup, false);
        questionHeader = (FrameLayout) view.findViewById(R.id.learn_question_header);
        // Child 0 is the title side and child 1 the answer side that the flipper turns between.
        flipper = new FlipAnimator(questionHeader.getChildAt(0), questionHeader.getChildAt(1));
        questionStack = (LearnCardStackView) view.findViewById(R.id.learn_question_stack);
        timeProgress = (CustomProgressBar) view.findViewById(R.id.learn_time_progress);
        userProgress = (CustomProgressBar) view.findViewById(R.id.learn_time_user_progress);
        timeText = (TextView) view.findViewById(R.id.learn_time_progress_txt);
        TextView categoryText = (TextView) view.findViewById(R.id.learn_category_txt);
        currentQuestionText = (TextView) view.findViewById(R.id.learn_current_question_txt);
        maxQuestionText = (TextView) view.findViewById(R.id.learn_max_question_txt);
        hintButton = (HintButton) view.findViewById(R.id.learn_btn_explain);

        subjectColor = getArguments().getInt("choosen.fach.color");
        view.setBackgroundColor(subjectColor);

        answerParams = new AnswerListParameter();
        userSelection = getArguments().getParcelable("choose.question.user.selection");
        learnStats.setFachkapitel(userSelection);
        learnStats.setColor(subjectColor);
        ImageButton resetButton = (ImageButton) view.findViewById(R.id.learn_reset_session_button);
        resetButton.setOnClickListener(this);
        Subject subject = getArguments().getParcelable("choose.question.user.selection.extra");

        if (subject != null) {
            categoryText.setText(subject.getName());
            learnStats.setFach(subject);
        }

        // timeProgress does not count down. Its getLearnTime() becomes the answer time.
        timeProgress.setUseCountDown(false);
        // Learn mode has no per-question limit. INVISIBLE keeps the user timer's layout space,
        // while GONE removes the seconds text.
        if (gameMode == GameMode.LEARN) {
            userProgress.setVisibility(View.INVISIBLE);
            timeText.setVisibility(View.GONE);
        } else {
            userProgress.setTimer(15);
            resetButton.setVisibility(View.GONE);
        }

        // Called last because the callbacks use the views, answerParams and userSelection set
        // above.
        loadSession();
        hintButton.setOnClickListener(explainListener);
        LearnTimer.getInstance().clear(getActivity());
        return view;
    }

    @Override
    public void onDestroy() {
        if (userProgress != null) {
            userProgress.stopTimer();
        }
        super.onDestroy();
    }

    /**
     * opens the explanation view
     *
     * @param question   Question to display the explanation for
     */
    public void showExplanation(Question question) {
        startActivity(ExplanationActivity.createIntent(getActivity(), question.getDescriptionText(), subjectColor));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: the timer stops and the tick listener detaches, and both come back on
        // resume.
        LearnTimer.getInstance().stop(getActivity());
        userProgress.clearProgressListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        LearnTimer.getInstance().start();
        userProgress.setOnProgressListener(this);
        hintButton.setEnabled(true);
    }

    @Override
    public void onEvaluate() {
        /*
         * IF questionStack.getChildCount() > 1 , popup for surrender game
         */
        if (questionStack.getChildCount() > 1) {
            // More than one card means unanswered questions remain, so confirm first. The negative
            // button ends and evaluates; the positive keeps playing.
            DialogUtils.createTwoButtonDialogFromResources(
                    getActivity(),
                    R.string.dialog_title_learn_abbort,
                    R.string.dialog_text_learn_abbort,
                    R.string.match_give_up_no,
                    R.string.dialog_btn_lean_abbort,
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onPositive() { }

                        @Override
                        public void onNegative() {
                            openEvaluation();
                        }
                    }).show();
        } else {
            openEvaluation();
        }
    }

    @Override
    public void onCardDismissed() {
        // Each new card starts on the title side.
        if (flipper.isFlipped()) {
            flipper.reverse();
        }
        resetHeaderColor();
        timeProgress.startCountdown();
        userProgress.startCountdown();
        userProgress.setCircleColor(DrawableUtils.getColor(getContext(), R.color.white_more_alpha));

        // Only practice keeps the per-question countdown running.
        if (!isPractice) {
            userProgress.stopTimer();
        }

        currentQuestionText.setText(String.valueOf(currentQuestionNumber));
    }

    @Override
    public void onLastCardShown() {
        timeProgress.startCountdown();
        userProgress.startCountdown();

        if (!isPractice) {
            userProgress.stopTimer();
        }
    }

    @Override
    public void onProgressTick(long time) {
        // value gets returned in milliseconds, so convert to seconds
        if (time / 1000 <= 5) {
            // Turns red in the last seconds. Integer division makes 5999 ms count as 5.
            // onCardDismissed restores the colour.
            userProgress.setCircleColor(DrawableUtils.getColor(getContext(), R.color.red));
        }

        // Capped at 999 to keep the text within three digits.
        timeText.setText(String.valueOf(Math.min(time / 1000, 999)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.learn_reset_session_button:
                showResetDialog();
                break;
        }
    }

    @Override
    public void onFinished() {
        // Time ran out, so the question is sent as a timeout: no selection, answer 0, time 0.
        questionStack.markAnswerSent();
        sendAnswer(null, questionStack.getCurrentQuestion().getId(), 0, 0);
    }

    @Override
    public void onAnswerSubmitted(int answerIndex, int questionId, int answerId) {
        // question should be answered, so stop countdowns
        timeProgress.stopTimer();
        userProgress.stopTimer();

        // Narrowed to int when passed to sendAnswer.
        long answerTime = timeProgress.getLearnTime();

        // if user gave no answer, handle question as timeout
        if (answerIndex == -1) {
            sendAnswer(null, questionId, 0, 0);
        } else {
            sendAnswer(answerIndex, questionId, answerId, (int) answerTime);
        }
    }
}
