/*
 * Shows the signed-in user's name and avatar above a list of statistics views built from two
 * server requests. loadData runs on every onResume and on swipe-to-refresh. When the offline-mode
 * preference is set it clears all statistics; otherwise it starts a StatisticsLoader thread. That
 * thread sends the user-statistics and learning-statistics requests, waits on a latch that each
 * reply or error counts down once, and then posts rebuildItems to the UI thread. rebuildItems
 * rebuilds the CompositeListAdapter from the fields userStatistics, learnGroups and
 * learnStatistics and ends the refresh indicator.
 */
package app.ui.fragments;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.ProgressCard;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.UserHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.RankingActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.RefreshableItemView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.quiz.model.LearningStatistics;
import app.quiz.model.UserProfile;
import app.quiz.model.UserStatistics;

import com.android.volley.VolleyError;

import app.ui.adapter.CompositeListAdapter;

import statistics.FachStatisticItem;
import statistics.FrequentPlayerView;
import statistics.LastSessionView;
import statistics.LearnStatisticView;
import statistics.SubjectStatisticsView;
import statistics.UserStatisticsView;

import app.quiz.settings.PrefsHelper;
import app.quiz.settings.SessionManager;

public class ProfileFragment extends HeaderListFragment implements View.OnClickListener {

    private static final String TAG = "j2";

    private ImageView avatarView;
    private TextView nameView;
    private ListView listView;

    private CompositeListAdapter adapter;

    private ViewSwitcher switcher;

    /**
     * Holds ProgressCard entries, as the cast in rebuildItems shows; a successful learning reply
     * replaces it and offline mode clears it.
     */
    private ArrayList learnGroups = new ArrayList();
    /**
     * A null value here or in learnStatistics hides that section in rebuildItems.
     */
    private UserStatistics userStatistics;
    private LearningStatistics learnStatistics;

    @Override
    public void onResume() {
        super.onResume();
        // set correct view state
        Boolean offlineMode = PrefsHelper.getBoolean(getContext(), "profile.settings.offline.mode", Boolean.FALSE);
        // Child 1 is shown in offline mode and child 0 otherwise. The preference is read again on
        // every onResume, so toggling it takes effect without recreating the view.
        switcher.setDisplayedChild(offlineMode ? 1 : 0);
        // bindUser uses nameView and avatarView, which createHeaderView assigns while the base
        // class builds the view, so they exist before onResume.
        bindUser();
        loadData();
    }

