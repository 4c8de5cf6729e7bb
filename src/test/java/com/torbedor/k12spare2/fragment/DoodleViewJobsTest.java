/*
 * Drives a whole doodle page through HostHarness. Each test opens DoodleFragment with or without a
 * picture path, keeps the fragment and its DoodleView, and works through touches on the view and
 * clicks on the panel. Picture points become view points as point × getAllScale + getAllTran
 * before they are sent. Results are read from the doodle bitmap (drawn), from a full render of the
 * view (shown, shownAt), or from the saved file after "完成创作". The tests cover strokes, undo,
 * saving, shapes and sizes, erasers, edit mode, crop, clear and exit, and direct DoodleControl
 * calls.
 */
package com.torbedor.k12spare2.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.k12spare2.HostHarness;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.doodle.DoodleColor;
import com.torbedor.k12spare2.doodle.DoodlePen;
import com.torbedor.k12spare2.doodle.DoodleShape;
import com.torbedor.k12spare2.doodle.DoodleText;
import com.torbedor.k12spare2.doodle.DoodleView;
import com.torbedor.k12spare2.doodle.control.DoodlePanelLayout;
import com.torbedor.k12spare2.views.DoodleCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.Predicate;

import static org.junit.Assert.*;

/** The doodle page's behaviour, driven from the host stand-in: touches on the view, clicks on the panel. */
@RunWith(RobolectricTestRunner.class)
public class DoodleViewJobsTest {
    /**
     * Both fields are set by open, which every test calls first.
     */
    private DoodleFragment f;
    private DoodleView v;

