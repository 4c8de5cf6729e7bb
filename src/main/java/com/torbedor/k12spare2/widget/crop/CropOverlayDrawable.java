/*
 * Draws a crop overlay on top of an image and lets touches move or resize the crop box. The host
 * view sets the image bounds with setImageRect, keeps canvasScale current with updateCanvasScale,
 * and passes each touch action and point to onTouchEvent. ACTION_DOWN picks a drag mode by
 * hit-testing the corners, then the edges, then the interior. ACTION_MOVE then changes cropRect
 * within imageRect and invalidates the host. draw paints the shade, border, thirds grid and corner
 * marks from the shared imageRect and cropRect. cropRect stays empty until the first draw, which
 * copies imageRect into it.
 */
package com.torbedor.k12spare2.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torbedor.k12spare2.dimens.AppUtils;

/**
 * 自定义CropOverlayDrawable
 * 抠图界面对应的圈剪图片的遮区域
 */
public final class CropOverlayDrawable extends Drawable {
    // 拖动模式（位标志）
    private static final int DRAG_NONE = 0;
    /**
     * Bit flags. A corner drag combines one horizontal and one vertical flag, e.g. DRAG_LEFT |
     * DRAG_TOP = 18, and ACTION_MOVE tests each bit separately.
     */
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT = 2;
    private static final int DRAG_RIGHT = 4;
    private static final int DRAG_BOTTOM = 8;
    private static final int DRAG_TOP = 16;

    //=============================参数属性=================================
    private final View hostView;
    private final Context context;
    /**
     * 画笔
     */
    private Paint borderPaint;
    /**
     * 阴影画笔
     */
    private Paint shadePaint;

    /**
     * 图片的矩形框
     */
    private RectF imageRect;
    /**
     * 显示部分的矩形框
     */
    private RectF cropRect;


    /**
     * Pixel sizes converted from dp once at construction; draw and onTouchEvent divide them by
     * canvasScale before use.
     */
    private int borderWidth;
    private int gridLineWidth;
    private int cornerWidth;
    private int cornerLength;
    private int minCropSize;

    /**
     * Chosen on ACTION_DOWN and read by every ACTION_MOVE until the gesture ends.
     */
    private int dragMode = DRAG_NONE;
    private boolean touchActive = false;
    /**
     * Last point seen during an active drag. Each ACTION_MOVE applies only the change since this
     * point, then overwrites it.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Factor the host draws the canvas at, where 1 means no scaling. Stroke widths, hit zones and
     * the minimum crop size are divided by it so that, under a canvas scaled by this factor, they
     * keep their intended size on screen.
     */
    private float canvasScale = 1;

    public CropOverlayDrawable(final View view) {
        hostView = view;
        context = view.getContext();
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        // This width is only a starting value; draw sets the stroke width again for each part it
        // paints.
        borderPaint.setStrokeWidth(AppUtils.dp2px(context,2f));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        shadePaint = new Paint();
        shadePaint.setAntiAlias(true);
        shadePaint.setColor(0x7F222222);

        imageRect = new RectF();
        cropRect = new RectF();
        borderWidth = AppUtils.dipToPixel(context, 1.5f); // 切割区域边缘宽度
        gridLineWidth = AppUtils.dipToPixel(context, 0.33f); // 三等分线宽度
        cornerWidth = AppUtils.dipToPixel(context, 2.5f); // 切割区域4个角横竖宽度
        cornerLength = AppUtils.dipToPixel(context, 15f); // 切割区域4个角横竖长度
        minCropSize = AppUtils.dipToPixel(context, 50f); // 切割区域最小值
    }

    /**
     * 设置完图片的矩形框
     */
    public void setImageRect(int left, int top, int right, int bottom) {
        // Only stores the bounds. cropRect copies them at the next draw only while it is still
        // zero width, so setting a new image rect later does not reset an existing crop box.
        imageRect.set(left, top, right, bottom);
    }

    /**
     * Returns the field itself, so the caller sees later drags and any change it makes affects
     * drawing and hit-testing.
     */
    public RectF getCropRect() {
        return cropRect;
    }

    /**
     * 更新缩放比例
     */
    public void updateCanvasScale(float canvasScale) {
        this.canvasScale = canvasScale;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        //="========================1 画出阴影部分（切割区域的四个块儿）============================"
        if (0 == cropRect.width()) {
            // A zero-width box counts as not yet set and starts out covering the whole image. The
            // shade rects drawn next tile imageRect minus this box without overlap: the top and
            // bottom strips span the full width, the left and right strips only the box's height.
            cropRect.set(imageRect);//初始状态----------------#
        }
        // top area
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        // bottom area
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        // left area
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        // right area
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);

