/*
 * Swipe-to-refresh layout that also blocks the refresh gesture while the fragment's header is
 * scrolled off screen.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.fragments.HeaderListFragment;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
  private HeaderListFragment fragment;

  @Override public boolean canChildScrollUp() {
    // setFragment must be called before a gesture is checked, since a null fragment throws here.
    return fragment.isHeaderOffScreen() || super.canChildScrollUp();
  }

  public void setFragment(HeaderListFragment fragment) {
    this.fragment = fragment;
  }

  public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
