/*
 * Drives the finish page end to end under Robolectric. It writes a real PNG into the app's files
 * folder and opens ProduceFinishFragment through HostHarness with that file as "producePath". It
 * then checks the host requests the page leaves behind: an exposure event, the share dialog, the
 * image detail page and a click event. It also checks the preview bitmap and that the "new" button
 * takes the page off the top.
 */
package com.torbedor.k12spare2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.k12spare2.HostHarness;
import com.torbedor.k12spare2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProduceFinishTest {

    @Test
    public void finishPageShowsSharesPreviewsAndCloses() throws IOException {
        File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "done.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // The picture must be a decodable file so the preview ImageView ends up holding a
            // BitmapDrawable. PNG is lossless, so the quality value 100 has no effect.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = pic.getPath();
        Bundle args = new Bundle();
        args.putString("producePath", path);
        HostHarness.open("plugin://pluginwebdiff_k12spare2/ProduceFinishFragment", args);
        ProduceFinishFragment page = HostHarness.top();
        // The list is fetched once and read again after each click, so the later asserts only pass
        // if it keeps receiving new requests.
        List<String> requests = HostHarness.requests();
        // The three %s slots are the event kind, the resource name and the resource type; the
        // template is filled once for "show" and once for "click".
        String event = "event %s page_name=漫创完成页 page_key=doodle_finish_page cli_res_name=%s cli_res_type=%s";
        assertTrue(requests.contains(String.format(event, "show", "漫创完成页曝光", "expose")));
        ImageView shown = HostHarness.activity().findViewById(R.id.produce_pic_show);
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());

        HostHarness.activity().findViewById(R.id.btn_produce_share).performClick();
        assertTrue(requests.contains("page plugin://pluginwebdiff_k12group/SelectShareDialogFragment "
                + "{localErrPoster=false, picUrl=" + path + ", shareType=, type=image}"));
        // Sharing copies the picture into the host cache folder, named by the hash of its path, so
        // the copy has the same length as the source.
        File copy = new File(PATH.getCacheDir() + path.hashCode());
        assertEquals(pic.length(), copy.length());
        // The copy is cut to one byte and shared again. A length of still 1 shows that an existing
        // copy is reused rather than copied over.
        Files.write(copy.toPath(), new byte[]{1});
        HostHarness.activity().findViewById(R.id.btn_produce_share).performClick();
        assertEquals(1, copy.length());

        // Tapping the preview opens the image detail page with this single path at position 0.
        shown.performClick();
        assertTrue(requests.contains("page plugin://pluginwebdiff_k12bookstore3/ImageDetailFragment "
                + "{currentPosition=0, imageInfo=[" + path + "]}"));

        HostHarness.activity().findViewById(R.id.btn_produce_new).performClick();
        HostHarness.idle();
        // After idling, the finish page is no longer the top page.
        assertNotSame(page, HostHarness.top());
        assertTrue(requests.contains(String.format(event, "click", "点击继续创作", "click_re_create")));
    }
}
