/*
 * Carries the doodle page's start-up settings as a Parcelable, so they can travel in an Intent or
 * saved state. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order: the two path strings, then three booleans as ints, then the two scale floats. The dialog
 * interceptor is static and not parcelled, so every instance shares one interceptor, and a
 * restarted process starts with none.
 */
package com.torbedor.k12spare2.doodle;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.k12spare2.doodle.core.IDoodle;

/**
 * The settings the doodle page opens with. DoodleFragment keeps them across a restart.
 */
public class DoodleParams implements Parcelable {

    /**
     * Lets the caller show its own dialog instead of the built-in one.
     */
    public interface DialogInterceptor {
        /**
         * @return true when the caller showed its own dialog, so the built-in one is skipped
         */
        boolean onShow(Activity activity, IDoodle doodle, DialogType dialogType);
    }

    public enum DialogType {
        COLOR_PICKER, CLEAR_ALL, SAVE
    }

    /**
     * Static and outside the parcel; it is shared by all instances and does not survive a process
     * restart.
     */
    private static DialogInterceptor sDialogInterceptor;

    /**
     * 图片路径
     */
    public String mImagePath;
    /**
     * 保存路径；为空时由页面决定
     */
    public String mSavePath;
    /**
     * mSavePath 是目录时，文件名由页面生成
     */
    public boolean mSavePathIsDir;
    /**
     * 优化绘制：画完的笔画画进图层，不再每次重画
     */
    public boolean mOptimizeDrawing = true;
    /**
     * 能否画到图片之外
     */
    public boolean mIsDrawableOutside = false;
    /**
     * Defaults come from DoodleView's limits; both floats travel last in the parcel.
     */
    public float mMinScale = DoodleView.MIN_SCALE;
    public float mMaxScale = DoodleView.MAX_SCALE;

    public DoodleParams() {
    }

    protected DoodleParams(Parcel in) {
        mImagePath = in.readString();
        mSavePath = in.readString();
        // Booleans are written as 1 or 0; any other int reads back as false.
        mSavePathIsDir = in.readInt() == 1;
        mOptimizeDrawing = in.readInt() == 1;
        mIsDrawableOutside = in.readInt() == 1;
        mMinScale = in.readFloat();
        mMaxScale = in.readFloat();
    }

    public static DialogInterceptor getDialogInterceptor() {
        return sDialogInterceptor;
    }

    public static void setDialogInterceptor(DialogInterceptor interceptor) {
        sDialogInterceptor = interceptor;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImagePath);
        dest.writeString(mSavePath);
        dest.writeInt(mSavePathIsDir ? 1 : 0);
        dest.writeInt(mOptimizeDrawing ? 1 : 0);
        dest.writeInt(mIsDrawableOutside ? 1 : 0);
        dest.writeFloat(mMinScale);
        dest.writeFloat(mMaxScale);
    }

    /**
     * Android looks up this field to rebuild the object from a Parcel; it calls the Parcel
     * constructor.
     */
    public static final Creator<DoodleParams> CREATOR = new Creator<DoodleParams>() {
        @Override
        public DoodleParams createFromParcel(Parcel in) {
            return new DoodleParams(in);
        }

        @Override
        public DoodleParams[] newArray(int size) {
            return new DoodleParams[size];
        }
    };
}
