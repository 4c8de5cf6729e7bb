package com.torbedor.k12spare2.doodle.core;

/**
 * A shape: the outline a stroke takes.
 */
public interface IDoodleShape {
}
