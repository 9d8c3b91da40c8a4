/*
 * Makes each occurrence of the given phrases inside a text clickable. setClickableText builds a
 * spannable with one delegating span per match and installs a link movement method, so touches on
 * those ranges reach the spans.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/** TextView allowing defined parts of the text to be clickable. */
public class ClickableTextView extends TextViewCustomFont {

  private SpannableStringBuilder buildSpannable(String everything, List<ClickableEntry> clickables) {
    SpannableStringBuilder text = new SpannableStringBuilder(everything);
    for (ClickableEntry clickable : clickables) {
      int endIndex;
      for (int startIndex = everything.indexOf(clickable.getText()); startIndex != -1;
           startIndex = everything.indexOf(clickable.getText(), endIndex)) {
        // The next search resumes at the end of this match, so matches never overlap; for "a b a"
        // and the phrase "a", spans cover 0–1 and 4–5.
        endIndex = startIndex + clickable.getText().length();
        // A span object marks one range only, so each occurrence gets its own span handing on to
        // the entry's span.
        final ClickableSpan span = clickable.getSpan();
        text.setSpan(new ClickableSpan() {
          @Override public void onClick(View widget) {
            span.onClick(widget);
          }

          @Override public void updateDrawState(TextPaint ds) {
            span.updateDrawState(ds);
          }
        }, startIndex, endIndex, 0);
      }
    }
    return text;
  }

  public void setClickableText(String everything, List<ClickableEntry> clickables) {
    // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
    setMovementMethod(LinkMovementMethod.getInstance());
    setText(buildSpannable(everything, clickables), TextView.BufferType.SPANNABLE);
  }

  public ClickableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Pairs a phrase with the span to which every occurrence of that phrase forwards its clicks and
   * drawing.
   */
  public static class ClickableEntry {
    private final String text;
    private final ClickableSpan span;

    public ClickableSpan getSpan() {
      return span;
    }

    public String getText() {
      return text;
    }

    public ClickableEntry(String text, ClickableSpan span) {
      this.text = text;
      this.span = span;
    }
  }

  public abstract static class UnderlinedClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
      // Only underlines; because super is not called, the text keeps its color instead of taking
      // the link color.
      ds.setUnderlineText(true);
    }
  }
}
