/*
 * Empties the view's item stacks and recycles its bitmaps, but only when no save is in progress,
 * so a running crop save keeps the drawing cache and bitmaps it reads.
 */
package com.torbedor.k12spare2.doodle;

import com.torbedor.iReader.tools.LOG;

/**
 * 释放资源任务
 */
final class ReleaseTask implements Runnable {

  private DoodleView view;

  ReleaseTask(DoodleView view) {
    this.view = view;
  }

  @Override
  public final void run() {
    LOG.e("onRelease onRelease onRelease mIsSaving:" + view.mIsSaving);
    // While saving, the whole release is skipped.
    if (!view.mIsSaving) {
      try {
        view.mItemStack.clear();
        view.mRedoItemStack.clear();
        view.mItemStackOnViewCanvas.clear();
        view.mPendingItemsDrawToBitmap.clear();
        // Only the eraser bitmap reference is nulled; mBitmap and mDoodleBitmap stay referenced
        // after being recycled.
        if (view.mEraserBitmap != null) {
          view.mEraserBitmap.recycle();
          view.mEraserBitmap = null;
        }
        if (view.mBitmap != null) {
          view.mBitmap.recycle();
        }
        if (view.mDoodleBitmap != null) {
          view.mDoodleBitmap.recycle();
        }
      } catch (Throwable e) {
        LOG.e(e);
      }
    }
  }

}
