package de.lanrovel.wehrrechtsquiz.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.widget.ImageView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.ui.views.template.ImageViewTarget;

import l2.a_2;

import o0.o_2;

import app.volley.l_2;

import quiz.database.DaoSession;
import quiz.database.QuizSchema;

import y1.c_2;
import y1.d_2;
import y1.e_2;

/**
 * The application class of the Wehrrecht application.
 */
public class MainApplication extends Application
{
    /**
     * Each static handle stays null until onCreate assigns it, so the static getters and helpers
     * must not run before the application is created.
     */
    private static DaoSession database;
    private static DaoSession backupDatabase;
    private static o_2 requestQueue;
    private static o_2 requestCache;
    private static d_2 imageLoader;
    private static boolean debugMode = false;
    private static Context appContext;

    /**
     * Throws NullPointerException if called before onCreate has assigned both fields.
     */
    public static void clearCaches()
    {
        requestCache.c().clear();
        requestQueue.c().clear();
    }

    public static DaoSession getBackupDatabase()
    {
        return backupDatabase;
    }

    /**
     * Gets the application context.
     *
     * @return The application context.
     */
    public static Context getAppContext()
    {
        return appContext;
    }

    /**
     * Gets the database to access the offline quiz data.
     * @return The database.
     */
    public static DaoSession getDatabase()
    {
        return database;
    }

    public static d_2 getImageLoader()
    {
        return imageLoader;
    }

    /**
     * Gets the request queue.
     *
     * @return The request queue.
     */
    public static o_2 getRequestQueue()
    {
        return requestQueue;
    }

    public static o_2 getRequestCache()
    {
        return requestCache;
    }

    /**
     * Returns whether network connectivity is present or not.
     *
     * @return
     *  {@code true}, if internet is available.
     *  {@code false}, otherwise.
     */
    public static boolean isNetworkAvailable()
    {
        // Relies on appContext having been set in onCreate.
        ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; being connected, not just
        // present, counts as available.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void displayImage(String uri, ImageView view)
    {
        displayImageWithListener(uri, view, null);
    }

    public static void displayImageWithListener(String uri, ImageView view, f2.a_2 listener) {

        // Local "file:/" URIs are decoded directly instead of going through the image loader, and
        // the listener is called before and after decoding.
        if(uri != null && uri.startsWith("file:/")) {
            if (listener != null) {
                listener.c(uri, view);
            }

            // Strips exactly the six characters of "file:/"; "file:/data/a.png" becomes
            // "data/a.png".
            Bitmap imageBitmap = BitmapFactory.decodeFile(uri.substring(6));
            view.setImageBitmap(imageBitmap);

            if (listener != null) {
                listener.b(uri, view, imageBitmap);
            }
            return;
        }
        imageLoader.d(uri,
                new ImageViewTarget(view, R.array.image_view_size), listener);
    }

    public static void setDebugMode(boolean mode)
    {
        debugMode = mode;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Must be set before initRequestQueue, which reads the context through getAppContext.
        appContext = getApplicationContext();
        requestCache = l_2.a(appContext, new a3.l_2());
        initRequestQueue();

        q3.a_2.a(this);

        c_2 defaultOptions = new c_2.b_2()
                .v(true)
                .w(true)
                .y(z1.d_2.IN_SAMPLE_POWER_OF_2)
                .t(Bitmap.Config.RGB_565)
                .z(R.drawable.avatar_male)
                .u();

        e_2 config = new e_2.b_2(getApplicationContext())
                .u(defaultOptions)
                .t();

        imageLoader = d_2.h();
        imageLoader.i(config);

        // Two separate database files, "offline-db" and "backup-offline-db", each with its own
        // session.
        a4.a_2 db = new QuizSchema.DropAndCreateOpenHelper(this, "offline-db").x();
        database = new QuizSchema(db).newSession();
        a4.a_2 backupDb = new QuizSchema.DropAndCreateOpenHelper(this, "backup-offline-db").x();
        backupDatabase = new QuizSchema(backupDb).newSession();

    }

    /**
     * Initializes the request queue.
     */
    private void initRequestQueue()
    {
        String userAgent;
        try
        {
            String packageName = getAppContext().getPackageName();
            int versionCode = getAppContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
            // For example "de.lanrovel.wehrrechtsquiz/42" for version code 42.
            userAgent = packageName + "/" + versionCode;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // Fallback user agent when the package info cannot be read.
            userAgent = "volley/0";
        }

        AndroidHttpClient androidHttpClient = AndroidHttpClient.newInstance(userAgent);
        a_2 httpStack = new a_2(androidHttpClient);

        requestQueue = l_2.a(appContext, httpStack);
    }
}
