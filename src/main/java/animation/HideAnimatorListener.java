/*
 * Hides its view when the animator it listens to ends. The one-argument constructor picks
 * INVISIBLE, which keeps the view's space in the layout, while GONE frees that space.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides a view when its animator ends: GONE if asked for, otherwise INVISIBLE.
 */
public class HideAnimatorListener extends AnimatorListenerAdapter {

    private final View view;
    private final boolean gone;

    public HideAnimatorListener(View view) {
        this(view, false);
    }

    public HideAnimatorListener(View view, boolean gone) {
        this.view = view;
        this.gone = gone;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(gone ? View.GONE : View.INVISIBLE);
    }
}
