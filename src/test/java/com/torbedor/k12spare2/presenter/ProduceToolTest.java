/*
 * Tests the tool page: the tip text, which is cached for 18 hours; picking an album picture, which
 * opens DoodleFragment with its path after a storage permission grant; and a blank layer, which
 * opens DoodleFragment with an empty path. setUp gives each test a fresh API folder whose
 * message.txt the page shows as its tip. It also resets the static fetch time, which would
 * otherwise carry over from one test to the next.
 */
package com.torbedor.k12spare2.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.k12spare2.HostHarness;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.fragment.DoodleFragment;
import com.torbedor.k12spare2.fragment.ProduceToolFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProduceToolTest {
    private static final String TOOL = "plugin://pluginwebdiff_k12spare2/ProduceToolFragment";
    private File mApi;

    @Before
    public void setUp() throws IOException {
        // A new temp folder per test keeps each test's message.txt and request count apart from
        // the others.
        mApi = Files.createTempDirectory("tool").toFile();
        message("第一条");
        HostHarness.startApi(mApi);
        // lastFetchTime is static, so zeroing it makes the first open in every test fetch again.
        ProduceToolPresenter.lastFetchTime = 0;
    }

    @After
    public void tearDown() {
        // HostActivity answers the album page with the path in this property. Clearing it means
        // later tests get a canceled album result.
        System.clearProperty("k12.album.pick");
    }

    private void message(String text) throws IOException {
        Files.write(new File(mApi, "message.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static View view(int id) {
        return HostHarness.activity().findViewById(id);
    }

    /** The first TextView under root showing text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void toolPageShowsMessageCachedFor18Hours() throws IOException {
        HostHarness.open(TOOL, null);
        assertTrue(findText(view(R.id.public_title), "创作工具箱") != null);
        assertEquals("第一条", ((TextView) view(R.id.tv_tips)).getText().toString());
        assertEquals(1, HostHarness.apiRequests());

        message("第二条");
        // Reopening within the cache window shows the old text "第一条" and makes no second API
        // request.
        HostHarness.open(TOOL, null);
        assertEquals("第一条", ((TextView) view(R.id.tv_tips)).getText().toString());
        assertEquals(1, HostHarness.apiRequests());

        // Moves the last fetch back 64,801,000 ms (18 h plus 1 s), so the next open is past the
        // window: it shows "第二条" and the count reaches 2.
        ProduceToolPresenter.lastFetchTime -= 18 * 60 * 60 * 1000L + 1000;
        HostHarness.open(TOOL, null);
        assertEquals("第二条", ((TextView) view(R.id.tv_tips)).getText().toString());
        assertEquals(2, HostHarness.apiRequests());
    }

    @Test
    public void pickPictureOpensDoodleWithItsPathOnly() throws IOException {
        File pic = new File(mApi, "pick.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("k12.album.pick", pic.getPath());
        HostHarness.open(TOOL, null);
        ProduceToolFragment tool = HostHarness.top();
        view(R.id.layout_select_pic).performClick();
        HostHarness.idle();
        // The tap first asks for WRITE_EXTERNAL_STORAGE, and the album request appears only after
        // grant().
        assertTrue(HostHarness.requests().get(HostHarness.requests().size() - 1)
                .startsWith("permission android.permission.WRITE_EXTERNAL_STORAGE"));
        HostHarness.grant("android.permission.WRITE_EXTERNAL_STORAGE");
        assertTrue(HostHarness.requests().contains("page plugin://pluginwebdiff_k12bookstore3/AlbumFragment "
                + "{insert_biz_type=1, insert_max_num=1, insert_resource_type=0} for 80001"));
        DoodleFragment doodle = HostHarness.top();
        assertEquals(pic.getPath(), doodle.getArguments().getString("path"));

        // Two more results reach the tool page: one also carrying insert_biz_type and one with an
        // empty selection. Since the same DoodleFragment stays on top after idling, neither opens
        // another page.
        Intent ignored = new Intent().putExtra("insert_biz_type", 1)
                .putStringArrayListExtra("selected_result", new ArrayList<>(Arrays.asList(pic.getPath())));
        tool.onFragmentResult(80001, Activity.RESULT_OK, ignored);
        tool.onFragmentResult(80001, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_result", new ArrayList<String>()));
        HostHarness.idle();
        assertSame(doodle, HostHarness.top());
    }

    @Test
    public void newBlankLayerOpensDoodleWithEmptyPath() {
        HostHarness.open(TOOL, null);
        view(R.id.layout_new_layer).performClick();
        HostHarness.idle();
        DoodleFragment doodle = HostHarness.top();
        // A blank layer passes an empty string as "path", not a missing key.
        assertEquals("", doodle.getArguments().getString("path"));
    }
}
