/*
 * Links a DoodleView canvas to its DoodlePanelLayout control panel so that neither needs to
 * reference the other. IDoodle calls are passed through to the view. The view's change callbacks
 * come back here, where they refresh the panel and record the last size, color and shape used with
 * each pen. Panel clicks become pen, shape, color and item actions on the view. The constructor
 * must run first to connect the listeners, and setDefaultValueOnReady then fills the per-pen maps
 * with starting values; until it runs, switching pens restores nothing.
 */
package com.torbedor.k12spare2.doodle.control;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.doodle.DoodleBitmap;
import com.torbedor.k12spare2.doodle.DoodleColor;
import com.torbedor.k12spare2.doodle.DoodleGestureHandler;
import com.torbedor.k12spare2.doodle.DoodleParams;
import com.torbedor.k12spare2.doodle.DoodlePen;
import com.torbedor.k12spare2.doodle.DoodleShape;
import com.torbedor.k12spare2.doodle.DoodleText;
import com.torbedor.k12spare2.doodle.DoodleTouchDetector;
import com.torbedor.k12spare2.doodle.DoodleView;
import com.torbedor.k12spare2.doodle.colorpick.ColorPickerFromDoodleContainer;
import com.torbedor.k12spare2.doodle.core.IDoodle;
import com.torbedor.k12spare2.doodle.core.IDoodleColor;
import com.torbedor.k12spare2.doodle.core.IDoodleItem;
import com.torbedor.k12spare2.doodle.core.IDoodleItemListener;
import com.torbedor.k12spare2.doodle.core.IDoodlePen;
import com.torbedor.k12spare2.doodle.core.IDoodleSelectableItem;
import com.torbedor.k12spare2.doodle.core.IDoodleShape;
import com.torbedor.k12spare2.doodle.core.IDoodleTouchDetector;
import com.torbedor.k12spare2.doodle.dialog.ColorPickerDialog;
import com.torbedor.k12spare2.doodle.dialog.MaterialBitmapDialog;
import com.torbedor.k12spare2.doodle.dialog.TextInputDialog;
import com.torbedor.k12spare2.dimens.AppUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类产生的主要目的如下：
 * <ul>
 *     <li>将控制面板操作和画板操作解耦，避免交叉引用</li>
 *     <li>用于接收公开对外的方法，如果有定制方面的需求，则需要继承或修改本类</li>
 *     <li>所有和DoodleViw相关的控制操作方法尽量在该类进行代理，以避免直接引用DoodleView的方法</li>
 * </ul>
 */
public class DoodleViewControl implements DoodleGestureHandler.DoodleGestureCallback, ColorPickerFromDoodleContainer.OnPickedColorFromViewListener, DoodleControl, IDoodle, IDoodleItemListener {

    /**
     * The canvas that every IDoodle method here forwards to. It is package-private so other
     * classes in this package can reach it.
     */
    final DoodleView mDoodleView;
    private final DoodlePanelLayout mDoodlePanelView;
    private final ViewGroup mFrameLayout;
    /**
     * Owns the current selection; getSelectedItem and setSelectedItem both go through it, so the
     * canvas and the panel see the same selected item.
     */
    final DoodleGestureHandler mTouchGestureListener;
    /**
     * Built from the panel and handed to the view; the color-picker overlay gets the same detector
     * so panel control still works while the overlay is shown.
     */
    private final IDoodleTouchDetector mPanelControlDetector;
    /**
     * Created only by addColorPickViewIfNeeded and set back to null when removed, so a non-null
     * value with a parent means the picker is on screen.
     */
    private ColorPickerFromDoodleContainer mColorPickDokitView;

    /**
     * Tool pen, color and size that were active before an item was selected, saved so they can be
     * restored once nothing is selected; null means nothing is saved.
     */
    private IDoodlePen mItemLastPen = null;
    private IDoodleColor mItemLastColor = null;
    private Float mItemLastSize = null;
    //ConcurrentHashMap的Key 或 value，都不允许为null 的
    private final ConcurrentHashMap<IDoodlePen, IDoodleShape> mPenShapeMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<IDoodlePen, IDoodleColor> mPenColorMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<IDoodlePen, Float> mPenSizeMap = new ConcurrentHashMap<>();
    /**
     * Read only by isFinishing.
     */
    private BaseFragment mFragment;

    /**
     * Wiring order matters: the gesture handler gets this object as its callback before it is
     * wrapped in the touch detector, and this object registers as the view's state listener and
     * the panel's control so that both directions of traffic pass through here.
     */
    public DoodleViewControl(DoodleView doodleView,
                             DoodlePanelLayout doodlePanelView,
                             ViewGroup frameLayout) {
        this.mDoodleView = doodleView;
        this.mDoodlePanelView = doodlePanelView;
        this.mFrameLayout = frameLayout;
        //实现手势
        mTouchGestureListener = new DoodleGestureHandler(doodleView, this);
        //接收手势，画图。
        this.mDoodleView.setDefaultTouchDetector(new DoodleTouchDetector(PluginRely.getAppContext(),
                mTouchGestureListener));
        //感应画板控制面板。
        mPanelControlDetector = new DoodlePanelDetector(this.mDoodlePanelView);
        //接收控制面板，画图。
        this.mDoodleView.setDoodlePanelControlDetector(mPanelControlDetector);
        mDoodleView.setDoodleStateChangeListener(this);
        mDoodlePanelView.setDoodleControl(this);
    }

