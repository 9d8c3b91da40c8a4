package app.quiz.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap cache for offline storage of bitmaps that were loaded from the network
 */
public abstract class ImageCache
{
	private static final String				TAG				= "d";

	private static final Bitmap.CompressFormat	COMPRESS_FORMAT	= Bitmap.CompressFormat.JPEG;

	/** offline cache is using JPEG format. */
	private static final String				FILE_EXTENSION	= ".jpg";

	/**
	 * copies the content of one file to another
	 * 
	 * @param src
	 *            source file
	 * @param dest
	 *            destination file
	 * @throws IOException
	 *             in case of file errors
	 */
	private static void copyFile(final File src, final File dest) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);

			// Copies in 1 KiB chunks until read reports end of stream; an existing destination
			// file is overwritten.
			final byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}
			if (out != null)
			{
				out.close();
			}
		}
	}

	/**
	 * copy all images from one location to another
	 * 
	 * @param applicationContext
	 *            android application context
	 * @param srcLocation
	 *            image location of source
	 * @param destLocation
	 *            image location of destination
	 * @throws IOException
	 *             in case of file errors
	 */
	public static void migrateImages(final Context applicationContext, final DataLocation srcLocation, final DataLocation destLocation) throws IOException
	{
		final String srcDirName = getDirName(srcLocation);
		final String destDirName = getDirName(destLocation);

		// The destination is emptied and removed first, so files missing from the source do not
		// survive; getDir then recreates the directory.
		clearDir(applicationContext, destLocation);

		final ContextWrapper cw = new ContextWrapper(applicationContext);
		final File srcDirectory = cw.getDir(srcDirName, Context.MODE_PRIVATE);
		final File destDirectory = cw.getDir(destDirName, Context.MODE_PRIVATE);
		destDirectory.mkdir();

		if (srcDirectory.exists() && srcDirectory.isDirectory())
		{
			// Only direct entries are copied; subdirectories are not walked.
			final File[] files = srcDirectory.listFiles();
			for (final File file : files)
			{
				copyFile(file, new File(destDirectory, file.getName()));
			}
		}
	}

	/**
	 * gets the normalized file name for image cache of a given URL
	 * 
	 * @param imageURL
	 *            URL of image
	 * @return file name
	 */
	private static String toCacheName(final String imageURL)
	{
		final int idx = imageURL.lastIndexOf(".");
		return imageURL.replaceAll("/", "_").substring(0, idx);
	}

	/**
	 * maps a data location enumeration to an actual directory name
	 * 
	 * @param location
	 *            image location
	 * @return directory name
	 */
	private static String getDirName(final DataLocation location)
	{
		switch (location)
		{
			case IMAGE_DIR:
				return "offlineImageDir";
			case IMAGE_BACKUP_DIR:
				return "offlineBackupImageDir";
		}

		throw new UnsupportedOperationException("Data location " + location + " cannot be handled");
	}

	/**
	 * get file related to a cached image
	 * 
	 * @param applicationContext
	 *            android application context
	 * @param location
	 *            image location
	 * @param cacheName
	 *            cache file name of image
	 * @return file of image
	 */
	private static File getImageFile(final Context applicationContext, final DataLocation location, final String cacheName)
	{
		final String dirName = getDirName(location);
		final ContextWrapper cw = new ContextWrapper(applicationContext);
		// getDir creates the directory when it is missing, so files can be written into it without
		// mkdir.
		final File directory = cw.getDir(dirName, Context.MODE_PRIVATE);
		return new File(directory, cacheName);
	}

	/**
	 * downloads a bitmap from a given URL
	 * 
	 * @param imageURL
	 *            online url
	 * @return bitmap
	 * @throws IOException
	 *             in case of network errors
	 */
	private static Bitmap downloadBitmap(final String imageURL) throws IOException
	{
		final URL httpURL = new URL(imageURL);
		final HttpURLConnection connection = (HttpURLConnection)httpURL.openConnection();
		connection.setDoInput(true);
		connection.connect();
		try
		{
			// For a missing resource getInputStream throws FileNotFoundException, which becomes
			// null here; decodeStream also returns null for data it cannot decode. Other IO errors
			// propagate to the caller.
			return BitmapFactory.decodeStream(connection.getInputStream());
		}
		catch (final FileNotFoundException e)
		{
			Log.w(TAG, "loadBitmapFromUrl: FileNotFoundException", e);
			return null;
		}
		finally
		{
			connection.disconnect();
		}
	}

	/**
	 * clears all content from a given image directory
	 * 
	 * @param applicationContext
	 *            - android application context
	 * @param dataLocation
	 *            directory with images
	 */
	public static void clearDir(final Context applicationContext, final DataLocation dataLocation)
	{
		final String dirName = getDirName(dataLocation);

		final ContextWrapper cw = new ContextWrapper(applicationContext);
		final File directory = cw.getDir(dirName, Context.MODE_PRIVATE);

		// Only files directly inside are deleted; the directory delete returns false, without
		// throwing, if anything else remains.
		if (directory.exists() && directory.isDirectory())
		{
			for (final File file : directory.listFiles())
			{
				file.delete();
			}
			directory.delete();
		}
	}

	/**
	 * Saves a bitmap to an image directory
	 * 
	 * @param applicationContext
	 *            android application context
	 * @param bitmap
	 *            image
	 * @param dataLocation
	 *            image directory to write to
	 * @param cacheName
	 *            cache file name of the image
	 * @return file name of saved image
	 * @throws IOException
	 *             in case of file errors
	 */
	private static String saveBitmap(final Context applicationContext, final Bitmap bitmap, final DataLocation dataLocation, final String cacheName) throws IOException
	{
		final File file = getImageFile(applicationContext, dataLocation, cacheName);

		// An existing file is kept as is and its path returned without compressing again.
		if (file.exists())
		{
			return "file:/" + file.getAbsolutePath();
		}
		else
		{
			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(file);
				// 100 is the highest quality setting for JPEG output.
				bitmap.compress(COMPRESS_FORMAT, 100, out);
			}
			finally
			{
				if (out != null)
				{
					out.close();
				}
			}
			return "file:/" + file.getAbsolutePath();
		}
	}

	/**
	 * Get cached image location.
	 * 
	 * @param applicationContext
	 *            - android application context
	 * @param imageURL
	 *            - requested image URL address
	 * @param dataLocation
	 *            - image directory to use
	 * @return local image location
	 * @throws IOException
	 *             in case of file or network errors
	 */
	public static String getCachedImageUrl(final Context applicationContext, final String imageURL, final DataLocation dataLocation) throws IOException
	{
		// A null URL yields null without touching files or the network.
		if (imageURL == null)
		{
			return null;
		}
		else
		{
			// ".jpg" is always appended because saved bitmaps are written as JPEG whatever the
			// source format.
			final String cacheName = toCacheName(imageURL) + FILE_EXTENSION;
			final File ofl = getImageFile(applicationContext, dataLocation, cacheName);
			// A cache hit needs no network access.
			if (ofl.exists())
			{
				// file is cached. return direct path
				return "file:/" + ofl.getAbsolutePath();
			}
			else
			{
				// file is not cached, so download and save bitmap
				final Bitmap bitmap = downloadBitmap(imageURL);
				if (bitmap != null)
				{
					return saveBitmap(applicationContext, bitmap, dataLocation, cacheName);
				}
				else
				{
					// Nothing is written when the download gave no bitmap, so the next call tries
					// the network again.
					return null;
				}
			}
		}
	}
}
