/*
 * Loads an image from a content Uri as a downsampled, upright Bitmap, and writes bitmaps to
 * temporary PNG files. Loading makes two decode passes over the same Uri: the first reads only the
 * dimensions to choose a power-of-two sample size, and the second decodes the pixels. Those pixels
 * are then rotated by the angle from readExifRotation, which takes it from the media store's
 * orientation column first and from the file's EXIF tag as a fallback.
 */
package app.quiz.settings;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapUtils {

    private static final String TAG = "d";

    /**
     * Decodes downsampled by a power of two and rotated upright; returns null if the source cannot
     * be opened or decoded.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri src, int preferredSize) {

        Bitmap bitmap;

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(src);


            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels. That
            // pass consumes the stream, so it is closed and the full decode reopens the Uri.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) inputStream.close();

            int imageHeight = options.outHeight;
            int imageWidth  = options.outWidth;
            int scale = 1;

            if (preferredSize > 0) {
                // Doubles the sample size while both halved dimensions still reach preferredSize,
                // so the shorter side stays at least preferredSize. For 4000x3000 and 500, scale
                // goes 1, 2, 4 and stops because 3000/4/2 = 375 is below 500, giving about
                // 1000x750.
                while (imageWidth / scale / 2 >= preferredSize
                        && imageHeight / scale / 2 >= preferredSize) {
                    scale *= 2;
                }
            } else {
                // A zero or negative preferredSize skips the search and always samples by 4.
                scale = 4;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = scale;

            inputStream = context.getContentResolver().openInputStream(src);
            Bitmap loadedBitmap = BitmapFactory.decodeStream(
                    inputStream,
                    null,
                    options);
            if (inputStream != null) inputStream.close();
            if (loadedBitmap == null)
                return null;

            Matrix matrix = new Matrix();
            // Rotating about the bitmap centre, with filtering enabled in createBitmap, turns the
            // image upright without shifting it.
            matrix.setRotate(
                    readExifRotation(context, src),
                    loadedBitmap.getWidth() / 2f,
                    loadedBitmap.getHeight() / 2f);


            bitmap = Bitmap.createBitmap(
                    loadedBitmap,
                    0,
                    0,
                    loadedBitmap.getWidth(),
                    loadedBitmap.getHeight(),
                    matrix,
                    true);
        } catch (IOException e) {
            // Only IOException is caught here; any other exception reaches the caller.
            Log.e(TAG, "getBitmap: " + e.getClass().getSimpleName(), e);
            return null;
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to a new temporary file that is deleted when the VM exits. Returns
     * null if creating or writing the file throws.
     */
    public static File saveToTempFile(Bitmap bitmap) {
        File f = null;
        try {
            //create a file to write bitmap data
            f = File.createTempFile("foo", "bar");
            f.deleteOnExit();

            //write the bitmap as PNG into the file
            FileOutputStream fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85 /*ignored for PNG*/, fos);
            fos.flush();

            fos.close();
        } catch (Exception e) {
            return null;
        }
        return f;
    }

    private static int readExifRotation (Context context, Uri src) {
        final String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = context.getContentResolver().query(
                src,
                orientationColumn,
                null, null, null);

        // -1 marks that the media store gave no orientation, which triggers the EXIF fallback
        // below.
        int rotationAngle = -1;

        if (cursor != null && cursor.moveToFirst()) {
            int orientationColumnIndex = cursor.getColumnIndex(orientationColumn[0]);
            rotationAngle = cursor.getInt(orientationColumnIndex);
        }
        if (cursor != null)
            cursor.close();

        if (rotationAngle == -1) {
            // Fallback to read exif rotation
            try {
                androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(src.getPath());
                int orientation = exif.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, -1);
                // The default label falls through to ORIENTATION_NORMAL, so a missing tag (-1) or
                // any unlisted orientation value yields 0.
                switch (orientation) {
                    default:
                    case androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL:
                        rotationAngle = 0;
                        break;
                    case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_270:
                        rotationAngle = 270;
                        break;
                    case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_180:
                        rotationAngle = 180;
                        break;
                    case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_90:
                        rotationAngle = 90;
                        break;
                }
            } catch (Exception e ) {
                Log.e(TAG, e.toString());
                // Any failure to read EXIF data from the Uri path is treated as no rotation.
                rotationAngle = 0;
            }
        }
        return rotationAngle;
    }
}
