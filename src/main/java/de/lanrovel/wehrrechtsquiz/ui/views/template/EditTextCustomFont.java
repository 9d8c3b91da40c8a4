package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import de.lanrovel.wehrrechtsquiz.R;

import styleable.StyleableAttributes;

/** EditText capable of using custom fonts. */
@SuppressLint("AppCompatCustomView") public class EditTextCustomFont extends EditText {
  /**
   * The fontName attribute names a file under assets/fonts/. Without it, or without attrs,
   * the default typeface stays. The array is recycled once read.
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
  }

  public EditTextCustomFont(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyCustomFont(attrs);
  }

}
