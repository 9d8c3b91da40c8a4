/*
 * Lets list rows replay an animation; implementers supply only restartAnimation, since both
 * default hooks simply call it.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

/**
 * A list item that replays its animation when it is scrolled into view.
 */
public interface RefreshableItemView {

    void restartAnimation();

    /**
     * Called for every visible row on each scroll.
     */
    default void refresh() {
        restartAnimation();
    }

    /**
     * Called once, when the item first becomes visible.
     */
    default void onBecameVisible() {
        restartAnimation();
    }
}
