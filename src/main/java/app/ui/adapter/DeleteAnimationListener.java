package app.ui.adapter;

import android.view.animation.Animation;

import animation.AnimationEndAdapter;

/**
 * Runs the removal only after the slide-out animation ends, so the row stays visible while it
 * animates.
 */
class DeleteAnimationListener extends AnimationEndAdapter {

        final MatchListAdapter adapter;
        final int position;

        DeleteAnimationListener(MatchListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            adapter.removeItem(position);
        }
    }
