package de.lanrovel.wehrrechtsquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the start and the tests: runs the stand-in server, points the app at it,
 * launches the launcher activity as the launcher does and starts each activity the app asks for.
 */
public final class AppHost {
    private static StubServer server;
    private static int port;

    private AppHost() {
    }

    /**
     * The stand-in server, started with its seed data on first use (on a free loopback port) and after
     * each stop (on the same port, which the app keeps using).
     */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            port = server.port();
            System.setProperty("wehrrechtsquiz.api.url", server.baseUrl());
        }
        return server;
    }

    /** Stops the stand-in server; the next call of server() starts it afresh. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Logs in through the app's own handler and stores the session, as the login screen does. */
    public static void logIn(String email, String password) {
        server();
        boolean[] done = {false};
        AccountHandler.login(email, password, () -> done[0] = true, error -> {
            throw new AssertionError("login failed", error);
        }, null);
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        if (!done[0]) {
            throw new AssertionError("no answer to the login");
        }
    }

    /**
     * Leaves the screens still running, as a user leaving the app: each gives up the app's shared
     * progress and error dialogs (kept in static fields), and the dialogs still shown close.
     */
    public static void leave() {
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            NetworkHandler.release(activity);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /** Starts the launcher activity of the manifest, as the launcher does. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /**
     * Creates, starts and resumes the activity the intent names and lays out its first frame. As on a
     * device, where the window is laid out right after onResume and the network answers later, the
     * stand-in (which answers one request at a time, holding itself) answers nothing meanwhile.
     */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            synchronized (server != null ? server : AppHost.class) {
                return Robolectric.buildActivity(type, intent).setup().get();
            }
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
