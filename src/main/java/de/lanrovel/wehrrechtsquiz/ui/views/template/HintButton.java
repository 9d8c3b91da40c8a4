/*
 * Compound view that inflates a button with text and an image, styles them from a style named by
 * the hintButtonStyle attribute, and forwards enabling and click listeners to the inner button.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

import styleable.StyleableAttributes;

/** Compound view "button" for indicating the user that additional information is available on the current question. */
public class HintButton extends RelativeLayout {

  private Button button;
  private TextView textView;
  private ImageView imageView;

  private int tintColor;
  private Drawable backgroundDrawable;

  /**
   * Two-step lookup: the hintButtonStyle attribute names a style, and the tint color and
   * background come from that style.
   */
  private void readStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray buttonAttrs = context.obtainStyledAttributes(attrs, StyleableAttributes.HINT_BUTTON_ATTRS, defStyleAttr, defStyleRes);
    int styleDifferentiator = buttonAttrs.getResourceId(R.styleable.HintButton_hintButtonStyle, 0);
    buttonAttrs.recycle();

    TypedArray styleAttrs = context.obtainStyledAttributes(styleDifferentiator, StyleableAttributes.HINT_BUTTON_STYLE_ATTRS);
    // A missing color yields 0, a fully transparent tint, for both the text and the image.
    tintColor = styleAttrs.getColor(R.styleable.HintButtonStyle_hintTintColor, 0);
    backgroundDrawable = styleAttrs.getDrawable(R.styleable.HintButtonStyle_hintBackground);
    styleAttrs.recycle();

    // Applies the fetched background and tint right away.
    setEnabled(true);
  }

  private void inflateViews() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Inflating with this layout as root adds the template's views as children of this layout.
    inflater.inflate(R.layout.template_hint_button, this);
    button = findViewById(R.id.explanation_btn_template);
    textView = findViewById(R.id.explanation_btn_text);
    imageView = findViewById(R.id.explanation_btn_image);
  }

  public HintButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Views are inflated before the style is read, because readStyle ends in setEnabled, which
    // touches the button, the text and the image.
    inflateViews();
    readStyle(context, attrs, 0, 0);
  }

  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The inner button receives the clicks, so it follows this layout's state.
    button.setEnabled(enabled);
    // Disabling leaves the last background and tint in place; only enabling reapplies them.
    if (enabled) {
      button.setBackground(backgroundDrawable);
      textView.setTextColor(tintColor);
      imageView.setColorFilter(tintColor);
    }
  }

  @Override public void setOnClickListener(View.OnClickListener listener) {
    // The listener goes to the inner button only, so it fires only when that button takes the
    // click.
    button.setOnClickListener(listener);
  }

}
