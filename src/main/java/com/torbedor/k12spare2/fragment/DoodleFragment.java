/*
 * Hosts an image doodling screen: it loads an optional base image into a DoodleView, wires that
 * view to a DoodlePanelLayout and title-bar buttons through a DoodleViewControl, and reacts to the
 * view's DoodleListener callbacks for readiness, errors, cropping and saving. The DoodleView is
 * built in onCreate, before onCreateView places it in the layout, and DoodleParams from the
 * arguments or from saved state configure both it and the save target. Back presses step out of
 * crop mode or edit mode first, then ask before discarding edits. A saved bitmap is written to
 * disk and the presenter is given its path.
 */
package com.torbedor.k12spare2.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.listener.ActionCallback;
import com.torbedor.k12spare2.presenter.DoodlePresenter;
import com.torbedor.k12spare2.dimens.AppUtils;
import com.torbedor.k12spare2.dimens.BitmapUtil;
import com.torbedor.k12spare2.doodle.DoodleListener;
import com.torbedor.k12spare2.doodle.DoodleParams;
import com.torbedor.k12spare2.doodle.DoodlePen;
import com.torbedor.k12spare2.doodle.DoodleView;
import com.torbedor.k12spare2.doodle.control.DoodlePanelLayout;
import com.torbedor.k12spare2.doodle.control.DoodleViewControl;
import com.torbedor.k12spare2.doodle.core.IDoodle;
import com.torbedor.k12spare2.doodle.core.IDoodlePen;
import com.torbedor.k12spare2.views.CropPannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DoodleFragment extends BaseFragment<DoodlePresenter> implements OnClickListener, DoodleListener {
    /**
     * 参数
     **/
    public static final String KEY_IMAGE_PATH = "key_image_path";

    /**
     * 出错时返回的code
     **/
    public static final int RESULT_ERROR = -111;
    public static final String TAG = "Doodle";
    /**
     * Created only when the title bar asks the menu for its view, and then handed to the control
     * as its finish button.
     */
    TextView mBtnSubmit;
    /**
     * Non-null only while the crop overlay is attached to mRootView; exitCropPannel clears it so
     * the layout listener below stops reloading the bitmap.
     */
    CropPannel mCropPannel;
    DoodleViewControl mDoodleControl;
    DoodleView mDoodleView;
    String mImagePath;
    /**
     * The clear button sits in the title bar but is registered with the panel together with undo
     * and redo; all three start disabled.
     */
    private ImageView mDoodlePenalBtnClear;
    private View mDoodlePenalBtnRedo;
    private View mDoodlePenalBtnUndo;
    ViewGroup mRootView;
    private FrameLayout mFrameLayout;
    private TitleBar mTitleBar;
    private View mTitleCenterView;
    public static final String KEY_PARAMS = "key_doodle_params";
    /**
     * Settings for the doodle view and for where onSaved writes; a fresh default replaces it in
     * onCreate when none is supplied, and it is stored as a Parcelable across recreation.
     */
    private DoodleParams mDoodleParams;

    public DoodleFragment() {
        // The presenter is attached at construction so mPresenter exists before any lifecycle or
        // listener callback, including onSaved, uses it.
        setPresenter(new DoodlePresenter(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_PARAMS, mDoodleParams);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restoring here runs after onCreate and onCreateView, so the DoodleView keeps the
        // settings it was built with, while later callbacks such as onReady and onSaved see the
        // restored params.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mDoodleParams = savedInstanceState.getParcelable(KEY_PARAMS);
        }
    }

    /**
     * This and enableGesture return false, switching off the base fragment's scroll-right and
     * gesture features on this screen.
     */
    @Override
    public boolean enableScrollRight() {
        return false;
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments use the literal keys "path" and "key_params"; when params are present, their
        // mImagePath takes precedence over the plain path.
        Bundle data = getArguments();
        if (data != null) {
            mImagePath = data.getString("path");
            mDoodleParams = data.getParcelable("key_params");
            if (mDoodleParams != null) {
                mImagePath = mDoodleParams.mImagePath;
            }
        }
        // A default DoodleParams keeps every later read of mDoodleParams non-null when the
        // arguments carry none.
        if (mDoodleParams == null) {
            mDoodleParams = new DoodleParams();
        }
        LOG.D("TAG", mImagePath);

        // The view is created here, ahead of onCreateView, so the background load below can
        // already set its bitmap; this fragment is registered as its listener.
        mDoodleView = new DoodleView(getActivity(), null, mDoodleParams.mOptimizeDrawing, this);
        mDoodleView.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);
        mDoodleView.setDoodleMinScale(mDoodleParams.mMinScale);
        mDoodleView.setDoodleMaxScale(mDoodleParams.mMaxScale);
        // Decoding and the header check run off the main thread; with no path the view receives no
        // bitmap from here.
        if (!TextUtils.isEmpty(mImagePath)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mDoodleView.setBitmap(BitmapUtil.createBitmapFromPath(mImagePath, getActivity()));
                    // PNG 文件头
                    mDoodleView.setIsPng(!TextUtils.isEmpty(mImagePath) && "89504E".equalsIgnoreCase(AppUtils.getFileHeader(mImagePath)));
                }
            };
            // Host builds with a version code at or above 13000053 run the task on the host thread
            // pool; lower ones start a dedicated new thread.
            int versionCode = K12Rely.getVersionCode();
            if (versionCode >= 13000053) {
                K12Rely.submitThreadPoolRun(runnable);
            } else {
                Thread thread = new Thread(runnable);
                thread.start();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.doodle_layout, null);
        mTitleCenterView = inflater.inflate(R.layout.doodle_title_layout, null);
        // The clear button is built in code rather than inflated; 15dp of padding on every side
        // keeps the icon inset within its 50dp slot in the title bar.
        mDoodlePenalBtnClear = new ImageView(getActivity());
        mDoodlePenalBtnClear.setEnabled(false);
        mDoodlePenalBtnClear.setScaleType(ScaleType.CENTER_INSIDE);
        mDoodlePenalBtnClear.setImageResource(R.drawable.doodle_icon_option_clear);
        mDoodlePenalBtnClear.setBackgroundResource(R.drawable.icon_doodle_color_bg);
        int padding = AppUtils.dipToPixel2(getActivity(), 15);
        mDoodlePenalBtnClear.setPadding(padding, padding, padding, padding);
        mDoodlePenalBtnClear.setOnClickListener(this);

        // Undo and redo come from the inflated title layout and start disabled; the panel receives
        // them along with clear just below.
        mDoodlePenalBtnUndo = mTitleCenterView.findViewById(R.id.btn_undo);
        mDoodlePenalBtnUndo.setEnabled(false);
        mDoodlePenalBtnRedo = mTitleCenterView.findViewById(R.id.btn_redo);
        mDoodlePenalBtnRedo.setEnabled(false);

        mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.doodle_container);
        DoodlePanelLayout doodlePanel = new DoodlePanelLayout(getActivity());
        doodlePanel.setUndoBtn(mDoodlePenalBtnUndo);
        doodlePanel.setRedoBtn(mDoodlePenalBtnRedo);
        doodlePanel.setClearBtn(mDoodlePenalBtnClear);

        // The doodle view stops 80dp above the container's bottom, while the panel added after it
        // fills the whole container and is drawn over it, since FrameLayout draws children in the
        // order they were added.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.bottomMargin = AppUtils.dipToPixel2(mDoodleView.getContext(), 80);
        mDoodleView.setLayoutParams(lp);
        mFrameLayout.addView(mDoodleView);
        mFrameLayout.addView(doodlePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The control ties the view, the panel and the container together and keeps this fragment
        // for callbacks; the original-image eraser is offered only when a base image path was
        // given.
        mDoodleControl = new DoodleViewControl(mDoodleView, doodlePanel, mFrameLayout);
        mDoodleControl.setFragment(this);
        doodlePanel.setEnableEraserOrigin(!TextUtils.isEmpty(mImagePath));

        initTitlebar();

        return mRootView;
    }

    /**
     * Fills the title bar: the back arrow goes through onBackPress, the undo/redo group and the
     * clear button are added as custom children, and a menu supplies the finish button.
     */
    private void initTitlebar() {
        mTitleBar = (TitleBar) mRootView.findViewById(R.id.public_title);
        mTitleBar.setNavigationIconDefault();
        mTitleBar.setImmersive( getIsImmersive() );
        mTitleBar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        mTitleBar.addView(mTitleCenterView, new TitleBar.LayoutParams(AppUtils.dipToPixel2(getActivity(), 100), TitleBar.LayoutParams.MATCH_PARENT, 1));
        TitleBar.LayoutParams erase = new TitleBar.LayoutParams(AppUtils.dipToPixel2(50), TitleBar.LayoutParams.MATCH_PARENT, 3);
        erase.leftMargin = AppUtils.dipToPixel2(10);
        mTitleBar.addView(mDoodlePenalBtnClear, erase);
        mTitleBar.addMenu(new Menu() {

            @Override
            public int getRightMargin() {
                return PluginRely.getAppContext().getResources().getDimensionPixelOffset(R.dimen.item_padding_left_right);
            }

            // The title bar calls this when it builds the menu, so mBtnSubmit stays null until
            // then; the button is 70dp by 30dp converted to pixels.
            @Override
            public View getMenuView() {
                mBtnSubmit = new TextView(getActivity());
                int w = AppUtils.dipToPixel(getActivity(), 70);
                int h = AppUtils.dipToPixel(getActivity(), 30);
                mBtnSubmit.setLayoutParams(new ViewGroup.LayoutParams(w, h));
                mBtnSubmit.setGravity(Gravity.CENTER);
                mBtnSubmit.setBackgroundResource(R.drawable.doodle_bg_option_finish);
                mBtnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                mBtnSubmit.setTextColor(0xFFFCFCFC);
                mBtnSubmit.setText("完成创作");
                mDoodleControl.setFinishBtn(mBtnSubmit);
                return mBtnSubmit;
            }
        });
    }

    @Override
    public void onClick(View view) {
        boolean isConsumed = false;
        if (view == mDoodlePenalBtnClear) {
            isConsumed = DoodleParams.getDialogInterceptor() != null && DoodleParams.getDialogInterceptor().onShow(getActivity(), mDoodleControl, DoodleParams.DialogType.CLEAR_ALL);
            if (!isConsumed) {
                PluginRely.showDialog("确认一键清除所有创作内容？", "仅保留底图部分，此操作不可撤销。", R.array.alert_doodle_clear, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int event, Object message) {
                        // 第一个按钮
                        if (event == 11) {
                            mDoodleControl.clear();
                        }
                    }
                }, null);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDoodleControl.isEditMode()) {
                mDoodleControl.setEditMode(false);
                isConsumed = true;
            }
        }
        return isConsumed ? isConsumed : super.onKeyDown(keyCode, event);
    }

    /**
     * Detaches the crop overlay and turns crop mode off on the view; nulling the field makes the
     * overlay's layout listener skip any further reload.
     */
    public void exitCropPannel() {
        mRootView.removeView(mCropPannel);
        mDoodleView.setIsInCropMode(false);
        mCropPannel = null;
    }

    @Override
    public boolean onBackPress() {
        boolean isConsumed = true;
        if (!PluginRely.inQuickClick()) {
            if (mDoodleView.mIsInCropMode) {
                //退出裁剪
                exitCropPannel();
            } else {
                if (mDoodleControl.isBitmapCroped() || mDoodleControl.getItemCount() != 0) {
                    boolean intercepted = DoodleParams.getDialogInterceptor() != null && DoodleParams.getDialogInterceptor().onShow(getActivity(), mDoodleControl, DoodleParams.DialogType.SAVE);
                    if (!intercepted) {
                        PluginRely.showDialog("提示", "退出创作工具箱，不保存当前的创作。", R.array.alert_doodle_exit, new IDefaultFooterListener() {

                            @Override
                            public void onEvent(int event, Object message) {
                                // 第一个按钮
                                if (event == 11) {
                                    finish();
                                }
                            }
                        }, null);
                        return isConsumed;
                    }
                } else {
                    finish();
                }
                isConsumed = super.onBackPress();
            }
        }
        return isConsumed;
    }

    @Override
    public boolean onSaved(Bitmap bitmap) {
        File file = null;
        if (TextUtils.isEmpty(mDoodleParams.mSavePath)) {
            file = new File(PluginRely.getWorkDir() + "doodle", System.currentTimeMillis() + (mDoodleView.mIsPng ? ".png" : ".jpg"));
        } else if (mDoodleParams.mSavePathIsDir) {
            file = new File(mDoodleParams.mSavePath, System.currentTimeMillis() + (mDoodleView.mIsPng ? ".png" : ".jpg"));
        } else {
            file = new File(mDoodleParams.mSavePath);
        }

        // An existing file at the target is deleted first and missing parent folders are created,
        // so a fixed save path is overwritten.
        if (file.exists()) {
            file.delete();
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        boolean isSuccess = true;
        try {
            fos = new FileOutputStream(file);
            // A false return from compress is turned into an exception so it takes the same
            // failure path as I/O errors and the method returns false.
            if (!bitmap.compress(mDoodleView.mIsPng ? CompressFormat.PNG : CompressFormat.JPEG, 100, fos)) {
                throw new IOException("compress failed: " + file);
            }
            // Only after a successful write does the presenter move on with the absolute path, the
            // media scanner get notified and the bitmap get recycled; on failure the bitmap is
            // left unrecycled.
            mPresenter.gotoProduceFinish(file.getAbsolutePath());
            PluginRely.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            //资源释放
            bitmap.recycle();
        } catch (Throwable exception) {
            LOG.e(exception);
            isSuccess = false;
        } finally {
            // The stream is closed whether or not the write succeeded.
            AppUtils.closeQuietly(fos);
        }

        return isSuccess;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view's resources after the base class has run its own teardown.
        mDoodleView.onRelease();
    }

    @Override
    public void onError(int errorCode, String msg) {
        // Any error from the view ends the screen with RESULT_ERROR; the code and message are not
        // used.
        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onReady(IDoodle doodle) {
        // Default values from the params are applied only once the view reports that it is ready.
        mDoodleControl.setDefaultValueOnReady(mDoodleParams);
    }

    @Override
    public void onCropBitmap() {
        mDoodleView.setIsInCropMode(true);
        Runnable showTask = new Runnable() {

            @Override
            public void run() {
                mCropPannel = new CropPannel(getActivity());
                mCropPannel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mCropPannel.addOnLayoutChangeListener(new OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The condition detects a width change: left minus right differs from the
                        // old pair, e.g. a first layout at 0..1080 after 0..0 gives -1080 versus
                        // 0. The bitmap copy is posted so it runs after this layout pass, and any
                        // error is only logged.
                        if (mCropPannel != null && (left - right - (oldLeft - oldRight)) != 0) {
                            mCropPannel.post(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        mCropPannel.setImageBitmap(mDoodleView.getDoodleBitmap());
                                        mCropPannel.invalidate();
                                    } catch (Throwable e) {
                                        LOG.e(e);
                                    }
                                }
                            });
                        }
                    }
                });
                mCropPannel.setOnActionClickListener(new ActionCallback<Object>() {

                    @Override
                    public void onActionClick(View view, int action, Object message) {
                        // Cancel just removes the overlay; submit passes the cropped bitmap
                        // carried in the message to the control before removing the overlay.
                        switch (action) {
                        // 取消裁剪
                        case CropPannel.ACTION_CLOSE:
                            exitCropPannel();
                            break;
                        // 确认裁剪
                        case CropPannel.ACTION_SUBMIT: {
                            Bitmap bitmap = (Bitmap) message;
                            mDoodleControl.onClipBitmap(bitmap);
                            exitCropPannel();
                            break;
                        }
                        default:
                            break;
                        }
                    }
                });
                // Attached to the root view; exitCropPannel removes it from that same parent.
                mRootView.addView(mCropPannel);
            }
        };
        IDoodlePen pen = mDoodleControl.getPen();
        if (pen == DoodlePen.ERASER_ORIGIN && mDoodleView.getNextUndoItem(true) != null) {
            mDoodleView.post(showTask);
        } else {
            showTask.run();
        }
    }

}
