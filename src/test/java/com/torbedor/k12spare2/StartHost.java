/*
 * Opens one plug-in page in the host harness and saves what it shows. The API stub is pointed at
 * the chosen folder before the page opens, and the page gets a simulated second to settle. The
 * window is then laid out at the full display size, drawn into a bitmap and written as a PNG.
 * Last, the API request count and the host calls are printed.
 */
package com.torbedor.k12spare2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.app.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the host opens a plug-in URL (-Dstart.url, default the tool
 * page, arguments -Dstart.args=k=v;k=v) with the API replacement serving -Dstart.folder, writes the
 * screen to -Dstart.png and prints what the host was asked. Not a test: surefire skips it by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHost {

    @Test
    public void start() throws Exception {
        HostHarness.startApi(new File(System.getProperty("start.folder", "stubs/api-data")));
        Bundle args = new Bundle();
        // The default "" splits into one empty entry, which has no '=' and is skipped. The value
        // starts after the first '=', so "a=b=c;x" maps a to "b=c" and drops x.
        for (String pair : System.getProperty("start.args", "").split(";")) {
            if (pair.contains("=")) {
                args.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        HostActivity activity = HostHarness.open(System.getProperty("start.url",
                "plugin://pluginwebdiff_k12spare2/ProduceToolFragment"), args);
        // Moves the looper clock on one second so delayed posts run, then waits again for the host
        // workers.
        HostHarness.idleFor(1000);
        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor is measured and laid out at the display size before drawing. Under the
        // configured qualifiers, 360dp by 640dp at xhdpi gives 720 by 1280 pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        // The absolute form gives even a bare relative name such as "x.png" a parent directory to
        // create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        System.out.println("API requests: " + HostHarness.apiRequests());
        System.out.println("host was asked (" + HostHarness.requests().size() + "):");
        for (String request : HostHarness.requests()) {
            System.out.println("  " + request);
        }
    }
}