    /**
     * Forwards to the gesture handler, which decides whether pinch gestures may scale a selected
     * item.
     */
    public void setSupportScaleItem(boolean supportScaleItem) {
        mTouchGestureListener.setSupportScaleItem(supportScaleItem);
    }

    /**
     * The IDoodle methods from here down to refresh forward straight to the view, except clear,
     * undo and redo, which add selection or button updates around the call.
     */
    @Override
    public float getUnitSize() {
        return mDoodleView.getUnitSize();
    }

    @Override
    public void setDoodleRotation(int rotation) {
        mDoodleView.setDoodleRotation(rotation);
    }

    @Override
    public int getDoodleRotation() {
        return mDoodleView.getDoodleRotation();
    }

    @Override
    public void setDoodleScale(float doodleScale, float px, float py) {
        mDoodleView.setDoodleScale(doodleScale, px, py);
    }

    @Override
    public float getDoodleScale() {
        return mDoodleView.getDoodleScale();
    }

    /**
     * onDoodlePenChange keeps the per-pen maps and the panel in step with a pen change, and it
     * runs when the view reports that change to this listener.
     */
    @Override
    public void setPen(IDoodlePen pen) {
        mDoodleView.setPen(pen);
    }

    @Override
    public IDoodlePen getPen() {
        return mDoodleView.getPen();
    }

    @Override
    public void setShape(IDoodleShape shape) {
        mDoodleView.setShape(shape);
    }

    @Override
    public IDoodleShape getShape() {
        return mDoodleView.getShape();
    }

    @Override
    public void setDoodleTranslation(float tx, float ty) {
        mDoodleView.setDoodleTranslation(tx, ty);
    }

    @Override
    public void setDoodleTranslationX(float dx) {
        mDoodleView.setDoodleTranslationX(dx);
    }

    @Override
    public float getDoodleTranslationX() {
        return mDoodleView.getDoodleTranslationX();
    }

    @Override
    public void setDoodleTranslationY(float dy) {
        mDoodleView.setDoodleTranslationY(dy);
    }

    @Override
    public float getDoodleTranslationY() {
        return mDoodleView.getDoodleTranslationY();
    }

    /**
     * The seek bar and any selected item are updated in onDoodleSizeChange, which the view reports
     * back to this listener.
     */
    @Override
    public void setSize(float size) {
        mDoodleView.setSize(size);
    }

    @Override
    public float getSize() {
        return mDoodleView.getSize();
    }

    @Override
    public void setColor(IDoodleColor color) {
        mDoodleView.setColor(color);
    }

    @Override
    public IDoodleColor getColor() {
        return mDoodleView.getColor();
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        mDoodleView.setDoodleMinScale(minScale);
    }

    @Override
    public float getDoodleMinScale() {
        return mDoodleView.getDoodleMinScale();
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        mDoodleView.setDoodleMaxScale(maxScale);
    }

    @Override
    public float getDoodleMaxScale() {
        return mDoodleView.getDoodleMaxScale();
    }

    @Override
    public void addItem(IDoodleItem item) {
        mDoodleView.addItem(item);
    }

    @Override
    public void removeItem(IDoodleItem item) {
        mDoodleView.removeItem(item);
    }

    @Override
    public int getItemCount() {
        return mDoodleView.getItemCount();
    }

    @Override
    public List<IDoodleItem> getAllItem() {
        return mDoodleView.getAllItem();
    }

    @Override
    public int getRedoItemCount() {
        return mDoodleView.getRedoItemCount();
    }

    @Override
    public List<IDoodleItem> getAllRedoItem() {
        return mDoodleView.getAllRedoItem();
    }

    @Override
    public void setZoomerScale(float zoomerScale) {
        mDoodleView.setZoomerScale(zoomerScale);
    }

    @Override
    public float getZoomerScale() {
        return mDoodleView.getZoomerScale();
    }

    @Override
    public void setIsDrawableOutside(boolean isDrawableOutside) {
        mDoodleView.setIsDrawableOutside(isDrawableOutside);
    }

    @Override
    public boolean isDrawableOutside() {
        return mDoodleView.isDrawableOutside();
    }

    @Override
    public void setShowOriginal(boolean isShowOriginal) {
        mDoodleView.setShowOriginal(isShowOriginal);
    }

    @Override
    public boolean isShowOriginal() {
        return mDoodleView.isShowOriginal();
    }

    @Override
    public void save() {
        mDoodleView.save();
    }

