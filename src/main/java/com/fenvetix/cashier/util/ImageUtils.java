package com.fenvetix.cashier.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.InputStream;

/**
 * Picture helpers for the ID photos.
 */
public class ImageUtils {

    /** The bitmap with its longer side at most maxSize, in proportion; a smaller one as it is. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / longer,
                bitmap.getHeight() * maxSize / longer, false);
    }

    /** The bitmap turned a quarter to the right (a photo stored upright shown across). */
    public static Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture of the stream, taking every sampleSize-th pixel. */
    public static Bitmap decodeSampledStream(InputStream stream, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeStream(stream, null, options);
    }
}
