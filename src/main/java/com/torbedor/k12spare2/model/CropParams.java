/*
 * Parcelable pair of a position index and a crop rectangle, where a missing or all-zero rectangle
 * counts as no crop. Writing and reading use the same order, the int and then the rectangle.
 * Reading fills the existing mRect in place, so a RectF must exist before readFromParcel runs;
 * CREATOR allocates one, and reset creates one when it is missing.
 */
package com.torbedor.k12spare2.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class CropParams implements Parcelable {
    public int mPosition;
    public RectF mRect;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPosition);
        // mRect must be non-null here, or writing fails.
        mRect.writeToParcel(dest, flags);
    }

    public void readFromParcel(Parcel in) {
        mPosition = in.readInt();
        mRect.readFromParcel(in);
    }

    public boolean isNull() {
        // After reset this returns true, whether mRect was null or not.
        if (mRect == null
                || (mRect.left == 0 && mRect.right == 0 && mRect.top == 0 && mRect.bottom == 0)) {
            return true;
        }
        return false;
    }

    public void reset() {
        if (mRect == null) {
            mRect = new RectF();
        } else {
            mRect.set(0, 0, 0, 0);
        }
    }

    public static final Parcelable.Creator<CropParams> CREATOR = new Parcelable.Creator<CropParams>() {
        public final CropParams createFromParcel(Parcel in) {
            CropParams cropParams = new CropParams();
            cropParams.mRect = new RectF();
            cropParams.readFromParcel(in);
            return cropParams;
        }

        public final CropParams[] newArray(int size) {
            return new CropParams[size];
        }
    };

}
