/*
 * Shows the player's match list under a pager of rank-group buttons with matching icon tabs, and
 * opens the fitting screen when a match is tapped. createListHeaderView builds the pager and tabs
 * and links them both ways, and setupListView installs the match adapter; onResume relies on both
 * having run, rebuilds the groups from the offline preference and then calls loadData. loadData
 * asks QuizHandler for the overview with this fragment as both result and error callback, and
 * onResult and onError clear the loadingGames flag so a later refresh can request again. The
 * offline flag read in onResume also decides which group onModeSelected starts a game for.
 */
package app.ui.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.ui.adapter.ButtonPagerAdapter;
import app.ui.adapter.MatchListAdapter;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.RankGroup;
import de.lanrovel.wehrrechtsquiz.networking.handler.QuizHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseCategoriesActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.EvaluationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.GameCompetitionActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.MainActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.PrepareGameActivity;

import app.quiz.model.Game;
import app.quiz.model.GameList;

import app.match.GameMode;
import app.match.MatchOutcome;
import app.match.MatchState;

import com.android.volley.VolleyError;

import app.quiz.settings.PrefsHelper;
import app.quiz.settings.SessionManager;

import java.util.Collections;
import java.util.List;

public class MainFragment extends HeaderListFragment implements ButtonPagerAdapter.ButtonPagerListener,
        NetworkHandler.ResultCallback, NetworkHandler.ErrorCallback, AdapterView.OnItemClickListener {

    private MatchListAdapter adapter;
    private TabLayout groupTabs;
    private ButtonPagerAdapter groupPagerAdapter;
    private ViewPager groupPager;
    /**
     * Guards against overlapping overview requests; set in loadData and cleared in onDataReceived
     * and onError.
     */
    private boolean loadingGames;
    private boolean offlineMode = false;
    /**
     * Last page index accepted by onPageSelected, starting at 0; onModeSelected turns it into a
     * group id.
     */
    private int currentGroupPage;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the tab indicator along with a partial swipe; the tab itself is only selected
            // in onPageSelected.
            groupTabs.setScrollPosition(position, positionOffset, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            final TabLayout.Tab tab = groupTabs.getTabAt(position);

            // getTabAt gives null for a position with no tab, and then currentGroupPage keeps its
            // previous value.
            if (tab != null) {
                currentGroupPage = position;
                tab.select();
            }
        }
    };

    @Override
    public void onError(VolleyError error) {
        // Clearing the flag lets the next loadData retry after a failed request.
        loadingGames = false;
        stopRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume so a changed preference takes effect when the user returns.
        offlineMode = PrefsHelper.getBoolean(getContext(), "profile.settings.offline.mode", Boolean.FALSE);

        final List<RankGroup> groups;
        if (offlineMode) {
            // Offline only the user's own target group is offered, so the pager and tabs get a
            // single entry.
            groups = Collections.singletonList(RankGroup.forGroup(SessionManager.getInstance().getSession().getUser()
                    .getTargetGroupId()));

            // Clear the game list in offline mode
            adapter.setGames(new GameList());
        } else {
            groups = RankGroup.getAll();
        }

        // Setting the adapter again after changing its groups makes the pager rebuild its pages
        // from the new list.
        groupPagerAdapter.setGroups(groups, offlineMode);
        groupPager.setAdapter(groupPagerAdapter);

        // Fill tabs into layout
        final int userGroup = SessionManager.getInstance().getSession().getUser().getTargetGroupId();
        // Tabs are rebuilt from scratch so repeated resumes don't append duplicate tabs.
        groupTabs.removeAllTabs();

        for (final RankGroup group : groups) {
            final TabLayout.Tab newTab = groupTabs.newTab();
            newTab.setIcon(group.getIconResId());
            groupTabs.addTab(newTab);

            // Activate user's group tab
            if (group.getId() == userGroup) {
                // Through the ViewPagerOnTabSelectedListener this also moves the pager to the
                // user's group page, which in turn updates currentGroupPage.
                newTab.select();
            }
        }

        // Load the games
        loadData();
    }

    @Override
    public void onModeSelected(GameMode mode) {
        // Pager positions are turned into group ids by adding one, so page 0 starts a game for
        // group 1. Offline the only page is the user's own group.
        final int targetGroup = offlineMode ? SessionManager.getInstance().getSession().getUser().getTargetGroupId()
                : currentGroupPage + 1;
        // Example: online on page 2 the game is started for group 3; offline the user's target
        // group is used whatever the page index.
        final Intent intent = ChooseCategoriesActivity.createIntentWithUserGroup(getContext(), mode, targetGroup);
        startActivity(intent);
    }

    /**
     * Button pages switch the hosting MainActivity back to its first page; the cast assumes this
     * fragment lives in MainActivity.
     */
    @Override
    public void onPageSelected(int position) {
        ((MainActivity) getActivity()).setCurrentPage(0);
    }

    @Override
    public void onResult(Object games) {
        // The cast relies on the overview request delivering a GameList.
        onDataReceived((GameList) games);
    }

    @Override
    public View createHeaderView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_main_header, container, false);
    }

    @Override
    public View createListHeaderView(LayoutInflater inflater, ViewGroup container) {
        final View content = inflater.inflate(R.layout.fragment_main_list_header, container, false);
        final List<RankGroup> groups = RankGroup.getAll();
        offlineMode = PrefsHelper.getBoolean(getContext(), "profile.settings.offline.mode", Boolean.FALSE);
        // The offline flag is read here too so the first adapter matches the preference; onResume
        // later replaces its groups.
        groupPagerAdapter = new ButtonPagerAdapter(groups, this, offlineMode);
        groupPager = (ViewPager) content.findViewById(R.id.user_group_pager);
        groupPager.addOnPageChangeListener(pageChangeListener);
        groupTabs = (TabLayout) content.findViewById(R.id.user_group_tabs);
        // Tab selection drives the pager, the page change listener above drives the tabs.
        groupTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(groupPager));
        return content;
    }

    @Override
    public void setupListView(final ListView view) {
        adapter = new MatchListAdapter();
        view.setAdapter(adapter);
        view.setOnItemClickListener(this);
        final int paddingTop = getResources().getDimensionPixelSize(R.dimen.main_fragment_list_padding_top);
        // Only the top padding is replaced; the other sides keep their current values.
        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        final Game game = (Game) parent.getAdapter().getItem(position);
        final Intent intent;

        if (adapter.isWaitingGame(game)) {
            // A waiting game whose user status is at or before ROUND_5 is still being played; any
            // later outcome shows the results.
            if (game.getUser().getStatus().ordinal() <= MatchOutcome.ROUND_5.ordinal()) {
                // WAITING means the match hasn't started yet, so the ready screen comes first;
                // otherwise the player rejoins the running competition.
                if (game.getQuizStatus() == MatchState.WAITING) {
                    // Start ready screen
                    intent = PrepareGameActivity.createIntentForGame(getActivity(), game);
                } else {
                    // Game already started
                    intent = GameCompetitionActivity.createIntent(getActivity(), game);
                }
            } else {
                // Show results
                intent = EvaluationActivity.createCompetitionIntent(getActivity(), game);
            }
        } else if (!adapter.isFinishedGame(game)) {
            // Games that are neither waiting nor finished reopen the competition screen.
            intent = GameCompetitionActivity.createIntent(getActivity(), game);
        } else {
            intent = EvaluationActivity.createCompetitionIntent(getActivity(), game);
        }

        getActivity().startActivity(intent);
    }

    @Override
    public void loadData() {
        // The preference is read directly here, so offline mode is honoured even before onResume
        // has updated offlineMode.
        if (PrefsHelper.getBoolean(getContext(), "profile.settings.offline.mode", Boolean.FALSE)) {
            // No request in offline mode
            stopRefreshing();
        } else if (!loadingGames) {
            // The flag is set before the request so a second refresh while this one runs is
            // ignored.
            loadingGames = true;
            QuizHandler.fetchQuizzesOverview(this, this);
        }
    }

    public void onDataReceived(final GameList gameList) {
        loadingGames = false;
        // The adapter is notified itself because setGames alone may not refresh the list.
        adapter.setGames(gameList);
        adapter.notifyDataSetChanged();
        // Ends the pull-to-refresh indicator whether or not the list changed.
        stopRefreshing();
    }
}
