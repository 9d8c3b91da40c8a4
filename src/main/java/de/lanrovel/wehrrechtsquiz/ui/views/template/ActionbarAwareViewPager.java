package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/** A view pager that hands its touch events to the action bar. */
public class ActionbarAwareViewPager extends ViewPager {

  private static final String TAG = ActionbarAwareViewPager.class.getSimpleName();

  /**
   * Swaps ViewPager's scroller field "mScroller" for a FixedScroller built with the interpolator held in
   * field "sInterpolator". Any failure is only logged, and the stock scroller stays in place.
   */
  private void replaceScroller() {
    try {
      Field fieldScroller = ViewPager.class.getDeclaredField("mScroller");
      fieldScroller.setAccessible(true);
      Field fieldInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
      fieldInterpolator.setAccessible(true);

      // get(null) works only because "sInterpolator" is a static field.
      Interpolator interpolator = (Interpolator) fieldInterpolator.get(null);
      Scroller scroller = new FixedScroller(getContext(), interpolator);

      fieldScroller.set(this, scroller);
    } catch (Exception e) {
      Log.e(TAG, "postInitViewPager: " + e.getClass().getSimpleName(), e);
    }
  }

  private MainActionBar actionBar;

  public ActionbarAwareViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    replaceScroller();
  }

  /**
   * Intercepts only when the action bar consumes the event. With no action bar set, children
   * receive every touch.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    return actionBar != null && actionBar.dispatchTouchEvent(event);
  }


  /**
   * Never consumes touches, so a swipe never moves pages directly.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    return false;
  }

  public void setActionBar(MainActionBar actionBar) {
    this.actionBar = actionBar;
  }

  /** Scroller that always scrolls for 1000 ms. */
  private class FixedScroller extends Scroller {

    FixedScroller(Context context, Interpolator interpolator) {
      super(context, interpolator);
    }

    /**
     * Both overloads discard the requested duration.
     */
    @Override public void startScroll(int startX, int startY, int dx, int dy) {
      super.startScroll(startX, startY, dx, dy, 1000);
    }

    @Override public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      super.startScroll(startX, startY, dx, dy, 1000);
    }
  }
}
