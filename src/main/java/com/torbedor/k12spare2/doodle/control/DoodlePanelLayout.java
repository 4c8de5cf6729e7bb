/*
 * Builds and drives the doodle editor's control panel. It inflates a layout and fills its option
 * row, shape row and selected-item row with generated icon-and-label buttons. It forwards every
 * click and every size-seekbar change to a DoodleViewControl, and that controller calls back into
 * the updateUiWith... methods, which set which containers and buttons are visible or selected for
 * the current pen, shape, colour, edit mode, crop state and selection. Undo, redo, clear, zoom,
 * mosaic, copy, rotate and finish buttons are supplied from outside through setters, and each is
 * null-checked before use. setDoodleControl must be called before any click, seekbar or update
 * callback, because those read mDoodleControl directly.
 */
package com.torbedor.k12spare2.doodle.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.dimens.AppUtils;
import com.torbedor.k12spare2.doodle.DoodleColor;
import com.torbedor.k12spare2.doodle.DoodlePen;
import com.torbedor.k12spare2.doodle.DoodleShape;
import com.torbedor.k12spare2.doodle.core.IDoodleColor;
import com.torbedor.k12spare2.doodle.core.IDoodlePen;
import com.torbedor.k12spare2.doodle.core.IDoodleSelectableItem;
import com.torbedor.k12spare2.doodle.core.IDoodleShape;
import com.torbedor.k12spare2.views.DoodleColorView;
import com.torbedor.k12spare2.widget.OptionItemLayout;
import com.torbedor.k12spare2.widget.SeekBarParent;

import java.util.ArrayList;
import java.util.List;

public class DoodlePanelLayout extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        DoodlePanelDetector.DoodleTouchListener {
    /**
     * Controller that receives every user action from this panel and is queried for the current
     * pen, shape, colour, mode and selection; it is set through setDoodleControl and has no
     * default.
     */
    public DoodleViewControl mDoodleControl;
    private SeekBarParent mSizeSeekBarParent;
    private View mBtnEditMode;
    private View mOptionBrushBtn;
    private View mOptionEraserBtn;
    private View mOptionTextBtn;
    private View mOptionBitmapBtn;
    private View mOptionMosaicBtn;
    private View mOptionCopyBtn;
    private View mOptionCropBtn;
    private ViewGroup mOptionContainer;
    private View mOptionRotateBtn;

    private View mShapeSteelPen;
    private View mShapeBrushPen;
    private View mShapeHandWrite;
    private View mShapeLine;
    private View mShapeArrow;
    private View mShapeFillCircle;
    private View mShapeHollowCircle;
    private View mShapeFillRect;
    private View mShapeHollowRect;
    private View mShapeEraserOrigin;

    private View mColorPickBtn;
    private ViewGroup mShapeContainer;
    public SeekBar mSizeSeekBar;
    private DoodleColorView mColorShowView;
    private View mPaletteBtn;
    private View mSizeAndColorContainer;
    private ViewGroup mSelectableItemEditContainer;
    private View mSelectableItemEdit;
    private View mSelectableItemTop;
    private View mSelectableItemBottom;
    private View mSelectableItemRemove;
    private AlphaAnimation mViewHideAnimation;
    private AlphaAnimation mViewShowAnimation;
    private View mFinishBtn;
    private View mZoomerBtn;
    private View mMosaicMenu;
    private View mSubOptionLayout;
    private View mBtnUndo;
    private View mBtnRedo;
    private View mPanelContentView;
    private View mBtnClear;
    private ColorStateList mOptionBtnTextColor;
    private ColorStateList mShapeBtnTextColor;
    private ViewGroup mShapeContainerLinearLayout;

    /**
     * Mirrors the option buttons built in initView so setCurrentOptionItem can clear or set their
     * selected state; buttons passed in through setters are not in this list and are never marked
     * selected here.
     */
    private final List<View> mOptionsViews = new ArrayList<>();
    /**
     * The order of this list is the order in which changeShapeItem adds the buttons to the shape
     * row, so hand write appears first even though it is created third.
     */
    private final List<View> mShapesViews = new ArrayList<>();
    private Runnable mHideDelayRunnable;
    private Runnable mShowDelayRunnable;
    /**
     * Delay in milliseconds before the hide or show runnable runs after a doodle touch starts or
     * ends.
     */
    private final long mChangePanelVisibilityDelay = 200;
    /**
     * Read only by changeShapeItem, so a change made through setEnableEraserOrigin shows on the
     * next shape-row refresh.
     */
    private boolean mEnableEraserOrigin = true;

