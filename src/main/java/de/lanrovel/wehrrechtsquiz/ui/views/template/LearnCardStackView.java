package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;

import app.quiz.model.Question;

/**
 * Card stack implementation for the learn mode
 */
public class LearnCardStackView extends CardStackView {
    public LearnCardStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LearnCardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * We always should be able to continue
     */
    @Override
    public void updateButtons(boolean lastQuestionAlreadyAnswered) {
        // We always should be able to continue
        configureButtons(getChildAt(getChildCount() - 1), getChildCount() > 1, true);
    }

    /**
     * Reads straight from cards, so index must lie within cards.
     */
    @Override
    protected Question getQuestion(int index) {
        return (Question) cards.get(index);
    }
}
