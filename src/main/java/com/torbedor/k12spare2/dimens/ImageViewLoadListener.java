/*
 * Listener for AppUtils.setCover on an ImageView. It applies a loaded bitmap, or the default
 * drawable on error, only while the view's tag still equals the response's cache key, so a view
 * later set to another key or to "" ignores stale results.
 */
package com.torbedor.k12spare2.dimens;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

final class ImageViewLoadListener implements ImageListener {

    private ImageView imageView;
    private Drawable defaultDrawable;

    ImageViewLoadListener(ImageView imageView, Drawable defaultDrawable) {
        this.imageView = imageView;
        this.defaultDrawable = defaultDrawable;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        Object object = imageView.getTag();
        if (object != null && object instanceof String) {
            String cacheKey = (String) object;
            // A null or recycled bitmap is ignored, leaving the current image in place.
            if (response.mBitmap != null && !response.mBitmap.isRecycled() && response.mCacheKey.equals(cacheKey)) {
                imageView.setImageBitmap(response.mBitmap);
            }
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        Object object = imageView.getTag();
        if (object != null && object instanceof String) {
            String cacheKey = (String) object;
            if (error != null && error.mCacheKey.equals(cacheKey)) {
                // Apart from the empty-key case, this is the only place the default drawable is
                // shown, since a cache miss alone sets no placeholder.
                imageView.setImageDrawable(defaultDrawable);
            }
        }
    }

}
