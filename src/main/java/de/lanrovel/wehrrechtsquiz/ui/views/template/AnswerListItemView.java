/*
 * List item layout that adds a custom drawable state telling whether its answer was right or
 * wrong, so state-list drawables can style it.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import de.lanrovel.wehrrechtsquiz.R;

/** ListItemView, capable of setting StateAnswer-Property. */
public class AnswerListItemView extends RelativeLayout {

  private static final int[] STATE_ANSWER_RIGHT = { R.attr.state_answer_right };

  private static final int[] STATE_ANSWER_WRONG = { R.attr.state_answer_wrong };

  private Boolean stateAnswer = null;

  public AnswerListItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected int[] onCreateDrawableState(int extraSpace) {
    // Null adds no state; true merges state_answer_right and false merges state_answer_wrong, each
    // using one extra reserved slot.
    if (stateAnswer != null) {
      final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
      View.mergeDrawableStates(drawableState, stateAnswer ? STATE_ANSWER_RIGHT
          : STATE_ANSWER_WRONG);

      return drawableState;
    } else {
      return super.onCreateDrawableState(extraSpace);
    }
  }

  public void setStateAnswer(Boolean stateAnswer) {
    // The drawable state is rebuilt only when the stored Boolean reference changes.
    if (this.stateAnswer != stateAnswer) {
      this.stateAnswer = stateAnswer;
      refreshDrawableState();
    }
  }
}