    /**
     * Every constructor finishes with initView, so all child views and listeners exist as soon as
     * the panel is built.
     */
    public DoodlePanelLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DoodlePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoodlePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DoodlePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the panel layout with this view as its parent, so the findViewById calls below
        // search the inflated children.
        inflate(context, R.layout.doodle_panel_layout, this);
        mPanelContentView = findViewById(R.id.panel_content_view);
        mBtnEditMode = findViewById(R.id.doodle_btn_brush_edit);
        {
            // option
            mOptionContainer = (ViewGroup) findViewById(R.id.option_container);
            // Option buttons are built in code rather than in the layout and added to the
            // container in this order: brush, eraser, text, bitmap, crop.
            mOptionBrushBtn = createOptionItem(R.drawable.icon_doodle_pen_brush_normal, R
                    .drawable.icon_doodle_pen_brush_selected, "画笔");
            mOptionEraserBtn = createOptionItem(R.drawable.icon_doodle_pen_eraser_normal, R
                    .drawable.icon_doodle_pen_eraser_selected, "橡皮擦");
            mOptionTextBtn = createOptionItem(R.drawable.icon_doodle_pen_text_normal, R.drawable
                    .icon_doodle_pen_text_selected, "文字");
            mOptionBitmapBtn = createOptionItem(R.drawable.icon_doodle_pen_bitmap_normal, R
                    .drawable.icon_doodle_pen_bitmap_selected, "图片");
            mOptionCropBtn = createOptionItem(R.drawable.icon_doodle_option_crop_normal, R
                    .drawable.icon_doodle_option_crop_selected, "裁剪");
            mOptionContainer.addView(mOptionBrushBtn);
            mOptionContainer.addView(mOptionEraserBtn);
            mOptionContainer.addView(mOptionTextBtn);
            mOptionContainer.addView(mOptionBitmapBtn);
            mOptionContainer.addView(mOptionCropBtn);
            mOptionsViews.add(mOptionBrushBtn);
            mOptionsViews.add(mOptionEraserBtn);
            mOptionsViews.add(mOptionTextBtn);
            mOptionsViews.add(mOptionBitmapBtn);
            mOptionsViews.add(mOptionCropBtn);
        }
        {
            // shape
            mShapeContainer = (ViewGroup) findViewById(R.id.shape_container);
            // This row is left empty here; changeShapeItem adds the shape buttons the first time
            // the shape row is needed.
            mShapeContainerLinearLayout = (ViewGroup) findViewById(R.id.shape_container_linearLayout);
            mShapeSteelPen = createShapeItem(R.drawable.icon_doodle_shape_steel_normal, R
                    .drawable.icon_doodle_shape_steel_selected, "钢笔");
            mShapeBrushPen = createShapeItem(R.drawable.icon_doodle_shape_brush_normal, R.drawable
                    .icon_doodle_shape_brush_selected, "水彩笔");
            mShapeHandWrite = createShapeItem(R.drawable.icon_doodle_shape_hand_write_normal, R
                    .drawable.icon_doodle_shape_hand_write_selected, "涂鸦");
            mShapeLine = createShapeItem(R.drawable.icon_doodle_shape_line_normal, R.drawable
                    .icon_doodle_shape_line_selected, "直线");
            mShapeArrow = createShapeItem(R.drawable.icon_doodle_shape_arrow_normal, R.drawable
                    .icon_doodle_shape_arrow_selected, "箭头");
            mShapeFillCircle = createShapeItem(R.drawable.icon_doodle_shape_fill_circle_normal,
                    R.drawable.icon_doodle_shape_fill_circle_selected, "圆形");
            mShapeHollowCircle = createShapeItem(R.drawable.icon_doodle_shape_hollow_circle_normal, R.drawable
                    .icon_doodle_shape_hollow_circle_selected, "圆环");
            mShapeFillRect = createShapeItem(R.drawable.icon_doodle_shape_fill_rect_normal, R
                    .drawable.icon_doodle_shape_fill_rect_selected, "方形");
            mShapeHollowRect = createShapeItem(R.drawable.icon_doodle_shape_hollow_rect_normal, R
                    .drawable.icon_doodle_shape_hollow_rect_selected, "方环");
            mShapeEraserOrigin = createShapeItem(R.drawable.icon_doodle_shape_eraser_origin_normal, R.drawable
                    .icon_doodle_shape_eraser_origin_selected, "擦底图");

            mShapesViews.add(mShapeHandWrite);
            mShapesViews.add(mShapeSteelPen);
            mShapesViews.add(mShapeBrushPen);
            mShapesViews.add(mShapeLine);
            mShapesViews.add(mShapeArrow);
            mShapesViews.add(mShapeFillCircle);
            mShapesViews.add(mShapeHollowCircle);
            mShapesViews.add(mShapeFillRect);
            mShapesViews.add(mShapeHollowRect);
            mShapesViews.add(mShapeEraserOrigin);
        }
        {
            // sub option layout
            mSubOptionLayout = findViewById(R.id.sub_option_layout);
            mSizeAndColorContainer = findViewById(R.id.size_and_color_container);
            mSizeSeekBar = (SeekBar) findViewById(R.id.doodle_seekbar_size);
            mSizeSeekBarParent = (SeekBarParent) findViewById(R.id.doodle_seekbar_size_parent);
            // Gives the seekbar's parent view a reference to the seekbar it wraps.
            mSizeSeekBarParent.setSeekBar(mSizeSeekBar);
            mColorShowView = (DoodleColorView) findViewById(R.id
                    .doodle_color_show_view);
            mPaletteBtn = findViewById(R.id.doodle_palette_btn);
            mColorPickBtn = findViewById(R.id.doodle_color_pick_btn);

            mSelectableItemEditContainer = (ViewGroup) findViewById(R.id
                    .doodle_selectable_container);
            // The selected-item actions reuse the option-button builder but pass the same drawable
            // for both states, so their icon does not change when they are selected.
            mSelectableItemEdit = createOptionItem(R.drawable.icon_doodle_item_option_edt, R
                    .drawable.icon_doodle_item_option_edt, "编辑文字");
            mSelectableItemTop = createOptionItem(R.drawable.icon_doodle_item_option_top, R
                    .drawable.icon_doodle_item_option_top, "置顶");
            mSelectableItemBottom = createOptionItem(R.drawable.icon_doodle_item_option_bottom, R
                    .drawable.icon_doodle_item_option_bottom, "置底");
            mSelectableItemRemove = createOptionItem(R.drawable.icon_doodle_item_option_remove, R
                    .drawable.icon_doodle_item_option_remove, "移除");
            mSelectableItemEditContainer.addView(mSelectableItemEdit);
            mSelectableItemEditContainer.addView(mSelectableItemTop);
            mSelectableItemEditContainer.addView(mSelectableItemBottom);
            mSelectableItemEditContainer.addView(mSelectableItemRemove);
        }
        // All generated buttons, the colour view, palette and colour-pick buttons share this panel
        // as listener, and onClick tells them apart by identity.
        mBtnEditMode.setOnClickListener(this);
        mOptionBrushBtn.setOnClickListener(this);
        mOptionEraserBtn.setOnClickListener(this);
        mOptionTextBtn.setOnClickListener(this);
        mOptionBitmapBtn.setOnClickListener(this);
        mOptionCropBtn.setOnClickListener(this);
        mShapeSteelPen.setOnClickListener(this);
        mShapeBrushPen.setOnClickListener(this);
        mShapeHandWrite.setOnClickListener(this);
        mShapeLine.setOnClickListener(this);
        mShapeArrow.setOnClickListener(this);
        mShapeFillCircle.setOnClickListener(this);
        mShapeHollowCircle.setOnClickListener(this);
        mShapeFillRect.setOnClickListener(this);
        mShapeHollowRect.setOnClickListener(this);
        mShapeEraserOrigin.setOnClickListener(this);
        mSizeSeekBar.setOnSeekBarChangeListener(this);
        mColorShowView.setOnClickListener(this);
        mPaletteBtn.setOnClickListener(this);
        mColorPickBtn.setOnClickListener(this);
        mSelectableItemEdit.setOnClickListener(this);
        mSelectableItemBottom.setOnClickListener(this);
        mSelectableItemTop.setOnClickListener(this);
        mSelectableItemRemove.setOnClickListener(this);

