/*
 * A text view whose typeface is loaded from the app assets under "fonts/", named by the fontName
 * attribute or by setFontName. A name equal to the current one is skipped, so the typeface is not
 * loaded twice.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.lanrovel.wehrrechtsquiz.R;

import styleable.StyleableAttributes;

/**
 * TextView which allows the user to set a custom font via xml
 */
public class TextViewCustomFont extends AppCompatTextView {

    private String currentFontName;

    public TextViewCustomFont(Context context) {
        super(context);

        // With null attributes applyAttributes does nothing, so this view keeps the default
        // typeface.
        applyAttributes(null);
    }

    protected void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    StyleableAttributes.TextViewCustomFont);

            // Returns null if the attribute is absent, and setFontName then does nothing.
            String fontName = typedArray.getString(R.styleable.TextViewCustomFont_fontName);
            typedArray.recycle();

            setFontName(fontName);
        }
    }

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs);
    }

    public void setFontName(String fontName) {
        // TextUtils.equals also handles a null currentFontName, so the first non-null name always
        // loads.
        if (fontName != null && !TextUtils.equals(currentFontName, fontName)) {
            currentFontName = fontName;

            // For example, a fontName of "Roboto.ttf" loads "fonts/Roboto.ttf"; createFromAsset
            // throws if that asset does not exist.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/" + currentFontName);

            setTypeface(typeface);
        }
    }

}
