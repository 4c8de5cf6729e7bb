/*
 * Drives the doodle page's dialogs the way a user would, starting from its panel buttons. openPage
 * writes a 300x200 picture filled with GREEN to the cache, opens DoodleFragment with that path and
 * keeps the fragment. Helpers find views by type and label, or by tag, inside the page or the
 * latest dialog's decor view. Each click asserts that a listener ran and then idles, so posted
 * work has finished before the next check. The tests cover palette colours, the canvas colour
 * picker, adding and editing text, empty or cancelled text, and placing, swapping and closing
 * material pictures.
 */
package com.torbedor.k12spare2.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12spare2.HostHarness;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.dimens.AppUtils;
import com.torbedor.k12spare2.doodle.DoodleBitmap;
import com.torbedor.k12spare2.doodle.DoodleColor;
import com.torbedor.k12spare2.doodle.DoodlePen;
import com.torbedor.k12spare2.doodle.DoodleText;
import com.torbedor.k12spare2.doodle.colorpick.ColorPickerFromDoodleContainer;
import com.torbedor.k12spare2.doodle.control.DoodleSizeUtil;
import com.torbedor.k12spare2.doodle.core.IDoodleItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.*;

/** Palette, colour pick, text and material dialogs, driven from the doodle page's panel. */
@RunWith(RobolectricTestRunner.class)
public class DoodleDialogsTest {
    /**
     * The whole picture has this colour, so the picker must report exactly this value at the
     * canvas centre.
     */
    private static final int GREEN = 0xFF00AA00;
    private DoodleFragment f;

    @Before
    public void openPage() throws Exception {
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(GREEN);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle args = new Bundle();
        args.putString("path", pic.getPath());
        HostHarness.open("plugin://pluginwebdiff_k12spare2/DoodleFragment", args);
        f = HostHarness.top();
    }

