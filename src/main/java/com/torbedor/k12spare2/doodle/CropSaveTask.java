/*
 * Cuts the crop rectangle out of the view's drawing cache, hands the new bitmap to the view's
 * listener, then clears the saving flag and calls the view's release.
 */
package com.torbedor.k12spare2.doodle;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 保存剪切任务
 */
final class CropSaveTask implements Runnable {

  private DoodleView view;
  private RectF cropRect;

  CropSaveTask(DoodleView view, RectF cropRect) {
    this.view = view;
    this.cropRect = cropRect;
  }

  @Override
  public final void run() {
    // 剪切要保存的bitmap
    view.buildDrawingCache();
    // Left and top are rounded to the nearest pixel (adding 0.5 then truncating, so 10.6 becomes
    // 11) and clamped at 0; width and height are only truncated.
    Bitmap newBmp = Bitmap.createBitmap(view.getDrawingCache(),
      (int) Math.max(cropRect.left + 0.5f, 0),
      (int) Math.max(cropRect.top + 0.5f, 0),
      (int) cropRect.width(),
      (int) cropRect.height());

    //通知保存剪切的图片
    view.mDoodleListener.onSaved(newBmp);

    // The flag must be false before onRelease, because ReleaseTask frees nothing while mIsSaving
    // is true.
    view.mIsSaving = false;
    view.onRelease();
  }

}
