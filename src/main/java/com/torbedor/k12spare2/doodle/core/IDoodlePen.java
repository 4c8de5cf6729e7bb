package com.torbedor.k12spare2.doodle.core;

/**
 * A pen: what a stroke does to the picture.
 */
public interface IDoodlePen {
}
