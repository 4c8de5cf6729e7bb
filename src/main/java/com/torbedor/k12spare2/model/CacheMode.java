package com.torbedor.k12spare2.model;

/**
 * How a fetch uses the cached answer of its url. The request type is the int the host's
 * PluginRely.getUrlString reads.
 */
public enum CacheMode {
    /**
     * The cached body first when there is one, then the network in any case.
     */
    CACHE_THEN_NET(1),
    /**
     * The cached body when the cache listener accepts it, else the network.
     */
    CACHE_ELSE_NET(2);

    private final int mRequstType;

    CacheMode(int requstType) {
        mRequstType = requstType;
    }

    public int getRequstType() {
        return mRequstType;
    }
}
