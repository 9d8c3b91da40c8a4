/*
 * Lays out two children, a back panel over a front panel, that can each be dragged vertically with
 * a ViewDragHelper while the other follows so the gap between them stays panelGap. onLayout
 * measures both panels, derives their drag bounds and places them at the stored tops backViewTop
 * and frontViewTop, which drags and the settle animator keep updating. Moving the back panel
 * pushes the front one through layoutFrontView and is reported to the ScrollListener; moving the
 * front panel pulls the back one through layoutBackView. expand and collapse animate the front
 * panel's top, and resetPanels returns both panels to the bounds stored at the last layout when a
 * move is out of range.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import de.lanrovel.wehrrechtsquiz.R;

import styleable.StyleableAttributes;

import androidx.core.view.ViewCompat;

/**
 * Frame layout holding two vertically linked panels that can be dragged against each other.
 */
public class TwoLinkedSlidingPanelsLayout extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = TwoLinkedSlidingPanelsLayout.class.getSimpleName();
    /**
     * Vertical distance in pixels kept between the back panel's bottom and the front panel's top.
     * It is read from the panelGap attribute, defaults to 0 and is truncated to an int.
     */
    protected final int panelGap;
    /**
     * Moves the back panel down so its bottom sits panelGap above the front panel's top whenever
     * the front has moved further away; with the front top at 900, a gap of 20 and a back bottom
     * of 850, the back bottom becomes 880.
     */
    protected void layoutBackView(int left, int top) {
        int l;
        int t;
        int r;
        int b;
        boolean layout = false;

        l = backView.getLeft();
        t = backView.getTop();
        r = backView.getRight();
        b = backView.getBottom();
        View gradientBottom = findViewById(R.id.gradient_bottom);
        View gradientTop = findViewById(R.id.gradient_top);

        // With a gradient_top 60 px high, the top gradient hides once the front top plus 10 is
        // above the back top; the bottom gradient also hides when the front top plus half its
        // height is still above it.
        if ((frontView.getTop() + (gradientTop.getMeasuredHeight() / 6)) < backView.getTop()) {
            gradientTop.setVisibility(View.INVISIBLE);
            if(frontView.getTop() + (gradientBottom.getMeasuredHeight() / 2 )< backView.getTop()){
                gradientBottom.setVisibility(View.INVISIBLE);
            }else{
                gradientBottom.setVisibility(View.VISIBLE);
            }
        } else {
            gradientTop.setVisibility(View.VISIBLE);
        }
            if (frontView.getTop() - panelGap > backView.getBottom()) {
                layout = true;
                b = frontView.getTop() - panelGap;
                t = b - backView.getMeasuredHeight();
            }

        if (layout) {
            backViewTop = t;

            backView.layout(l, t, r, b);

            if (scrollListener != null) {
                scrollListener.onScroll(t);
            }
        }
    }
    /**
     * Half the display height in pixels; a front panel whose bottom would end above this line
     * triggers resetPanels.
     */
    private final int minBottom;

    /**
     * The top argument is a vertical delta: a positive value pushes the front panel down by that
     * much; otherwise, if the gap exceeds panelGap, the front is pulled up to panelGap below the
     * back, e.g. back bottom 500, gap 20, front top 600 gives 520.
     */
    protected void layoutFrontView(int left, int top) {
        int l;
        int t;
        int r;
        int b;
        boolean layout;

        layout = false;

        l = frontView.getLeft();
        t = frontView.getTop();
        r = frontView.getRight();
        b = frontView.getBottom();

        if (top > 0) {
            layout = true;

            t = frontView.getTop() + top;
            b = t + frontView.getMeasuredHeight();
        } else if (backView.getBottom() + panelGap < frontView.getTop()) {
            layout = true;

            t = backView.getBottom() + panelGap;
            b = t + frontView.getMeasuredHeight();
        }

        // Reset the panels if the front view would end above half of the screen height
        if(b < minBottom){
            resetPanels("bottom of answer card is below a reasonable value");
        }else {
            if (layout) {
                frontViewTop = t;

                frontView.layout(l, t, r, b);
            }
        }
    }

    public interface ScrollListener {
        void onScroll(float translationY);
    }

    /**
     * Rest tops reused by each onLayout; frontViewTop of -1 means not placed yet and is replaced
     * by frontDragBounds.bottom.
     */
    protected int backViewTop = 0;
    protected int frontViewTop = -1;

    /**
     * Left, top, right and bottom recorded at each layout and restored by resetPanels.
     */
    protected final int backRestBounds[] = { 0, 0, 0, 0 };
    protected final int frontRestBounds[] = { 0, 0, 0, 0 };
    /**
     * Only top and bottom are used as vertical drag limits; left and right stay 0.
     */
    protected final Rect backDragBounds = new Rect();
    protected final Rect frontDragBounds = new Rect();

    protected final ViewDragHelper dragHelper;
    /**
     * The 0..1 range is replaced by expand and collapse through setIntValues; each frame sets the
     * front top in onAnimationUpdate.
     */
    protected final ValueAnimator settleAnimator = ValueAnimator.ofInt(0, 1);

    protected ScrollListener scrollListener;
    protected View backView;
    protected View frontView;

    public TwoLinkedSlidingPanelsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLinkedSlidingPanelsLayout(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        // Read attributes
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.TwoLinkedSlidingPanelsLayout);
        panelGap = (int) a.getDimension(R.styleable.TwoLinkedSlidingPanelsLayout_panelGap, 0);
        a.recycle();

        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        // Track drags from all edges
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL);

        // Prevent children from being clipped when dragged outside of bounds
        setClipChildren(false);
        setClipToPadding(false);

        settleAnimator.setDuration(500);
        settleAnimator.addUpdateListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        // Half the display height, captured once when the view is created.
        minBottom = metrics.heightPixels / 2;
    }

    @Override
    public void computeScroll() {
        // Allow the drag helper to finish settling
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    protected int getBackViewVerticalDragRange() {
        // A nonzero range lets ViewDragHelper treat the panel as vertically draggable.
        return frontView.getMeasuredHeight() + backView.getMeasuredHeight();
    }

    protected int getFrontViewVerticalDragRange() {
        return frontView.getMeasuredHeight();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator a) {
        // Shifts the front top to the animated value, then lets the back panel follow.
        frontView.setTop((Integer) a.getAnimatedValue());
        frontViewTop = frontView.getTop();

        layoutBackView(frontView.getLeft(), frontView.getTop());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child 0 is the back panel and child 1 the front one, drawn above it.
        if (getChildCount() != 2) {
            throw new IllegalStateException("There has to be exactly 2 children");
        }

        backView = getChildAt(0);
        frontView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Replaces FrameLayout's sizes with the panel measurements and drag bounds used below.
        measurePanels();

        // The back top is passed as the delta, so a positive back top moves the front down by that
        // amount.
        layoutFrontView(backView.getLeft(), backView.getTop());

        if (frontViewTop == -1) {
            // On first layout the front rests at frontDragBounds.bottom, just below the back panel
            // plus panelGap.
            frontViewTop = frontDragBounds.bottom;
        }

        // Store rest bounds
        backRestBounds[0] = backView.getLeft();
        backRestBounds[1] = backViewTop;
        backRestBounds[2] = backView.getRight();
        backRestBounds[3] = backViewTop + backView.getMeasuredHeight();

        frontRestBounds[0] = frontView.getLeft();
        frontRestBounds[1] = frontViewTop;
        frontRestBounds[2] = frontView.getRight();
        frontRestBounds[3] = frontViewTop + frontView.getMeasuredHeight();

        // Set rest positions
        backView.layout(backView.getLeft(), backViewTop, backView.getRight(), backViewTop + backView.getMeasuredHeight());
        frontView.layout(frontView.getLeft(), frontViewTop, frontView.getRight(), frontViewTop + frontView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            // Disabled panels ignore touches, so disabled cards below the top cannot be dragged.
            return false;
        }

        dragHelper.processTouchEvent(ev);

        return true;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    private void measurePanels() {
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        backView.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.UNSPECIFIED));
        frontView.measure(widthSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));

        // Measure backView. Ensure it fills at least the space left above frontView if the contents would result in a shorter view
        int desiredBackHeight = getHeight() - frontView.getMeasuredHeight() - panelGap;

        if (backView.getMeasuredHeight() < desiredBackHeight) {
            backView.measure(widthSpec, MeasureSpec.makeMeasureSpec(desiredBackHeight, MeasureSpec.EXACTLY));
        }

        int backHei = backView.getMeasuredHeight();
        int frontHei = frontView.getMeasuredHeight();

        // The back may rise by the amount the panels overflow; back 1200, front 600, gap 20 and
        // bottom 1600 give a top limit of -220.
        backDragBounds.set(0, Math.min(0, getBottom() - backHei - frontHei - panelGap), 0, 0);
        // With those sizes the front top may range from 1000 down to 1220.
        frontDragBounds.set(0, getBottom() - frontHei, 0, Math.min(backHei, getBottom()) + panelGap);
    }

    protected int clampBackView(int top, int dy) {
        // Clamps only in the direction of motion, so a panel already past a limit can still move
        // back toward its range.
        if (dy > 0 && top > backDragBounds.bottom) {
            return backDragBounds.bottom;
        }

        if (dy < 0 && top < backDragBounds.top) {
            return backDragBounds.top;
        }

        return top;
    }

    protected int clampFrontView(int top, int dy) {
        if (dy > 0 && top >= frontDragBounds.bottom) {
            return frontDragBounds.bottom;
        }

        if (dy < 0 && top <= frontDragBounds.top) {
            return frontDragBounds.top;
        }

        return top;
    }

    public void collapse() {
        // Cancels a running expand or collapse first so two animations do not fight over the front
        // top.
        settleAnimator.cancel();
        settleAnimator.setIntValues(frontView.getTop(), frontDragBounds.bottom);
        settleAnimator.start();
    }

    public boolean isExpanded() {
        // Expanded means above the midpoint of the front's range; with bounds 1000 and 1220 that
        // is any top below 1110.
        return frontView.getTop() < (frontDragBounds.top + frontDragBounds.bottom) * 0.5;
    }

    protected void settleBackView() {
        // Flings the captured panel within its bounds using the release velocity; the invalidate
        // starts computeScroll.
        dragHelper.flingCapturedView(backDragBounds.left, backDragBounds.top, backDragBounds.right, backDragBounds.bottom);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    protected void settleFrontView() {
        dragHelper.flingCapturedView(frontDragBounds.left, frontDragBounds.top, frontDragBounds.right, frontDragBounds.bottom);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void expand() {
        settleAnimator.cancel();
        // Targets the front's upper limit but never above the container's top edge at 0.
        settleAnimator.setIntValues(frontView.getTop(), Math.max(0, frontDragBounds.top));
        settleAnimator.start();
    }

    public void clearScrollListener() {
        scrollListener = null;
    }

    public void resetPanels(String cause){
        Log.d(TAG, "resetView: cause = " + cause);
        // Stops any drag or settle and restores the bounds of the last layout without changing the
        // stored tops.
        dragHelper.abort();
        backView.layout(backRestBounds[0], backRestBounds[1], backRestBounds[2], backRestBounds[3]);
        frontView.layout(frontRestBounds[0], frontRestBounds[1], frontRestBounds[2], frontRestBounds[3]);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        // Clamps the vertical drag position of a panel
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (child == backView) {
                return clampBackView(top, dy);
            } else if (child == frontView) {
                return clampFrontView(top, dy);
            } else {
                return top;
            }
        }

        // Vertical drag range of a panel
        @Override
        public int getViewVerticalDragRange(View child) {
            if (child == backView) {
                return getBackViewVerticalDragRange();
            } else if (child == frontView) {
                return getFrontViewVerticalDragRange();
            } else {
                return 0;
            }
        }

        // Called when a dragged panel has moved
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // A single move of 1000 px or more in either direction resets both panels instead of
            // moving them.
            if( dy < 1000 && dy > -1000) {
                if (changedView == backView) {
                    if (scrollListener != null) {
                        scrollListener.onScroll(top);
                    }
                    backViewTop = top;

                    // The back's dy is passed as the delta, so the front follows a downward move
                    // of the back one to one.
                    layoutFrontView(dx, dy);
                } else if (changedView == frontView) {
                    frontViewTop = top;

                    layoutBackView(left, top);
                }
            }else{
                // Implausibly large jumps reset both panels to their rest bounds
                resetPanels("dy is off a reasonable value range");
            }
        }

        // Called when a dragged panel is released
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild == backView) {
                settleBackView();
            } else if (releasedChild == frontView) {
                settleFrontView();
            }
        }

        // Only the two panels can be dragged, and only while enabled
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return isEnabled() && (child == backView || child == frontView);
        }

    }

}
