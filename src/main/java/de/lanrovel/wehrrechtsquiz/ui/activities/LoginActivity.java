/*
 * Runs the login screen and its splash intro. onCreate adds the login fragment only on a fresh
 * start, then runEntranceAnimations waits for the first layout pass. After that pass the bottom
 * background animates to the splash height minus the header height and is hidden, the login
 * fragment plays its intro, and the tab header is shown last. The logo slides up a fifth of its
 * parent's height in parallel. Public methods let fragments push a user-info fragment and fade the
 * logo. The activity is registered as a preference listener from onCreate to onDestroy, so a
 * change to the login flag hides the keyboard and clears the application caches.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.ui.views.template.SwipeableTabView;

import base.BaseActivity;

import animation.AnimationEndAdapter;

import app.ui.fragments.BaseFragment2;
import app.ui.fragments.LoginFragment;
import app.ui.fragments.UserInfoFragment;

import app.quiz.settings.PrefsHelper;

import compat.DrawableUtils;

public class LoginActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static Intent createIntent(final Context context) {
        return new Intent(context, LoginActivity.class);
    }

    private View bottomBackgroundView;
    private View headerView;
    private ImageView logoView;
    private View splashLayout;
    private boolean logoHidden = false;


    /**
     * Adds the fragment on top of the info container and records it on the back stack, so Back
     * pops it and plays the two "back" animations in reverse.
     */
    private void addInfoFragment(BaseFragment2 userInfoFragment) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_anim, R.anim.exit_anim, R.anim.enter_anim_back, R.anim.exit_anim_back).add(R.id.activity_login_info_fragment, userInfoFragment).addToBackStack(null).commit();
    }

    /**
     * Shared by every fade-out, so the first flag holds across calls and the position correction
     * below runs at most once per activity instance.
     */
    private final Animation.AnimationListener logoAnimationListener = new Animation.AnimationListener() {
        boolean first = true;
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs when the fade-out ends, leaving the logo invisible rather than gone so it keeps
            // its place in the layout.
            logoView.setVisibility(View.INVISIBLE);
            if(first) {
                // The entrance TranslateAnimation only moved where the logo is drawn, not its
                // layout position, so the real Y is shifted up by the same 20% of the parent's
                // height. For a 1000 px parent, Y drops by 200.
                logoView.setY(logoView.getY() + 0.2f * ((ViewGroup)logoView.getParent()).getHeight() * -1);
                first = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public void showLoginInfo(String mail, String password, String lastname, String firstname) {
        addInfoFragment(UserInfoFragment.newInstance(mail, password, lastname, firstname));
    }

    /**
     * The logoHidden guard stops a second call from restarting the fade while the logo is already
     * fading or hidden; fadeInLogo clears it again.
     */
    public void fadeOutLogo() {
        if(!logoHidden) {
            logoHidden = true;
            logoView.setImageDrawable(DrawableUtils.getDrawable(this, R.drawable.logo_lanrovel));
            Animation a = AnimationUtils.loadAnimation(this, R.anim.alpha_out_animation);
            a.setAnimationListener(logoAnimationListener);
            logoView.startAnimation(a);
        }
    }

    /**
     * Unlike fadeOutLogo there is no guard: the logo is made visible and the fade-in restarts on
     * every call. The bottom padding of one action bar height lifts the image clear of the bar.
     */
    public void fadeInLogo() {
        logoHidden = false;
        logoView.setImageDrawable(DrawableUtils.getDrawable(this, R.drawable.logo_lanrovel));
        logoView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.custom_actionbar_height));
        logoView.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.alpha_in_animation);
        logoView.startAnimation(a);
    }

    /**
     * Animates a view's real layout height instead of a drawing transform, so the views around it
     * reflow on every frame.
     */
    private class HeightAnimation extends Animation {

        private int startHeight;
        private int heightChange;
        private final View targetView;

        private HeightAnimation(View targetView) {
            this.targetView = targetView;
        }

        /**
         * Stores the delta, not the end value, so each frame needs only one multiply. Going from
         * 800 to 1200 gives a change of 400.
         */
        private void setRange(int startHeight, int endHeight) {
            this.startHeight = startHeight;
            heightChange = endHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // With a start of 800, a change of 400 and an interpolated time of 0.5, the height is
            // set to 1000 and a new layout is requested.
            targetView.getLayoutParams().height = (int)(startHeight + heightChange * interpolatedTime);
            targetView.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * The listener is passed on only when the container holds a LoginFragment; with any other
     * fragment it is never called, and the tab header it would show stays hidden.
     */
    private void playFragmentIntro(Animation.AnimationListener listener) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_login_fragment);
        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).playIntroAnimations(listener);
        }
    }

    private void animateHeaderOut() {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.translate_out_animation);
        a.setFillAfter(true);
    }

    /**
     * With instant true (restoring after recreation), both animations run with zero duration and
     * jump straight to their end states. Both listeners remove themselves on the first layout
     * pass, so the animations start once, after the measured sizes are known.
     */
    private void runEntranceAnimations(final boolean instant) {
        splashLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                splashLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The header height is pinned to its measured size and its ABOVE rule is cleared
                // (anchor 0). This keeps the header from resizing while the bottom background it
                // was laid out against changes height.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
                layoutParams.height = headerView.getMeasuredHeight();
                layoutParams.addRule(RelativeLayout.ABOVE, 0);
                headerView.setLayoutParams(layoutParams);
                HeightAnimation heightAnimation = new HeightAnimation(bottomBackgroundView);
                // The target height is the splash layout's height minus the header height. For a
                // 1920 px layout and a 300 px header, the view animates to 1620.
                heightAnimation.setRange(bottomBackgroundView.getMeasuredHeight(), (int) (splashLayout.getMeasuredHeight() - getResources().getDimension(R.dimen.header_height)));
                heightAnimation.setDuration(instant ? 0 : 1000);
                heightAnimation.setFillAfter(true);
                heightAnimation.setAnimationListener(new AnimationEndAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The rest of the chain only runs from here: the background is hidden, the
                        // header hook is called, and the fragment intro is started, whose end
                        // shows the login tab header.
                        bottomBackgroundView.setVisibility(View.GONE);
                        animateHeaderOut();
                        playFragmentIntro(new AnimationEndAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ((SwipeableTabView) findViewById(R.id.login_tab_header)).show();
                            }
                        });
                    }
                });
                bottomBackgroundView.startAnimation(heightAnimation);
            }
        });
        logoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                logoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AnimationSet set = new AnimationSet(true);
                set.setFillAfter(true);
                set.setDuration(instant ? 0 : 1000);
                // Moves the logo from its place to 20% of the parent's height upward. Fill-after
                // keeps it drawn there until logoAnimationListener moves the real view.
                TranslateAnimation t = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, -0.2f);
                set.addAnimation(t);
                logoView.startAnimation(set);
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        logoView = (ImageView) findViewById(R.id.splash_logo_big);
        headerView = findViewById(R.id.activity_splash_header);
        bottomBackgroundView = findViewById(R.id.bottom_background_view);
        splashLayout = findViewById(R.id.login_splash_layout);

        // On recreation the fragment manager restores the login fragment itself, so a new one is
        // added only on a fresh start.
        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_login_fragment, LoginFragment.newInstance()).commit();
            runEntranceAnimations(false);
        } else {
            runEntranceAnimations(true);
        }

        // Paired with the unregister in onDestroy, so the activity receives preference changes
        // only while it exists.
        PrefsHelper.registerListener(this, this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        PrefsHelper.unregisterListener(this, this);
    }


    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Only the login flag reacts. Any change to it, whether logging in or out, hides the
        // keyboard and drops the cached data.
        if (key.equals("account.is.logged.in")) {
            hideKeyboard();
            MainApplication.clearCaches();
        }
    }
}
