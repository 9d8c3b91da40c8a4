/*
 * Sets up, once per process in onCreate, the shared services that the rest of the app reads
 * through static getters: two Volley request queues, a Universal Image Loader with memory and disk
 * caching, and two greenDAO sessions on separate database files. Every field stays null until
 * onCreate has run, so each getter and helper assumes the Application has already been created.
 * displayImageWithListener splits image loading in two: local file URIs are decoded directly, and
 * everything else goes through the shared ImageLoader.
 */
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

import com.android.volley.RequestQueue;

import app.quiz.settings.HttpAdapter;
import app.volley.DeleteWithBodyHttpClientStack;
import app.volley.RequestQueueFactory;

import quiz.database.DaoSession;
import quiz.database.QuizSchema;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.greendao.database.Database;

/**
 * The application class of the Wehrrecht application.
 */
public class MainApplication extends Application
{
    /**
     * Opened on the "offline-db" file in onCreate and returned by getDatabase.
     */
    private static DaoSession database;
    /**
     * Kept in its own file, "backup-offline-db", so it never shares tables with the main session.
     */
    private static DaoSession backupDatabase;
    /**
     * The HTTP stack of this queue sends the app's package name and version code as its user
     * agent; it is built in initRequestQueue.
     */
    private static RequestQueue requestQueue;
    /**
     * Built from an HttpAdapter stack; clearCaches empties this queue and the other one.
     */
    private static RequestQueue defaultRequestQueue;
    private static ImageLoader imageLoader;
    private static boolean debugMode = false;
    /**
     * Set first in onCreate, because initRequestQueue and isNetworkAvailable read it.
     */
    private static Context appContext;

    /**
     * Clears the response caches of both queues, the default queue first; both must exist, so call
     * this only after onCreate.
     */
    public static void clearCaches()
    {
        defaultRequestQueue.getCache().clear();
        requestQueue.getCache().clear();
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

    public static ImageLoader getImageLoader()
    {
        return imageLoader;
    }

    /**
     * Gets the request queue.
     *
     * @return The request queue.
     */
    public static RequestQueue getRequestQueue()
    {
        return requestQueue;
    }

    public static RequestQueue getDefaultRequestQueue()
    {
        return defaultRequestQueue;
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
        // getActiveNetworkInfo returns null when no network is active, hence the null check; a
        // network that is present but not yet connected also yields false.
        ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void displayImage(String uri, ImageView view)
    {
        displayImageWithListener(uri, view, null);
    }

    public static void displayImageWithListener(String uri, ImageView view, ImageLoadingListener listener) {

        // A null uri skips this branch and reaches the ImageLoader, whose default options show the
        // male avatar for an empty uri. Local files are decoded synchronously on the calling
        // thread without the loader's caches, and the listener gets the start and complete calls
        // but never a failure call.
        if(uri != null && uri.startsWith("file:/")) {
            if (listener != null) {
                listener.onLoadingStarted(uri, view);
            }

            // Strips the five characters of "file:" and keeps the path absolute; "file:/data/a.png"
            // becomes "/data/a.png".
            Bitmap imageBitmap = BitmapFactory.decodeFile(uri.substring(5));
            // decodeFile returns null for a missing or undecodable file; that null clears the view
            // and is passed on as the bitmap to onLoadingComplete.
            view.setImageBitmap(imageBitmap);

            if (listener != null) {
                listener.onLoadingComplete(uri, view, imageBitmap);
            }
            return;
        }
        imageLoader.displayImage(uri,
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

        appContext = getApplicationContext();
        defaultRequestQueue = RequestQueueFactory.createQueue(appContext, new HttpAdapter());
        initRequestQueue();

        // RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_POWER_OF_2 downsamples
        // by factors such as 2 or 4; both keep decoded bitmaps small.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.avatar_male)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        imageLoader = ImageLoader.getInstance();
        // init must run before any displayImage call reaches the loader.
        imageLoader.init(config);

        // Both databases are opened writable here, on the main thread, before any caller can ask
        // for a session.
        Database db = new QuizSchema.DropAndCreateOpenHelper(this, "offline-db").getWritableDb();
        database = new QuizSchema(db).newSession();
        Database backupDb = new QuizSchema.DropAndCreateOpenHelper(this, "backup-offline-db").getWritableDb();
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
            // Fallback user agent for when the package info lookup fails.
            userAgent = "volley/0";
        }

        AndroidHttpClient androidHttpClient = AndroidHttpClient.newInstance(userAgent);
        // The client is wrapped in the stack that is handed to the queue.
        DeleteWithBodyHttpClientStack httpStack = new DeleteWithBodyHttpClientStack(androidHttpClient);

        requestQueue = RequestQueueFactory.createQueue(appContext, httpStack);
    }
}
