package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.PagerAdapter;

import de.lanrovel.wehrrechtsquiz.R;

import app.match.GameMode;

import java.util.List;

/**
 * This pager adapter is used by the main view to display the special buttons.
 */
public class ButtonPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final ButtonPagerListener listener;

    /**
     * Only the size is read; a null list gives zero pages.
     */
    private List groups;

    /**
     * Selects child 1 of both switchers when true and child 0 otherwise. It is read only when a
     * page is created.
     */
    private boolean offlineMode;

    /**
     * The constructor of the object. One page is shown for each group.
     *
     * @param groups
     *         The groups to display.
     * @param listener
     *         A callback if the user clicks on a button, may be null.
     * @param offlineMode
     *         True in offline mode, to show the second child of the competition and
     *         statistic switchers.
     */
    public ButtonPagerAdapter(final List groups, final ButtonPagerListener listener,
                              final boolean offlineMode) {
        this.groups = groups;
        this.listener = listener;
        this.offlineMode = offlineMode;
    }

    private void dispatchMode(final GameMode mode) {
        // With a null listener, the event is dropped.
        if (listener != null) {
            listener.onModeSelected(mode);
        }
    }

    private void dispatchPage(final int page) {
        if (listener != null) {
            listener.onPageSelected(page);
        }
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final Context context = container.getContext();
        // Every page inflates the same button layout; the position is not used.
        final View buttons =
                LayoutInflater.from(context).inflate(R.layout.layout_user_group_item, container,
                                                     false);
        // The adapter handles clicks on all four buttons itself and tells them apart by view id in
        // onClick.
        buttons.findViewById(R.id.fragment_main_btn_learn).setOnClickListener(this);
        buttons.findViewById(R.id.fragment_main_btn_practice).setOnClickListener(this);
        buttons.findViewById(R.id.fragment_main_btn_stats).setOnClickListener(this);
        buttons.findViewById(R.id.fragment_main_btn_competition).setOnClickListener(this);
        ((ViewSwitcher) buttons.findViewById(R.id.competition_button_view_switcher)).setDisplayedChild(
                offlineMode ? 1 : 0);
        ((ViewSwitcher) buttons.findViewById(R.id.statistic_button_view_switcher)).setDisplayedChild(
                offlineMode ? 1 : 0);
        container.addView(buttons);
        return buttons;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Pages are the inflated views returned from instantiateItem, so an identity check is enough.
        return view == object;
    }

    @Override
    public void onClick(final View v) {
        GameMode mode = null;

        switch (v.getId()) {
            case R.id.fragment_main_btn_learn:
                // Start the main Quiz in learn mode
                mode = GameMode.LEARN;
                break;
            case R.id.fragment_main_btn_practice:
                // Start the main Quiz in practice mode
                mode = GameMode.PRACTICE;
                break;
            case R.id.fragment_main_btn_stats:
                // Show the user statistic
                dispatchPage(0);
                return;
            case R.id.fragment_main_btn_competition:
                // Start the main Quiz in competition mode
                mode = GameMode.COMPETITION;
                break;
            default:
                // Unknown ids return without notifying the listener.
                return;
        }

        dispatchMode(mode);
    }

    /**
     * Swap the list of groups and refresh the pager.
     *
     * @param items
     *         The groups to display.
     * @param offlineMode
     *         True in offline mode, to show the second child of the competition and
     *         statistic switchers.
     */
    public void setGroups(final List items, boolean offlineMode) {
        this.offlineMode = offlineMode;
        this.groups = items;
        notifyDataSetChanged();
    }

    /**
     * Callbacks on events if a button was clicked, or if a different page should be shown.
     */
    public interface ButtonPagerListener {

        /**
         * Called if a page was selected and we switch to another page.
         *
         * @param page
         *         The page to display.
         */
        void onPageSelected(final int page);

        /**
         * Launch the quiz with a new mode.
         *
         * @param mode
         *         The mode to start the quiz.
         */
        void onModeSelected(final GameMode mode);
    }
}
