/*
 * Turns touch input into a list of smoothed, width-varying points that subclasses draw. onDown
 * resets the lists and records the first point. Each onMove derives a width from stylus pressure
 * or from speed, feeds the point to the Bezier smoother, and calls the subclass interpolate to
 * sample the current curve piece into points. onUp closes the curve and samples its last two
 * pieces. draw then seeds lastPoint with the first point and lets drawPoints draw segment by
 * segment, so onDown must precede onMove and onUp.
 */
package com.torbedor.k12spare2.doodle.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.torbedor.k12spare2.doodle.DoodleColor;
import com.torbedor.k12spare2.doodle.motion.MotionElement;
import com.torbedor.k12spare2.doodle.control.DoodleSizeUtil;

import java.util.ArrayList;

/**
 * 绘制基类
 */
public abstract class BaseBrush {

  public double strokeWidth;
  /**
   * Ratio between the current stroke width and the first nonzero one; subclasses multiply point
   * widths by it when drawing.
   */
  public double widthScale = 1;
  public Paint paint;
  public BezierSmoother smoother = new BezierSmoother();
  public ArrayList<BrushPoint> points = new ArrayList<BrushPoint>();
  protected BrushPoint lastPoint;
  protected DoodleColor doodleColor;
  private ArrayList<BrushPoint> inputPoints = new ArrayList<BrushPoint>();
  private BrushPoint lastInput = new BrushPoint(0, 0);
  private double lastSpeed;
  private double lastWidth;
  /**
   * Reset by each draw and counted up by the subclasses, one per stamp or oval.
   */
  protected int drawCount = 0;

  public void setDoodleColor(DoodleColor doodleColor) {
    this.doodleColor = doodleColor;
  }

  public void setPaint(Paint paint) {
    this.paint = paint;
    float width = paint.getStrokeWidth();
    if (width != this.strokeWidth) {
      double preWidth = this.strokeWidth;
      this.strokeWidth = width;
      // Going from width 10 to 20 doubles widthScale (1 to 2); the first width set, when
      // strokeWidth is still 0, leaves it at 1.
      if (preWidth != 0) {
        widthScale = widthScale * this.strokeWidth / preWidth;
      }

    }
  }

  public void draw(Canvas canvas) {
    drawCount = 0;
    paint.setStyle(Paint.Style.FILL);
    if (points != null && points.size() > 0) {
      // A stroke needs at least two points to draw; a single point draws nothing.
      if (points.size() < 2) {
        @SuppressWarnings("unused")
        BrushPoint point = points.get(0);
      } else {
        lastPoint = points.get(0);
        drawPoints(canvas);
      }
    }
  }

  public void onDown(MotionElement motionElement) {
    inputPoints.clear();
    points.clear();
    BrushPoint point = new BrushPoint(motionElement.x, motionElement.y);
    // A stylus starts at pressure times strokeWidth, any other tool at 0.8 times strokeWidth.
    if (motionElement.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
      lastWidth = motionElement.pressure * strokeWidth;
    } else {
      lastWidth = strokeWidth * 0.8;
    }
    point.width = (float) lastWidth;
    lastSpeed = 0.0f;
    inputPoints.add(point);
    lastInput = point;
  }

  public void onMove(MotionElement motionElement) {
    // add point
    BrushPoint point = new BrushPoint(motionElement.x, motionElement.y);
    // interpolate width
    double deltaX = point.x - lastInput.x;
    double deltaY = point.y - lastInput.y;
    double dist = Math.hypot(deltaX, deltaY);
    // Speed is the distance moved since the last input scaled by SPEED_SCALE, and feeds
    // calcNewWidth.
    double speed = dist * DoodleSizeUtil.SPEED_SCALE;
    double newWidth;
    // With only the down point recorded, the smoother is started from it and this point, and
    // lastSpeed is left unchanged.
    if (inputPoints.size() < 2) {
      if (motionElement.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
        newWidth = motionElement.pressure * strokeWidth;
      } else {
        newWidth = calcNewWidth(speed, lastSpeed, dist, 1.5, lastWidth);
      }
      point.width = (float) newWidth;
      // initialise smoothly method, push first points
      smoother.init(lastInput, point);
    } else {
      // normal drawing
      if (motionElement.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
        newWidth = motionElement.pressure * strokeWidth;
      } else {
        newWidth = calcNewWidth(speed, lastSpeed, dist, 1.5, lastWidth);
      }
      lastSpeed = speed;
      point.width = (float) newWidth;
      smoother.addNode(point);
    }

    lastWidth = newWidth;
    inputPoints.add(point);
    // Samples the curve piece the smoother now holds into points.
    interpolate(dist);
    lastInput = point;
  }

  public void onUp(MotionElement motionElement) {
    lastPoint = new BrushPoint(motionElement.x, motionElement.y);
    // interpolate all points
    double dist = Math.hypot(lastPoint.x - lastInput.x, lastPoint.y
        - lastInput.y);
    if (motionElement.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
      lastPoint.width = (float) (motionElement.pressure * strokeWidth);
    } else {
      // A lift by finger has width 0, so the stroke tapers to nothing at its end.
      lastPoint.width = 0;
    }
    inputPoints.add(lastPoint);
    smoother.addNode(lastPoint);
    // When the quotient of (int)dist and POINT_STEP is 3, step is 0.25 and t takes 0, 0.25, 0.5
    // and 0.75; t = 1 is never sampled, since the next piece starts there.
    double step = 1.0 / (((int) dist) / DoodleSizeUtil.POINT_STEP + 1);
    for (double t = 0.0; t < 1.0f; t += step) {
      BrushPoint point = smoother.getPoint(t);
      points.add(point);
    }
    // end() makes a final piece that ends exactly at the lift point, sampled with the same step.
    smoother.end();
    for (double t = 0.0; t < 1.0f; t += step) {
      BrushPoint point = smoother.getPoint(t);
      points.add(point);
    }
  }

  protected abstract void drawPoints(Canvas canvas);

  /**
   * Skips segments whose end equals lastPoint.
   */
  protected final void drawPoint(Canvas canvas, BrushPoint point, Paint paint) {
    if (lastPoint.x != point.x || lastPoint.y != point.y)
      drawSegment(canvas, point, paint);
  }

  protected abstract void drawSegment(Canvas canvas, BrushPoint point,
      Paint paint);

  protected abstract void interpolate(double dist);

  public double calcNewWidth(double currentSpeed, double previousSpeed, double distance,
      double stretch_density, double bWidth) {
    // Speed is smoothed as 0.6 current plus 0.4 previous, and width is strokeWidth times (2 ×
    // stretch_density) raised to −speed; with 1.5 that is strokeWidth × 3^−speed, so speed 0 gives
    // full width and speed 1 a third of it.
    double speed = 0.6 * currentSpeed + (1.0 - 0.6) * previousSpeed;
    return strokeWidth * Math.exp(-speed * Math.log(2.0
        * stretch_density));
  }

  public MotionElement createMotionElement(MotionEvent motionEvent) {
    return new MotionElement(motionEvent.getX(), motionEvent.getY(),
        motionEvent.getPressure(), motionEvent.getToolType(0));
  }

  public static MotionElement createMotionElement(float x, float y,
      float pressure, int toolType) {
    return new MotionElement(x, y, pressure, toolType);
  }

  public void clear() {
    inputPoints.clear();
    points.clear();
  }

  /**
   * True until setPaint has been called.
   */
  public boolean isNull() {
    return paint == null;
  }
}
