package de.lanrovel.wehrrechtsquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the start and the tests: runs the stand-in server, points the app at it,
 * launches the launcher activity as the launcher does and starts each activity the app asks for.
 */
public final class AppHost {
    private static StubServer server;

    private AppHost() {
    }

    /** The stand-in server of this JVM, started on a free loopback port on first use. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("wehrrechtsquiz.api.url", server.baseUrl());
        }
        return server;
    }

    /** Starts the launcher activity of the manifest, as the launcher does. */
    public static Activity launch() {
        server();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app run (its main looper, its requests to the stand-in) and starts each activity it
     * asks for, until the current activity is of the wanted type or the time is up.
     */
    public static Activity follow(Activity current, Class<? extends Activity> wanted, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!(wanted.isInstance(current) && !current.isFinishing()) && System.currentTimeMillis() < end) {
            current = step(current);
        }
        return current;
    }

    /** Runs the app for a moment of real and looper time; returns the activity it is then on. */
    public static Activity step(Activity current) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(current).getNextStartedActivity();
        return next == null ? current : start(next);
    }

    /** Lets the app run on the current activity for the given real time. */
    public static Activity settle(Activity current, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            current = step(current);
        }
        return current;
    }

    /** The texts of the visible text views below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
