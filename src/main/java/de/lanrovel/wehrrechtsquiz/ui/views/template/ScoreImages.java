/*
 * Maps an AnswerState to the drawable for one slot of a score view.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import de.lanrovel.wehrrechtsquiz.R;

import app.match.AnswerState;

/**
 * Indicator images of the answer states in a ScoreView.
 */
final class ScoreImages {

    /**
     * @param showActive whether the question in play gets its own image; otherwise it looks like a
     *                   question not yet answered
     */
    static int getImageResource(AnswerState state, boolean showActive) {
        // A null state throws NullPointerException at the switch; any state not listed falls to
        // the default and looks not yet answered.
        switch (state) {
            case ACTIVE:
                return showActive ? R.drawable.score_active : R.drawable.score_not_yet_answered;
            case CORRECT:
                return R.drawable.score_correct;
            case WRONG:
                return R.drawable.score_wrong;
            case NOT_ANSWERED:
                return R.drawable.score_not_answered;
            case NOT_YET_ANSWERED:
            default:
                return R.drawable.score_not_yet_answered;
        }
    }

    /**
     * Private constructor; only the static method is used.
     */
    private ScoreImages() {
    }
}