    @Override
    public void clear() {
        // The selection is dropped before the view clears its items, so no item is left selected
        // once the items are gone.
        setSelectedItem(null);
        mDoodleView.clear();
    }

    @Override
    public void topItem(IDoodleItem item) {
        mDoodleView.topItem(item);
    }

    @Override
    public void bottomItem(IDoodleItem item) {
        mDoodleView.bottomItem(item);
    }

    @Override
    public boolean undo() {
        // A plain undo is one step.
        return undo(1);
    }

    @Override
    public boolean undo(int step) {
        // Deselect first so an item about to be undone is not left selected, then refresh the undo
        // and redo buttons from the new counts.
        mTouchGestureListener.setSelectedItem(null);
        boolean undo = mDoodleView.undo(step);
        updateUndoAndRedoBtnSate();
        return undo;
    }

    @Override
    public boolean redo(int step) {
        // Unlike undo, redo keeps the current selection.
        boolean redo = mDoodleView.redo(step);
        updateUndoAndRedoBtnSate();
        return redo;
    }

    @Override
    public Bitmap getBitmap() {
        return mDoodleView.getBitmap();
    }


    @Override
    public Bitmap getDoodleBitmap() {
        return mDoodleView.getDoodleBitmap();
    }

    @Override
    public Bitmap getEraserBitmap() {
        return mDoodleView.getEraserBitmap();
    }

    @Override
    public void refresh() {
        mDoodleView.refresh();
    }

    /**
     * 改变编辑状态
     * <p/>做四件事，一个根据编辑状态更改画板操作状态，一个根据编辑状态重置画板变换，一个根据编辑状态更改控制面板视图，一个根据编辑状态重置选择对象状态
     */
    public void setEditMode(boolean editMode) {
        // The old mode is read before it changes so that toasts appear only on a real switch;
        // calling setEditMode(true) while already editing shows no toast.
        boolean oldEditMode = isEditMode();

        mDoodleView.setEditMode(editMode);
        mDoodlePanelView.updateUiWithEditModeChange(editMode);

        if (editMode) {
            if (!oldEditMode) {
                if (getSelectedItem() == null) {
                    PluginRely.showToast("开启编辑，请选择编辑对象");
                } else {
                    PluginRely.showToast("开启编辑");
                }

            }

            // Items may be drawn past the image edge only while editing.
            mDoodleView.setIsDrawableOutside(true);
        } else {

            if (oldEditMode) {
                PluginRely.showToast("退出编辑");
            }

            mDoodleView.setIsDrawableOutside(false);
            //重置画板的缩放旋转平移状态
            mTouchGestureListener.center();

            // The current pen is applied again only when no item is selected; with a selected
            // item, clearing the selection below leads to onSelectedItem, which restores the saved
            // tool settings.
            if (mTouchGestureListener.getSelectedItem() == null) {
                setPen(getPen());
            }

            mTouchGestureListener.setSelectedItem(null);
        }
    }

    public boolean isEditMode() {
        return mDoodleView.isEditMode();
    }

