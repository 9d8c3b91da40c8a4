/*
 * Turns the generic stopRefreshing hook into a list redraw, so a finished request reaches
 * subclasses through refreshList and not refreshFriends.
 */
package app.ui.fragments;

/**
 * Base for fragments that show a list which can be redrawn from its current data.
 */
public abstract class RefreshableFragment extends BaseFragment {

    public abstract void refreshList();

    /**
     * A request for this page has finished: the list is redrawn from its current data.
     */
    @Override
    public void stopRefreshing() {
        refreshList();
    }
}
