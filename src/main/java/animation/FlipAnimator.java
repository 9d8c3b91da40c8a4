/*
 * Flips between two stacked views around the Y axis: start and reverse record the new side in
 * flipped and run one two-stage animation set. The outgoing view rotates from 0 to 90 degrees, is
 * then hidden and reset to 0, and the incoming view becomes visible and rotates from -90 to 0.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns a card from its front view to its back view around the vertical axis and back again. The
 * first half turns the shown side away, the second half turns the other side in.
 */
public class FlipAnimator {

    /**
     * Length of each stage in milliseconds, so a full flip takes 400.
     */
    private static final long HALF_DURATION = 200;

    private final View front;
    private final View back;
    private boolean flipped = false;
    private AnimatorSet running;

    public FlipAnimator(View front, View back) {
        this.front = front;
        this.back = back;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Turns from the front to the back.
     */
    public void start() {
        flipped = true;
        flip(front, back);
    }

    /**
     * Turns from the back to the front.
     */
    public void reverse() {
        flipped = false;
        flip(back, front);
    }

    private void flip(final View from, final View to) {
        // A flip that starts partway through another cancels the running set first, so two sets
        // never rotate the same views at once.
        if (running != null) {
            running.cancel();
        }
        ObjectAnimator out = ObjectAnimator.ofFloat(from, View.ROTATION_Y, 0f, 90f);
        out.setDuration(HALF_DURATION);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                from.setVisibility(View.INVISIBLE);
                // Resetting the rotation here means the hidden side is upright again when a later
                // flip brings it back in.
                from.setRotationY(0f);
                to.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator in = ObjectAnimator.ofFloat(to, View.ROTATION_Y, -90f, 0f);
        in.setDuration(HALF_DURATION);
        running = new AnimatorSet();
        running.playSequentially(out, in);
        running.start();
    }
}
