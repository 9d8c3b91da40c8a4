/*
 * Lets the user pick an opponent for a chosen subject and user group, both read from the intent. A
 * two-page pager holds favourites at 0 and search at 1. The header views act as tabs, and the
 * inactive one is dimmed to half alpha. Clicks and swipes both route through showFavouriteTab and
 * showSearchTab, so header and pager stay in step. The favourites are reloaded on each resume, and
 * startGame hands the chosen uid on to PrepareGameActivity.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import app.quiz.settings.DialogUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;

import app.quiz.model.Subject;
import app.quiz.model.UserProfile;

import com.android.volley.VolleyError;

import base.BaseActivity;

import app.ui.adapter.SectionsPagerAdapter;

import app.ui.fragments.SearchOpponentFragment;

public class SearchOpponentActivity extends BaseActivity implements View.OnClickListener, NetworkHandler.ResultCallback, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private View searchTabView;
    private View favouriteTabView;

    private Subject selection;
    private int userGroup;

    /**
     * The subject and user group stored here are read in onCreate and passed on unchanged to
     * startGame.
     */
    public static Intent createIntent(final Context context, final Subject subject, int userGroup) {
        final Intent intent = new Intent(context, SearchOpponentActivity.class);
        final Bundle extras = new Bundle();
        extras.putParcelable("choose.question.user.selection", subject);
        extras.putInt("chose.usergroup", userGroup);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_opponent);
        selection = getIntent().getExtras().getParcelable("choose.question.user.selection");
        // getInt returns 0 when the extra is absent.
        userGroup = getIntent().getExtras().getInt("chose.usergroup");
        viewPager = (ViewPager) findViewById(R.id.search_view_pager);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        searchTabView = findViewById(R.id.search_opponent_header_search_user);
        favouriteTabView = findViewById(R.id.search_opponent_header_search_favourite);
        // The pager starts on page 0, the favourites, so the search tab begins dimmed.
        searchTabView.setAlpha(0.5f);
        searchTabView.setOnClickListener(this);
        favouriteTabView.setOnClickListener(this);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the favourites list is refreshed after returning from a game or
        // another screen.
        loadOpponents();
    }

    public void loadOpponents() {
        final SearchOpponentFragment fragment = (SearchOpponentFragment) ((SectionsPagerAdapter) viewPager.getAdapter()).getItem(0);
        AccountHandler.loadFavourites(result -> fragment.showFavourites(result),
                SearchOpponentActivity::handleLoadError);
    }

    private static void handleLoadError(final VolleyError error) {
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.search_opponent_header_search_user:
                showSearchTab();
                break;
            case R.id.search_opponent_header_search_favourite:
                showFavouriteTab();
                break;
            // back button was clicked
            case R.id.actionbar_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Calling setCurrentItem fires onPageSelected, which calls this method again. The alphas it
     * sets are the same, so the repeat changes nothing.
     */
    private void showFavouriteTab() {
        searchTabView.setAlpha(0.5f);
        favouriteTabView.setAlpha(1);
        viewPager.setCurrentItem(0);
    }

    private void showSearchTab() {
        searchTabView.setAlpha(1);
        favouriteTabView.setAlpha(0.5f);
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onResult(final Object result) {
        // The result is cast to UserProfile, then the refresh indicator is stopped on both pages.
        stopRefreshingTabs((UserProfile )result);
    }

    public void stopRefreshingTabs(final UserProfile profile) {
        ((SectionsPagerAdapter) viewPager.getAdapter()).getItem(0).stopRefreshing();
        ((SectionsPagerAdapter) viewPager.getAdapter()).getItem(1).stopRefreshing();
    }

    /**
     * The opponent's uid is joined with the subject and user group that were given to this
     * activity.
     */
    public void startGame(final String uid) {
        startActivity(PrepareGameActivity.createIntent(this, selection, uid, userGroup));
    }

    /**
     * Shows an Info Dialog with a specific message
     * @param context the activities context
     * @param messageId String resource Id
     * @param okCallback callback that will be called when ok button is pressed
     */
    public static void showInfoDialog(final Context context, final int messageId, final DialogUtils.DialogCallback okCallback) {
        // A null context, such as from a detached fragment, shows no dialog and never calls the
        // callback.
        if (context != null) {
            final String title = context.getString(R.string.general_alert_tip);
            final String message = context.getString(messageId);
            DialogUtils.createDialog(context, title, message, context.getString(R.string.ok), okCallback).show();
        }
    }

    public static void showBlockInfoDialog(final Context context, final DialogUtils.DialogCallback okCallback) {
        showInfoDialog(context, R.string.block_info_dialog, okCallback);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

    @Override
    public void onPageSelected(final int position) {
        // Keeps the header tabs in step when the user swipes instead of tapping: page 0 is
        // favourites and any other page is search.
        if (position == 0) {
            showFavouriteTab();
        } else {
            showSearchTab();
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {}
}
