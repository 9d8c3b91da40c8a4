/*
 * Shows a two-page settings screen in a ViewPager, with page 0 for user editing and page 1 for the
 * general settings. Two image buttons act as tabs: the active one has full alpha and the other is
 * dimmed. Tapping a tab and swiping both end up in the same show methods, so the highlight and the
 * page stay in step. Each page change also hides the soft keyboard, so it does not stay open over
 * the next page.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.lanrovel.wehrrechtsquiz.R;

import base.BaseActivity;

import app.ui.fragments.BaseFragment2;
import app.ui.fragments.SettingsFragment;
import app.ui.fragments.UserEditFragment;

public class SettingsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "SettingsActivity";
    private ImageButton homeButton, userEditButton;
    private ViewPager viewPager;

    /**
     * Any view attached to the window can supply the token; the pager is used here, so this must
     * only run after onCreate has assigned viewPager.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewPager.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    /**
     * highlights the user edit button and shows the first page
     */
    private void showUserEditPage() {
        // Full alpha marks the active tab and 0.5 dims the other one; both show methods must stay
        // mirror images so exactly one button looks active.
        userEditButton.setAlpha(1f);
        homeButton.setAlpha(0.5f);
        // Besides switching the page, setCurrentItem can reach onPageSelected, which applies the
        // same highlight again and hides the keyboard.
        viewPager.setCurrentItem(0);
    }

    /**
     * highlights the home button and shows the second page
     */
    private void showHomePage() {
        userEditButton.setAlpha(0.5f);
        homeButton.setAlpha(1f);
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        hideKeyboard();

        // Positions other than 0 and 1 leave the buttons unchanged, matching the adapter's count
        // of two.
        if (position == 0) {
            showUserEditPage();
        } else if (position == 1) {
            showHomePage();
        }
    }

    @Override
    public void onClick(View v) {
        // Both tab buttons and the action bar back view share this activity as their listener; any
        // other id is only logged as a warning.
        switch (v.getId()) {
            case R.id.settings_home_button:
                showHomePage();
                break;

            case R.id.actionbar_back:
                onBackPressed();
                break;

            case R.id.settings_user_edit_button:
                showUserEditPage();
                break;

            default:
                Log.w(TAG, "onClick: Unexpected view id " + v.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        homeButton = ((ImageButton) findViewById(R.id.settings_home_button));
        userEditButton = ((ImageButton) findViewById(R.id.settings_user_edit_button));

        homeButton.setOnClickListener(this);
        userEditButton.setOnClickListener(this);

        viewPager = ((ViewPager) findViewById(R.id.settings_view_pager));
        viewPager.setAdapter(new SettingsPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);

        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // Runs after the views are bound and the adapter is set, so the starting highlight matches
        // page 0, which the pager shows first.
        showUserEditPage();
    }

    private class SettingsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Caches each page's fragment by position; it is sized through getCount() while the
         * adapter is being built, so it has two slots.
         */
        private final BaseFragment2[] fragments = new BaseFragment2[getCount()];

        private SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Each of the two positions builds its fragment once and returns the cached instance
            // afterwards; any other position gets a fresh SettingsFragment that is not stored.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = UserEditFragment.newInstance();
                        break;

                    case 1:
                        fragments[position] = SettingsFragment.newInstance();
                        break;

                    default:
                        return SettingsFragment.newInstance();
                }
            }

            return fragments[position];
        }
    }
}
