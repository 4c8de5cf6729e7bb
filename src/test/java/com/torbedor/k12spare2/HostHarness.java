package com.torbedor.k12spare2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.app.HostActivity;
import com.torbedor.iReader.app.HostApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.stub.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Runs plug-in pages the way the host does, under Robolectric.
 */
@SuppressWarnings("unchecked")
public final class HostHarness {

    private static final int PORT;
    private static ApiServer sApi;
    private static HostActivity sActivity;

    static {
        // The API base must be set before PluginRely loads; if it loaded earlier, serve its port.
        try {
            ServerSocket free = new ServerSocket(0);
            free.close();
            System.setProperty("k12.api.base", "http://127.0.0.1:" + free.getLocalPort());
            PORT = URI.create(PluginRely.URL_BASE_PHP).getPort();
            startApi(Files.createTempDirectory("k12-api").toFile());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a host activity opening url with args, then idle(). */
    public static HostActivity open(String url, Bundle args) {
        HostApplication.sWorkerError = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_URL, url).putExtra(HostActivity.EXTRA_ARGS, args);
        sActivity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        idle();
        return sActivity;
    }

    public static HostActivity activity() {
        return sActivity;
    }

    /** The top page of the host activity (null when none). */
    public static <T> T top() {
        return (T) sActivity.getCoverFragmentManager().getTopFragment();
    }

    /** Main looper and host workers until quiet; rethrows a worker's failure. */
    public static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            main.idle();
            Throwable failure = HostApplication.sWorkerError;
            if (failure != null) {
                HostApplication.sWorkerError = null;
                throw new AssertionError("host worker task failed", failure);
            }
            if (HostApplication.busyWorkers() == 0 && main.isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("host not quiet after 10 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the clock by ms (running delayed posts), then idle(). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle();
    }

    /** The maker's API replacement serves folder (count zeroed); it runs from the start on an empty folder. */
    public static void startApi(File folder) {
        try {
            if (sApi == null) {
                sApi = new ApiServer(folder, PORT);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sApi.setFolder(folder);
        sApi.resetRequestCount();
    }

    /** Closes the API port, so fetches fail, until startApi. */
    public static void stopApi() {
        if (sApi != null) {
            sApi.stop();
            sApi = null;
        }
    }

    public static int apiRequests() {
        return sApi == null ? 0 : sApi.getRequestCount();
    }

    /** Grants permissions and answers the host activity's pending permission request. */
    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        ShadowActivity.PermissionsRequest request = sActivity == null ? null
                : shadowOf(sActivity).getLastRequestedPermission();
        if (request != null) {
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = sActivity.checkSelfPermission(request.requestedPermissions[i]);
            }
            sActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle();
        }
    }

    /** What the plug-in asked the host, in order. */
    public static List<String> requests() {
        return HostApplication.get().mRequests;
    }

    /** Clicks button which (0 = first, event 11; 1 = second, event 12) of the latest AlertDialog. */
    public static void clickDialogButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }
}
