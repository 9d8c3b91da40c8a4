/*
 * Hosts the main screen: a two-page pager with the profile list at 0 and the main list at 1. Above
 * it sits an action bar whose profile, home and chat buttons fade and slide in step with the pager
 * scroll. PageChangeListener tracks the current page and drives that motion. It stops the old
 * page's refresh on selection, and it loads the new page's data only once scrolling is idle.
 * TabPagerAdapter keeps weak references so the listener can reach the live fragments. Extra
 * screens such as search are stacked over the pager through showFragment. A match id from a push
 * extra is fetched and opened in the screen that fits its state.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.networking.handler.QuizHandler;
import de.lanrovel.wehrrechtsquiz.ui.views.template.ActionbarAwareViewPager;
import de.lanrovel.wehrrechtsquiz.ui.views.template.MainActionBar;

import app.match.MatchOutcome;
import app.match.MatchState;

import java.lang.ref.WeakReference;

import app.quiz.model.Game;

import base.BaseActivity;

import animation.SlideController;

import app.ui.fragments.BaseFragment2;
import app.ui.fragments.HeaderListFragment;
import app.ui.fragments.MainFragment;
import app.ui.fragments.ProfileFragment;
import app.ui.fragments.SearchOpponentFragment2;

import app.quiz.settings.SessionManager;
import app.push.PushManager;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static Intent createIntent(final Context context) {
        return new Intent(context, MainActivity.class);
    }

    private ActionbarAwareViewPager pager;

    private PageChangeListener pageListener;

    private MainActionBar actionBar;

    /**
     * Receives a slide direction whenever the user moves between pages, from a drag or from the
     * home button.
     */
    private final SlideController slideController = new SlideController();

    /**
     * Used as the pager's touch listener, so every touch on the pager is also fed to the action
     * bar. Returning true consumes the touch before the pager handles it.
     */
    private boolean dispatchTouchToBar(View v, MotionEvent event) {
        return actionBar.dispatchTouchEvent(event);
    }

    /**
     * Opens the correct Match Screen depending on the current state of the match
     * @param match Match that should be opened
     */
    private void openMatchScreen(final Game match) {
        // Relies on MatchOutcome declaration order: any constant declared after ROUND_5 counts as
        // finished. Reordering the enum changes which screen opens.
        startActivity(match.getUser().getStatus().ordinal() > MatchOutcome.ROUND_5.ordinal()
                ? EvaluationActivity.createCompetitionIntent(this, match)
                : match.getQuizStatus() == MatchState.WAITING
                    ? PrepareGameActivity.createIntentForGame(this, match)
                    : GameCompetitionActivity.createIntent(this, match));
    }

    /**
     * Does nothing when the top fragment in the container already has the same class, so tapping
     * search twice does not stack two copies. The tag names the back stack entry.
     */
    public void showFragment(final BaseFragment2 fragment, final String tag) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if(current == null || current.getClass() != fragment.getClass()) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_anim, R.anim.exit_anim, R.anim.enter_anim_back, R.anim.exit_anim_back).add(R.id.main_fragment_container, fragment).addToBackStack(tag).commit();
        }
    }

    public void setCurrentPage(int index) {
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    @Override
    public void onBackPressed() {
        // Page 1 is the home page, so Back leaves the activity only from there. From page 0 the
        // ternary adds one and returns to page 1.
        if (pager.getCurrentItem() == 1) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() > 1 ? pager.getCurrentItem() - 1 : pager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_button_home:
                // The slide direction depends on which side the user comes from: LEFT from the
                // profile page 0, RIGHT otherwise.
                slideController.slide(pageListener.getCurrentPage() == 0 ? SlideController.SlideDirection.LEFT : SlideController.SlideDirection.RIGHT);
                setCurrentPage(1);
                break;
            case R.id.actionbar_button_profile:
                startActivity(SettingsActivity.createIntent(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        actionBar = (MainActionBar) findViewById(R.id.main_actionbar);
        actionBar.getProfileButton().setOnClickListener(this);
        actionBar.getHomeButton().setOnClickListener(this);
        pager = (ActionbarAwareViewPager) findViewById(R.id.main_pager);
        pager.setActionBar(actionBar);
        // A limit of 3 is more than the two pages, so both fragments stay alive off screen and
        // getFragmentAt can find them.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        // Selected before PageChangeListener is attached, which matches that listener's starting
        // value of page 1.
        setCurrentPage(1);

        pageListener = new PageChangeListener();
        pager.addOnPageChangeListener(pageListener);

        pager.setOnTouchListener(this::dispatchTouchToBar);

        if (PushManager.isPushEnabled(this)) {
            PushManager.enablePushes(this);
        }

        // check if app was started coming from match push
        final String matchId;
        // A launch from a match push carries the match id as a string. It is parsed to an int and
        // fetched, and the reply opens the match screen. The error callback is null.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null && (matchId = bundle.getString("push.bundle.match")) != null) {
            QuizHandler.fetchQuizSummary(Integer.valueOf(matchId),
                    (reply) -> { openMatchScreen(reply); },
                    null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:
                showFragment(SearchOpponentFragment2.newInstance(), null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so an avatar changed in the settings screen shows when the
        // user comes back.
        MainApplication.displayImage(SessionManager.getInstance().getSession().getUser().getAvatar(), actionBar.getProfileButton());
    }

    /**
     * Lives as long as the activity and keeps its state across scroll events. currentPage starts
     * at 1 to match the page chosen in onCreate.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int currentPage = 1;

        /**
         * userDragging is true only from the first drag event until the scroll settles.
         * wasDragging keeps repeated drag events from setting it again, and pendingPageChange
         * marks a selection whose data load waits for the idle state.
         */
        private boolean userDragging, wasDragging, pendingPageChange;

        int getCurrentPage() {
            return currentPage;
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            if (userDragging){
                // Only user drags call the slide controller. Scrolls started by code, such as the
                // home button, leave it alone.
                slideController.slide(position < currentPage ? SlideController.SlideDirection.RIGHT : SlideController.SlideDirection.LEFT);
            }
            // position is the left page of the pair being scrolled and positionOffset runs from 0
            // to 1. page -1 means between the profile page and home, page 0 means resting on or
            // beyond home, and later values pin the end state.
            int page = position - 1;
            final View profileButton = actionBar.getProfileButton();
            final View home = actionBar.getHomeButton();
            final View chat = actionBar.getChatButtonWrapper();
            if (page < 0) {
                float margin = getResources().getDimensionPixelSize(R.dimen.actionbar_button_margin);
                final float homeProfileDifference = home.getLeft() - profileButton.getLeft();
                final float chatHomeDifference = chat.getLeft() - home.getRight() - margin;
                // Between the profile page and home: at offset 0 the profile button is invisible
                // and drawn at the home button's spot, and home sits next to chat. At offset 0.25
                // the profile button has alpha 0.25 and is shifted by 75% of the gap. At offset 1
                // every button is back at its own place.
                profileButton.setAlpha(positionOffset);
                profileButton.setTranslationX(homeProfileDifference * (1 - positionOffset));
                home.setAlpha(1 - positionOffset);
                home.setTranslationX(chatHomeDifference * (1 - positionOffset));
                chat.setAlpha(1.0f);
                chat.setTranslationX(0);
            } else if (page < 1){
                float margin = getResources().getDimensionPixelSize(R.dimen.actionbar_button_margin);
                final float homeChatDifference = chat.getLeft() - home.getLeft();
                final float profileHomeDifference = home.getLeft() - profileButton.getRight() - margin;
                profileButton.setAlpha(1);
                profileButton.setTranslationX(0);
                // Resting on page 1 gives offset 0, so home is hidden in place and chat is fully
                // shown. Values toward 1 would fade home in while sliding it left and fade chat
                // out toward home's place.
                home.setAlpha(positionOffset);
                home.setTranslationX(-profileHomeDifference * positionOffset);
                chat.setAlpha(1 - positionOffset);
                chat.setTranslationX(-homeChatDifference * positionOffset);
            } else {
                float margin = getResources().getDimensionPixelSize(R.dimen.actionbar_button_margin);
                final float homeChatDifference = chat.getLeft() - home.getLeft();
                final float profileHomeDifference = home.getLeft() - profileButton.getRight() - margin;
                // Beyond the last transition the buttons are fixed in their final positions, with
                // chat fully transparent.
                profileButton.setAlpha(1);
                profileButton.setTranslationX(0);
                home.setAlpha(1.0f);
                home.setTranslationX(-profileHomeDifference);
                chat.setAlpha(0.0f);
                chat.setTranslationX(-homeChatDifference);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            if (!wasDragging && state == ViewPager.SCROLL_STATE_DRAGGING) {
                wasDragging = true;
                userDragging = true;
            } else {
                wasDragging = false;
            }
            // Settling means the finger has left, so any further scroll events come from the
            // pager's own animation.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                userDragging = false;
            }

            // Loading waits until the page animation has finished, so the data request does not
            // stutter the scroll. Only the page selected last is loaded.
            if (pendingPageChange && state == ViewPager.SCROLL_STATE_IDLE) {
                // scroll is idle, scroll is already animated and page is already set
                HeaderListFragment fragment = ((TabPagerAdapter) pager.getAdapter()).getFragmentAt(currentPage);
                if (fragment != null) {
                    fragment.loadData();
                }

                pendingPageChange = false;
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // The local copy means a selection of the page already shown clears any pending load,
            // instead of leaving the old flag set.
            boolean pendingPageChange = false;
            if (currentPage != position) {
                // page was changed
                final HeaderListFragment fragment = ((TabPagerAdapter) pager.getAdapter()).getFragmentAt(currentPage);
                if (fragment != null) {
                    fragment.stopRefreshing();
                }
                currentPage = position;
                pendingPageChange = true;
            }
            this.pendingPageChange = pendingPageChange;
        }
    }

    /**
     * Two pages: position 0 is a ProfileFragment and every other position a MainFragment.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps each position to a WeakReference, so the adapter does not keep fragments alive
         * after the fragment manager lets them go.
         */
        private final SparseArray fragments = new SparseArray();

        private TabPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(final int position) {
            HeaderListFragment result;
            if (position == 0){
                result = new ProfileFragment();
            } else {
                result = new MainFragment();
            }
            fragments.put(position, new WeakReference<>(result));
            return result;
        }

        /** Also records the fragments the pager restores after a recreation without getItem. */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            Object result = super.instantiateItem(container, position);
            fragments.put(position, new WeakReference<>(result));
            return result;
        }

        /**
         * Returns null when the page was never created or its fragment has been collected, so
         * callers check for null before use.
         */
        HeaderListFragment getFragmentAt(int position) {
            WeakReference<HeaderListFragment> reference = (WeakReference<HeaderListFragment>) fragments.get(position);
            return reference == null ? null : reference.get();
        }
    }
}
