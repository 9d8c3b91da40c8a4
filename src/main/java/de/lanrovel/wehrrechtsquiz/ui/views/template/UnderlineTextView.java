package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

public class UnderlineTextView extends TextViewCustomFont
{

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type)
    {
        // Do not modify the given parameter; null text is shown as empty, as in a plain TextView
        final SpannableString modifiedString = new SpannableString(text == null ? "" : text);

        // Set the underline Span to the SpannableString that was created
        final UnderlineSpan underlineSpan = new UnderlineSpan();

        // The span always covers the whole text. The caller's BufferType is ignored because the
        // result is always set as SPANNABLE.
        modifiedString.setSpan(underlineSpan, 0, modifiedString.length(), 0x0);

        // Update the text as spannable
        super.setText(modifiedString, BufferType.SPANNABLE);
    }
}
