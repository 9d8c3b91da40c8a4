/*
 * Gives fragments empty hooks the host can call to redraw or reload their content. Only
 * stopRefreshing has a body, and it forwards to refreshFriends, so a subclass that overrides only
 * refreshFriends still reacts to a finished request. RefreshableFragment reroutes that hook to its
 * list instead.
 */
package app.ui.fragments;

/**
 * Base for fragments whose host can ask them to refresh their content. The hooks do nothing by
 * default; subclasses override the ones they support.
 */
public abstract class BaseFragment extends BaseFragment2 {

    /**
     * Called by the host when a request it started for this page has finished. The request may
     * have changed the user's favourites, so they are shown again.
     */
    public void stopRefreshing() {
        refreshFriends();
    }

    /**
     * Called when the user's favourites have changed.
     */
    public void refreshFriends() {
    }

    /**
     * Redraws the page from its current data.
     */
    public void refresh() {
    }

    /**
     * Shows the values of the loaded learn sessions.
     */
    public void updateSessionViews() {
    }
}
