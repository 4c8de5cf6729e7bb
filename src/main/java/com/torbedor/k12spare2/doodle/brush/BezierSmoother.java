package com.torbedor.k12spare2.doodle.brush;

/**
 * 贝塞尔曲线
 */
public final class BezierSmoother {

  /**
   * Quadratic curve with prevControl, startPoint and controlPoint as its three points. Width is
   * linear from prevControl to controlPoint.
   */
  private BrushPoint startPoint = new BrushPoint();
  private BrushPoint controlPoint = new BrushPoint();
  private BrushPoint endPoint = new BrushPoint();
  private BrushPoint prevControl = new BrushPoint();

  public final void init(BrushPoint first, BrushPoint second) {
    init(first.x, first.y, first.width, second.x, second.y, second.width);
  }

  public final void init(float x1, float y1, float w1, float x2, float y2, float w2) {
    prevControl.set(x1, y1, w1);
    float midX = midpoint(x1, x2);
    float midY = midpoint(y1, y2);
    float midW = midpoint(w1, w2);
    controlPoint.set(midX, midY, midW);
    startPoint.set(midpoint(x1, midX), midpoint(y1, midY), midpoint(w1, midW));
    endPoint.set(x2, y2, w2);
  }

  public final void addNode(BrushPoint point) {
    addNode(point.x, point.y, point.width);
  }

  /**
   * Shifts the window by one node. The new control is the midpoint of the old end and the new
   * node, so consecutive pieces meet at midpoints.
   */
  public final void addNode(float x, float y, float width) {
    prevControl.set(controlPoint);
    startPoint.set(endPoint);
    controlPoint.set(midpoint(endPoint.x, x), midpoint(endPoint.y, y), midpoint(endPoint.width, width));
    endPoint.set(x, y, width);
  }

  /**
   * Finishes the last piece, ending on the final node.
   */
  public final void end() {
    prevControl.set(controlPoint);
    float midX = midpoint(endPoint.x, prevControl.x);
    float midY = midpoint(endPoint.y, prevControl.y);
    float midW = midpoint(endPoint.width, prevControl.width);
    startPoint.set(midX, midY, midW);
    controlPoint.set(endPoint);
  }

  public final BrushPoint getPoint(double t) {
    float x = (float) bezierValue(prevControl.x, startPoint.x, controlPoint.x,
        t);
    float y = (float) bezierValue(prevControl.y, startPoint.y, controlPoint.y,
        t);
    double tempW = prevControl.width + (controlPoint.width - prevControl.width)
        * t;
    float w = (float) tempW;
    // Returns a new object each time, so callers can keep it in points.
    BrushPoint point = new BrushPoint();
    point.set(x, y, w);
    return point;
  }

  private static double bezierValue(double a, double b, double c, double t) {
    // Expanded form of (1-t)^2 a + 2t(1-t) b + t^2 c.
    return (c - b * 2.0 + a) * t * t + (b - a) * 2.0 * t + a;
  }

  private static float midpoint(float a, float b) {
    return (float) ((a + b) / 2.0f);
  }

}
