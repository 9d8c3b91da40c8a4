package app.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.ui.views.template.CustomSwipeRefreshLayout;
import de.lanrovel.wehrrechtsquiz.ui.views.template.EmptyStateListView;

/**
 * Base for screens made of an optional fixed header, a list with an optional non-selectable header
 * row, and pull-to-refresh. Subclasses fill the list in setupListView and must call stopRefreshing
 * when loadData finishes.
 */
public abstract class HeaderListFragment extends BaseFragment2 {

    private EmptyStateListView contentList;
    private CustomSwipeRefreshLayout swipeRefresh;
    private View headerView;
    private int headerTopOffset = 0;
    /**
     * Static: one saved scroll state is shared by every instance of every subclass.
     */
    private static Parcelable savedListState;

    /**
     * Inflates the layout, adds the optional header views and sets up the list.
     *
     * @param inflater           The factory (LayoutInflater) used to inflate any views in the fragment.
     * @param container          The parent view the fragment's UI will be attached to.
     * @param savedInstanceState Saved state, if any.
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, /* @Nullable */Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View contentView = inflater.inflate(R.layout.fragment_first_level, container, false);
        ViewGroup contentHeader = contentView.findViewById(R.id.fragment_level_header);
        contentList = contentView.findViewById(R.id.fragment_level_list_view);

        // add a header view
        View topHeader = createHeaderView(inflater, contentHeader);
        if (topHeader != null) {
            contentHeader.addView(topHeader);
        }

        // add a list header view; its screen position is checked by isHeaderOffScreen()
        View listHeader = createListHeaderView(inflater, contentList);
        headerView = listHeader;
        if (listHeader != null) {
            // The list header is not selectable and has no data object.
            contentList.addHeaderView(listHeader, null, false);
        }
        // reset adapter
        contentList.setAdapter(null);

        // setup data
        setupListView(contentList);
        contentList.canScrollVertically(-1);

        // add onrefresh listener
        swipeRefresh = contentView.findViewById(R.id.fragment_level_swipe_refresh);
        // Pull-to-refresh simply calls loadData. The indicator stays visible until stopRefreshing
        // is called.
        swipeRefresh.setOnRefreshListener(this::loadData);
        swipeRefresh.setFragment(this);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // set to top position
        scrollToTop();
    }

    /**
     * Stores the current list state.
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // important: get current list scroll state before persisting it
        savedListState = contentList.onSaveInstanceState();
    }

    /**
     * Restores the previously stored list state.
     *
     * @param view               The fragment's view.
     * @param savedInstanceState Saved state, if any.
     */
    @Override
    public void onViewCreated(View view, /* @Nullable */Bundle savedInstanceState) {
        // restore previous list state
        super.onViewCreated(view, savedInstanceState);
        // We need to restore the list state only, if there are any.
        if (savedListState != null) {
            contentList.onRestoreInstanceState(savedListState);
        }
    }

    public abstract void loadData();

    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public View createListHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public abstract void setupListView(ListView listView);

    public void scrollToTop() {
        // Position 0 is the list header when one was added.
        contentList.setSelection(0);
    }

    public boolean isHeaderOffScreen() {
        if (headerView != null) {
            // check whether header is offscreen
            if (headerTopOffset == 0) {
                // we need to calculate the absolute header position!
                int[] coord = new int[2];
                headerView.getLocationOnScreen(coord);
                headerTopOffset = coord[1];
            }
            int[] coord = new int[2];
            headerView.getLocationOnScreen(coord);
            return headerTopOffset > coord[1];
        }
        return false;
    }
}
