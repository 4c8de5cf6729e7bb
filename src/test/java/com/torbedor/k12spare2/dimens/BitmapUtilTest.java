/*
 * Writes a 400x300 PNG to the app cache to check the decoder's fit rule and its null results.
 */
package com.torbedor.k12spare2.dimens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    @Test
    public void decodesHalvedUntilItFitsAndNullWhenNotAPicture() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File big = new File(dir, "big.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With a 150x150 bound, one halving gives 200x150, which is still 50 too wide. A second
        // halving gives 100x75 and keeps the 4:3 shape.
        Bitmap fitted = BitmapUtil.createBitmapFromPath(big.getPath(), 150, 150);
        assertEquals(100, fitted.getWidth());
        assertEquals(75, fitted.getHeight());

        File text = new File(dir, "note.png");
        Files.write(text.toPath(), "not a picture".getBytes());
        // A text file under a .png name and a path that does not exist both come back as null
        // rather than throwing.
        assertNull(BitmapUtil.createBitmapFromPath(text.getPath(), 150, 150));
        assertNull(BitmapUtil.createBitmapFromPath(new File(dir, "missing.png").getPath(), 150, 150));
    }
}
