/*
 * Tests the material picture dialog that opens from an option on the doodle page, with HostHarness
 * serving a temporary directory as the API data. Before each test, setUp creates a fresh directory
 * and starts the API on it. openDialog opens a blank doodle page, clicks the option and checks
 * that the latest dialog is a MaterialBitmapDialog. One test makes the first load fail, retries
 * through the error view and expects covers in the list. The other test loads an empty directory
 * and expects the none tip.
 */
package com.torbedor.k12spare2.doodle.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.k12spare2.HostHarness;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.presenter.ProduceToolTest;
import com.torbedor.k12spare2.widget.AdapterImageView;
import com.torbedor.k12spare2.widget.EmptyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MaterialBitmapDialogTest {
    /**
     * A new directory is made for each test, and the picture files written into it become the list
     * entries the dialog loads.
     */
    private File mApi;

    @Before
    public void setUp() throws IOException {
        mApi = Files.createTempDirectory("material").toFile();
        HostHarness.startApi(mApi);
    }

    /** Opens a blank doodle page and taps its "图片" option; the dialog is still loading. */
    private static Dialog openDialog() {
        HostHarness.open("plugin://pluginwebdiff_k12spare2/DoodleFragment", null);
        ((ViewGroup) HostHarness.activity().findViewById(R.id.option_container)).getChildAt(3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialBitmapDialog);
        return dialog;
    }

    @Test
    public void listLoadsAfterErrorRetryWithCovers() throws IOException {
        // Two 30x30 PNGs, one for each list row the test expects.
        for (String name : new String[]{"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(mApi, name))) {
                Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The API is stopped before the dialog opens, so the first load fails. The loading view
        // shows first, and the error view shows after idling.
        HostHarness.stopApi();
        Dialog dialog = openDialog();
        EmptyView empty = dialog.findViewById(R.id.material_empty_view);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_loading).getVisibility());
        HostHarness.idle();
        assertEquals(View.VISIBLE, empty.getErrorView().getVisibility());

        // The API is restarted before the error view is clicked, so the retry succeeds. After
        // idling the empty view is gone and the list shows two rows.
        HostHarness.startApi(mApi);
        empty.getErrorView().performClick();
        HostHarness.idle();
        RecyclerView list = dialog.findViewById(R.id.material_recycler_view);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            AdapterImageView cover = list.getChildAt(i).findViewById(R.id.material_item_image);
            assertNotNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
        }
    }

    @Test
    public void emptyListShowsNoneTip() {
        // Nothing was written to the directory, so the load succeeds with no items and the none
        // view shows its tip.
        Dialog dialog = openDialog();
        HostHarness.idle();
        EmptyView empty = dialog.findViewById(R.id.material_empty_view);
        assertEquals(View.VISIBLE, empty.getNoneView().getVisibility());
        assertNotNull(ProduceToolTest.findText(empty.getNoneView(), "空空如也"));
    }
}
