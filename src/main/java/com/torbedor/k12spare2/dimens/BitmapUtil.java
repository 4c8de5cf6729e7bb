package com.torbedor.k12spare2.dimens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes picture files scaled down by a power-of-two sample size.
 */
public final class BitmapUtil {

    /**
     * Decodes the file so that it fits the screen; null when it cannot be decoded.
     */
    public static Bitmap createBitmapFromPath(String path, Context context) {
        return createBitmapFromPath(path, AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context));
    }

    /**
     * Decodes the file with the smallest sample size that fits it in maxW x maxH (a bound of 0 or
     * less does not limit); null when it cannot be decoded.
     */
    public static Bitmap createBitmapFromPath(String path, int maxW, int maxH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while ((maxW > 0 && options.outWidth / sampleSize > maxW)
                || (maxH > 0 && options.outHeight / sampleSize > maxH)) {
            sampleSize <<= 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
