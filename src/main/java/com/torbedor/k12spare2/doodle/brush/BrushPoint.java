/*
 * Mutable stroke sample holding position, width and an alpha that starts at 255.
 */
package com.torbedor.k12spare2.doodle.brush;

public final class BrushPoint {
  public float x, y;
  public int alpha = 255;
  public float width;

  public BrushPoint() {}

  public BrushPoint(float x, float y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Copies position and width only; alpha keeps its own value.
   */
  public final void set(BrushPoint other) {
    this.x = other.x;
    this.y = other.y;
    this.width = other.width;
  }

  public final void set(float x, float y, float width) {
    this.x = x;
    this.y = y;
    this.width = width;
  }
  
  @Override
  public final String toString(){
      return "X = " + this.x+"; Y = "+this.y+"; W = "+this.width;
  }
}
