/*
 * Small photo helpers: whether external storage is mounted for writing, a time-based JPEG file
 * name, and decoding the picture behind a content uri.
 */
package mybank.nicelife.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {

    public static boolean hasSdcard() {
        // A read-only mount reports a different state, so it counts as no card.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A file name for a new photo, from the current time.
     */
    public static String getPhotoFileName() {
        // The name has one-second resolution, so two calls within the same second give the same
        // name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            // The stream is closed even when decoding throws.
            input.close();
        }
    }
}
