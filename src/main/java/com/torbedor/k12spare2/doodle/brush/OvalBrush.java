/*
 * Draws strokes as filled ovals spaced along each segment, with the oval size running linearly
 * from lastPoint's width to the new point's, both scaled by widthScale. interpolate appends the
 * smoother's samples unchanged, so points keep their default alpha.
 */
package com.torbedor.k12spare2.doodle.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.torbedor.k12spare2.doodle.control.DoodleSizeUtil;

public final class OvalBrush extends BaseBrush {

  private RectF ovalRect = new RectF();

  @Override
  protected final void drawPoints(Canvas canvas) {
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
      points.add(point);
    }

  }

  @Override
  protected final void drawSegment(Canvas canvas, BrushPoint point,
      Paint paint) {
    double baseStep;
    double x = this.lastPoint.x; // oldPoint.x
    double y = this.lastPoint.y; // oldPoint.y
    double w = this.lastPoint.width * widthScale;
    double endX = point.x; // the new paintPoint you get!
    double endY = point.y; // the new paintPoint you get!
    double endW = point.width * widthScale;
    double dist = Math.hypot(x - endX, y - endY);
    // Ovals are spaced every 2 pixels for thin strokes, 4 for wide and 3 otherwise.
    if (strokeWidth < 6) {
      baseStep = 2;
    } else if (strokeWidth > 60) {
      baseStep = 4;
    } else {
      baseStep = 3;
    }
    // A segment 9 long at baseStep 3 gets 4 ovals.
    int count = (int) ((dist / baseStep)) + 1;
    double dx = (endX - x) / count;
    double dy = (endY - y) / count;
    double dw = (endW - w) / count;
    for (int i = 0; i < count; i++) {
      // Each oval is w tall and w/2 wide, upright and centred on the current position.
      ovalRect.set((float) (x - (w / 4)), (float) (y - (w / 2)),
          (float) (x + (w / 4)), (float) (y + (w / 2)));
      canvas.drawOval(ovalRect, paint);
      drawCount++;
      x += dx;
      y += dy;
      w += dw;
    }
  }

}
