// Stand-in for the host reader app's loaded-picture holder.
package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * A loaded picture and the cache key it was asked under.
 */
public class ImageContainer {
    public Bitmap mBitmap;
    public String mCacheKey;

    public ImageContainer(Bitmap bitmap, String cacheKey) {
        mBitmap = bitmap;
        mCacheKey = cacheKey;
    }
}
