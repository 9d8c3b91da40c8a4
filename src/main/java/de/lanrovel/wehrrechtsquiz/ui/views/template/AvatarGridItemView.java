/*
 * Grid item layout whose drawable state gains state_selected when it is set to true, letting
 * selector backgrounds highlight it.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** LinearLayout allowing the selected drawable state to be set. */
public class AvatarGridItemView extends LinearLayout {

  private static final int[] STATE_SELECTED =
      { android.R.attr.state_selected };

  private Boolean selected = null;

  public AvatarGridItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected int[] onCreateDrawableState(int extraSpace) {
    // Null and false both fall through to the plain state, so only true adds the extra slot.
    if (selected != null && selected) {
      final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
      View.mergeDrawableStates(drawableState, STATE_SELECTED);

      return drawableState;
    } else {
      return super.onCreateDrawableState(extraSpace);
    }
  }

  public void setStateSelected(Boolean stateSelected) {
    // The drawable state is refreshed only when the stored reference changes.
    if (this.selected != stateSelected) {
      this.selected = stateSelected;
      refreshDrawableState();
    }
  }
}
