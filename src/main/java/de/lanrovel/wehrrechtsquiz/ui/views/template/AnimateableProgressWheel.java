/*
 * Animates a progress wheel toward a target angle, two degrees per 16 ms frame, while the text
 * shows a number that grows in proportion, optionally with a percent sign.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;

public class AnimateableProgressWheel extends ProgressWheel
    implements RefreshableItemView {
  private int targetAngle = 0;
  private int displayValue = 0;
  private boolean showPercent = true;

  private void animateStep() {
    // The loop ends when progress passes 358 or currentValue is no longer below the target; the
    // full value is then shown as the final text.
    if (getProgress() <= 358
        && currentValue < targetAngle) {
      int nextValue = getProgress() + 2;
      if (nextValue > targetAngle) {
        nextValue = targetAngle;
      }

      setProgress(nextValue);
      // Example: animateTo(50, 12) gives targetAngle 180; at progress 90 this is round(90 / 180 ×
      // 12) = 6, shown as "6%".
      int value = (int) Math.round((nextValue / (double) targetAngle) * displayValue);
      String text = String.valueOf(value);
      if (showPercent) {
        text += '%';
      }
      setText(text);
      postDelayed(animationRunnable, 16);
    } else if (showPercent) {
      setText(displayValue + "%");
    } else {
      setText(String.valueOf(displayValue));
    }
  }

  private final Runnable animationRunnable = this::animateStep;

  @Override public void restartAnimation() {
    isSpinning = false;
    currentValue = 0;
    post(animationRunnable);
  }

  public void setShowPercent(boolean showPercent) {
    this.showPercent = showPercent;
  }

  public void animateTo(int percent, int value) {
    isSpinning = false;
    // Percent maps to degrees: 100 becomes 360 and 25 becomes 90.
    targetAngle = (int) Math.round(percent * 3.6);
    displayValue = value;
    currentValue = 0;
    post(animationRunnable);
  }

  public AnimateableProgressWheel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