        //==================================2 画出 边缘框  (切割区域的4条边)=========================
        float halfSize = borderWidth / canvasScale / 2f;
        // The border rect is inset by half the stroke, so the stroke, which is centred on its
        // path, lies fully inside cropRect.
        borderPaint.setStrokeWidth(borderWidth / canvasScale);
        canvas.drawRect(cropRect.left + halfSize, cropRect.top + halfSize, cropRect.right
                - halfSize, cropRect.bottom - halfSize, borderPaint);

        //===========================3 画出 三等分线==============================

        //画笔宽度设置
        borderPaint.setStrokeWidth(gridLineWidth / canvasScale);

        // Thirds of the box: for a box from x = 0 to 300, the vertical lines fall at x = 100 and
        // 200.
        float partX = cropRect.width() / 3;
        float partY = cropRect.height() / 3;

        //竖向的两条线
        float partX1 = (cropRect.left) + partX;
        float partX2 = (cropRect.left) + partX * 2;
        canvas.drawLine(partX1, cropRect.top, partX1, cropRect.bottom, borderPaint);
        canvas.drawLine(partX2, cropRect.top, partX2, cropRect.bottom, borderPaint);

        // 横向的两条线
        float partY1 = cropRect.top + partY;
        float partY2 = cropRect.top + partY * 2;
        canvas.drawLine(cropRect.left, partY1, cropRect.right, partY1, borderPaint);
        canvas.drawLine(cropRect.left, partY2, cropRect.right, partY2, borderPaint);


        //===============================4 画出 4边 的四个角===============================================

        halfSize = cornerWidth / canvasScale / 2f;//角的厚度宽度
        float sideSize = cornerLength / canvasScale;//角的长宽

        borderPaint.setStrokeWidth(cornerWidth / canvasScale);

        // shift corners on to border
        float l = Math.max(imageRect.left + halfSize, cropRect.left);
        // These clamps, with l above, keep each corner mark at least half its thickness inside
        // imageRect. When the box touches the image edge, e.g. both lefts at 0 with halfSize 3,
        // the mark sits at x = 3 and its stroke spans 0 to 6 instead of spilling to -3.
        float t = Math.max(imageRect.top + halfSize, cropRect.top);
        float r = Math.min(imageRect.right - halfSize, cropRect.right);
        float b = Math.min(imageRect.bottom - halfSize, cropRect.bottom);

