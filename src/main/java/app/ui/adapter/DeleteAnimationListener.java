/*
 * Removes a game from a MatchListAdapter when the slide-out animation of its row ends, so the row
 * is dropped only after it has moved away.
 */
package app.ui.adapter;

import android.view.animation.Animation;

import app.quiz.model.Game;

import animation.AnimationEndAdapter;

class DeleteAnimationListener extends AnimationEndAdapter {

        final MatchListAdapter adapter;
        final Game game;

        DeleteAnimationListener(MatchListAdapter adapter, Game game) {
            this.adapter = adapter;
            this.game = game;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            adapter.removeItem(game);
        }
    }