    /** A 320x200 picture: blue left half with a white line at x 45..46, red right half. */
    private static String pic(Bitmap.CompressFormat format) throws Exception {
        // The white line at x 45..46 lies inside the blue half. The mosaic check in controlCalls
        // reads around it.
        Bitmap b = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        new Canvas(b).drawRect(160, 0, 320, 200, red);
        for (int y = 0; y < 200; y++) {
            b.setPixel(45, y, Color.WHITE);
            b.setPixel(46, y, Color.WHITE);
        }
        // The file name includes the format's name, so the PNG and JPEG pictures are written to
        // different files.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + format);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(format, 100, out);
        }
        return file.getPath();
    }

    private void open(String path) {
        Bundle args = new Bundle();
        // Leaving out the "path" key opens a blank canvas page.
        if (path != null) {
            args.putString("path", path);
        }
        HostHarness.open("plugin://pluginwebdiff_k12spare2/DoodleFragment", args);
        f = HostHarness.top();
        v = f.mDoodleView;
    }

    /** A touch at a picture point. */
    private void touch(int action, float px, float py) {
        // Picture point to view point: with scale 2 and tranX 10, px 20.5 becomes 51. Every event
        // carries time 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, px * v.getAllScale() + v.getAllTranX(),
                py * v.getAllScale() + v.getAllTranY(), 0));
    }

    private void stroke(float... p) {
        // Takes x,y pairs: the first pair is DOWN, every later pair is a MOVE, and the last pair
        // is repeated as UP. With a single pair this makes a tap, as used in editMode.
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, p[i], p[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1]);
        HostHarness.idle();
    }

    private int drawn(float px, float py) {
        // Reads the doodle bitmap at the picture pixel, truncating 20.5 to 20.
        return v.getDoodleBitmap().getPixel((int) px, (int) py);
    }

    /** What the view shows at a view point. */
    private int shownAt(float x, float y) {
        // Renders the whole view on every call, so each read costs a full draw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel((int) x, (int) y);
    }

    private int shown(float px, float py) {
        return shownAt(px * v.getAllScale() + v.getAllTranX(), py * v.getAllScale() + v.getAllTranY());
    }

    private static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View root, String text) {
        // contentEquals compares the label as a CharSequence, so a styled label also matches.
        return find(root, w -> w instanceof TextView && text.contentEquals(((TextView) w).getText()));
    }

    /** Clicks the panel or title view labelled text. */
    private void click(String text) {
        // Climbs from the label to the first ancestor with a click listener. A missing label, or
        // no such ancestor, ends in an exception.
        View view = find(f.getView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        HostHarness.idle();
    }

    private View id(int id) {
        return f.getView().findViewById(id);
    }

    private DoodlePanelLayout panel() {
        // Returns the first DoodlePanelLayout found depth-first in the page.
        return (DoodlePanelLayout) find(f.getView(), DoodlePanelLayout.class::isInstance);
    }

    private static boolean near(int expected, int actual) {
        // Each RGB channel must be within 40 and alpha is ignored. This lets JPEG and scaled saved
        // pixels pass.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the given class and not its supers, so a field such as
        // mResultCode must be read through BaseFragment.class.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void blankCanvasStrokeUndoRedoAndPanelHiding() {
        open(null);
        assertEquals(DoodlePen.BRUSH, v.getPen());
        assertEquals(DoodleShape.HAND_WRITE, v.getShape());
        assertEquals(Color.BLACK, ((DoodleColor) v.getColor()).getColor());
        // The blank canvas bitmap is exactly as wide as the view.
        assertEquals(v.getWidth(), v.getBitmap().getWidth());
        assertEquals(Color.WHITE, shown(30.5f, 50.5f));
        View undo = id(R.id.btn_undo), redo = id(R.id.btn_redo), content = id(R.id.panel_content_view);
        assertFalse(undo.isEnabled());

        // The panel content is still visible 150 ms after a DOWN and gone by 200 ms. It comes back
        // within 200 ms of the UP.
        touch(MotionEvent.ACTION_DOWN, 20.5f, 50.5f);
        HostHarness.idleFor(150);
        assertEquals(View.VISIBLE, content.getVisibility());
        HostHarness.idleFor(50);
        assertEquals(View.GONE, content.getVisibility());
        touch(MotionEvent.ACTION_MOVE, 60.5f, 50.5f);
        touch(MotionEvent.ACTION_UP, 100.5f, 50.5f);
        HostHarness.idleFor(200);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(Color.BLACK, shown(60.5f, 50.5f));
        // The line lies on row 50.5 only, so 20 px below it the canvas is still white.
        assertEquals(Color.WHITE, shown(60.5f, 70.5f));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // Undo and redo swap which button is enabled, following whether there is anything left to
        // undo or redo.
        click(undo);
        assertEquals(Color.WHITE, shown(60.5f, 50.5f));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        click(redo);
        assertEquals(Color.BLACK, shown(60.5f, 50.5f));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    @Test
    public void pictureSavedAsItsFormatAndBadPathCloses() throws Exception {
        for (Bitmap.CompressFormat format : new Bitmap.CompressFormat[]{Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.JPEG}) {
            open(pic(format));
            assertTrue(near(Color.BLUE, shown(20.5f, 20.5f)));
            assertTrue(near(Color.RED, shown(300.5f, 20.5f)));
            // Finishing with nothing drawn only raises a toast and stays on the page.
            click("完成创作");
            assertTrue(HostHarness.requests().contains("toast 来点原创内容再完成嘛"));
            stroke(100.5f, 100.5f, 250.5f, 100.5f);
            HostHarness.idleFor(600);
            click("完成创作");
            // Button 0 confirms the save. After 600 ms the page is replaced by
            // ProduceFinishFragment.
            HostHarness.clickDialogButton(0);
            HostHarness.idleFor(600);
            assertTrue(HostHarness.top() instanceof ProduceFinishFragment);
            assertFalse(f.isAdded());
            String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
            // Exactly one file with the source's extension is saved under the work dir's "doodle"
            // folder, and its path is passed on as producePath. Deleting it at the end of the loop
            // keeps that count at one for the next format.
            File[] files = new File(PluginRely.getWorkDir() + "doodle").listFiles((d, n) -> n.endsWith(ext));
            assertEquals(1, files.length);
            assertEquals(files[0].getPath(), ((ProduceFinishFragment) HostHarness.top()).getArguments().getString("producePath"));
            Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
            // s is the saved width over the picture's 320, so picture points scale by s. A height
            // of 200 × s shows the aspect ratio is kept.
            float s = saved.getWidth() / 320f;
            assertEquals(200 * s, saved.getHeight(), 1);
            assertTrue(near(Color.BLUE, saved.getPixel((int) (20 * s), (int) (20 * s))));
            assertTrue(near(Color.RED, saved.getPixel((int) (300 * s), (int) (20 * s))));
            // The stroke ran along row 100.5 from x 100.5 to 250.5, so it passes x 200.
            assertTrue(near(Color.BLACK, saved.getPixel((int) (200 * s), (int) (100.5f * s))));
            files[0].delete();
        }

        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.png");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a picture".getBytes());
        }
        open(null);
        // The text-only file cannot be decoded. The page opened on it ends with RESULT_ERROR, and
        // the first page stays on top.
        DoodleFragment badPage = new DoodleFragment();
        Bundle args = new Bundle();
        args.putString("path", bad.getPath());
        HostHarness.activity().getCoverFragmentManager().startFragment(badPage, args);
        HostHarness.idle();
        assertSame(f, HostHarness.top());
        assertEquals(DoodleFragment.RESULT_ERROR, field(badPage, BaseFragment.class, "mResultCode"));
    }

    @Test
    public void shapesAndSizes() {
        open(null);
        // label, a point the shape paints, a point it leaves; the finger goes A(60,60) -> C(60,140) -> B(140,140)
        Object[][] shapes = {
                {"涂鸦", 60.5f, 100.5f, 100.5f, 100.5f}, {"直线", 100.5f, 100.5f, 60.5f, 100.5f},
                {"箭头", 100.5f, 100.5f, 60.5f, 100.5f}, {"方形", 100.5f, 100.5f, 40.5f, 100.5f},
                {"方环", 60.5f, 100.5f, 100.5f, 100.5f}, {"圆形", 100.5f, 100.5f, 200.5f, 200.5f},
                {"圆环", 173.5f, 60.5f, 100.5f, 100.5f}, {"钢笔", 60.5f, 100.5f, 100.5f, 100.5f},
                {"水彩笔", 60.5f, 100.5f, 100.5f, 100.5f}};
        // Each row clicks a shape, draws A→C→B, checks one point that must be painted and one that
        // must not, and then undoes. For example, "直线" paints (100.5,100.5), the midpoint of A→B,
        // and leaves (60.5,100.5) on the A→C leg it skips.
        for (Object[] shape : shapes) {
            click((String) shape[0]);
            stroke(60.5f, 60.5f, 60.5f, 140.5f, 140.5f, 140.5f);
            assertNotEquals(shape[0].toString(), Color.WHITE, drawn((float) shape[1], (float) shape[2]));
            assertEquals(shape[0].toString(), Color.WHITE, drawn((float) shape[3], (float) shape[4]));
            v.undo();
        }

        click("涂鸦");
        float small = v.getSize();
        // Moving the size bar to 100 makes the size more than three times the starting one.
        panel().onProgressChanged(panel().mSizeSeekBar, 100, true);
        float big = v.getSize();
        assertTrue(big > small * 3);
        stroke(20.5f, 200.5f, 300.5f, 200.5f);
        // A point big/2 - 2 below the line's centre row is still black, so the line is about big
        // wide.
        assertEquals(Color.BLACK, drawn(150.5f, 200.5f + big / 2 - 2));
        // The eraser has its own size, and switching back to "画笔" restores big, so size is kept
        // per pen.
        click("橡皮擦");
        assertNotEquals(big, v.getSize(), 0.01);
        click("画笔");
        assertEquals(big, v.getSize(), 0.01);
    }

    @Test
    public void erasers() throws Exception {
        open(pic(Bitmap.CompressFormat.PNG));
        stroke(10.5f, 20.5f, 150.5f, 20.5f);
        stroke(10.5f, 60.5f, 150.5f, 60.5f);
        assertEquals(Color.BLACK, shown(80.5f, 20.5f));
        click("橡皮擦");
        assertEquals(DoodlePen.ERASER, v.getPen());
        // ERASER over the row-20 line removes it, and the picture's blue shows through again.
        stroke(10.5f, 20.5f, 150.5f, 20.5f);
        assertEquals(Color.BLUE, shown(80.5f, 20.5f));

        // "擦底图" hides the drawing, raises a toast and hides the brush edit button. Its stroke on
        // row 100 wipes the picture to white, while row 60 shows blue because the black line there
        // is hidden.
        click("擦底图");
        assertTrue(HostHarness.requests().contains("toast 该模式下已隐藏创作内容"));
        assertEquals(View.INVISIBLE, id(R.id.doodle_btn_brush_edit).getVisibility());
        stroke(10.5f, 100.5f, 150.5f, 100.5f);
        assertEquals(Color.WHITE, shown(80.5f, 100.5f));
        assertEquals(Color.BLUE, shown(80.5f, 60.5f));

        // "线条" keeps the ERASER pen and shows the button again. The row-60 line is back, and the
        // wiped row 100 stays white.
        click("线条");
        assertEquals(DoodlePen.ERASER, v.getPen());
        assertEquals(View.VISIBLE, id(R.id.doodle_btn_brush_edit).getVisibility());
        assertEquals(Color.BLACK, shown(80.5f, 60.5f));
        assertEquals(Color.WHITE, shown(80.5f, 100.5f));

        // a save while "擦底图" is chosen keeps the drawing
        click("擦底图");
        click("完成创作");
        HostHarness.clickDialogButton(0);
        HostHarness.idleFor(600);
        File file = new File(((ProduceFinishFragment) HostHarness.top()).getArguments().getString("producePath"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        float s = saved.getWidth() / 320f;
        // The saved file has both the black line and the wiped row.
        assertTrue(near(Color.BLACK, saved.getPixel((int) (80 * s), (int) (60.5f * s))));
        assertTrue(near(Color.WHITE, saved.getPixel((int) (80 * s), (int) (100.5f * s))));
        file.delete();
    }

    @Test
    public void editMode() throws Exception {
        open(pic(Bitmap.CompressFormat.PNG));
        // This stroke is item 0, so the text added next is item 1.
        stroke(10.5f, 150.5f, 300.5f, 150.5f);
        click("文字");
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findFocus()).setText("字字字");
        click(find(dialog, "确定"));
        DoodleText text = (DoodleText) v.getAllItem().get(1);
        // Adding text turns edit mode on and relabels the submit button.
        assertTrue(f.mDoodleControl.isEditMode());
        assertEquals("完成编辑", f.mBtnSubmit.getText().toString());

        float x = text.getLocation().x, y = text.getLocation().y;
        // A tap away from the text clears the selection, and a tap on it selects it. A drag
        // starting on it then moves it by the drag's offset (40,20).
        stroke(20.5f, 20.5f);
        assertNull(f.mDoodleControl.getSelectedItem());
        stroke(x, y);
        assertSame(text, f.mDoodleControl.getSelectedItem());
        stroke(x, y, x + 20, y + 10, x + 40, y + 20);
        assertEquals(x + 40, text.getLocation().x, 0.5);
        assertEquals(y + 20, text.getLocation().y, 0.5);

        // In edit mode the size bar resizes the selected text to the new size.
        panel().onProgressChanged(panel().mSizeSeekBar, 100, true);
        assertEquals(v.getSize(), text.getSize(), 0.01);
        assertTrue(text.getSize() > 40);
        // "置底" moves the text to index 0 and "置顶" moves it back to 1. Each is preceded by a tap at
        // (x+40, y+20) so the moved text is the selected item.
        click("置底");
        assertSame(text, v.getAllItem().get(0));
        stroke(x + 40, y + 20);
        click("置顶");
        assertSame(text, v.getAllItem().get(1));
        stroke(x + 40, y + 20);
        // "移除" deletes the text, which leaves only the stroke.
        click("移除");
        assertEquals(1, v.getItemCount());

        click("完成编辑");
        assertFalse(f.mDoodleControl.isEditMode());
        assertEquals("完成创作", f.mBtnSubmit.getText().toString());
        // out of edit mode a drag with the picture pen leaves the picture where it is
        click("图片");
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the material dialog still leaves the BITMAP pen chosen.
        assertEquals(DoodlePen.BITMAP, v.getPen());
        float tranX = v.getAllTranX();
        stroke(20.5f, 20.5f, 120.5f, 60.5f, 220.5f, 100.5f);
        assertEquals(tranX, v.getAllTranX(), 0);
        // The brush edit button turns edit mode back on. The back key then leaves edit mode
        // without closing the page.
        click(id(R.id.doodle_btn_brush_edit));
        assertTrue(f.mDoodleControl.isEditMode());
        HostHarness.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(f.mDoodleControl.isEditMode());
    }

    @Test
    public void crop() throws Exception {
        open(pic(Bitmap.CompressFormat.PNG));
        stroke(10.5f, 100.5f, 300.5f, 100.5f);
        click("裁剪");
        DoodleCropView crop = (DoodleCropView) find(f.mCropPannel, DoodleCropView.class::isInstance);
        // The crop view's bitmap already has the stroke drawn in, at picture point (150,100).
        assertEquals(Color.BLACK, crop.getBitmap().getPixel(150, 100));
        // Strokes made while cropping do not reach the doodle view, which still has one item.
        stroke(50.5f, 50.5f, 200.5f, 50.5f);
        assertEquals(1, v.getItemCount());

        crop.draw(new Canvas(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)));
        float s = crop.getAllScale();
        // Drags the frame's corner from the picture's top-left to picture point (80,50). After the
        // UP, a stray MOVE is not taken by onCropTouchEvent.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, crop.getAllTranX(), crop.getAllTranY(), 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, crop.getAllTranX() + 40 * s, crop.getAllTranY() + 20 * s, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, crop.getAllTranX() + 80 * s, crop.getAllTranY() + 50 * s, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, crop.getAllTranX() + 80 * s, crop.getAllTranY() + 50 * s, 0));
        assertFalse(crop.onCropTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, crop.getAllTranX() + 90 * s, crop.getAllTranY() + 60 * s, 0)));
        // Rotating 90 gives a crop rotation of -90, and reset brings it back to 0.
        click(f.mCropPannel.findViewById(R.id.crop_panel_rotate_90));
        HostHarness.idleFor(300);
        assertEquals(-90, crop.getDoodleRotation());
        click(f.mCropPannel.findViewById(R.id.crop_panel_reset));
        HostHarness.idleFor(300);
        assertEquals(0, crop.getDoodleRotation());

        // Confirming keeps (320-80) x (200-50) = 240x150. The items are merged into the picture,
        // leaving 0. The line from row 100 now lies on row 100-50 = 50.
        click(f.mCropPannel.findViewById(R.id.bottom_layout_icon_submit));
        HostHarness.clickDialogButton(0);
        assertNull(f.mCropPannel);
        assertEquals(240, v.getBitmap().getWidth(), 2);
        assertEquals(150, v.getBitmap().getHeight(), 2);
        assertEquals(0, v.getItemCount());
        assertEquals(Color.BLACK, v.getBitmap().getPixel(100, 50));
        HostHarness.idleFor(600);
        // After a crop, "完成创作" asks about saving even though there are no items.
        click("完成创作");
        assertTrue(HostHarness.requests().stream().anyMatch(r -> r.startsWith("dialog 提示 | 是否保存当前的创作?")));

        HostHarness.idleFor(600);
        // Closing the crop panel and pressing back both remove the panel, and the page stays open.
        click("裁剪");
        click(f.mCropPannel.findViewById(R.id.bottom_layout_icon_close));
        assertNull(f.mCropPannel);
        HostHarness.idleFor(600);
        click("裁剪");
        HostHarness.idleFor(600);
        HostHarness.activity().onBackPressed();
        assertNull(f.mCropPannel);
        assertSame(f, HostHarness.top());
    }

    @Test
    public void clearAndExit() throws Exception {
        open(null);
        stroke(10.5f, 10.5f, 100.5f, 10.5f);
        // The clear button is private and is read through reflection.
        View clear = (View) field(f, DoodleFragment.class, "mDoodlePenalBtnClear");
        assertTrue(clear.isEnabled());
        // Confirming clear removes every item, whitens the canvas and disables the button.
        click(clear);
        HostHarness.clickDialogButton(0);
        assertEquals(0, v.getItemCount());
        assertEquals(Color.WHITE, shown(50.5f, 10.5f));
        assertFalse(clear.isEnabled());

        stroke(10.5f, 10.5f, 100.5f, 10.5f);
        // Back with a drawing first shows a dialog. Confirming it closes the page.
        HostHarness.activity().onBackPressed();
        HostHarness.idle();
        assertSame(f, HostHarness.top());
        HostHarness.clickDialogButton(0);
        assertNull(HostHarness.top());

        open(null);
        HostHarness.idleFor(600);
        // Back on an untouched page closes it with no dialog.
        HostHarness.activity().onBackPressed();
        HostHarness.idle();
        assertNull(HostHarness.top());
    }

    @Test
    public void controlCalls() throws Exception {
        open(pic(Bitmap.CompressFormat.PNG));
        f.mDoodleControl.optionMosaicBtnClick();
        assertEquals(DoodlePen.MOSAIC, v.getPen());
        stroke(20.5f, 100.5f, 70.5f, 100.5f);
        // The mosaic over row 100, x 20..70, covers the white line at 45 and mixes the pixels at
        // 41, so neither keeps its pure colour.
        assertNotEquals(Color.WHITE, drawn(45.5f, 100.5f));
        assertNotEquals(Color.BLUE, drawn(41.5f, 100.5f));

        f.mDoodleControl.optionCopyBtnClick();
        // The first tap at (240.5,150.5) sets the copy source. Painting at x 80..100 then copies
        // from 160 px to the right, so x 90 takes red from x 250.
        stroke(240.5f, 150.5f);
        stroke(80.5f, 150.5f, 100.5f, 150.5f);
        assertEquals(Color.RED, drawn(90.5f, 150.5f));

        // Showing the original hides the copy and shows the blue picture. Turning it off brings
        // the red back.
        f.mDoodleControl.setShowOriginal(true);
        assertEquals(Color.BLUE, shown(90.5f, 150.5f));
        f.mDoodleControl.setShowOriginal(false);
        assertEquals(Color.RED, shown(90.5f, 150.5f));

        f.mDoodleControl.enableZoomerClick();
        v.setPen(DoodlePen.BRUSH);
        touch(MotionEvent.ACTION_DOWN, 150.5f, 190.5f);
        float radius = Math.min(v.getWidth(), v.getHeight()) / 4f;
        // the circle shows the picture under the finger enlarged 2.5 times: 12 px right is red
        assertEquals(Color.RED, shownAt(radius + 30, radius));
        // After the finger lifts the circle is gone, and the same view point shows the blue
        // picture beneath.
        touch(MotionEvent.ACTION_UP, 150.5f, 190.5f);
        HostHarness.idle();
        assertEquals(Color.BLUE, shownAt(radius + 30, radius));

        ShadowChoreographer.setPaused(true); // one frame per clock step: the turn is seen halfway
        f.mDoodleControl.rotateBtnClick();
        for (int ms = 20; ms <= 300; ms += 20) {
            HostHarness.idleFor(20);
            if (ms == 100) {
                assertTrue(v.getDoodleRotation() > 0 && v.getDoodleRotation() < 90);
            }
        }
        assertEquals(90, v.getDoodleRotation());
        // Once turned, the picture is 200x320, so it fits at min(width/200, height/320).
        assertEquals(Math.min(v.getWidth() / 200f, v.getHeight() / 320f), v.getAllScale(), 0.001);
        // Picture points are mapped without the turn, then rotated 90° about the view centre to
        // find where they now show.
        Matrix turn = new Matrix();
        turn.setRotate(90, v.getWidth() / 2f, v.getHeight() / 2f);
        float[] p = {20.5f * v.getAllScale() + v.getAllTranX(), 20.5f * v.getAllScale() + v.getAllTranY(),
                300.5f * v.getAllScale() + v.getAllTranX(), 20.5f * v.getAllScale() + v.getAllTranY()};
        turn.mapPoints(p);
        assertEquals(Color.BLUE, shownAt(p[0], p[1]));
        assertEquals(Color.RED, shownAt(p[2], p[3]));
    }
}
