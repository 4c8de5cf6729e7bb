// Stand-in for the host reader app's picture load error.
package com.torbedor.iReader.cache.base;

/**
 * A failed picture load, with the cache key it was asked under.
 */
public class ErrorVolley {
    public String mCacheKey;

    public ErrorVolley(String cacheKey) {
        mCacheKey = cacheKey;
    }
}
