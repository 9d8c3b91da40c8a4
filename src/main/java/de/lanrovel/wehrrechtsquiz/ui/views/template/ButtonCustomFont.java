package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.lanrovel.wehrrechtsquiz.R;

import styleable.StyleableAttributes;

/** Button capable of using custom fonts. */
public class ButtonCustomFont extends AppCompatButton {

  /**
   * The fontName attribute names a file under assets/fonts/. For example, "a.ttf" loads
   * "fonts/a.ttf". Without the attribute, the default typeface stays.
   */
  protected void applyCustomFont(AttributeSet attrs) {
    if (attrs != null) {
      TypedArray attrArray =
          getContext().obtainStyledAttributes(attrs, StyleableAttributes.FONT_ATTRS);

      String path = attrArray.getString(R.styleable.ButtonCustomFont_fontName);
      if (path != null) {
        Typeface typeface =
            Typeface.createFromAsset(getContext().getAssets(), "fonts/" + path);
        setTypeface(typeface);
      }

      attrArray.recycle();
    }
    // Removes the default press elevation animation. The method exists only from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setStateListAnimator(null);
    }
  }

  public ButtonCustomFont(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyCustomFont(attrs);
  }
}