    /**
     * Runs on a 360x640 dp xhdpi screen, which is the size at which the last palette column is
     * checked to fit the window.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void paletteColourPaintsAndRecoloursSelectedText() {
        click(f.getView().findViewById(R.id.doodle_palette_btn));
        // Swatches are found by a tag equal to their colour. Tapping one closes the dialog and
        // sets both the pen colour and the colour-show view's centre drawable.
        click(swatch(Color.RED));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Color.RED, penColor());
        assertEquals(Color.RED, ((ColorDrawable) ((com.torbedor.k12spare2.views.DoodleColorView)
                f.getView().findViewById(R.id.doodle_color_show_view)).getCenterDrawable()).getColor());
        // The stroke runs 40 px above and below the view centre, so the centre pixel must come out
        // in the new pen colour.
        int cx = f.mDoodleView.getWidth() / 2, cy = f.mDoodleView.getHeight() / 2;
        stroke(cx, cy - 40, cx, cy + 40);
        assertEquals(Color.RED, drawn().getPixel(cx, cy));

        // A newly added text is left selected, so the next palette pick recolours that text rather
        // than only the pen.
        DoodleText text = addText("字");
        click(f.getView().findViewById(R.id.doodle_palette_btn));
        // every swatch lies inside the window; one of the last column is tapped
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View last = swatch(0xFF4B0082);
        int[] at = new int[2];
        last.getLocationInWindow(at);
        // The swatch's right edge, in window coordinates, must not pass the dialog's decor width.
        assertTrue(at[0] + last.getWidth() <= decor.getWidth());
        click(last);
        assertEquals(0xFF4B0082, ((DoodleColor) text.getColor()).getColor());
    }

    @Test
    public void pickTakesCanvasColourAndLiftRemovesLayer() {
        // The pick button adds a ColorPickerFromDoodleContainer layer to the page's view tree.
        click(f.getView().findViewById(R.id.doodle_color_pick_btn));
        ColorPickerFromDoodleContainer layer = find(f.getView(), ColorPickerFromDoodleContainer.class, null);
        assertNotNull(layer);
        int[] at = new int[2];
        f.mDoodleView.getLocationInWindow(at);
        int[] own = new int[2];
        layer.getLocationInWindow(own);
        // The doodle view's centre is moved into the layer's own coordinates by subtracting the
        // two window positions. For example, both at window x 0 with a view 720 wide gives x =
        // 360.
        float x = at[0] - own[0] + f.mDoodleView.getWidth() / 2f;
        float y = at[1] - own[1] + f.mDoodleView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN on its own already sets the pen colour to the canvas colour under the finger.
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(GREEN, penColor());
        // The spot is ringed in its colour (24 dp radius), and the panel hides as on the canvas.
        Bitmap ring = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(ring));
        assertEquals(GREEN, ring.getPixel((int) x + AppUtils.dipToPixel(layer.getContext(), 24), (int) y));
        View panel = f.getView().findViewById(R.id.panel_content_view);
        // The panel hides 300 ms after the finger goes down. On UP the layer removes itself, and
        // the panel comes back after another 300 ms.
        HostHarness.idleFor(300);
        assertEquals(View.GONE, panel.getVisibility());
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertNull(layer.getParent());
        HostHarness.idleFor(300);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void textIsPlacedAtCentreAndEdited() {
        DoodleText text = addText("你好");
        // The picture is 300x200, so its centre is (150,100) in picture coordinates, within 1 px.
        assertEquals(150, text.getLocation().x, 1);
        assertEquals(100, text.getLocation().y, 1);
        assertSame(text, f.mDoodleControl.getSelectedItem());
        assertEquals(DoodleSizeUtil.getDefaultSize(DoodlePen.TEXT, f.mDoodleView.getUnitSize()), text.getSize(), 0.01);
        assertTrue(hasPixel(drawn(), Color.WHITE));

        // The "编辑文字" option reopens the text dialog filled with the current text.
        click(parentOf("编辑文字"));
        assertEquals("你好", editText().getText().toString());
        answerText("再见", "确定");
        assertEquals("再见", text.getText());
        // a double tap on the text opens the same dialog
        float x = 150 * f.mDoodleView.getAllScale() + f.mDoodleView.getAllTranX();
        float y = 100 * f.mDoodleView.getAllScale() + f.mDoodleView.getAllTranY();
        long t = SystemClock.uptimeMillis();
        // Sends DOWN at t, UP at t+60, DOWN at t+120 and UP at t+180, which is two taps forming a
        // double tap.
        for (int i = 0; i < 4; i++) {
            f.mDoodleView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x, y, 0));
        }
        HostHarness.idle();
        assertEquals("再见", editText().getText().toString());
        answerText("三", "确定");
        assertEquals("三", text.getText());
        // Both edits replaced the text in place, so there is still only one item.
        assertEquals(1, f.mDoodleView.getItemCount());
    }

    @Test
    public void emptyOrCancelledTextChangesNothing() {
        // An empty answer with "确定" and a cancelled answer both add nothing. Later, an empty
        // answer on an existing text keeps its old text.
        click(parentOf("文字"));
        answerText("", "确定");
        click(parentOf("文字"));
        answerText("丢弃", "取消");
        assertEquals(0, f.mDoodleView.getItemCount());
        DoodleText text = addText("留");
        click(parentOf("编辑文字"));
        answerText("", "确定");
        assertEquals("留", text.getText());
    }

    @Test
    public void materialPicturePlacedSwappedAndClosed() {
        // Serves the list from the stubs/api-data directory.
        HostHarness.startApi(new File("stubs/api-data"));
        click(parentOf("图片"));
        click(cell(0));
        DoodleBitmap item = (DoodleBitmap) only();
        assertSame(item, f.mDoodleControl.getSelectedItem());
        assertEquals(150, item.getLocation().x, 1);
        assertEquals(100, item.getLocation().y, 1);
        Bitmap first = item.getBitmap();
        // Picking another cell swaps the bitmap of the same item instead of adding a second one.
        click(cell(1));
        assertNotSame(first, item.getBitmap());
        assertSame(item, only());
        // Closing without submitting removes the placed picture and clears the selection.
        click(dialogView(R.id.bottom_layout_icon_close));
        assertEquals(0, f.mDoodleView.getItemCount());
        assertNull(f.mDoodleControl.getSelectedItem());

        click(parentOf("图片"));
        // The cell is looked up before the downloads are deleted, so the click that follows tries
        // to use files that are gone.
        View cell = cell(0);
        // Deletes every file in the folder of the download path that PluginRely reports. The cell
        // click then only raises the "本图片未下载" toast and adds nothing.
        for (File downloaded : new File(PluginRely.getDownloadFullIconPathHashCode("")).getParentFile().listFiles()) {
            downloaded.delete();
        }
        click(cell);
        assertTrue(HostHarness.requests().contains("toast 本图片未下载"));
        assertEquals(0, f.mDoodleView.getItemCount());
    }

    @Test
    public void submittedPictureStaysAndClosedEditGivesOldBack() {
        HostHarness.startApi(new File("stubs/api-data"));
        click(parentOf("图片"));
        click(cell(0));
        // Submit keeps the picture. "编辑文字" with that picture selected reopens the material dialog,
        // where a new cell swaps the bitmap and close restores the same old Bitmap object.
        click(dialogView(R.id.bottom_layout_icon_submit));
        DoodleBitmap item = (DoodleBitmap) only();
        Bitmap old = item.getBitmap();
        click(parentOf("编辑文字"));
        click(cell(1));
        assertNotSame(old, item.getBitmap());
        click(dialogView(R.id.bottom_layout_icon_close));
        assertSame(old, item.getBitmap());
        assertSame(item, only());
    }

    // ---- helpers: act on the page and its dialogs as a user would

    private DoodleText addText(String s) {
        // Returns the last item of the view's list. If no text was added, the cast fails.
        click(parentOf("文字"));
        answerText(s, "确定");
        List<IDoodleItem> items = f.mDoodleView.getAllItem();
        return (DoodleText) items.get(items.size() - 1);
    }

    private void answerText(String s, String button) {
        // Types into the first EditText of the latest dialog, then clicks the TextView whose text
        // equals button.
        editText().setText(s);
        click(find(decor(), TextView.class, button));
    }

    private EditText editText() {
        return find(decor(), EditText.class, null);
    }

    private View swatch(int color) {
        return findTag(decor(), color);
    }

    private View cell(int position) {
        HostHarness.idle();
        return findTag(dialogView(R.id.material_recycler_view), position);
    }

    private View dialogView(int id) {
        return decor().findViewById(id);
    }

    private View decor() {
        // Asserts that the latest dialog is still showing, so any helper that goes through decor
        // fails once that dialog has closed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    private View parentOf(String label) {
        // Returns the label's parent, which is the view that carries the option's click listener.
        return (View) find(f.getView(), TextView.class, label).getParent();
    }

    private IDoodleItem only() {
        assertEquals(1, f.mDoodleView.getItemCount());
        return f.mDoodleView.getAllItem().get(0);
    }

    private int penColor() {
        return ((DoodleColor) f.mDoodleView.getColor()).getColor();
    }

    private void click(View v) {
        // An assertion that performClick returned true, meaning a listener ran; idling afterwards
        // lets posted work finish.
        assertTrue(v.performClick());
        HostHarness.idle();
    }

    private Bitmap drawn() {
        // Renders the whole view into a bitmap of the view's size, so pixels are read in view
        // coordinates.
        Bitmap b = Bitmap.createBitmap(f.mDoodleView.getWidth(), f.mDoodleView.getHeight(), Bitmap.Config.ARGB_8888);
        f.mDoodleView.draw(new Canvas(b));
        return b;
    }

    private static boolean hasPixel(Bitmap b, int color) {
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // Searches depth-first and returns the first match. With text null any view of the type
        // matches. With text given, the view is cast to TextView, so type must be TextView or a
        // subclass.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findTag(View v, Object tag) {
        // Uses tag.equals, so a boxed Integer tag matches only an Integer of the same value. The
        // first match in depth-first order wins.
        if (tag.equals(v.getTag())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findTag(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void stroke(float x0, float y0, float x1, float y1) {
        // Sends DOWN, then ten MOVEs 20 ms apart along the line, then UP at 220 ms, all in view
        // coordinates, and finally idles.
        long t = SystemClock.uptimeMillis();
        f.mDoodleView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            f.mDoodleView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        f.mDoodleView.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
        HostHarness.idle();
    }
}
