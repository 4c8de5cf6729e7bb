/*
 * Static helpers for a plugin UI layer: dp-to-pixel conversion, SharedPreferences writes, cover
 * and image loading through the Volley cache, JSON fetches, view and soft-keyboard handling, and
 * state-based colors. Image loading sets the target view's tag to the cache key before any
 * asynchronous request. The listener classes compare that tag with the key in the response, so a
 * reused view only shows the image it last asked for. fetch gives PluginHttpListener and
 * PluginHttpCacheListener the same callback, and both report through onFetchSuccess or
 * onFetchFail, which post the result through PluginRely.runOnUiThread.
 */
package com.torbedor.k12spare2.dimens;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12spare2.listener.DataCallback;
import com.torbedor.k12spare2.listener.PauseLoadingScrollListener;
import com.torbedor.k12spare2.model.CacheMode;
import com.torbedor.k12spare2.widget.CoverView;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;

public final class AppUtils {

    /**
     * Template for getPaint. It is only copied, never returned, so each caller gets its own Paint
     * and changes to one don't reach the others.
     */
    private static final Paint basePaint = new Paint();

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating, e.g. 3dp at density 1.5 gives 4.5 + 0.5 =
     * 5.0, so 5.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Each saveProperty overload writes one key with apply(), which updates memory at once and
     * writes to disk in the background, so no success result is returned.
     */
    public static void saveProperty(SharedPreferences sp, String k, int v) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(k, v);
        editor.apply();
    }

    public static void saveProperty(SharedPreferences sp, String k, boolean v) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(k, v);
        editor.apply();
    }

    public static void saveProperty(SharedPreferences sp, String k, String v) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(k, v);
        editor.apply();
    }

    public static void clearProperties(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Derives the cache key from the download key, then delegates to the three-argument overload.
     */
    public static void setCover(CoverView view, final String key) {
        final String hex = PluginRely.getDownloadFullIconPathHashCode(key);
        setCover(view, key, hex);
    }

    public static void setCover(CoverView view, final String key,
                                final String hex) {
        if (view == null) {
            return;
        }
        // Reset first so a reused view doesn't keep an earlier cover while the new one loads.
        view.resetCover();
        if (!TextUtils.isEmpty(key)) {
            // The tag must be set before the request, because CoverLoadListener applies a result
            // only if the tag still equals its cache key.
            view.setTag(hex);
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(hex);
            if (isRecycle(bitmap)) {
                view.setCoverDefault();
                // Requested with width and height 0, unlike the ImageView overload, which passes
                // the view's size.
                PluginRely.volleyGetWh(new CoverLoadListener(view), key, hex, 0, 0);
            } else {
                view.setImageBitmap(bitmap, false);
            }
        } else {
            // Clearing the tag to "" makes any pending load for an earlier key fail the listener's
            // key check, so it is dropped.
            view.setTag("");
            view.setCoverDefault();
        }
    }

    /**
     * Same tag-then-load scheme for a plain ImageView, passing its current size, which is 0 before
     * layout. On a cache miss no placeholder is set, so the default drawable appears only for an
     * empty key or a matching load error.
     */
    public static void setCover(ImageView view, final String key, Drawable defaultDrawable) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            final String hex = PluginRely.getDownloadFullIconPathHashCode(key);
            view.setTag(hex);
            Bitmap b = VolleyLoader.getInstance().getCachedBitmap(hex);
            if (b != null && !b.isRecycled()) {
                view.setImageBitmap(b);
            } else {
                PluginRely.volleyGetWh(new ImageViewLoadListener(view, defaultDrawable), key, hex, view.getWidth(),
                        view.getHeight());
            }
        } else {
            view.setTag("");
            view.setImageDrawable(defaultDrawable);
        }
    }

    public static String makePluginUrl(String url) {
        return "plugin" + "://" + url;
    }

    /**
     * Catches Throwable, so any failure in close, including a NullPointerException from a null
     * target, is swallowed.
     */
    public static void closeQuietly(Closeable target) {
        try {
            target.close();
        } catch (Throwable ignored) {
            //  ignore error
        }
    }

    /**
     * The dipToPixel overloads add 1.0 before truncating, which rounds fractions up and adds one
     * to whole results: 10dp at density 2 gives 21, and 10dp at density 1.55 gives 15.5 + 1 =
     * 16.5, so 16.
     */
    public static int dipToPixel(final Context context, final int dipToPixel) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipToPixel,
                context.getResources().getDisplayMetrics()) + 1.0f);
    }

    public static int dipToPixel(final Context context, final float dipToPixel) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipToPixel,
                context.getResources().getDisplayMetrics()) + 1.0f);
    }

    public static int dipToPixel(final Resources resources, final int dipToPixel) {
        final DisplayMetrics outMetrics = resources.getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipToPixel,
                outMetrics)
                + 1.0f);
    }

    public final static int dipToPixel2(final int dipToPixel) {
        return dipToPixel2(PluginRely.getAppContext(), dipToPixel);
    }

    /**
     * With no resources the density is 0, so the result is 0. Otherwise it rounds to nearest like
     * dp2px, e.g. 7dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    public final static int dipToPixel2(final Context context, final int dipToPixel) {
        final DisplayMetrics metrics = context.getResources() != null ? context.getResources().getDisplayMetrics()
                : null;
        float density = metrics != null ? metrics.density : 0.0f;
        return (int) (dipToPixel * density + 0.5f);
    }

    /**
     * Returns the unrounded float value.
     */
    public static float dipToPixel3(Context context, float px) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, px,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 是否释放了Bitmap
     */
    public final static boolean isRecycle(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * 将空间从所属ViewGrotup中移除
     */
    public static void removeView(View view) {
        if (view == null) {
            return;
        }
        // The cast expects the parent to be a ViewGroup. A view with no parent is left as is.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Wraps the given listener in a PauseLoadingScrollListener whose two flags depend on the
     * memory level from DeviceMemory: level 1 gives (true, true), level 2 gives (false, true), and
     * level 3 gives (false, false).
     */
    public static void setPauseOnScrollListener(RecyclerView view, RecyclerView.OnScrollListener listener) {
        if (view == null) {
            throw new IllegalArgumentException("view 不能为空");
        }
        RecyclerView.OnScrollListener pauseOnScrollListener = null;
        switch (DeviceMemory.getAppMemeryLevel(PluginRely.getAppContext())) {
            case 1:
                pauseOnScrollListener = new PauseLoadingScrollListener(true, true, listener);
                break;
            case 2:
                pauseOnScrollListener = new PauseLoadingScrollListener(false, true, listener);
                break;
            case 3:
                pauseOnScrollListener = new PauseLoadingScrollListener(false, false, listener);
                break;
            default:
                break;
        }
        view.addOnScrollListener(pauseOnScrollListener);
    }

    /**
     * Neither outcome method calls the callback directly. Each wraps it in a Runnable and passes
     * it to PluginRely.runOnUiThread.
     */
    public static <T> void onFetchSuccess(final DataCallback<T> callback, final T data, final boolean fromCache) {
        PluginRely.runOnUiThread(new FetchSuccessRunnable(callback, data, fromCache));
    }

    public static void onFetchFail(final DataCallback callback, final int code, final String msg) {
        PluginRely.runOnUiThread(new FetchFailRunnable(callback, code, msg));
    }

    /**
     * The request type comes from cacheMode, and PluginRely.appendURLParam adds parameters to the
     * URL. Both listeners share the callback, so one call can report a cached result (fromCache
     * true) as well as a network result or failure.
     */
    public static <T> void fetch(final CacheMode cacheMode, final String url,
                                 Class<T> dataClass, DataCallback<T> callback) {
        final PluginHttpListener listener = new PluginHttpListener(dataClass, callback);
        PluginHttpCacheListener cacheListener = new PluginHttpCacheListener(dataClass, callback);
        PluginRely.getUrlString(cacheMode.getRequstType(), PluginRely.appendURLParam(url), listener, cacheListener);
    }

    /**
     * Uses GONE so hidden views take no layout space. Null entries are skipped here and in
     * showViews.
     */
    public static void hideView(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public static void showViews(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Host version codes at or above the threshold ask K12Rely. Older hosts read the
     * configuration, using the app context if c is null. The result is landscape only when the
     * orientation is not portrait, not one of the three other listed values, and the app is not in
     * multi-window mode.
     */
    public static boolean isLandscape(Context c) {
        int code = K12Rely.getVersionCode();
        if (code >= 14020553) {
            return K12Rely.isLandscape();
        } else {
            Context ctx = c;
            if (ctx == null) {
                ctx = PluginRely.getAppContext();
            }
            Configuration config = ctx.getResources().getConfiguration();

            if (config != null && config.orientation != Configuration.ORIENTATION_PORTRAIT &&
                    config.orientation != 7 &&
                    config.orientation != 12 &&
                    config.orientation != 9 &&
                    !PluginRely.isInMultiWindowMode()) {
                return true;
            } else {
                return false;
            }

        }
    }

    /**
     * The masked size classes are ordered, so large and any larger class count as tablet.
     */
    public static boolean isTabletDevice() {
        return (PluginRely.getAppContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Paint getPaint() {
        return getPaint(0);
    }

    /**
     * setFlags replaces every flag, so getPaint(Paint.ANTI_ALIAS_FLAG) has exactly anti-alias and
     * dither set.
     */
    public static Paint getPaint(int flags) {
        Paint p = new Paint(basePaint);
        p.setFlags(flags | Paint.DITHER_FLAG);
        return p;
    }

    /**
     * Long means more than twice as tall as wide and taller than the display dimension for the
     * current orientation. For example, 500x1200 on a portrait display 1000 high gives true.
     * Non-positive sizes give false.
     */
    public static boolean isLongPic(Context context, int w, int h) {
        if (w <= 0 || h <= 0) {
            return false;
        }
        int maxHeight = AppUtils.isLandscape(context) ? PluginRely.getDisplayWidth()
                : PluginRely.getDisplayHeight();
        return h > (w << 1) && h > maxHeight;
    }

    /**
     * Euclidean distance truncated to int, e.g. (0,0) and (3,4) give 5.
     */
    public static int calculateA2B(Point a, Point b) {
        int x = a.x - b.x;
        int y = a.y - b.y;
        return (int) Math.sqrt(x * x + y * y);
    }

    /**
     * A ColorStateList uses the first state set that matches, so enabled+pressed or
     * enabled+selected gives selected. Disabled gives normal, and the empty set last matches
     * everything else.
     */
    public static ColorStateList getSelectedColor(int normal, int selected) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_enabled, android.R.attr.state_selected},
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{}
        };

        int[] colors = new int[]{
                selected,
                selected,
                normal,
                normal
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Order matters: the empty state set matches any state, so it must be added last or it would
     * hide pressed and selected.
     */
    public static Drawable getSelectedDrawable(Drawable normal, Drawable selected) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        stateDrawable.addState(new int[]{}, normal);
        return stateDrawable;
    }

    /**
     * Tries at once. If delay is true and showSoftInput returns false, it retries once 200 ms
     * later through the view's message queue. Exceptions are swallowed.
     */
    public static void showSoftInputWindow(View et, boolean delay) {
        final InputMethodManager inputMgr = (InputMethodManager) PluginRely.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr == null || et == null) {
            return;
        }
        try {
            boolean success = inputMgr.showSoftInput(et, 0);
            if (delay && !success) {
                et.postDelayed(new ShowSoftInputRunnable(inputMgr, et), 200);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Hides only when the InputMethodManager reports itself active, using the view's window token.
     */
    public static void hideSoftInputWindow(View editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Returns the first three bytes as six uppercase hex digits, e.g. 0x0A 0xFF 0x01 gives
     * "0AFF01". Returns null if the file can't be opened or read. The stream is closed in finally.
     */
    public static String getFileHeader(String filePath) {
        FileInputStream is = null;
        String value = null;
        try {
            is = new FileInputStream(filePath);
            byte[] b = new byte[3];
            is.read(b, 0, b.length);
            value = bytesToHex(b);
        } catch (Exception e) {

        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return value;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Masking with 0xFF keeps negative bytes from producing eight hex digits, and the
            // check below pads one digit to two, e.g. 0x0A gives "0A".
            String hex = Integer.toHexString(bytes[i] & 0xFF).toUpperCase();
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Determine if the string contains emoji
     */
    public static boolean containsEmoji(String string) {
        int len = string.length();
        for (int i = 0; i < len; i++) {
            char hs = string.charAt(i);
            if ((hs == 0x0) || (hs == 0x9) || (hs == 0xA) || (hs == 0xD) ||
                    ((hs >= 0x20) && (hs <= 0xD7FF)) ||
                    ((hs >= 0xE000) && (hs <= 0xFFFD)) ||
                    ((hs >= 0x10000) && (hs <= 0x10FFFF))) {
                // is normal unicode character
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts newView at oldView's index with oldView's layout params, so it keeps the same position
     * and size. Does nothing if oldView is null or has no ViewGroup parent.
     */
    public static void replaceView(final View oldView, final View newView) {
        if (oldView == null) {
            return;
        }
        ViewParent temp = oldView.getParent();
        if (temp != null && temp instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) temp;
            int index = parent.indexOfChild(oldView);
            // removeViewInLayout doesn't request a new layout itself. The addView that follows
            // does.
            parent.removeViewInLayout(oldView);
            ViewGroup.LayoutParams params = oldView.getLayoutParams();
            if (params != null) {
                parent.addView(newView, index, params);
            } else {
                parent.addView(newView, index);
            }
        }
    }

}
