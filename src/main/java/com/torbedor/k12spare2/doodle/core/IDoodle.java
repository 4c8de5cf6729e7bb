/*
 * Contract between the drawing view and the code driving it: paired getters and setters cover the
 * view transform (rotation, scale, translation, scale limits), the current pen, shape, size and
 * colour, and display flags. Item methods manage the drawn list alongside a separate redo list.
 */
package com.torbedor.k12spare2.doodle.core;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The doodle board: what the control and the panel ask of the drawing view.
 */
public interface IDoodle {

    /**
     * DoodleSizeUtil multiplies its unit sizes by this value, so the same slider progress gives a
     * matching stroke on pictures of any size.
     */
    float getUnitSize();

    void setDoodleRotation(int rotation);

    int getDoodleRotation();

    /**
     * The pivot is the point held fixed while the scale changes.
     */
    void setDoodleScale(float scale, float pivotX, float pivotY);

    float getDoodleScale();

    void setPen(IDoodlePen pen);

    IDoodlePen getPen();

    void setShape(IDoodleShape shape);

    IDoodleShape getShape();

    void setDoodleTranslation(float transX, float transY);

    void setDoodleTranslationX(float transX);

    float getDoodleTranslationX();

    void setDoodleTranslationY(float transY);

    float getDoodleTranslationY();

    void setSize(float paintSize);

    float getSize();

    void setColor(IDoodleColor color);

    IDoodleColor getColor();

    void setDoodleMinScale(float minScale);

    float getDoodleMinScale();

    void setDoodleMaxScale(float maxScale);

    float getDoodleMaxScale();

    void addItem(IDoodleItem doodleItem);

    void removeItem(IDoodleItem doodleItem);

    int getItemCount();

    List<IDoodleItem> getAllItem();

    int getRedoItemCount();

    List<IDoodleItem> getAllRedoItem();

    void setZoomerScale(float scale);

    float getZoomerScale();

    void setIsDrawableOutside(boolean isDrawableOutside);

    boolean isDrawableOutside();

    void setShowOriginal(boolean isShowOriginal);

    boolean isShowOriginal();

    void save();

    void clear();

    void topItem(IDoodleItem item);

    void bottomItem(IDoodleItem item);

    boolean undo();

    boolean undo(int step);

    boolean redo(int step);

    Bitmap getBitmap();

    Bitmap getDoodleBitmap();

    Bitmap getEraserBitmap();

    void refresh();
}
