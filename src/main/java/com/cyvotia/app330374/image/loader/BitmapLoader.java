/*
 * Decodes a downloaded image stream into a bitmap and stores the bitmap and a status code in a
 * BitmapHolder. Each source is an ImageCacheRef, and the download is written to that reference's
 * own file; isTemporary returns false for these files.
 */
package com.cyvotia.app330374.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.image.cache.ImageCacheRef;
import com.cyvotia.app330374.io.SkippingInputStream;
import com.cyvotia.app330374.loader.FileDataLoader;
import com.cyvotia.app330374.loader.Source;
import com.cyvotia.app330374.loader.Status;
import com.cyvotia.app330374.net.Downloader;

import java.io.File;
import java.io.InputStream;

public final class BitmapLoader extends FileDataLoader
{
   public BitmapLoader(Downloader downloader)
   {
      super(downloader);
   }

   @Override
   public final boolean isTemporary()
   {
      return false;
   }

   @Override
   public final File resolveFile(Context context, Source source)
   {
      // This is the same file that ImageCacheRef.readBitmapFromDisk decodes later.
      return ((ImageCacheRef)source).getFile(context);
   }

   @Override
   public final void parse(Status status, Source source, InputStream in)
   {
      BitmapHolder holder = (BitmapHolder)status;
      // Lowercasing lets the extension test also match upper-case names such as PHOTO.JPG.
      String url = ((ImageCacheRef)source).getUrl().toLowerCase();
      try
      {
         Bitmap bitmap;
         // Only urls ending in "jpg" go through SkippingInputStream; all others are decoded from
         // the raw stream.
         if (url.endsWith("jpg"))
            bitmap = BitmapFactory.decodeStream(new SkippingInputStream(in));
         else
            bitmap = BitmapFactory.decodeStream(in);
         // decodeStream returns null for data it cannot decode, and that case gets a failure
         // status instead of a bitmap.
         if (bitmap != null)
         {
            holder.setBitmap(bitmap);
            holder.setStatus(0x01000001);
         }
         else
            holder.setStatus(0x10000001);
      }
      catch (OutOfMemoryError oome)
      {
         ErrorReporter.logException(oome);
         holder.setStatus(0x10000010);
      }
   }

   @Override
   public final Status createStatus()
   {
      // parse casts the status it receives to BitmapHolder, so this must keep returning that type.
      return new BitmapHolder();
   }
}
