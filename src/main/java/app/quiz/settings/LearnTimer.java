package app.quiz.settings;

import android.content.Context;
import android.util.Log;

/**
 * Singleton timer for the learning time
 */
public final class LearnTimer {

    private static final String TAG = "j";

    private static LearnTimer instance;

    /**
     * Indicates whether the Timer is running or not
     */
    private boolean running;

    /**
     * The time when the Timer is started.
     * If the timer stops, the elapsed time is saved in shared preferences.
     *
     * @see #stop
     */
    private long startTime;

    private LearnTimer() {
    }

    public static synchronized LearnTimer getInstance() {
        if (instance == null)
            instance = new LearnTimer();
        return instance;
    }

    /**
     * Overwrites the stored total; callers add the current interval themselves.
     */
    private synchronized void saveElapsed(Context context, long time) {
        PrefsHelper.putLong(context, "learn.timer", time);
    }

    public synchronized void clear(Context context) {
        Log.d(TAG, "clear Timer");
        // Restarts the running interval too, so time before the clear is not added on stop.
        if (running)
            startTime = System.currentTimeMillis();
        saveElapsed(context, 0L);
    }

    public synchronized long getElapsed(Context context) {
        return PrefsHelper.getLong(context, "learn.timer", 0L);
    }

    public void start() {
        if (!running) {
            Log.i(TAG, "startTimer");

            running = true;
            startTime = System.currentTimeMillis();
        }
    }

    public void stop(Context context) {
        if (running) {
            Log.i(TAG, "stopTimer");

            running = false;
            // Adds only this interval to the stored total, e.g. 5000 stored plus 2000 gives 7000.
            long duration = System.currentTimeMillis() - startTime;
            saveElapsed(context, getElapsed(context) + duration);
        }
    }
}
