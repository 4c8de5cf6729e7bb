package com.torbedor.k12spare2.doodle.motion;

/**
 * One touch sample handed to the brushes: position, pressure and tool type (MotionEvent.TOOL_TYPE_*).
 */
public class MotionElement {

    public float x;
    public float y;
    public float pressure;
    public int toolType;

    public MotionElement(float x, float y, float pressure, int toolType) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.toolType = toolType;
    }
}