        // top left(左上角)
        canvas.drawLine(l - halfSize, t, l + sideSize, t, borderPaint);
        // Each arm reaches halfSize past the joint, so the two thick strokes meet in a filled
        // square corner instead of leaving a notch.
        canvas.drawLine(l, t - halfSize, l, t + sideSize, borderPaint);
        // top right（右上角）
        canvas.drawLine(r + halfSize, t, r - sideSize, t, borderPaint);
        canvas.drawLine(r, t - halfSize, r, t + sideSize, borderPaint);
        // bottom left（左下角）
        canvas.drawLine(l - halfSize, b, l + sideSize, b, borderPaint);
        canvas.drawLine(l, b + halfSize, l, b - sideSize, borderPaint);
        // bottom right（右下角）
        canvas.drawLine(r + halfSize, b, r - sideSize, b, borderPaint);
        canvas.drawLine(r, b + halfSize, r, b - sideSize, borderPaint);
    }


    /**
     * 自定义的onTouch事件处理
     */
    public boolean onTouchEvent(int action, float x, float y) {
        // Tells the caller whether this drawable takes the touch: true for a hit on ACTION_DOWN
        // and for every ACTION_MOVE of an active drag, false for all other cases.
        boolean touchInside = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Edge hit zones are twice the system touch slop, divided by canvasScale to match
                // on screen, and corner zones are 1.5 times that. E.g. slop 8 with scale 2 gives
                // offset 8 and cornerOffset 12.
                int offset = (int) ((ViewConfiguration.get(context).getScaledTouchSlop() * 2) / canvasScale);
                int cornerOffset = (int) (offset * 1.5f);
                // Corners are tested before edges and edges before the interior because their
                // zones overlap, so a touch near a corner resizes both of its sides.
                if (x > cropRect.left - cornerOffset && x < cropRect.left + cornerOffset
                        && y > cropRect.top - cornerOffset && y < cropRect.top + cornerOffset) {
                    dragMode = DRAG_LEFT | DRAG_TOP;
                    // left top
                    touchInside = true;
                } else if (x > cropRect.right - cornerOffset && x < cropRect.right + cornerOffset
                        && y > cropRect.top - cornerOffset && y < cropRect.top + cornerOffset) {
                    dragMode = DRAG_RIGHT | DRAG_TOP;
                    // right top
                    touchInside = true;
                } else if (x > cropRect.left - cornerOffset && x < cropRect.left + cornerOffset
                        && y > cropRect.bottom - cornerOffset && y < cropRect.bottom + cornerOffset) {
                    dragMode = DRAG_LEFT | DRAG_BOTTOM;
                    // left bottom
                    touchInside = true;
                } else if (x > cropRect.right - cornerOffset && x < cropRect.right + cornerOffset
                        && y > cropRect.bottom - cornerOffset && y < cropRect.bottom + cornerOffset) {
                    dragMode = DRAG_RIGHT | DRAG_BOTTOM;
                    // right bottom
                    touchInside = true;
                } else if (x > cropRect.left - offset && x < cropRect.left + offset
                        && y > cropRect.top && y < cropRect.bottom) {
                    // Edge zones need y strictly between top and bottom, so a point beyond an
                    // edge's ends falls only into a corner zone or misses.
                    dragMode = DRAG_LEFT;
                    // left
                    touchInside = true;
                } else if (x > cropRect.right - offset && x < cropRect.right + offset
                        && y > cropRect.top && y < cropRect.bottom) {
                    dragMode = DRAG_RIGHT;
                    // right
                    touchInside = true;
                } else if (x > cropRect.left && x < cropRect.right
                        && y > cropRect.top - offset && y < cropRect.top + offset) {
                    dragMode = DRAG_TOP;
                    // top
                    touchInside = true;
                } else if (x > cropRect.left && x < cropRect.right
                        && y > cropRect.bottom - offset && y < cropRect.bottom + offset) {
                    dragMode = DRAG_BOTTOM;
                    // bottom
                    touchInside = true;
                } else if (cropRect.contains(x, y)) {
                    // Inside the box but clear of every edge zone, so the whole box is dragged.
                    dragMode = DRAG_MOVE;
                    // center
                    touchInside = true;
                } else {
                    dragMode = DRAG_NONE;
                    touchInside = false;
                }
                // The start point is recorded only on a hit. After a miss it keeps older values,
                // which moves ignore because touchActive is false.
                if (touchInside) {
                    lastTouchX = x;
                    lastTouchY = y;
                }
                if (touchInside) {
                    touchActive = true;
                } else {
                    touchActive = false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE: {
                // Ending the gesture clears the mode, so later moves do nothing until a new
                // ACTION_DOWN hits.
                touchActive = false;
                dragMode = DRAG_NONE;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (touchActive) {
                    touchInside = true;
                    // Each step clamps only its own delta from the previous event, so a step cut
                    // short at a boundary does not carry its excess into the next one.
                    float minSize = minCropSize / canvasScale;
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    lastTouchX = x;
                    lastTouchY = y;
                    // don't allow box to exceed image rectangle
                    if ((dragMode & DRAG_MOVE) != 0) {
                        // Moving clamps the delta to the gap between box and image on the side it
                        // heads toward, so the box stops flush with the edge and keeps its size.
                        // E.g. a right gap of 10 with dx 25 gives 10.
                        if (dx > 0) {
                            dx = Math.min(imageRect.right - cropRect.right, dx);
                        } else {
                            dx = Math.max(imageRect.left - cropRect.left, dx);
                        }
                        if (dy > 0) {
                            dy = Math.min(imageRect.bottom - cropRect.bottom, dy);
                        } else {
                            dy = Math.max(imageRect.top - cropRect.top, dy);
                        }
                        cropRect.offset(dx, dy);
                    } else {
                        // do scale
                        if ((dragMode & DRAG_LEFT) != 0) {
                            // dx is at least the gap to the image's left edge and at most the
                            // width beyond minSize. E.g. left 100, right 300, image left 50,
                            // minSize 50: dx -80 becomes -50 (left = 50), and dx 200 becomes 150
                            // (width = 50).
                            dx = Math.min(Math.max(imageRect.left - cropRect.left, dx), (cropRect.right - cropRect.left) - minSize);
                            cropRect.left += dx;
                        }
                        if ((dragMode & DRAG_TOP) != 0) {
                            dy = Math.min(Math.max(imageRect.top - cropRect.top, dy), (cropRect.bottom - cropRect.top) - minSize);
                            cropRect.top += dy;
                        }
                        if ((dragMode & DRAG_RIGHT) != 0) {
                            // Mirror of the left case: dx is at most the gap to the image's right
                            // edge and at least minus the width beyond minSize, so the right edge
                            // can move inward only until the width equals minSize.
                            dx = Math.max(Math.min(imageRect.right - cropRect.right, dx), (cropRect.left - cropRect.right) + minSize);
                            cropRect.right += dx;
                        }
                        if ((dragMode & DRAG_BOTTOM) != 0) {
                            // Same rule for the bottom edge against the image bottom and minSize.
                            dy = Math.max(Math.min(imageRect.bottom - cropRect.bottom, dy), (cropRect.top - cropRect.bottom) + minSize);
                            cropRect.bottom += dy;
                        }
                    }
                    // Redraws the host so draw paints the changed box.
                    hostView.invalidate();
                }
                break;
            default:
                break;
        }
        return touchInside;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the border, grid and corner paint; the shade paint
        // keeps its own settings.
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        borderPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public boolean isSelected() {
        // True from an ACTION_DOWN that hits until UP, CANCEL or OUTSIDE.
        return touchActive;
    }
}
