package com.torbedor.k12spare2.doodle;

import android.graphics.Bitmap;

import com.torbedor.k12spare2.doodle.core.IDoodle;

/**
 * Callbacks from DoodleView. CropSaveTask ignores the result of onSaved.
 */
public interface DoodleListener {
  void onReady(IDoodle doodle);

  void onCropBitmap();

  boolean onSaved(Bitmap bitmap);

  /**
   * The picture given to the view cannot be used.
   */
  default void onError(int errorCode, String msg) {
  }
}
