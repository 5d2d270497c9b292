package com.cyvotia.app330374.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap drawable that skips drawing once its bitmap is missing or has been recycled.
 */
public class SafeBitmapDrawable extends BitmapDrawable {
  private Bitmap bitmap;

  public SafeBitmapDrawable(Resources resources, Bitmap srcBitmap) {
    super(resources, srcBitmap);
    // Keeps its own reference, possibly null, so draw can skip missing or recycled bitmaps.
    bitmap = srcBitmap;
  }

  @Override
  public void draw(Canvas canvas) {
    if (bitmap != null && !bitmap.isRecycled()) {
      super.draw(canvas);
    }
  }

  /**
   * Also true when no bitmap was given.
   */
  public final boolean isBitmapRecycled() {
    return bitmap == null || bitmap.isRecycled();
  }
}
