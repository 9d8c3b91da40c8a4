package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

/**
 * Simple switcher for login and register tabs
 * tabs will be initially hidden, you have to call show() to display them
 */
public class SwipeableTabView extends RelativeLayout implements View.OnClickListener {

    public interface TabChangeListener {
        void onTabSelected(int tabIndex);

        /**
         * Invoked when the tabs become visible after being hidden,
         * e.g. by a call to show or setTabShown(true)
         */
        void onTabShown();
    }

    /**
     * indicates if the tabs are shown, needed to detect changes
     */
    private boolean tabShown = false;

    private float leftPosition;
    private float rightPosition;
    private float midPosition;

    private TextView registerTab;
    private TextView loginTab;
    private View thumb;

    private TabChangeListener listener;

    public SwipeableTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.swipeable_tabs, this, true);
        initViews();
    }

    public SwipeableTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * get the index of the selected tab view.
     * @return 0 for first tab, 1 for second
     */
    public int getTabPosition() {
        // Decided by the thumb's X against the screen middle, e.g. width 1080 gives midpoint 540,
        // so left is 0.
        return thumb.getX() <= midPosition ? 0 : 1;
    }

    /**
     * Highlights the selected tab and optionally notifies the listener
     *
     * @param notifyListener true to notify the listener about the selected tab
     */
    private void updateTabs(boolean notifyListener) {
        // alpha first (1.0f = on), 2nd 0.6f
        if (thumb.getX() <= midPosition) {
            registerTab.setAlpha(1.0f);
            loginTab.setAlpha(0.6f);
        } else {
            registerTab.setAlpha(0.6f);
            loginTab.setAlpha(1.0f);
        }

        // When asked to notify, the listener receives the position every time, changed or not.
        if (notifyListener && listener != null) {
            listener.onTabSelected(getTabPosition());
        }
    }

    private void initViews() {
        thumb = findViewById(R.id.thumb);
        registerTab = (TextView) findViewById(R.id.login_tab_register);
        loginTab = (TextView) findViewById(R.id.login_tab_login);
        loginTab.setAlpha(0.6f);

        // Positions are based on the full display width, not this view's width.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;
        midPosition = displayWidth / 2f;

        // A measure spec of 0 is UNSPECIFIED, so the thumb reports its preferred width before any
        // layout pass.
        thumb.measure(0, 0);

        // Centres the thumb on the quarter points, e.g. width 1080 and thumb 100 give 220 and 760.
        // The half-width uses integer division, so 101 also gives 50.
        leftPosition = (displayWidth / 4f) - thumb.getMeasuredWidth() / 2;
        rightPosition = 3f * (displayWidth / 4f) - thumb.getMeasuredWidth() / 2;

        thumb.setX(leftPosition);

        registerTab.setOnClickListener(this);
        loginTab.setOnClickListener(this);

        // Everything starts invisible until show() is called.
        thumb.setVisibility(View.INVISIBLE);
        registerTab.setVisibility(View.INVISIBLE);
        loginTab.setVisibility(View.INVISIBLE);
    }

    public void setTabShown(boolean shown) {
        // Hiding uses alpha only. Visibility stays as it is.
        if (!shown) {
            registerTab.setAlpha(0.6f);
            loginTab.setAlpha(0.6f);
            thumb.setAlpha(0);
        } else {
            // onTabShown fires only on a hidden-to-shown change. tabShown is updated after this
            // check, so the order matters.
            if (listener != null && !tabShown) {
                listener.onTabShown();
            }
            thumb.setAlpha(1);
            updateTabs(true);
        }
        tabShown = shown;
    }

    public boolean isTabShown() {
        return tabShown;
    }

    public void show() {
        thumb.setVisibility(View.VISIBLE);
        registerTab.setVisibility(View.VISIBLE);
        loginTab.setVisibility(View.VISIBLE);

        Animation alphaIn = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in_animation);
        // Keeps the final alpha after the animation. The same Animation instance drives all three
        // views.
        alphaIn.setFillAfter(true);
        thumb.startAnimation(alphaIn);
        registerTab.startAnimation(alphaIn);
        loginTab.startAnimation(alphaIn);

        setTabShown(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tab_login:
                thumb.setX(rightPosition);
                break;
            case R.id.login_tab_register:
                thumb.setX(leftPosition);
                break;
        }

        // Refreshes the tab alphas and notifies the listener. The first click while hidden also
        // fires onTabShown.
        setTabShown(true);
    }

    public void setOnTabChangeListener(TabChangeListener listener) {
        this.listener = listener;
    }

}
