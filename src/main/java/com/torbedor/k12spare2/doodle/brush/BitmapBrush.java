/*
 * Draws strokes by stamping a tinted brush image along each segment. setDoodleColor rebuilds the
 * tinted bitmap whenever the color or pattern changes: it fills a bitmap the size of the brush
 * image with the pattern or the paint color, then keeps it only where the brush image is opaque.
 * interpolate gives each sampled point an alpha from its width, and drawSegment stamps squares
 * whose size and alpha run linearly from lastPoint to the new point. setPaint must come before
 * setDoodleColor, as the fill uses paint's color.
 */
package com.torbedor.k12spare2.doodle.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.doodle.DoodleColor;
import com.torbedor.k12spare2.doodle.control.DoodleSizeUtil;

public final class BitmapBrush extends BaseBrush {
  private Rect srcRect = new Rect();
  private RectF dstRect = new RectF();
  private Bitmap brushImage;
  private Bitmap tintedBitmap;
  private boolean colorChanged = false;
  private int lastAlpha = -1;

  @Override
  public final void setDoodleColor(DoodleColor doodleColor) {
    // Colors compare by value and pattern bitmaps by reference; a first call always rebuilds.
    colorChanged = tintedBitmap == null
        || this.doodleColor == null
        || this.doodleColor.getColor() != doodleColor.getColor()
        || this.doodleColor.getBitmap() != doodleColor.getBitmap();
    super.setDoodleColor(doodleColor);
    if (colorChanged) {
      Bitmap brushImage = this.brushImage;
      Canvas tintedCanvas =
          new Canvas();
      tintedBitmap = Bitmap.createBitmap(
          brushImage.getWidth(),
          brushImage.getHeight(),
          Bitmap.Config.ARGB_8888);
      tintedCanvas.setBitmap(tintedBitmap);
      if (this.doodleColor.getBitmap() != null) {
        tintedCanvas.drawBitmap(this.doodleColor.getBitmap(), null, new Rect(0,
            0, tintedBitmap.getWidth(), tintedBitmap.getHeight()), null);
      } else {
        tintedCanvas.drawColor(paint.getColor());
      }
      Paint colorPaint = new Paint();
      // DST_IN keeps the fill only where the brush image has alpha, giving it the brush's shape.
      colorPaint.setXfermode(new PorterDuffXfermode(
          PorterDuff.Mode.DST_IN));
      tintedCanvas.drawBitmap(brushImage, 0, 0, colorPaint);

      // Only the top-left quarter of the tinted image is used as the stamp.
      srcRect.set(
          0,
          0,
          tintedBitmap.getWidth() / 4,
          tintedBitmap.getHeight() / 4);
    }

  }

  public BitmapBrush() {
    super();
    brushImage =
        BitmapFactory.decodeResource(PluginRely.getAppContext().getResources(),
            R.drawable.brush);
  }

  @Override
  protected final void drawSegment(Canvas canvas, BrushPoint point, Paint paint) {
    double baseStep;
    double x = this.lastPoint.x; // oldPoint.x
    double y = this.lastPoint.y; // oldPoint.y
    double w = this.lastPoint.width * widthScale;
    int alpha = this.lastPoint.alpha;
    double endX = point.x; // the new paintPoint you get!
    double endY = point.y; // the new paintPoint you get!
    double endW = point.width * widthScale;
    int endAlpha = point.alpha;
    double dist = Math.hypot(x - endX, y - endY);
    // Thin strokes stamp every pixel of distance, medium ones every 2 and wide ones every 3.
    if (strokeWidth < 6) {
      baseStep = 1;
    } else if (strokeWidth > 60) {
      baseStep = 3;
    } else {
      baseStep = 2;
    }

    // A segment 10 long at baseStep 2 gets 6 stamps, each moved a sixth of the way.
    int count = (int) ((dist / baseStep)) + 1;
    double dx = (endX - x) / count;
    double dy = (endY - y) / count;
    double dw = (endW - w) / count;
    // Integer division: alpha from 255 to 100 over 6 stamps steps by −25.
    double da = (endAlpha - alpha) / count;

    for (int i = 0; i < count; i++) {
      // Stamps are never smaller than 1.5 pixels.
      if (w < 1.5f) {
        w = 1.5f;
      }
      dstRect.set(
          (float) (x - (w / 2)),
          (float) (y - (w / 2)),
          (float) (x + (w / 2)),
          (float) (y + (w / 2)));
      // Paint alpha is half the point alpha and is set only when it changes; drawPoints resets
      // lastAlpha to −1 so the first stamp always sets it.
      if (lastAlpha != (int) (alpha / 2.0f)) {
        lastAlpha = (int) (alpha / 2.0f);
        paint.setAlpha(lastAlpha);
      }
      canvas.drawBitmap(tintedBitmap, srcRect, dstRect, paint);
      drawCount++;
      x += dx;
      y += dy;
      w += dw;
      alpha += da;
    }
  }

  @Override
  protected final void drawPoints(Canvas canvas) {
    lastAlpha = -1;
    for (int i = 1; i < points.size(); i++) {
      BrushPoint newPoint = points.get(i);
      drawPoint(canvas, newPoint, paint);
      lastPoint = newPoint;
    }
  }

  @Override
  protected final void interpolate(double dist) {
    double step = 1.0 / (((int) dist) / DoodleSizeUtil.POINT_STEP + 1);
    for (double t = 0.0f; t < 1.0f; t += step) {
      BrushPoint point = smoother.getPoint(t);
       BrushPoint paintPoint = new BrushPoint();
       paintPoint.x = point.x;
       paintPoint.y = point.y;
       paintPoint.width = point.width;
      // use width to decrease alpha by speed
       int alpha = (int)(point.width * 255 / strokeWidth / 2);
       if (alpha < 100) {
         alpha = 100;
       } else if (alpha > 255) {
         alpha = 255;
       }
       paintPoint.alpha = alpha;
      points.add(paintPoint);
    }
  }
}
