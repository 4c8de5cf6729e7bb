// Stand-in for the host reader app's Application: the plug-in runs inside it.
package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host application. Keeps what the plug-in asked of the host (toasts, dialogs, pages,
 * events, permissions) in {@link #mRequests}, and runs the host's background work on a shared
 * worker pool whose busy count tells when everything is quiet.
 */
public class HostApplication extends Application {

    private static HostApplication sInstance;
    private static final ExecutorService sWorkers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "host-worker");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger sBusy = new AtomicInteger();
    /**
     * The first uncaught failure of a worker task (a crash of the app in a real host); the test
     * harness rethrows it.
     */
    public static volatile Throwable sWorkerError;

    /**
     * What the plug-in asked of the host, in order, e.g. "toast 开启编辑" or
     * "page plugin://pluginwebdiff_k12group/SelectShareDialogFragment {picUrl=/a.png, ...}".
     */
    public final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Time (SystemClock.uptimeMillis) of the last tap PluginRely.inQuickClick let through.
     */
    public long mLastClickTime = Long.MIN_VALUE / 2;
    /**
     * The resumed host activity.
     */
    public Activity mCurrActivity;

    public static HostApplication get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Records and logs one request the plug-in made.
     */
    public void record(String request) {
        mRequests.add(request);
        Log.i("Host", request);
    }

    /**
     * Runs a task on the host's worker pool.
     */
    public static void runOnWorker(final Runnable task) {
        sBusy.incrementAndGet();
        sWorkers.execute(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                Log.e("Host", "worker task failed", e);
                if (sWorkerError == null) {
                    sWorkerError = e;
                }
            } finally {
                sBusy.decrementAndGet();
            }
        });
    }

    /**
     * Worker tasks submitted and not yet finished.
     */
    public static int busyWorkers() {
        return sBusy.get();
    }
}