    @Override
    public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.fragment_profile_header, parent, false);
        avatarView = contentView.findViewById(R.id.fragment_profile_header);
        nameView = contentView.findViewById(R.id.fragment_profile_user);

        // The name and avatar are read once here when the header is inflated; bindUser sets them
        // again on each resume so later profile changes appear.
        UserProfile profile = SessionManager.getInstance().getSession().getUser();
        nameView.setText(profile.getName());
        MainApplication.displayImage(profile.getAvatar(), avatarView);
        return contentView;
    }

    @Override
    public View createListHeaderView(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.fragment_profile_list_header, parent, false);

        View rankingButton = contentView.findViewById(R.id.fragment_profile_btn_ranking);
        rankingButton.setOnClickListener(this);


        // onResume calls setDisplayedChild on this switcher, so the list header must have been
        // created before the first resume.
        switcher = contentView.findViewById(R.id.ranking_button_view_switcher);

        return contentView;
    }

    @Override
    public void setupListView(final ListView listView) {
        adapter = new CompositeListAdapter();
        this.listView = listView;
        listView.setAdapter(adapter);

        // Only onScroll does work; scroll-state changes are ignored.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // check for object to "refresh" its internal state
                for(int i = 0; i < visibleItemCount; i++) {
                    // getChildAt indexes the visible child views from 0, not adapter positions,
                    // which is why i runs only up to visibleItemCount.
                    View child = ProfileFragment.this.listView.getChildAt(i);
                    if(child instanceof RefreshableItemView) {
                        // trigger new rendering
                        ((RefreshableItemView)child).refresh();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_profile_btn_ranking:
                Intent intent = new Intent(getActivity(), RankingActivity.class);
                startActivity(intent);
                break;
            default:
                Log.w(TAG, "onClick: Unexpected view with id " + v.getId());
                break;
        }
    }

    @Override
    public synchronized void loadData() {
        // Read again on every call with FALSE as default, so a missing preference means online
        // loading.
        if(!PrefsHelper.getBoolean(getContext(), "profile.settings.offline.mode", Boolean.FALSE)) {
            // Each online call starts a new thread; the method lock covers only starting it, not
            // the requests or the wait.
            Thread thread = new Thread(new StatisticsLoader());
            thread.start();
        } else {
            // Offline mode drops all three data sources, so rebuildItems leaves an empty list and
            // stops the refresh indicator on this thread.
            userStatistics = null;
            learnGroups.clear();
            learnStatistics = null;
            rebuildItems();
        }
    }

    private void rebuildItems() {
        // The adapter is emptied first, so each call redraws the whole list from the current
        // fields.
        adapter.clear();

        if (userStatistics != null) {
            // add global user statistics header
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.profile_statistic_item_header, null);
            adapter.addView(header);
            adapter.addView(new UserStatisticsView(getActivity(), userStatistics));

            // The subject and frequent-player views are added only when their data is present; the
            // header, user view and spacer always come with non-null userStatistics.
            if (!userStatistics.getFachCount().isEmpty()) {
                adapter.addView(new SubjectStatisticsView(getActivity(), userStatistics));
            }
            if (userStatistics.getMostFrequentPlayer() != null) {
                adapter.addView(new FrequentPlayerView(getActivity(), userStatistics));
            }

            View spacer = LayoutInflater.from(getActivity()).inflate(R.layout.spacer_white, null);
            adapter.addView(spacer);
        }

        if (!learnGroups.isEmpty()) {
            // add header
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.learn_statistic_item_header, null);
            adapter.addView(header);

            for (int i = 0; i < learnGroups.size(); i++) {
                ProgressCard card = (ProgressCard) learnGroups.get(i);
                LearnStatisticView itemView = new LearnStatisticView(getActivity(), card);
                adapter.addView(itemView);

                // Spacers go only between cards, not after the last: for 3 cards the views are
                // card, spacer, card, spacer, card.
                if (i < (learnGroups.size() - 1)) {
                    View spacer = LayoutInflater.from(getActivity()).inflate(R.layout.spacer, null);
                    adapter.addView(spacer);
                }
            }

        }

        if (null != learnStatistics) {
            if (null != learnStatistics.getLastSession() && null != learnStatistics.getForLastSession()) {
                LastSessionView itemView = new LastSessionView(getActivity(), learnStatistics.getLastSession(), learnStatistics.getForLastSession());
                adapter.addView(itemView);
            }

            // This spacer separates the learning cards from the items below only when cards were
            // added above.
            if (!learnGroups.isEmpty()) {
                View spacer = LayoutInflater.from(getActivity()).inflate(R.layout.spacer, null);
                adapter.addView(spacer);
            }

            FachStatisticItem fachStatisticItem = new FachStatisticItem(getActivity(), learnStatistics);
            adapter.addView(fachStatisticItem);
        }

        adapter.notifyDataSetChanged();

        // Also reached in offline mode, so a swipe-to-refresh always ends its indicator once the
        // list is rebuilt.
        stopRefreshing();
    }

    private void bindUser() {
        UserProfile profile = SessionManager.getInstance().getSession().getUser();
        nameView.setText(profile.getName());
        MainApplication.displayImage(profile.getAvatar(), avatarView);
    }

    private void onLearnStatisticsResponse(final CountDownLatch latch, final LearningStatistics learningStatistics) {
        Log.i(TAG, "loadLearnStatistic onResponse");
        // Both fields are assigned before countDown, so the loader thread sees them once await
        // returns.
        if (null != learningStatistics) {
            // save statistics for further handling
            learnStatistics = learningStatistics;

            // parse statistic data
            learnGroups =  learningStatistics.evaluateLearnStatistics(getActivity());
        }
        latch.countDown();
    }

    private void onLearnStatisticsError(final CountDownLatch latch, final VolleyError errorResponse) {
        Log.w(TAG, "loadLearnStatistic onErrorResponse", errorResponse);

        // On error the statistics fields keep whatever an earlier load stored, so rebuildItems may
        // still show older data.
        NetworkHandler.showErrorDialog(getActivity(),
                getString(R.string.unknown_error));

        latch.countDown();
    }

    private void onUserStatisticsResponse(final CountDownLatch latch, final UserStatistics userStatistics) {
        Log.i(TAG, "loadUserStatistics onResponse");
        // Stored even when null; rebuildItems then omits the user section.
        this.userStatistics = userStatistics;
        latch.countDown();
    }

    private void onUserStatisticsError(final CountDownLatch latch, final VolleyError errorResponse) {
        Log.w(TAG, "loadUserStatistics onErrorResponse", errorResponse);

        NetworkHandler.showErrorDialog(getActivity(),
                getString(R.string.unknown_error));

        // Counting down on errors too lets await return once both requests have settled, whether
        // they succeeded or failed.
        latch.countDown();
    }

    // definition for a thread based refresh handler
    private class StatisticsLoader implements Runnable {
        // define a countdown latch with expected replies === 2
        private final CountDownLatch latch = new CountDownLatch(2);

        // runs rebuildItems(); posted to the UI thread
        private static void refreshUi(ProfileFragment profileFragment) {
            profileFragment.rebuildItems();
        }

        @Override
        public void run() {
            try {
                // Both requests are sent before waiting, so they can be in flight at the same
                // time.
                loadUserStatistics(latch);
                loadLearnStatistics(latch);

                latch.await();

                // finally redraw UI
                getActivity().runOnUiThread(() -> refreshUi(ProfileFragment.this));
            } catch (InterruptedException e) {
                // After an interrupt no rebuild is posted, so the list and refresh indicator stay
                // as they were.
                e.printStackTrace();
            }
        }
    }

    public synchronized void loadUserStatistics(final CountDownLatch latch) {
        UserHandler.fetchOwnStatistics(
                (result) -> onUserStatisticsResponse(latch, (UserStatistics) result),
                (errorResponse) -> onUserStatisticsError(latch, errorResponse));
    }

    /**
     * Its callbacks receive the same latch as loadUserStatistics, so one await covers both
     * replies.
     */
    private void loadLearnStatistics(final CountDownLatch latch) {
        UserHandler.fetchAllLearningStatistics(
                (result) -> onLearnStatisticsResponse(latch, (LearningStatistics) result),
                (errorResponse) -> onLearnStatisticsError(latch, errorResponse));
    }
}
