// Stand-in for the host reader app's picture loader (memory cache + local decoding).
package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Memory cache of decoded pictures by cache key. While paused (list scrolling), answers of
 * PluginRely.volleyGetWh wait and are delivered on resume.
 */
public final class VolleyLoader {

    private static final VolleyLoader sInstance = new VolleyLoader();

    private final Map<String, Bitmap> mCache = new HashMap<>();
    private final List<Runnable> mHeldAnswers = new ArrayList<>();
    private boolean mPaused;

    public static VolleyLoader getInstance() {
        return sInstance;
    }

    public synchronized Bitmap getCachedBitmap(String key) {
        return mCache.get(key);
    }

    /**
     * Keeps a decoded picture under its cache key (used by PluginRely.volleyGetWh).
     */
    public synchronized void putBitmap(String key, Bitmap bitmap) {
        mCache.put(key, bitmap);
    }

    /**
     * Decodes a local file scaled down (power of two) to fit within w x h; 0 or less means no bound.
     * Null when the file can't be decoded.
     */
    public Bitmap get(Context context, String path, int w, int h) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while ((w > 0 && opts.outWidth / sample > w) || (h > 0 && opts.outHeight / sample > h)) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    public synchronized void pauseLoadBitmap() {
        mPaused = true;
    }

    public void resumeLoadBitmap() {
        List<Runnable> held;
        synchronized (this) {
            mPaused = false;
            held = new ArrayList<>(mHeldAnswers);
            mHeldAnswers.clear();
        }
        for (Runnable r : held) {
            r.run();
        }
    }

    /**
     * Runs an answer now, or holds it while paused (called on the UI thread).
     */
    public void deliver(Runnable answer) {
        synchronized (this) {
            if (mPaused) {
                mHeldAnswers.add(answer);
                return;
            }
        }
        answer.run();
    }
}