        // Fade animations of 150 ms used by showPanel and hidePanel on the content view.
        mViewShowAnimation = new AlphaAnimation(0, 1);
        mViewShowAnimation.setDuration(150);
        mViewHideAnimation = new AlphaAnimation(1, 0);
        mViewHideAnimation.setDuration(150);

        // The runnables are created once so the same instances can be removed with removeCallbacks
        // in the touch callbacks.
        mHideDelayRunnable = new HideDelayRunnable(this);
        mShowDelayRunnable = new ShowDelayRunnable(this);
    }

    /**
     * Built once from two colour resources and cached, so every shape label shares one
     * ColorStateList.
     */
    private ColorStateList getShapeBtnTextColor() {
        if (mShapeBtnTextColor == null) {
            mShapeBtnTextColor = AppUtils.getSelectedColor(getContext().getResources().getColor
                    (R.color.item_h2_text_color), getContext().getResources().getColor(R.color.color_2BC17C));
        }
        return mShapeBtnTextColor;
    }

    /**
     * Same lazy caching as for shape labels, but using a different base colour resource for option
     * labels.
     */
    private ColorStateList getOptionBtnTextColor() {
        if (mOptionBtnTextColor == null) {
            mOptionBtnTextColor = AppUtils.getSelectedColor(getContext().getResources().getColor
                    (R.color.item_h1_text_color), getContext().getResources().getColor(R.color.color_2BC17C));
        }
        return mOptionBtnTextColor;
    }

    /**
     * Builds one shape button: a vertical LinearLayout of fixed width from resources and 80 dp
     * height with 4 dp bottom padding, holding a square icon whose drawable combines the normal
     * and selected images, above an 11 dp label; it differs from createOptionItem only in the
     * label colour list.
     */
    private View createShapeItem(int normalResId, int selectedResId, String text) {
        Context context = getContext();
        final LinearLayout item = new OptionItemLayout(getContext());
        item.setGravity(Gravity.CENTER);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(0, 0, 0, AppUtils.dipToPixel2(context, 4));
        int width = context.getResources().getDimensionPixelOffset(R.dimen
                .doodle_panel_btn_item_width);
        int height = AppUtils.dipToPixel2(context, 80);
        item.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        final ImageView iv = new ImageView(getContext());
        {
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Drawable normal = context.getResources().getDrawable(normalResId);
            Drawable selected = context.getResources().getDrawable(selectedResId);
            Drawable drawable = AppUtils.getSelectedDrawable(normal, selected);
            iv.setImageDrawable(drawable);
            int wh = context.getResources().getDimensionPixelOffset(R.dimen
                    .doodle_panel_option_item_img_wh);
            item.addView(iv, new LinearLayout.LayoutParams(wh, wh));
        }

        {
            final TextView tv = new TextView(context);
            // Every label gets this same id; because findViewById searches only within one item,
            // changeShapeItem can still reach the hand-write label to rename it.
            tv.setId(R.id.id_doodle_shape_item_tv);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tv.setTextColor(getShapeBtnTextColor());
            tv.setText(text);
            item.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        return item;
    }

    /**
     * Builds one option or selected-item button with the same structure and sizes as
     * createShapeItem, using the option label colours.
     */
    private View createOptionItem(int normalResId, int selectedResId, String text) {
        Context context = getContext();
        final LinearLayout item = new OptionItemLayout(getContext());
        item.setGravity(Gravity.CENTER);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(0, 0, 0, AppUtils.dipToPixel2(context, 4));
        int width = context.getResources().getDimensionPixelOffset(R.dimen
                .doodle_panel_btn_item_width);
        int height = AppUtils.dipToPixel2(context, 80);
        item.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        final ImageView iv = new ImageView(getContext());
        {
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Drawable normal = context.getResources().getDrawable(normalResId);
            Drawable selected = context.getResources().getDrawable(selectedResId);
            Drawable drawable = AppUtils.getSelectedDrawable(normal, selected);
            iv.setImageDrawable(drawable);
            int wh = context.getResources().getDimensionPixelOffset(R.dimen
                    .doodle_panel_option_item_img_wh);
            item.addView(iv, new LinearLayout.LayoutParams(wh, wh));
        }

        {
            final TextView tv = new TextView(context);
            tv.setId(R.id.id_doodle_shape_item_tv);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tv.setTextColor(getOptionBtnTextColor());
            tv.setText(text);
            item.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        return item;
    }

    /**
     * Acts only when the content is visible, so repeated calls do not restart the fade;
     * clearAnimation drops any fade still running before the hide fade starts.
     */
    final void hidePanel() {
        if (mPanelContentView.getVisibility() == VISIBLE) {
            mPanelContentView.clearAnimation();
            mPanelContentView.startAnimation(mViewHideAnimation);
            mPanelContentView.setVisibility(GONE);
        }
    }

    /**
     * Mirror of hidePanel: acts only when the content is not visible, so a show during a visible
     * state does nothing.
     */
    final void showPanel() {
        if (mPanelContentView.getVisibility() != VISIBLE) {
            mPanelContentView.clearAnimation();
            mPanelContentView.startAnimation(mViewShowAnimation);
            mPanelContentView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the controller reports it is finishing.
        if (v == null || mDoodleControl.isFinishing()) {
            return;
        }
        // Any click other than the colour-pick button first asks the controller to hide colour
        // picking on the doodle view, so picking ends when another control is used.
        if (v != mColorPickBtn) {
            mDoodleControl.hidColorPickFromDoodleView();
        }
        // The edit-mode button toggles the controller's mode; the controller is expected to call
        // updateUiWithEditModeChange to refresh the panel.
        if (v == mBtnEditMode) {
            mDoodleControl.setEditMode(!mDoodleControl.isEditMode());
        } else {
            // Dispatch is by view identity; a setter-supplied button left null never matches,
            // because v is non-null here.
            if (v == mOptionTextBtn) {
                mDoodleControl.optionTextClick(mOptionTextBtn);

            } else if (v == mOptionBitmapBtn) {
                mDoodleControl.optionBitmapClick(mOptionBitmapBtn);

            } else if (v == mOptionBrushBtn) {
                mDoodleControl.optionBrushClick(mOptionBrushBtn);

            } else if (v == mOptionEraserBtn) {
                mDoodleControl.optionEraserClick(mOptionEraserBtn);
            } else if (v == mOptionCropBtn) {
                mDoodleControl.optionCropBtnClick();
            } else if (v == mShapeSteelPen) {
                mDoodleControl.onShapeSteelPenClick();

            } else if (v == mShapeBrushPen) {
                mDoodleControl.onShapeBrushPenClick();

            } else if (v == mShapeHandWrite) {
                mDoodleControl.onShapeHandWriteClick();

            } else if (v == mShapeLine) {
                mDoodleControl.onShapeLineClick();

            } else if (v == mShapeArrow) {
                mDoodleControl.onShapeArrowClick();

            } else if (v == mShapeFillCircle) {
                mDoodleControl.onShapeFillCircleClick();

            } else if (v == mShapeHollowCircle) {
                mDoodleControl.onShapeHollowCircleClick();

            } else if (v == mShapeFillRect) {
                mDoodleControl.onShapeFillRectClick();

            } else if (v == mShapeHollowRect) {
                mDoodleControl.onShapeHollowRectClick();

            } else if (v == mShapeEraserOrigin) {
                mDoodleControl.onEraserOriginClick();
            } else if (v == mPaletteBtn) {
                // The palette action is passed the drawable currently shown in the colour view as
                // its starting value.
                mDoodleControl.onPaletteBtnClick(mColorShowView.getCenterDrawable());

            } else if (v == mColorPickBtn) {
                mDoodleControl.pickColorClick();

            } else if (v == mSelectableItemEdit) {
                mDoodleControl.onSelectableItemEditClick();

            } else if (v == mSelectableItemBottom) {
                mDoodleControl.onSelectableItemBottomClick();

            } else if (v == mSelectableItemTop) {
                mDoodleControl.onSelectableItemTopClick();

            } else if (v == mSelectableItemRemove) {
                mDoodleControl.onSelectableItemRemoveClick();
            } else if (v == mZoomerBtn) {
                mDoodleControl.enableZoomerClick();
            } else if (v == mBtnUndo) {
                mDoodleControl.undoClick();
            } else if (v == mBtnRedo) {
                mDoodleControl.redoClick();
            } else if (v == mOptionMosaicBtn) {
                mDoodleControl.optionMosaicBtnClick();
            } else if (v == mOptionCopyBtn) {
                mDoodleControl.optionCopyBtnClick();
            } else if (v == mOptionRotateBtn) {
                mDoodleControl.rotateBtnClick();
            } else if (v == mFinishBtn) {
                mDoodleControl.onFinishClick();
            }
        }
    }

    /**
     * Refreshes the panel for a newly selected item, or resets it when item is null.
     */
    public void updateUiWithSelectItemChange(IDoodleSelectableItem item) {
        if (item != null) {
            mSubOptionLayout.setVisibility(VISIBLE);
            // Converts the item's size back to a seekbar position using its pen, shape and the
            // doodle's unit size, so the seekbar matches the selected item.
            int progress = DoodleSizeUtil.getProgressFromSizeValue(item.getPen(), item.getShape(),
                    item.getSize(), item.getDoodle().getUnitSize());
            mSizeSeekBar.setProgress(progress);
            mSelectableItemEditContainer.setVisibility(VISIBLE);
            mSizeAndColorContainer.setVisibility(VISIBLE);
            IDoodlePen pen = item.getPen();
            // Bitmap items hide the edit button and colour controls; the colour controls use
            // INVISIBLE rather than GONE so they keep their space in the row.
            if (pen == DoodlePen.BITMAP) {
                // 图片
                mSelectableItemEdit.setVisibility(GONE);
                mColorShowView.setVisibility(INVISIBLE);
                mPaletteBtn.setVisibility(INVISIBLE);
                mColorPickBtn.setVisibility(INVISIBLE);
            } else if (pen == DoodlePen.TEXT) {
                // 文字
                mSelectableItemEdit.setVisibility(VISIBLE);
                mColorShowView.setVisibility(VISIBLE);
                mPaletteBtn.setVisibility(VISIBLE);
                mColorPickBtn.setVisibility(VISIBLE);
            } else {
                // 画笔
                mSelectableItemEdit.setVisibility(GONE);
                mColorShowView.setVisibility(View.VISIBLE);
                mPaletteBtn.setVisibility(View.VISIBLE);
                mColorPickBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // With no selection, the edit row and size-colour row are removed and the option row
            // returns with no option marked selected.
            mSelectableItemEditContainer.setVisibility(GONE);
            mSizeAndColorContainer.setVisibility(GONE);
            mOptionContainer.setVisibility(VISIBLE);
            setCurrentOptionItem(null);
        }
    }

    public void updateUiWithSizeChange(int progress) {
        mSizeSeekBar.setProgress(progress);
    }

    /**
     * Only DoodleColor values change the swatch; null, other IDoodleColor types and DoodleColor
     * types other than COLOR and BITMAP leave it unchanged.
     */
    public void updateUiWithColorChange(IDoodleColor color) {
        if (color instanceof DoodleColor) {
            DoodleColor doodleColor = (DoodleColor) color;
            if (doodleColor.getType() == DoodleColor.Type.COLOR) {
                mColorShowView.setCenterColor(doodleColor.getColor());
            } else if (doodleColor.getType() == DoodleColor.Type.BITMAP) {
                mColorShowView.setCenterBitmap(doodleColor.getBitmap());
            }
        }
    }

    /**
     * In edit mode the edit-mode button is hidden and the finish button, if it is a TextView, gets
     * the edit-finish label; otherwise the button returns and the label changes back.
     */
    public void updateUiWithEditModeChange(boolean isEditMode) {
        if (isEditMode) {
            // 编辑模式
            mBtnEditMode.setVisibility(GONE);
            if (mFinishBtn instanceof TextView) {
                ((TextView) mFinishBtn).setText("完成编辑");
            }
        } else {
            // 画笔模式
            mBtnEditMode.setVisibility(VISIBLE);
            if (mFinishBtn instanceof TextView) {
                ((TextView) mFinishBtn).setText("完成创作");
            }
        }
        // After the mode change, the rest of the panel and the undo and redo state are refreshed,
        // in that order.
        updateUiWithPenChange();
        mDoodleControl.updateUndoAndRedoBtnSate();
    }

    /**
     * Entering crop mode switches the controller to edit mode and hides this whole panel while
     * keeping its space; leaving crop mode switches back to drawing mode and shows it again.
     */
    public void updateUiWithCropStateChange() {
        if (mDoodleControl.isInCropMode()) {
            // 进入裁剪状态
            mDoodleControl.setEditMode(true);
            setVisibility(INVISIBLE);
        } else {
            // 退出裁剪状态
            mDoodleControl.setEditMode(false);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Called when the already chosen pen is tapped again; toggles the sub-option row between
     * visible and gone.
     */
    public void updateUiWithSamePenClick() {
        mSubOptionLayout.setVisibility(mSubOptionLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /**
     * Rebuilds the panel for the current mode: in edit mode the shape row is always gone, and the
     * option row or the edit rows show depending on whether an item is selected; in drawing mode
     * the pen, shape and colour are re-applied from the controller.
     */
    public void updateUiWithPenChange() {
        if (mDoodleControl.isEditMode()) {
            mShapeContainer.setVisibility(GONE);
            if (mDoodleControl.getSelectedItem() == null) {
                // 切到编辑模式, 涂鸦层中没有被选中的对象, 显示画笔选择层
                mOptionContainer.setVisibility(VISIBLE);
                setCurrentOptionItem(null);
                // INVISIBLE keeps the edit row's space while the option row is shown.
                mSelectableItemEditContainer.setVisibility(INVISIBLE);
                mSizeAndColorContainer.setVisibility(GONE);
            } else {
                // 切到编辑模式, 涂鸦层中已经有被选中对象, 显示编辑层
                mOptionContainer.setVisibility(INVISIBLE);
                mSizeAndColorContainer.setVisibility(VISIBLE);
                mSelectableItemEditContainer.setVisibility(VISIBLE);
            }
        } else {
            // The colour controls are made visible first; setPenType then hides them again for the
            // eraser pen.
            mSubOptionLayout.setVisibility(VISIBLE);
            mOptionContainer.setVisibility(VISIBLE);
            mColorShowView.setVisibility(VISIBLE);
            mPaletteBtn.setVisibility(VISIBLE);
            mColorPickBtn.setVisibility(VISIBLE);

            IDoodlePen pen = mDoodleControl.getPen();
            if (pen instanceof DoodlePen) {
                setPenType((DoodlePen) pen);
            }
            IDoodleShape shape = mDoodleControl.getShape();
            if (shape instanceof DoodleShape) {
                updateUiWithShapeChanged((DoodleShape) shape);
            }
            updateUiWithColorChange((DoodleColor) mDoodleControl.getColor());
        }
        // Undo and redo are refreshed in both modes, because their visibility depends on the mode.
        updateUndoAndRedoBtnSate();
    }

    public void setDoodleControl(DoodleViewControl doodleControl) {
        mDoodleControl = doodleControl;
    }

    /**
     * Forwards every progress change, including those caused by setProgress in
     * updateUiWithSizeChange and updateUiWithSelectItemChange, where fromUser is false.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mDoodleControl.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // to do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // to do nothing
    }

    /**
     * The shape row is shown only when not in edit mode or when an item is selected, and only for
     * the BRUSH, ERASER and ERASER_ORIGIN pens; every other case falls through to GONE.
     */
    public void updateUiWithShapeChanged(DoodleShape shape) {
        if (!mDoodleControl.isEditMode() || mDoodleControl.getSelectedItem() != null) {
            DoodlePen pen = (DoodlePen) mDoodleControl.getPen();
            boolean showShape = mDoodleControl
                    .getPen() instanceof DoodlePen && (pen == DoodlePen.BRUSH || pen == DoodlePen.ERASER_ORIGIN
                    || pen == DoodlePen.ERASER);
            if (showShape) {
                mShapeContainer.setVisibility(VISIBLE);
                // Both eraser pens use the reduced eraser set of shape buttons; the brush uses the
                // full set.
                changeShapeItem(pen == DoodlePen.ERASER_ORIGIN || pen == DoodlePen.ERASER);
                setCurrentShapeItem(shape);
                return;
            }
        }
        mShapeContainer.setVisibility(GONE);
    }

    /**
     * Sets option-row selection and row visibility for a pen; COPY and any pen not listed leave
     * the panel unchanged, and ERASER_ORIGIN does not touch the colour controls, so they keep
     * whatever visibility they had before.
     */
    public void setPenType(DoodlePen type) {
        if (type.equals(DoodlePen.BRUSH)) {
            mOptionContainer.setVisibility(View.VISIBLE);
            setCurrentOptionItem(mOptionBrushBtn);

            mShapeContainer.setVisibility(VISIBLE);

            mSizeAndColorContainer.setVisibility(VISIBLE);
            mColorPickBtn.setVisibility(VISIBLE);
            mColorShowView.setVisibility(VISIBLE);
            mPaletteBtn.setVisibility(VISIBLE);
        } else if (type.equals(DoodlePen.COPY)) {
            // the copy pen leaves the panel as it is
        } else if (type.equals(DoodlePen.ERASER)) {
            mOptionContainer.setVisibility(VISIBLE);
            setCurrentOptionItem(mOptionEraserBtn);
            mShapeContainer.setVisibility(VISIBLE);
            mSizeAndColorContainer.setVisibility(VISIBLE);
            // The eraser has no colour, so the colour controls are hidden but keep their space.
            mColorPickBtn.setVisibility(INVISIBLE);
            mColorShowView.setVisibility(INVISIBLE);
            mPaletteBtn.setVisibility(INVISIBLE);
        } else if (type.equals(DoodlePen.TEXT)) {
            mOptionContainer.setVisibility(VISIBLE);
            setCurrentOptionItem(mOptionTextBtn);
            mShapeContainer.setVisibility(GONE);
            mSizeAndColorContainer.setVisibility(VISIBLE);
            mColorPickBtn.setVisibility(VISIBLE);
            mColorShowView.setVisibility(VISIBLE);
            mPaletteBtn.setVisibility(VISIBLE);
        } else if (type.equals(DoodlePen.BITMAP)) {
            mOptionContainer.setVisibility(VISIBLE);
            setCurrentOptionItem(mOptionBitmapBtn);
            mShapeContainer.setVisibility(GONE);
            // Bitmap pens need neither size nor colour, so the whole size-colour row is removed.
            mSizeAndColorContainer.setVisibility(GONE);
        } else if (type.equals(DoodlePen.ERASER_ORIGIN)) {
            mOptionContainer.setVisibility(VISIBLE);
            setCurrentOptionItem(mOptionEraserBtn);
            mShapeContainer.setVisibility(VISIBLE);
            mSizeAndColorContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * In edit mode undo and redo are hidden and disabled; in drawing mode each is enabled only
     * when the controller has a next item to undo or redo. Clear is enabled whenever the
     * controller reports at least one item, in either mode.
     */
    public void updateUndoAndRedoBtnSate() {
        if (mBtnRedo != null) {
            mBtnRedo.setVisibility(mDoodleControl.isEditMode() ? INVISIBLE : VISIBLE);
            setCanRedo(!mDoodleControl.isEditMode() && mDoodleControl.getNextRedoItem() != null);
        }
        if (mBtnUndo != null) {
            mBtnUndo.setVisibility(mDoodleControl.isEditMode() ? INVISIBLE : VISIBLE);
            setCanUndo(!mDoodleControl.isEditMode() && mDoodleControl.getNextUndoItem() != null);
        }
        setCanClear(mDoodleControl.getAllItem() != null && !mDoodleControl.getAllItem().isEmpty());
    }

    /**
     * No effect until a redo button has been supplied through setRedoBtn.
     */
    public void setCanRedo(boolean redo) {
        if (mBtnRedo != null) {
            mBtnRedo.setEnabled(redo);
        }
    }

    public void setCanUndo(boolean undo) {
        if (mBtnUndo != null) {
            mBtnUndo.setEnabled(undo);
        }
    }

    /**
     * No effect until a clear button has been supplied through setClearBtn.
     */
    public void setCanClear(boolean clear) {
        if (mBtnClear != null) {
            mBtnClear.setEnabled(clear);
        }
    }

    /**
     * Each of these setters stores an externally owned button and, when it is non-null, routes its
     * clicks through onClick.
     */
    public void setZoomerBtn(View zoomerBtn) {
        mZoomerBtn = zoomerBtn;
        if (mZoomerBtn != null) {
            mZoomerBtn.setOnClickListener(this);
        }
    }

    public void setUndoBtn(View btnUndo) {
        mBtnUndo = btnUndo;
        if (mBtnUndo != null) {
            mBtnUndo.setOnClickListener(this);
        }
    }

    public void setRedoBtn(View btnRedo) {
        mBtnRedo = btnRedo;
        if (mBtnRedo != null) {
            mBtnRedo.setOnClickListener(this);
        }
    }

    /**
     * Only stored, with no click listener, so this panel manages just the enabled state of the
     * clear button.
     */
    public void setClearBtn(View btnClear) {
        mBtnClear = btnClear;
    }

    public void setOptionMosaicBtn(View optionMosaicBtn) {
        mOptionMosaicBtn = optionMosaicBtn;
        if (mOptionMosaicBtn != null) {
            mOptionMosaicBtn.setOnClickListener(this);
        }
    }

    public void setOptionCopyBtn(View optionCopyBtn) {
        mOptionCopyBtn = optionCopyBtn;
        if (mOptionCopyBtn != null) {
            mOptionCopyBtn.setOnClickListener(this);
        }
    }

    public void setOptionRotateBtn(View optionRotateBtn) {
        mOptionRotateBtn = optionRotateBtn;
        if (mOptionRotateBtn != null) {
            mOptionRotateBtn.setOnClickListener(this);
        }
    }

    public void setFinishBtn(View finishBtn) {
        mFinishBtn = finishBtn;
        if (mFinishBtn != null) {
            mFinishBtn.setOnClickListener(this);
        }
    }

    /**
     * Marks only selectedView as selected, and only in drawing mode; in edit mode or with null
     * every option button is cleared.
     */
    private void setCurrentOptionItem(View selectedView) {
        for (View view : mOptionsViews) {
            view.setSelected(view == selectedView && !mDoodleControl.isEditMode());
        }
    }

    /**
     * Fills the shape row on first use, since the child count is zero only before the first fill.
     * With isEraserOrigin true, only fill-rect, hand-write (relabelled for line drawing) and, if
     * enabled, the eraser-origin button stay visible; otherwise every button but eraser-origin
     * shows and hand-write gets its normal label back.
     */
    private void changeShapeItem(boolean isEraserOrigin) {
        if (mShapeContainerLinearLayout.getChildCount() == 0) {
            for (View view : mShapesViews) {
                mShapeContainerLinearLayout.addView(view);
            }
        }
        for (View view : mShapesViews) {
            if (isEraserOrigin) {
                if ((mEnableEraserOrigin && mShapeEraserOrigin == view) || mShapeFillRect == view || mShapeHandWrite == view) {
                    view.setVisibility(VISIBLE);
                    if (mShapeHandWrite == view) {
                        TextView tv = (TextView) mShapeHandWrite.findViewById(R.id.id_doodle_shape_item_tv);
                        tv.setText("线条");
                    }
                } else {
                    view.setVisibility(GONE);
                }
            } else {
                if (mShapeEraserOrigin == view) {
                    view.setVisibility(GONE);
                } else {
                    if (mShapeHandWrite == view) {
                        TextView tv = (TextView) mShapeHandWrite.findViewById(R.id.id_doodle_shape_item_tv);
                        tv.setText("涂鸦");
                    }
                    view.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Maps the shape to its button and marks only that button selected. HAND_WRITE selects the
     * eraser-origin button when the pen is ERASER_ORIGIN; shapes with no button leave the current
     * selection unchanged.
     */
    private void setCurrentShapeItem(DoodleShape shape) {
        View selectedView = null;
        if (shape == DoodleShape.HAND_WRITE) {
            if (mDoodleControl.getPen() == DoodlePen.ERASER_ORIGIN) {
                selectedView = mShapeEraserOrigin;
            } else {
                selectedView = mShapeHandWrite;
            }
        } else if (shape == DoodleShape.LINE) {
            selectedView = mShapeLine;
        } else if (shape == DoodleShape.ARROW) {
            selectedView = mShapeArrow;
        } else if (shape == DoodleShape.FILL_CIRCLE) {
            selectedView = mShapeFillCircle;
        } else if (shape == DoodleShape.HOLLOW_CIRCLE) {
            selectedView = mShapeHollowCircle;
        } else if (shape == DoodleShape.FILL_RECT) {
            selectedView = mShapeFillRect;
        } else if (shape == DoodleShape.HOLLOW_RECT) {
            selectedView = mShapeHollowRect;
        } else if (shape == DoodleShape.STEEL_PEN) {
            selectedView = mShapeSteelPen;
        } else if (shape == DoodleShape.BRUSH_PEN) {
            selectedView = mShapeBrushPen;
        }
        if (null != selectedView) {
            for (View view : mShapesViews) {
                view.setSelected(view == selectedView);
            }
        }
    }

    /**
     * Sets the seekbar's upper bound, which the progress values passed to updateUiWithSizeChange
     * should respect.
     */
    public void setMax(int max) {
        if (mSizeSeekBar != null) {
            mSizeSeekBar.setMax(max);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the edit-mode button's space in the layout.
     */
    public void setEitModeEnable(boolean enable) {
        if (mBtnEditMode != null) {
            mBtnEditMode.setVisibility(enable ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Takes effect the next time changeShapeItem runs for an eraser pen.
     */
    public void setEnableEraserOrigin(boolean enableEraserOrigin) {
        mEnableEraserOrigin = enableEraserOrigin;
    }

    /**
     * Cancels any pending hide or show and schedules a hide 200 ms later, so a touch that ends
     * within 200 ms cancels the hide in onDoodleViewTouchEnd.
     */
    @Override
    public void onDoodleViewTouchStart() {
        removeCallbacks(mShowDelayRunnable);
        removeCallbacks(mHideDelayRunnable);
        postDelayed(mHideDelayRunnable, mChangePanelVisibilityDelay);
    }

    /**
     * Cancels any pending hide or show and schedules a show 200 ms later, so a new touch within
     * that window cancels it again.
     */
    @Override
    public void onDoodleViewTouchEnd() {
        removeCallbacks(mShowDelayRunnable);
        removeCallbacks(mHideDelayRunnable);
        postDelayed(mShowDelayRunnable, mChangePanelVisibilityDelay);
    }

    /**
     * Removes only a pending hide; a show already scheduled still runs.
     */
    public void cancelAutoHide() {
        removeCallbacks(mHideDelayRunnable);
    }
}
