package app.volley;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

public abstract class RequestQueueFactory
{
	/**
	 * Creates a default instance of the worker pool and calls
	 * {@link RequestQueue#start()} on it.
	 * 
	 * @param context
	 *            A {@link Context} to use for creating the cache dir.
	 * @param stack
	 *            An {@link HttpStack} to use for the network, or null for
	 *            default.
	 * @return A started {@link RequestQueue} instance.
	 */
	public static RequestQueue createQueue(final Context context, HttpStack stack)
	{
		// Passing -1 keeps the disk cache at its default size instead of a caller-chosen one.
		return createQueueWithCacheSize(context, stack, -1);
	}

	/**
	 * Creates a default instance of the worker pool and calls
	 * {@link RequestQueue#start()} on it.
	 * 
	 * @param context
	 *            A {@link Context} to use for creating the cache dir.
	 * @param stack
	 *            An {@link HttpStack} to use for the network, or null for
	 *            default.
	 * @return A started {@link RequestQueue} instance.
	 */
	public static RequestQueue createQueueWithCacheSize(final Context context, HttpStack stack, int cacheSizeInBytes)
	{
		// The disk cache lives in a "volley" subdirectory of the app cache directory.
		File cacheDir = new File(context.getCacheDir(), "volley");

		String userAgent;
		try
		{
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		if (stack == null)
		{
			// A null stack falls back to HurlStack, so callers need not build one.
			stack = new HurlStack();
		}

		BasicNetwork network = new BasicNetwork(stack);

		RequestQueue queue;
		// Any negative size, not just -1, selects the default cache constructor; zero and above
		// are passed on as the size.
		if (cacheSizeInBytes <= -1)
		{
			queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
		}
		else
		{
			queue = new RequestQueue(new DiskBasedCache(cacheDir, cacheSizeInBytes), network);
		}

		queue.start();

		return queue;
	}
}
