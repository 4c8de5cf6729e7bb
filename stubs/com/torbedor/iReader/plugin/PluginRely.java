// Stand-in for the host reader app's plug-in API (the real one is in the host app that loads this plug-in).
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.HostActivity;
import com.torbedor.iReader.app.HostApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the host offers its plug-ins: network, pictures, dialogs, toasts, pages and statistics.
 */
public final class PluginRely {

    /**
     * The maker's API server: system property "k12.api.base", by default this machine.
     */
    public static final String URL_BASE_PHP = System.getProperty("k12.api.base", "http://127.0.0.1:8787");

    /** Request type: cached body first (when there is one), then the network. */
    private static final int TYPE_CACHE_THEN_NET = 1;
    /** Request type: the cached body when the cache listener accepts it, else the network. */
    private static final int TYPE_CACHE_ELSE_NET = 2;
    private static final long QUICK_CLICK_MS = 500;

    /**
     * Network answers: requestID 5 with the body, or 0 (with the error text) on failure.
     */
    public interface IPluginHttpListener {
        void onHttpEvent(int requestID, Object what, Object... args);
    }

    /**
     * Offered the last body kept for a URL; true when the plug-in could use it.
     */
    public interface IPluginHttpCacheListener {
        boolean isCacheAvailable(String data, Object... args);
    }

    public static Context getAppContext() {
        return HostApplication.get();
    }

    /**
     * Posts to the main looper.
     */
    public static void runOnUiThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * GET on a worker thread. The last body per URL is kept on disk; by type it is offered to the
     * cache listener before the network (1) or instead of it when accepted (2).
     */
    public static void getUrlString(final int type, final String url, final IPluginHttpListener listener,
                                    final IPluginHttpCacheListener cacheListener) {
        HostApplication.runOnWorker(() -> {
            File cache = new File(PATH.getCacheDir() + "http", Integer.toHexString(url.hashCode()));
            if ((type == TYPE_CACHE_THEN_NET || type == TYPE_CACHE_ELSE_NET) && cacheListener != null && cache.exists()) {
                boolean used = false;
                try {
                    used = cacheListener.isCacheAvailable(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    LOG.e(e);
                }
                if (used && type == TYPE_CACHE_ELSE_NET) {
                    return;
                }
            }
            String body;
            try {
                body = new String(download(url), StandardCharsets.UTF_8);
                cache.getParentFile().mkdirs();
                Files.write(cache.toPath(), body.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                LOG.e(e);
                listener.onHttpEvent(0, String.valueOf(e));
                return;
            }
            listener.onHttpEvent(5, body);
        });
    }

    /**
     * Adds the host's own parameters (its version) to a URL.
     */
    public static String appendURLParam(String url) {
        return url + (url.contains("?") ? "&" : "?") + "version=" + K12Rely.getVersionCode();
    }

    /**
     * The local file a picture URL downloads to, under the host's cache folder; also its cache key.
     */
    public static String getDownloadFullIconPathHashCode(String url) {
        return PATH.getCacheDir() + "pic/" + Integer.toHexString(String.valueOf(url).hashCode());
    }

    /**
     * Downloads url to getDownloadFullIconPathHashCode(url) (once), decodes it within w x h
     * (0 = no bound), keeps it in VolleyLoader under cacheKey and answers on the UI thread.
     */
    public static void volleyGetWh(final ImageListener listener, final String url, final String cacheKey,
                                   final int w, final int h) {
        HostApplication.runOnWorker(() -> {
            Bitmap bitmap = null;
            try {
                File file = new File(getDownloadFullIconPathHashCode(url));
                if (!file.exists()) {
                    byte[] data = download(url);
                    file.getParentFile().mkdirs();
                    File part = new File(file.getPath() + ".part");
                    try (OutputStream out = new FileOutputStream(part)) {
                        out.write(data);
                    }
                    part.renameTo(file);
                }
                bitmap = VolleyLoader.getInstance().get(getAppContext(), file.getPath(), w, h);
            } catch (IOException e) {
                LOG.e(e);
            }
            final Bitmap result = bitmap;
            if (result != null) {
                VolleyLoader.getInstance().putBitmap(cacheKey, result);
            }
            runOnUiThread(() -> VolleyLoader.getInstance().deliver(() -> {
                if (result != null) {
                    listener.onResponse(new ImageContainer(result, cacheKey), false);
                } else {
                    listener.onErrorResponse(new ErrorVolley(cacheKey));
                }
            }));
        });
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    public static void showToast(String msg) {
        HostApplication.get().record("toast " + msg);
        Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * An AlertDialog on the current activity with the buttons of the string array arrayRes:
     * the first reports event 11, the second event 12 (with obj as the message).
     */
    public static void showDialog(String title, String msg, int arrayRes, final IDefaultFooterListener listener,
                                  final Object obj) {
        Activity activity = getCurrActivity();
        String[] buttons = activity.getResources().getStringArray(arrayRes);
        HostApplication.get().record("dialog " + title + " | " + msg + " | " + String.join("/", buttons));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg);
        if (buttons.length > 0) {
            builder.setPositiveButton(buttons[0], (d, which) -> {
                if (listener != null) {
                    listener.onEvent(11, obj);
                }
            });
        }
        if (buttons.length > 1) {
            builder.setNegativeButton(buttons[1], (d, which) -> {
                if (listener != null) {
                    listener.onEvent(12, obj);
                }
            });
        }
        builder.show();
    }

    /**
     * True for a tap within 500 ms of the last tap let through.
     */
    public static boolean inQuickClick() {
        HostApplication app = HostApplication.get();
        long now = SystemClock.uptimeMillis();
        if (now - app.mLastClickTime < QUICK_CLICK_MS) {
            return true;
        }
        app.mLastClickTime = now;
        return false;
    }

    /**
     * The resumed host activity.
     */
    public static Activity getCurrActivity() {
        return HostApplication.get().mCurrActivity;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
    }

    public static int getDisplayWidth() {
        return getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isInMultiWindowMode() {
        Activity activity = getCurrActivity();
        return activity != null && activity.isInMultiWindowMode();
    }

    /**
     * The host's work folder, ending with a separator.
     */
    public static String getWorkDir() {
        return getAppContext().getFilesDir().getAbsolutePath() + "/iReader/";
    }

    public static void startActivityOrFragment(Activity activity, String url, Bundle args) {
        HostApplication.get().record("page " + url + " " + describe(args));
        ((HostActivity) activity).startPage(url, args, -1);
    }

    public static void startActivityOrFragmentForResult(Activity activity, String url, Bundle args, int requestCode,
                                                        boolean anim) {
        HostApplication.get().record("page " + url + " " + describe(args) + " for " + requestCode);
        ((HostActivity) activity).startPage(url, args, requestCode);
    }

    public static void showEvent(EventMapData data) {
        HostApplication.get().record("event show " + describe(data));
    }

    public static void clickEvent(EventMapData data) {
        HostApplication.get().record("event click " + describe(data));
    }

    /**
     * The host's list scroll hook; the stand-in has nothing to do on scroll.
     */
    public static void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    private static String describe(EventMapData data) {
        return "page_name=" + data.page_name + " page_key=" + data.page_key + " cli_res_name=" + data.cli_res_name
                + " cli_res_type=" + data.cli_res_type;
    }

    private static String describe(Bundle args) {
        if (args == null) {
            return "{}";
        }
        List<String> keys = new ArrayList<>(args.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (String key : keys) {
            sb.append(sb.length() > 1 ? ", " : "").append(key).append('=').append(args.get(key));
        }
        return sb.append('}').toString();
    }
}
