/*
 * Load status that also carries the decoded bitmap, which stays null when decoding failed.
 */
package com.cyvotia.app330374.image.loader;

import android.graphics.Bitmap;

import com.cyvotia.app330374.loader.DefaultStatus;

public final class BitmapHolder extends DefaultStatus
{
   private Bitmap bitmap;

   public final Bitmap getBitmap()
   {
      return bitmap;
   }

   public final void setBitmap(Bitmap bitmap)
   {
      this.bitmap = bitmap;
   }
}
