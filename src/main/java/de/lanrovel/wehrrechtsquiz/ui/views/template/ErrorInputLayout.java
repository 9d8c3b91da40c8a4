/*
 * LinearLayout that can append an error TextView and, while errors are enabled, adds
 * state_error_enabled to its drawable state. setError turns errors on the first time a non-empty
 * message arrives. setErrorEnabled creates or removes the view and refreshes the drawable state.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

import styleable.StyleableAttributes;

public class ErrorInputLayout extends LinearLayout {

  private static final int[] STATE_ERROR_ENABLED = { R.attr.state_error_enabled };

  private boolean errorEnabled = false;

  private int errorTextAppearance;
  private TextView errorView;

  public ErrorInputLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    // AppTheme_ErrorInputLayout supplies any values absent from the XML.
    TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.ERROR_INPUT_ATTRS, 0,
          R.style.AppTheme_ErrorInputLayout);
    errorTextAppearance = ta.getResourceId(R.styleable.ErrorInputLayout_errorTextAppearance, 0);
    // Default to false
    boolean errorEnabled = ta.getBoolean(R.styleable.ErrorInputLayout_errorEnabled, false);
    ta.recycle();

    // Only true is applied, since errors start out disabled.
    if (errorEnabled) {
      setErrorEnabled(true);
    }
  }

  public ErrorInputLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  @Override protected int[] onCreateDrawableState(int extraSpace) {
    if (errorEnabled) {
      final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
      View.mergeDrawableStates(drawableState, STATE_ERROR_ENABLED);

      return drawableState;
    } else {
      return super.onCreateDrawableState(extraSpace);
    }
  }

  public void setError(CharSequence error) {
    if (!errorEnabled) {
      // An empty error is ignored while errors are disabled; while they are enabled, an empty
      // error also leaves the current text shown.
      if (TextUtils.isEmpty(error)) {
        return;
      }
      setErrorEnabled(true);
    }
    if (!TextUtils.isEmpty(error)) {
      this.errorView.setText(error);
      this.errorView.setVisibility(VISIBLE);
    }
  }

  public void setErrorEnabled(boolean enabled) {
    if (errorEnabled != enabled) {
      if (enabled) {
        // The view starts INVISIBLE, so it already takes up space before any message appears.
        errorView = new TextViewCustomFont(getContext());
        errorView.setTextAppearance(getContext(), errorTextAppearance);

        errorView.setVisibility(View.INVISIBLE);
        addView(errorView);
      } else {
        // Disabling drops the view along with its message; enabling again builds a fresh view.
        removeView(errorView);
        errorView = null;
      }
      // The flag is set before refreshDrawableState so that onCreateDrawableState sees the new
      // value.
      errorEnabled = enabled;
      refreshDrawableState();
    }
  }
}
