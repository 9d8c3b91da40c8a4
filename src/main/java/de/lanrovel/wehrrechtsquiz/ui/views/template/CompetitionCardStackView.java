/*
 * Card stack that reads each card's question from an AnsweredQuestion2.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;

import app.quiz.model.AnsweredQuestion2;
import app.quiz.model.Question;

/** Card stack whose cards are AnsweredQuestion2 items. */
public class CompetitionCardStackView extends CardStackView {

  @Override protected Question getQuestion(int position) {
    // Any card of another type makes this cast throw a ClassCastException.
    return ((AnsweredQuestion2) cards.get(position)).getQuestion();
  }

  public CompetitionCardStackView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