    /**
     * When an item is selected, the tool's pen, color and size are saved only if nothing is saved
     * yet. Moving straight from one item to another keeps the original tool values, not the first
     * item's. The tool then takes on the item's values so the panel shows them, and this object
     * listens for the item's property changes. When an item is deselected, the saved values come
     * back only if no other item is selected by then. Example: black brush of size 10, select a
     * red text item of size 20, then deselect it, and the brush is black and 10 again.
     */
    @Override
    public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem item, boolean selected) {
        if (selected) {
            if (mItemLastPen == null) {
                mItemLastPen = mDoodleView.getPen();
            }

            if (mItemLastColor == null) {
                mItemLastColor = mDoodleView.getColor();
            }

            if (mItemLastSize == null) {
                mItemLastSize = mDoodleView.getSize();
            }

            setEditMode(true);
            setPen(item.getPen());
            setColor(item.getColor());
            setSize(item.getSize());
            mDoodlePanelView.updateUiWithSelectItemChange(getSelectedItem());

            item.addItemListener(this);
        } else {
            item.removeItemListener(this);

            if (getSelectedItem() == null) {
                mDoodlePanelView.updateUiWithSelectItemChange(getSelectedItem());

                if (mItemLastPen != null) {
                    setPen(mItemLastPen);
                    mItemLastPen = null;
                }

                if (mItemLastColor != null) {
                    setColor(mItemLastColor);
                    mItemLastColor = null;
                }

                if (mItemLastSize != null) {
                    setSize(mItemLastSize);
                    mItemLastSize = null;
                }
            }
        }
    }

    @Override
    public void onCreateSelectableItem(IDoodle doodle, float x, float y) {
        // Only the text and bitmap pens create items from a tap; any other pen ignores this
        // callback.
        if (mDoodleView.getPen() == DoodlePen.TEXT) {
            createDoodleText(null, x, y);
        } else if (mDoodleView.getPen() == DoodlePen.BITMAP) {
            createDoodleBitmap(null, x, y);
        }
    }

    @Override
    public void onDoubleSelectItem(IDoodle doodle, IDoodleSelectableItem item) {
        // A double tap on an item opens the editor that matches its type.
        enterDoodleEdit();
    }

    public IDoodleSelectableItem getSelectedItem() {
        return mTouchGestureListener.getSelectedItem();
    }

    public void setSelectedItem(IDoodleSelectableItem item) {
        mTouchGestureListener.setSelectedItem(item);
    }

    /**
     * @param propertyId 属性Id
     */
    @Override
    public void onPropertyChanged(int propertyId) {
        // Only size changes on text or bitmap items move the seek bar; the item's size is turned
        // into a slider position with the item's own pen and shape.
        if (getSelectedItem() != null) {
            if (propertyId == IDoodleItemListener.PROPERTY_SIZE) {
                if (getSelectedItem().getPen() == DoodlePen.TEXT || getSelectedItem().getPen() == DoodlePen.BITMAP) {
                    int progress = DoodleSizeUtil.getProgressFromSizeValue(getSelectedItem().getPen(), getSelectedItem().getShape(), getSelectedItem().getSize(), getUnitSize());
                    mDoodlePanelView.updateUiWithSizeChange(progress);
                }
            }
        }
    }

    /**
     * @param fromUser 是由用户触发的UI改变还是由代码触发的UI改变
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are applied, so setting the slider from code does not
        // change the size again. The shape handlers call this with a null seek bar and fromUser
        // true, which recomputes the size for the new shape at the same slider position.
        if (fromUser) {
            // The same slider position maps to different sizes depending on the current pen and
            // shape, scaled by the unit size.
            float size = DoodleSizeUtil.getSizeFromProgressValue(getPen(), getShape(), progress, getUnitSize());
            setSize(size);
            if (getSelectedItem() != null) {
                if (getSize() != size) {
                    getSelectedItem().setSize(size);
                }
            }
        }
    }

    public void optionTextClick(View v) {
        // Edit mode is left first so the new pen applies to drawing, not to a selected item.
        if (isEditMode()) {
            setEditMode(false);
        }

        if (v.isSelected()) {
            mDoodlePanelView.updateUiWithSamePenClick();
        } else {
            setPen(DoodlePen.TEXT);
        }

        // A text dialog opens whether or not the pen changed. The screen center of the visible
        // image (its centre translation plus half its width or height) is turned into canvas
        // coordinates with toX and toY.
        createDoodleText(null, mDoodleView.toX(mDoodleView.getCentreTranX() + mDoodleView.getCenterWidth() / 2), mDoodleView.toY(mDoodleView.getCentreTranY() + mDoodleView.getCenterHeight() / 2));
    }

    public void optionBitmapClick(View v) {
        if (isEditMode()) {
            setEditMode(false);
        }

        if (v.isSelected()) {
            mDoodlePanelView.updateUiWithSamePenClick();
        } else {
            setPen(DoodlePen.BITMAP);
        }

        // Same centre placement as the text option, here for a new bitmap item.
        createDoodleBitmap(null, mDoodleView.toX(mDoodleView.getCentreTranX() + mDoodleView.getCenterWidth() / 2), mDoodleView.toY(mDoodleView.getCentreTranY() + mDoodleView.getCenterHeight() / 2));
    }

    public void optionEraserClick(View v) {
        if (isEditMode()) {
            setEditMode(false);
        }

        if (v.isSelected()) {
            mDoodlePanelView.updateUiWithSamePenClick();
        } else {
            //判断是橡皮还是矫正橡皮
            setPen(mPreEraserPen == null ? DoodlePen.ERASER : mPreEraserPen);
        }
    }

    public void optionCropBtnClick() {
        // Fast repeated taps are ignored so a crop is not started twice.
        if (!PluginRely.inQuickClick()) {
            cropBitmap();
        }
    }

    public void onShapeSteelPenClick() {
        // These shapes switch an origin eraser to the plain eraser before the shape is set.
        if (getPen() == DoodlePen.ERASER_ORIGIN) {
            setPen(DoodlePen.ERASER);
        }

        setShape(DoodleShape.STEEL_PEN);
        // Size depends on shape, so the size is worked out again from the current slider position.
        if (mDoodlePanelView.mSizeSeekBar != null) {
            onProgressChanged(null, mDoodlePanelView.mSizeSeekBar.getProgress(), true);
        }
    }

    public void onShapeBrushPenClick() {
        if (getPen() == DoodlePen.ERASER_ORIGIN) {
            setPen(DoodlePen.ERASER);
        }

        setShape(DoodleShape.BRUSH_PEN);
        if (mDoodlePanelView.mSizeSeekBar != null) {
            onProgressChanged(null, mDoodlePanelView.mSizeSeekBar.getProgress(), true);
        }
    }

    public void onShapeHandWriteClick() {
        if (getPen() == DoodlePen.ERASER_ORIGIN) {
            setPen(DoodlePen.ERASER);
        }

        setShape(DoodleShape.HAND_WRITE);
        if (mDoodlePanelView.mSizeSeekBar != null) {
            onProgressChanged(null, mDoodlePanelView.mSizeSeekBar.getProgress(), true);
        }
    }

    public void onShapeLineClick() {
        // Line and arrow keep the current pen and only change shape and size.
        setShape(DoodleShape.LINE);
        if (mDoodlePanelView.mSizeSeekBar != null) {
            onProgressChanged(null, mDoodlePanelView.mSizeSeekBar.getProgress(), true);
        }
    }

    public void onShapeArrowClick() {
        setShape(DoodleShape.ARROW);
        if (mDoodlePanelView.mSizeSeekBar != null) {
            onProgressChanged(null, mDoodlePanelView.mSizeSeekBar.getProgress(), true);
        }
    }

    /**
     * The circle shapes change only the shape; the size stays as it was.
     */
    public void onShapeFillCircleClick() {
        setShape(DoodleShape.FILL_CIRCLE);
    }

    public void onShapeHollowCircleClick() {
        setShape(DoodleShape.HOLLOW_CIRCLE);
    }

    public void onShapeFillRectClick() {
        if (getPen() == DoodlePen.ERASER_ORIGIN) {
            setPen(DoodlePen.ERASER);
        }

        setShape(DoodleShape.FILL_RECT);
        if (mDoodlePanelView.mSizeSeekBar != null) {
            onProgressChanged(null, mDoodlePanelView.mSizeSeekBar.getProgress(), true);
        }
    }

    public void onShapeHollowRectClick() {
        setShape(DoodleShape.HOLLOW_RECT);
        if (mDoodlePanelView.mSizeSeekBar != null) {
            onProgressChanged(null, mDoodlePanelView.mSizeSeekBar.getProgress(), true);
        }
    }

    public void onEraserOriginClick() {

        // Does nothing if the origin eraser is already active. Otherwise it forces the hand-write
        // shape and works out the size again for it.
        if (getPen() != DoodlePen.ERASER_ORIGIN) {

            setPen(DoodlePen.ERASER_ORIGIN);

            setShape(DoodleShape.HAND_WRITE);
            if (mDoodlePanelView.mSizeSeekBar != null) {
                onProgressChanged(null, mDoodlePanelView.mSizeSeekBar.getProgress(), true);
            }

        }
    }

    public void onPaletteBtnClick(Drawable bg) {
        // The palette opens only when the current color is a plain DoodleColor. A registered
        // dialog interceptor that returns true from onShow takes the place of the built-in picker.
        if (mDoodleView.getColor() instanceof DoodleColor) {
            if (DoodleParams.getDialogInterceptor() != null && DoodleParams.getDialogInterceptor().onShow(PluginRely.getCurrActivity(), mDoodleView, DoodleParams.DialogType.COLOR_PICKER)) {
                //拦截后的操作，用于应用自定义弹窗
                return;
            }

            new ColorPickerDialog(mDoodleView.getContext(), new ColorPickListener(this), bg).show();
        }
    }

    public void onSelectableItemEditClick() {
        enterDoodleEdit();
    }

    /**
     * Each item action below works on the current selection and then clears it, so the panel
     * returns to tool mode.
     */
    public void onSelectableItemBottomClick() {
        bottomItem(getSelectedItem());
        setSelectedItem(null);
    }

    public void onSelectableItemTopClick() {
        topItem(getSelectedItem());
        setSelectedItem(null);
    }

    public void onSelectableItemRemoveClick() {
        removeItem(getSelectedItem());
        setSelectedItem(null);
    }

    /**
     * Set by onClipBitmap; a cropped image counts as content, so finishing with no items is
     * allowed after a crop.
     */
    private boolean isBitmapCroped;

    /**
     * 点击完成键：编辑状态下退出编辑，否则询问是否保存
     */
    public void onFinishClick() {
        // Quick repeat taps are ignored. In edit mode, finishing only leaves edit mode. Otherwise,
        // with no items and no crop, a toast asks for content; in every other case a save dialog
        // is shown.
        if (!PluginRely.inQuickClick()) {
            if (isEditMode()) {
                setEditMode(false);
            } else {
                if (!isBitmapCroped && mDoodleView.getItemCount()== 0) {
                    PluginRely.showToast("来点原创内容再完成嘛");
                } else {
                    PluginRely.showDialog("提示", "是否保存当前的创作?", R.array.alert_doodle_save, new SaveConfirmListener(this), null);
                }
            }
        }
    }

    public void optionBrushClick(View v) {
        if (isEditMode()) {
            setEditMode(false);
        }

        if (v.isSelected()) {
            mDoodlePanelView.updateUiWithSamePenClick();
        } else {
            setPen(DoodlePen.BRUSH);
        }
    }

    public void enableZoomerClick() {
        // Toggles the zoomer to the opposite of its current state.
        mDoodleView.enableZoomer(!mDoodleView.isEnableZoomer());
    }

    public void undoClick() {
        undo();
    }

    public void redoClick() {
        redo(1);
    }

    /**
     * Set only in onDoodlePenChange when an eraser pen is chosen; read by the eraser button.
     */
    private IDoodlePen mPreEraserPen;//记录矫正笔和橡皮

    public void pickColorClick() {
        // Toggles the picker overlay: it is removed if it is attached, and created otherwise.
        if (mColorPickDokitView != null && mColorPickDokitView.getParent() != null) {
            hidColorPickFromDoodleView();
        } else {
            addColorPickViewIfNeeded();
        }
    }

    public void optionMosaicBtnClick() {
        if (isEditMode()) {
            setEditMode(false);
        }

        setPen(DoodlePen.MOSAIC);
    }

    public void optionCopyBtnClick() {
        if (isEditMode()) {
            setEditMode(false);
        }

        setPen(DoodlePen.COPY);
    }

    private void addColorPickViewIfNeeded() {
        // Does nothing without a container or while an overlay already exists. The overlay fills
        // the container except for an 80 dp bottom margin and is inserted at child index 1, above
        // the first child and below the later ones.
        if (mFrameLayout != null && mColorPickDokitView == null) {
            mColorPickDokitView = new ColorPickerFromDoodleContainer(mFrameLayout.getContext());
            mColorPickDokitView.setDoodlePanelControlDetector(mPanelControlDetector);

            mColorPickDokitView.setOnPickedColorFromViewListener(this);
            mColorPickDokitView.setPickedView(mDoodleView);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = AppUtils.dipToPixel2(mDoodleView.getContext(), 80);
            mColorPickDokitView.setLayoutParams(layoutParams);

            mFrameLayout.addView(mColorPickDokitView, 1);
        }
    }

    public boolean isInCropMode() {
        // Always false in this class.
        return false;
    }


    public boolean isBitmapCroped() {
        return isBitmapCroped;
    }

    public void onClipBitmap(Bitmap clipBitmap) {
        // The cropped bitmap replaces the base image and is no longer treated as PNG. Existing
        // items are then cleared, which also drops the selection, and the panel is told the crop
        // state changed.
        mDoodleView.setBitmap(clipBitmap);
        mDoodleView.setIsPng(false);
        isBitmapCroped = true;
        clear();
        mDoodlePanelView.updateUiWithCropStateChange();
    }

    /**
     * Created on the first rotate tap and reused after that.
     */
    private ValueAnimator mRotateAnimator;

    public void rotateBtnClick() {
        if (mRotateAnimator == null) {
            mRotateAnimator = new ValueAnimator();
            mRotateAnimator.addUpdateListener(new RotateUpdateListener(this));
            mRotateAnimator.setDuration(250);
        }

        // Taps made while a rotation is still animating are ignored. Otherwise the angle animates
        // over 250 ms from the current rotation to 90 degrees more, for example 90 to 180, with
        // each value going to RotateUpdateListener.
        if (!mRotateAnimator.isRunning()) {
            mRotateAnimator.setIntValues(getDoodleRotation(), getDoodleRotation() + 90);
            mRotateAnimator.start();
        }
    }

    /**
     * 创建文字
     *
     * @param doodleText 被编辑的文字贴图(可为空)
     * @param x          文字贴图被创建时的位置x(-1表示不指定)
     * @param y          文字贴图被创建时的位置y(-1表示不指定)
     */
    private void createDoodleText(final DoodleText doodleText, final float x, final float y) {
        // Needs a live activity to host the dialog. An existing text item's content is prefilled
        // for editing. Only a new text stops the panel from hiding itself automatically.
        Activity activity = PluginRely.getCurrActivity();
        if (activity != null && !activity.isFinishing()) {
            TextInputDialog.showInputTextDialog(activity,
                    doodleText == null ? null : doodleText.getText(),
                    new TextInputListener(this, doodleText, x, y), null);
            if (doodleText == null) {
                mDoodlePanelView.cancelAutoHide();
            }
        }
    }

    /**
     * 创建贴图
     *
     * @param doodleBitmap 被编辑的贴图(可为空)
     * @param x            贴图被创建时的位置x(-1表示不指定)
     * @param y            贴图被创建时的位置y(-1表示不指定)
     */
    private void createDoodleBitmap(DoodleBitmap doodleBitmap, final float x, final float y) {
        // The item's current bitmap is captured before the dialog opens so the action listener
        // still has the old image after the dialog changes it.
        final Bitmap oldBitmap = doodleBitmap == null ? null : doodleBitmap.getBitmap();

        Activity activity = PluginRely.getCurrActivity();
        if (activity != null && !activity.isFinishing()) {
            MaterialBitmapDialog dialog = new MaterialBitmapDialog(activity);
            dialog.setDoodleBitmap(mDoodleView, doodleBitmap, x, y);
            dialog.setOnActionClickListener(new BitmapActionListener(this, oldBitmap));
            dialog.show();
        }
    }

    @Override
    public void onColorPicked(int color) {
        // The picked int color is wrapped as a DoodleColor and set as the current color, which
        // then goes through onDoodleColorChange.
        setColor(new DoodleColor(color));
    }

    @Override
    public void onColorActionUp() {
        // Lifting the finger ends picking and closes the overlay.
        hidColorPickFromDoodleView();
    }

    public void hidColorPickFromDoodleView() {
        // The overlay is detached and set to null, so the next pickColorClick builds a new one.
        if (mColorPickDokitView != null && mColorPickDokitView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mColorPickDokitView.getParent()).removeView(mColorPickDokitView);
            mColorPickDokitView = null;
        }
    }

    public IDoodleItem getNextRedoItem() {
        return mDoodleView.getNextRedoItem();
    }

    public IDoodleItem getNextUndoItem() {
        return mDoodleView.getNextUndoItem();
    }

    @Override
    public void cropBitmap() {
        mDoodleView.cropBitmap();
    }

    public void updateUndoAndRedoBtnSate() {
        mDoodlePanelView.updateUndoAndRedoBtnSate();
    }


    /**
     * Positions of -1 mean the item keeps its own place. Selected items that are neither text nor
     * bitmap are ignored.
     */
    private void enterDoodleEdit() {
        if (mTouchGestureListener.getSelectedItem() instanceof DoodleText) {
            createDoodleText((DoodleText) mTouchGestureListener.getSelectedItem(), -1, -1);
        } else if (mTouchGestureListener.getSelectedItem() instanceof DoodleBitmap) {
            createDoodleBitmap((DoodleBitmap) mTouchGestureListener.getSelectedItem(), -1, -1);
        }
    }

    /**
     * Starting sizes are given to seven pens, shapes to three and colors to three. Pens with no
     * entry keep whatever value is current when onDoodlePenChange switches to them. Text defaults
     * to white when the origin eraser is enabled, and to a dark gray otherwise.
     */
    public void setDefaultValueOnReady(DoodleParams params) {
        mPenSizeMap.put(DoodlePen.BRUSH, DoodleSizeUtil.getDefaultSize(DoodlePen.BRUSH, getUnitSize()));
        mPenSizeMap.put(DoodlePen.MOSAIC, DoodleSizeUtil.getDefaultSize(DoodlePen.MOSAIC, getUnitSize()));
        mPenSizeMap.put(DoodlePen.COPY, DoodleSizeUtil.getDefaultSize(DoodlePen.COPY, getUnitSize()));
        mPenSizeMap.put(DoodlePen.ERASER, DoodleSizeUtil.getDefaultSize(DoodlePen.ERASER, getUnitSize()));
        mPenSizeMap.put(DoodlePen.TEXT, DoodleSizeUtil.getDefaultSize(DoodlePen.TEXT, getUnitSize()));
        mPenSizeMap.put(DoodlePen.BITMAP, DoodleSizeUtil.getDefaultSize(DoodlePen.BITMAP, getUnitSize()));
        mPenSizeMap.put(DoodlePen.ERASER_ORIGIN, DoodleSizeUtil.getDefaultSize(DoodlePen.ERASER_ORIGIN, getUnitSize()));

        mPenShapeMap.put(DoodlePen.BRUSH, DoodleShape.HAND_WRITE);
        mPenShapeMap.put(DoodlePen.ERASER, DoodleShape.HAND_WRITE);
        mPenShapeMap.put(DoodlePen.ERASER_ORIGIN, DoodleShape.HAND_WRITE);

        mPenColorMap.put(DoodlePen.BRUSH, new DoodleColor(Color.BLACK));

        if (mDoodleView.enableEraserOrigin()) {
            mPenColorMap.put(DoodlePen.TEXT, new DoodleColor(Color.WHITE));
        } else {
            mPenColorMap.put(DoodlePen.TEXT, new DoodleColor(Color.parseColor("#FF222222")));
        }

        mPenColorMap.put(DoodlePen.ERASER_ORIGIN, new DoodleColor(Color.WHITE));
    }

    private boolean canChangeColor(IDoodlePen pen) {
        // Pens listed here do not push color changes to the panel or to a selected item; a null
        // pen passes this check.
        return pen != DoodlePen.ERASER && pen != DoodlePen.BITMAP && pen != DoodlePen.COPY && pen != DoodlePen.MOSAIC;
    }

    public void setFinishBtn(View finishBtn) {
        mDoodlePanelView.setFinishBtn(finishBtn);
    }


    /**********
     * 所有值的改变都得从doodleView过，经从doofleView传递到这。
     **********/

    /**
     * 笔改变后的回调
     */
    @Override
    public void onDoodlePenChange(DoodleView view, IDoodlePen oldPen, IDoodlePen newPen) {
        // Whichever eraser was chosen last is remembered for the eraser button, and the size
        // slider is set to a 0–100 range for every non-null pen.
        if (newPen != null) {
            if (newPen == DoodlePen.ERASER || newPen == DoodlePen.ERASER_ORIGIN) {
                mPreEraserPen = newPen;
            }
            mDoodlePanelView.setMax(100);
        }

        // The per-pen memory is updated only when no item is selected, so an item's values are not
        // stored as tool settings. The old pen's size, color and shape are saved, then the new
        // pen's saved values are applied. Example: a brush at size 8 switched to the eraser stores
        // 8 for the brush and loads the eraser's saved size.
        if (getSelectedItem() == null) {
            if (oldPen != null) {
                mPenSizeMap.put(oldPen, getSize());
            }
            if (oldPen != null && getColor() != null) {
                mPenColorMap.put(oldPen, getColor());
            }
            if (oldPen != null && getShape() != null) {
                mPenShapeMap.put(oldPen, getShape());
            }

            Float size = mPenSizeMap.get(newPen);
            IDoodleShape shape = mPenShapeMap.get(newPen);
            IDoodleColor color = mPenColorMap.get(newPen);

            if (size != null) {
                setSize(size);
            }

            if (shape != null) {
                setShape(shape);
            }

            if (color != null) {
                setColor(color);
            }
        }
        //选择画笔后，根据画笔刷新一次ui
        mDoodlePanelView.updateUiWithPenChange();
    }


    /**
     * 颜色改变后的回调
     */
    @Override
    public void onDoodleColorChange(DoodleView view, IDoodleColor oldColor, IDoodleColor newColor) {
        IDoodlePen pen = getPen();

        // Every non-null color is stored under the current pen, even for pens that canChangeColor
        // rejects.
        if (pen != null) {
            if (newColor != null) {
                mPenColorMap.put(getPen(), newColor);
            }
        }

        // Only DoodleColor values reach the panel and the selected item, and only for pens that
        // canChangeColor allows.
        DoodleColor newDoodleColor = newColor instanceof DoodleColor ? (DoodleColor) newColor : null;
        if (newDoodleColor != null) {
            if (canChangeColor(pen)) {
                mDoodlePanelView.updateUiWithColorChange(newDoodleColor);

                if (getSelectedItem() != null) {
                    // The item gets its own copy of the color. The saved tool color then becomes
                    // the item's new color, so after deselecting, the tool keeps the color just
                    // picked and not the one saved when the item was selected.
                    if (getSelectedItem().getColor() != getColor()) {
                        getSelectedItem().setColor(getColor().copy());
                        mItemLastColor = getSelectedItem().getColor();
                    }
                }
            }
        }
    }

    /* 大小改变后的回调 */
    @Override
    public void onDoodleSizeChange(DoodleView view, Float oldSize, Float newSize) {
        // The new size is stored under the current pen and converted to a slider position for the
        // panel. A selected item takes the same size.
        if (getPen() != null) {
            mPenSizeMap.put(getPen(), getSize());
        }
        int progress = DoodleSizeUtil.getProgressFromSizeValue(getPen(), getShape(), newSize, getUnitSize());
        mDoodlePanelView.updateUiWithSizeChange(progress);

        if (getSelectedItem() != null) {
            getSelectedItem().setSize(getSize());
        }
    }


    /* 形状改变后的回调 */
    @Override
    public void onDoodleShapeChange(DoodleView view, IDoodleShape oldShape, IDoodleShape newShape) {
        // The new shape is stored under the current pen; the panel is updated only for DoodleShape
        // values.
        if (getPen() != null) {
            if (newShape != null) {
                mPenShapeMap.put(getPen(), newShape);
            }
        }

        if (newShape instanceof DoodleShape) {
            //画笔形状
            mDoodlePanelView.updateUiWithShapeChanged((DoodleShape) newShape);
        }
    }

    @Override
    public void onDoodleItemRemove(DoodleView view, IDoodleItem item) {
        // Adding, removing or clearing items changes the undo and redo counts, so the buttons are
        // refreshed.
        updateUndoAndRedoBtnSate();
    }

    @Override
    public void onDoodleItemAdd(DoodleView view, IDoodleItem item) {
        updateUndoAndRedoBtnSate();
    }

    @Override
    public void onDoodleClear(DoodleView view) {
        updateUndoAndRedoBtnSate();
    }

    @Override
    public void onDoodleEraserOriginModeChanged(DoodleView view, boolean enable) {
        // Edit mode is turned off on the panel while the origin eraser mode is on, and turned back
        // on when it ends.
        if (enable) {
            PluginRely.showToast("该模式下已隐藏创作内容");
        }
        mDoodlePanelView.setEitModeEnable(!enable);
    }

    public void setFragment(BaseFragment base) {
        this.mFragment = base;
    }

    /**
     * True only when a fragment has been set and it is finishing or animating; false when no
     * fragment has been given.
     */
    public boolean isFinishing(){
        return mFragment!=null && (mFragment.isFinishing() || mFragment.isAnimating());
    }
}
