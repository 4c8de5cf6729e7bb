package com.torbedor.k12spare2.doodle.brush;

/**
 * 贝塞尔曲线
 */
public final class BezierSmoother {

  /**
   * Quadratic curve with curveStart, curveControl and curveEnd as its three points. Width is
   * linear from curveStart to curveEnd.
   */
  private BrushPoint curveControl = new BrushPoint();
  private BrushPoint curveEnd = new BrushPoint();
  private BrushPoint lastNode = new BrushPoint();
  private BrushPoint curveStart = new BrushPoint();

  public final void init(BrushPoint first, BrushPoint second) {
    init(first.x, first.y, first.width, second.x, second.y, second.width);
  }

  public final void init(float x1, float y1, float w1, float x2, float y2, float w2) {
    curveStart.set(x1, y1, w1);
    float midX = midpoint(x1, x2);
    float midY = midpoint(y1, y2);
    float midW = midpoint(w1, w2);
    curveEnd.set(midX, midY, midW);
    curveControl.set(midpoint(x1, midX), midpoint(y1, midY), midpoint(w1, midW));
    lastNode.set(x2, y2, w2);
  }

  public final void addNode(BrushPoint point) {
    addNode(point.x, point.y, point.width);
  }

  /**
   * Shifts the window by one node. The last node becomes the control and the new end is the
   * midpoint of it and the new node, so consecutive pieces meet at midpoints.
   */
  public final void addNode(float x, float y, float width) {
    curveStart.set(curveEnd);
    curveControl.set(lastNode);
    curveEnd.set(midpoint(lastNode.x, x), midpoint(lastNode.y, y), midpoint(lastNode.width, width));
    lastNode.set(x, y, width);
  }

  /**
   * Finishes the last piece, ending on the final node.
   */
  public final void end() {
    curveStart.set(curveEnd);
    float midX = midpoint(lastNode.x, curveStart.x);
    float midY = midpoint(lastNode.y, curveStart.y);
    float midW = midpoint(lastNode.width, curveStart.width);
    curveControl.set(midX, midY, midW);
    curveEnd.set(lastNode);
  }

  public final BrushPoint getPoint(double t) {
    float x = (float) bezierValue(curveStart.x, curveControl.x, curveEnd.x,
        t);
    float y = (float) bezierValue(curveStart.y, curveControl.y, curveEnd.y,
        t);
    float w = (float) (curveStart.width + (curveEnd.width - curveStart.width)
        * t);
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
    return (a + b) / 2.0f;
  }

}
