/*
 * Shows the result of a finished learn or practice session for one subject chapter. The arguments
 * carry the subject as JSON, the game mode and a user group, and onCreate picks a local or network
 * quiz model from the stored offline setting. onCreateView fills the header and starts
 * StatisticsLoader on a background thread. The loader calls endTutorial, fills the summary views
 * from the last returned session and then, when online with sessions, fetches learning or practice
 * statistics for that session id. A two-count latch makes the thread wait for both stages before
 * it posts updateAdapter to the UI thread, and the buttons start another session or an opponent
 * search and finish the activity.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.model.parameter.LearningSessionParameter;
import de.lanrovel.wehrrechtsquiz.ui.activities.EvaluationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.GameLearnPracticeActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.SearchOpponentActivity;

import app.match.GameMode;
import app.quiz.model.LearningStatistics;
import app.quiz.model.SessionSummary;
import app.quiz.settings.LearnTimer;
import app.quiz.settings.PrefsHelper;
import app.quiz.settings.SessionManager;
import app.ui.adapter.CompositeListAdapter;

import com.android.volley.VolleyError;

import statistics.FachStatisticItem;
import statistics.LastSessionView;
import statistics.LearnStatisticView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class EvaluationFragment2 extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "e0";

    private de.lanrovel.wehrrechtsquiz.model.TutorialModel evaluationModel;
    /**
     * Set by the endTutorial callback; the elements are cast to SessionSummary, and the last one
     * is treated as the session just played.
     */
    private List sessions;

    private TextView questionCounterView;
    private TextView totalTimeView;
    private TextView averageTimeView;
    private TextView correctCounterView;
    private ListView listView;

    private de.lanrovel.wehrrechtsquiz.model.SubjectData overview;
    private GameMode gameMode;
    private int userGroup;
    /**
     * Read from preferences in onCreate; it decides the model type, whether statistics are
     * requested and whether the opponent button works.
     */
    boolean offlineMode;

    /**
     * This field and statistics are set only by onStatisticsLoaded with a non-null result. They
     * stay null offline, with no sessions or after a failed request, so updateAdapter leaves out
     * those rows.
     */
    private de.lanrovel.wehrrechtsquiz.model.ProgressCard learnTendence;
    private LearningStatistics statistics;

    /**
     * Below one minute the value shows whole seconds, otherwise whole minutes, both truncated.
     * 59999 ms gives 59 with the plural seconds string, 125000 ms gives 2 minutes, and a count of
     * exactly 1 picks the singular string.
     */
    private String formatDuration(long millis) {
        if (millis < 60000) {
            long seconds = millis / 1000;
            return String.valueOf(seconds).concat(" ")
                    .concat(getString(seconds == 1
                            ? de.lanrovel.wehrrechtsquiz.R.string.evaluation_second
                            : de.lanrovel.wehrrechtsquiz.R.string.evaluation_seconds));
        } else {
            long minutes = millis / 60000;
            return String.valueOf(minutes).concat(" ")
                    .concat(getString(minutes == 1
                            ? de.lanrovel.wehrrechtsquiz.R.string.evaluation_minute
                            : de.lanrovel.wehrrechtsquiz.R.string.evaluation_minutes));
        }
    }

    /**
     * The loader blocks on its latch, so it runs on its own thread and not on the UI thread.
     */
    private void loadStatistics() {
        new Thread(new StatisticsLoader()).start();
    }

    /**
     * The keys written here are the ones onCreate reads back; subjectData must be JSON for
     * SubjectData.
     */
    public static EvaluationFragment2 newInstance(String subjectData, GameMode gameMode, int userGroup) {
        EvaluationFragment2 f = new EvaluationFragment2();
        Bundle b = new Bundle();
        b.putString("extra.bundle.data.overview", subjectData);
        b.putSerializable("extra.bundle.game.mode", gameMode);
        b.putInt("extra.bundle.user.group", userGroup);
        f.setArguments(b);
        return f;
    }

    private class StatisticsLoader implements Runnable {
        /**
         * One count is for the tutorial stage and one for the statistics stage. Each branch of
         * loadTutorial takes the second count either itself or through a statistics callback, and
         * await in run returns once both are taken.
         */
        private final CountDownLatch latch = new CountDownLatch(2);

        /**
         * A null result still releases the latch but leaves the earlier statistics and tendency
         * unchanged.
         */
        private void onStatisticsLoaded(CountDownLatch latch, LearningStatistics stats) {
            if (stats != null) {
                statistics = stats;
                learnTendence = statistics.evaluateLearnTendence(getActivity());
            }
            latch.countDown();
        }

        /**
         * The error is dropped; only the count matters, so the list is then built without
         * statistics.
         */
        private static void onStatisticsError(CountDownLatch latch, VolleyError errorResponse) {
            latch.countDown();
        }

        private static void refreshAdapter(EvaluationFragment2 evaluationFragment) {
            evaluationFragment.updateAdapter();
        }

        private void loadTutorial(CountDownLatch latch) {
            evaluationModel.endTutorial(overview.getFachkapitel().getId(),
                    new de.lanrovel.wehrrechtsquiz.model.TutorialModel.Callback<List>() {
                        @Override
                        public void onResult(List result) {
                            sessions = result;

                            // sessions is stored first either way, but the views are only touched
                            // while the fragment is attached.
                            if (isAdded()) {
                                updateSessionViews();
                            }

                            latch.countDown();

                            // Offline, or with no session, there is no statistics request, so the
                            // second count is taken here directly.
                            if (offlineMode || sessions.isEmpty()) {
                                latch.countDown();
                            } else {
                                // Uses the id of the last session.
                                SessionSummary lastLearnSession = (SessionSummary) sessions.get(sessions.size() - 1);
                                loadStatistics(latch, lastLearnSession.getSessionId());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // No statistics request follows, so both counts are taken.
                            latch.countDown();
                            latch.countDown();
                        }
                    }
            );
        }

        /**
         * Both callbacks capture the loader's latch, so a result or an error on the statistics
         * request takes the second count.
         */
        private void loadStatistics(CountDownLatch latch, int lastLearnSessionId) {
            de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler.ResultCallback<LearningStatistics> resultCallback =
                    result -> onStatisticsLoaded(latch, result);

            de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler.ErrorCallback errorCallback = errorResponse -> onStatisticsError(latch, errorResponse);

            // Practice mode calls fetchPracticeStatistics and every other mode
            // fetchLearningStatistics, both keyed by the last session id. Either callback releases
            // the latch.
            if (gameMode == GameMode.PRACTICE) {
                de.lanrovel.wehrrechtsquiz.networking.handler.UserHandler.fetchPracticeStatistics(lastLearnSessionId, resultCallback, errorCallback);
            } else {
                de.lanrovel.wehrrechtsquiz.networking.handler.UserHandler.fetchLearningStatistics(lastLearnSessionId, resultCallback, errorCallback);
            }
        }

        @Override
        public void run() {
            try {
                loadTutorial(latch);
                // Blocks this background thread until both stages have counted down.
                latch.await();
                Activity activity = getActivity();
                // The fragment may have been detached while waiting
                if (activity != null) {
                    // updateAdapter replaces the ListView's adapter, so it is posted to the UI
                    // thread.
                    activity.runOnUiThread(() -> refreshAdapter(EvaluationFragment2.this));
                }
            } catch (InterruptedException ex) {
                // After an interrupt the list is not rebuilt and keeps whatever adapter it had.
                Log.e(TAG, "run: InterruptedException", ex);
            }
        }
    }

    /**
     * Rows are added in a fixed order: header, learn tendency, last session and spacer, and only
     * when tendency, statistics and last-session data all exist. A subject statistics item follows
     * when a subject list exists. Without statistics the adapter is empty and only the list header
     * view remains.
     */
    private void updateAdapter() {
        List adapterViews = new ArrayList<>();
        if (learnTendence != null && statistics != null && statistics.getForLastSession() != null) {
            adapterViews.add(LayoutInflater.from(getActivity()).inflate(de.lanrovel.wehrrechtsquiz.R.layout.learn_statistic_item_header, null));
            adapterViews.add(new LearnStatisticView(getActivity(), learnTendence));
            adapterViews.add(new LastSessionView(getActivity(), statistics.getLastSession(), statistics.getForLastSession()));
            adapterViews.add(LayoutInflater.from(getActivity()).inflate(de.lanrovel.wehrrechtsquiz.R.layout.spacer, null));
        }

        if (statistics != null && statistics.getFachStatisticList() != null) {
            adapterViews.add(new FachStatisticItem(getActivity(), statistics, true));
        }

        CompositeListAdapter adapter = new CompositeListAdapter();
        adapter.addViews(adapterViews);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        // The subject arrives as JSON and is parsed back into SubjectData here.
        String data = getArguments().getString("extra.bundle.data.overview");
        overview = gson.fromJson(data, de.lanrovel.wehrrechtsquiz.model.SubjectData.class);
        gameMode = (GameMode) getArguments().getSerializable("extra.bundle.game.mode");
        // A missing offline setting counts as online.
        offlineMode = PrefsHelper.getBoolean(getContext(),
                "profile.settings.offline.mode", Boolean.FALSE);
        int userGroup = getArguments().getInt("extra.bundle.user.group");

        // Both models get a flag that is true only in practice mode; only the network model also
        // receives the user group.
        evaluationModel = offlineMode ?
                new de.lanrovel.wehrrechtsquiz.model.LocalQuizModel(gameMode == GameMode.PRACTICE)
                : new de.lanrovel.wehrrechtsquiz.model.NetworkQuizModel(userGroup, gameMode == GameMode.PRACTICE);
        this.userGroup = userGroup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(de.lanrovel.wehrrechtsquiz.R.layout.fragment_evaluate_learn, container, false);
        listView = v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.evaluate_learn_list);
        // The summary header is added as a list header, so it scrolls together with the statistics
        // rows.
        listView.addHeaderView(inflater.inflate(de.lanrovel.wehrrechtsquiz.R.layout.evaluate_learn_list_header, listView, false));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // On every scroll callback, each visible child that implements RefreshableItemView
                // is asked to refresh.
                for (int i = 0; i < visibleItemCount; i++) {
                    View child = listView.getChildAt(i);
                    if (child instanceof de.lanrovel.wehrrechtsquiz.ui.views.template.RefreshableItemView) {
                        ((de.lanrovel.wehrrechtsquiz.ui.views.template.RefreshableItemView) child).refresh();
                    }
                }
            }
        });

        TextView categoryView = v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.evaluation_learn_fach);
        TextView chapterView = v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.evaluation_learn_category);
        questionCounterView = v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.evaluate_learn_question_counter);
        totalTimeView = v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.evaluate_learn_question_time_total);
        averageTimeView = v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.evaluate_learn_average_time);
        correctCounterView = v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.evaluate_learn_correct_counter);

        categoryView.setText(overview.getFach().getName());
        chapterView.setText(overview.getFachkapitel().getName());

        v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.evaluate_learn_button_again).setOnClickListener(this);

        Button btnOpponent = v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.evaluate_learn_button_opponent);
        // Offline, the opponent button is disabled and also loses its listener.
        btnOpponent.setOnClickListener(offlineMode ? null : this);
        btnOpponent.setEnabled(!offlineMode);

        // Loading starts only after the summary views are bound, because the tutorial callback
        // writes into them.
        loadStatistics();
        return v;
    }

    /**
     * An empty session list leaves the views untouched and sends nothing. Otherwise the counts
     * come from the last session, but the total time comes from LearnTimer. The session is then
     * handed to the host activity and its time is reported to the model; a success is ignored and
     * an error is only logged.
     */
    @Override
    public void updateSessionViews() {
        if (!sessions.isEmpty()) {
            SessionSummary evaluation = (SessionSummary) sessions.get(sessions.size() - 1);

            questionCounterView.setText(String.valueOf(evaluation.getQuestionCount()).concat(" ")
                    .concat(getString(de.lanrovel.wehrrechtsquiz.R.string.evaluation_answers)));

            long totalTime = LearnTimer.getInstance().getElapsed(getActivity());
            // Integer division in whole seconds: 90000 ms over 10 questions gives 9, and 95000 ms
            // over 10 also gives 9. Zero questions gives 0 instead of dividing.
            long averageTime = evaluation.getQuestionCount() > 0 ? (totalTime / 1000) / evaluation.getQuestionCount() : 0;
            totalTimeView.setText(formatDuration(totalTime));
            averageTimeView.setText(String.format(getString(de.lanrovel.wehrrechtsquiz.R.string.evaluation_average), averageTime));
            correctCounterView.setText(String.valueOf(evaluation.getCorrectCount()).concat(" ")
                    .concat(getString(de.lanrovel.wehrrechtsquiz.R.string.evaluation_correct)));

            ((EvaluationActivity) getActivity()).setPracticeQuestions(evaluation);

            // Every mode other than LEARN is reported as "Practice".
            String type = gameMode == GameMode.LEARN ? "Tutorial" : "Practice";
            int sessionId = evaluation.getSessionId();
            evaluationModel.sendSessionTime(
                    new LearningSessionParameter(type, sessionId, totalTime),
                    new de.lanrovel.wehrrechtsquiz.model.TutorialModel.Callback<Void>() {

                        @Override
                        public void onResult(Void result) {
                        }

                        @Override
                        public void onError(Throwable t) {
                            Log.e(TAG, "sendSessionTime onError: "
                                    + t.getClass().getSimpleName(), t);
                        }
                    }
            );
        }
    }

    /**
     * The again button restarts the same subject, chapter, colour, mode and group. The opponent
     * search uses the target group of the logged-in user from SessionManager, not the userGroup
     * argument.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case de.lanrovel.wehrrechtsquiz.R.id.evaluate_learn_button_again: {
                intent = GameLearnPracticeActivity.createIntent(getActivity(),
                        overview.getFach(),
                        overview.getFachkapitel(),
                        overview.getColor(),
                        gameMode,
                        userGroup);
                break;
            }

            case de.lanrovel.wehrrechtsquiz.R.id.evaluate_learn_button_opponent: {
                int groupId = SessionManager.getInstance().getSession().getUser().getTargetGroupId();
                intent = SearchOpponentActivity.createIntent(getActivity(), overview.getFach(), groupId);
                break;
            }
        }

        // Clicks from other views leave intent null and do nothing; otherwise the new screen
        // replaces this activity.
        if (intent != null) {
            startActivity(intent);
            getActivity().finish();
        }
    }
}
