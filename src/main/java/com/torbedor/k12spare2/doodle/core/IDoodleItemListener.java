package com.torbedor.k12spare2.doodle.core;

/**
 * Told when a property of an item changes.
 */
public interface IDoodleItemListener {

    int PROPERTY_SIZE = 5;

    void onPropertyChanged(int propertyId);
}
