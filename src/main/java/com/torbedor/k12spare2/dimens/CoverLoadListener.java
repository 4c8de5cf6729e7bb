/*
 * Applies an asynchronous cover load to a CoverView only while the view's tag still equals the
 * response's cache key, which AppUtils.setCover sets before the request. Otherwise the view now
 * points to another key or to "", and the result is dropped.
 */
package com.torbedor.k12spare2.dimens;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.k12spare2.widget.CoverView;

final class CoverLoadListener implements ImageListener {

    private CoverView coverView;

    CoverLoadListener(CoverView coverView) {
        this.coverView = coverView;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        Object object = coverView.getTag();
        if (object != null && object instanceof String) {
            String cacheKey = (String) object;
            if (!AppUtils.isRecycle(response.mBitmap) && response.mCacheKey.equals(cacheKey)) {
                // Passes true, where the cached path in AppUtils passes false.
                coverView.setImageBitmap(response.mBitmap, true);
            }
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        Object object = coverView.getTag();
        if (object != null && object instanceof String) {
            String cacheKey = (String) object;
            if (error != null && error.mCacheKey.equals(cacheKey)) {
                // A matching error restores the default cover.
                coverView.setCoverDefault();
            }
        }
    }

}
