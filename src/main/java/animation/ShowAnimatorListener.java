/*
 * Makes its view visible at the start of either a view Animation or a property Animator, so a view
 * can stay hidden until its entry animation begins. For Animation events it then passes start, end
 * and repeat on to the optional next listener; Animator events after the start do nothing.
 */
package animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

/**
 * Makes a view visible when its animation or animator starts. As an Animation listener it hands
 * every event on to an optional next listener.
 */
public class ShowAnimatorListener implements Animation.AnimationListener, Animator.AnimatorListener {

    private final View view;
    /**
     * May be null, and each Animation callback checks for that before forwarding.
     */
    private final Animation.AnimationListener next;

    public ShowAnimatorListener(View view) {
        this(view, null);
    }

    public ShowAnimatorListener(View view, Animation.AnimationListener next) {
        this.view = view;
        this.next = next;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Visibility is set before forwarding, so the next listener already sees the view shown.
        view.setVisibility(View.VISIBLE);
        if (next != null) {
            next.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (next != null) {
            next.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (next != null) {
            next.onAnimationRepeat(animation);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
