package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;

/**
 * Circular progress-bar that can be used stop-watch-style or count-down-style.
 * In stop-watch mode the progress wheel will continuously run and record the passed time, in count-down mode the
 * remaining time will decrement until a given timer is finished.
 */
public class CustomProgressBar extends ProgressWheel {

  private ProgressListener progressListener;

  private int msPerDegree = 20; /* 360 => 7200 ms */
  private long totalTime = 0;

  private boolean running = false;
  private Runnable timerRunnable;
  private long learnTime = 0;
  private PowerManager powerManager;
  private PowerManager.WakeLock wakeLock;

  private final Handler handler = new Handler();

  /**
   * Swapping in a no-op also ends the stopwatch loop, because its repost uses timerRunnable rather
   * than itself. The wake lock taken by the start is released here.
   */
  public void stopTimer(){
    handler.removeCallbacks(timerRunnable);
    timerRunnable = CustomProgressBar::noop;
    running = false;
    if (wakeLock != null && wakeLock.isHeld()) {
      wakeLock.release();
    }
  }

  /** Start endless timer run. */
  public void startStopwatch() {
    // Once the wheel is full, the stopwatch cannot start again.
    if (this.getProgress() >= 360) {
      // stopwatch has timed out
      return;
    }
    if (powerManager == null)
      powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
    if (wakeLock == null)
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bwQuiz:MyWakelockTag");
    wakeLock.acquire();
    // Passing false keeps learnTime, so time accumulates across stopwatch runs.
    timerRunnable = new TimerRunnable(false);
    handler.postDelayed(timerRunnable, 0L);
  }

  private static void noop() {

  }

  public void clearProgressListener() {
    this.progressListener = null;
  }

  /** Start count-down run with default duration. */
  public void startCountdown() {
    startCountdownFor(timerMillis);
  }

  /** Start count-down run with custom duration. */
  public void startCountdownFor(int millis) {
    // Ignores calls while a countdown runs. The stopwatch never sets running.
    if (running) {
      return;
    }

    setProgress(0);
    if (progressListener != null) {
      // The first tick reports the full duration in countdown mode and 0 otherwise.
      progressListener.onProgressTick(countDown ? millis : 0);
    }
    totalTime = millis;
    // Integer division: 20000 ms gives 55 ms per degree. A full wheel then takes 19800 ms, and the
    // last tick reports 200 ms left. Below 360 ms the step becomes 0.
    msPerDegree = millis / 360;

    if (powerManager == null)
      powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
    if (wakeLock == null)
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bwQuiz:MyWakelockTag");
    wakeLock.acquire();
    timerRunnable = new TimerRunnable(true);
    running = true;
    handler.postDelayed(timerRunnable, 0L);
  }

  private class TimerRunnable implements Runnable {
    TimerRunnable(boolean reset) {
      if (reset) {
        // reset only when a new timer is launched
          learnTime = 0;
      }
    }
    @Override public void run() {
      if (countDown) {
        if (getProgress() >= 360) {
          stopTimer();

          if (progressListener != null) {
            progressListener.onFinished();
          }
          running = false;
        } else {
          setProgress(getProgress() + 1);
          if (progressListener != null) {
            progressListener.onProgressTick(totalTime - getProgress() * msPerDegree);
          }

          handler.postDelayed(this, msPerDegree);
        }
      } else {
        if (getProgress() < 360) {
          setProgress(getProgress() + 1);
        }
        // Keeps counting after the wheel has stopped at 360 degrees.
        learnTime += msPerDegree;

        if (progressListener != null) {
          progressListener.onProgressTick(learnTime);
        }

        if (timerRunnable != null) {
          handler.postDelayed(timerRunnable, msPerDegree);
        }
      }
    }
  }

  public long getLearnTime() {
    return learnTime;
  }

  public int getTime(){
    // Elapsed ms from the wheel position at the current step size.
    return getProgress() * msPerDegree;
  }

  public interface ProgressListener {

    void onProgressTick(long total);

    void onFinished();
  }

  public void setOnProgressListener(ProgressListener progressListener) {
    this.progressListener = progressListener;
  }

  /**
   * Converts ms to degrees against timerMillis, not the duration given to startCountdownFor. For
   * example, 10000 of 20000 gives 180.
   */
  public void setProgressTime(int remainingTime) {
    double degreesPerMilli = 360 / (double) timerMillis;
    int value = (int) (degreesPerMilli * remainingTime);
    setProgress(value);
  }

  public int timerMillis = 20000; // 20 seconds
  public void setTimer(int seconds) {
    timerMillis = seconds * 1000;
  }

  private boolean countDown = true;
  public void setUseCountDown(boolean countDown){
    this.countDown = countDown;
  }

  public CustomProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
