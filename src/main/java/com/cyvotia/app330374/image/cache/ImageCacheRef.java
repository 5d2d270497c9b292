/*
 * Cache entry for one image url. It keeps a scaled thumbnail bitmap in memory and stores the full
 * image and the thumbnail as PNG files. fetchFromProvider gets the bitmap from the owning
 * ImageCache's decoder, writes the full file, scales it down and writes a "_thumb" sibling file.
 * checkStatus instead rebuilds the thumbnail from what is on disk. loadDrawable decodes the
 * full-size file on each call, while getDrawable wraps the in-memory thumbnail.
 */
package com.cyvotia.app330374.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.util.BitmapUtils;
import com.cyvotia.app330374.util.Point;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.cache.remote.RemoteCachePersistable;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.image.loader.BitmapHolder;
import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.ui.SafeBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable
{
   /**
    * Default thumbnail bounds in pixels; ImageCacheRefFactory replaces them with values from
    * Settings.
    */
   private int thumbWidth = 100;
   private int thumbHeight = 100;
   /**
    * Owning cache, whose decoder fetchFromProvider uses; it is set by the factory and again by
    * ImageCache.loadItem.
    */
   private ImageCache provider;
   /**
    * In-memory thumbnail; isLoaded reports on it and deleteOnRemove recycles it.
    */
   private Bitmap bitmap;
   private SafeBitmapDrawable drawable;

   /**
    * Width and height of the full image, updated whenever a full bitmap is decoded or fetched.
    */
   private Point imageSize;

   public final SafeBitmapDrawable loadDrawable(Context context)
   {
      // The file is decoded anew on each call, so every drawable gets its own full-size bitmap; a
      // missing file or a failed decode gives null.
      Bitmap tmp = readBitmapFromDisk(context);
      if (tmp != null)
         return new SafeBitmapDrawable(SystemManager.getInstance().getSettings().getResources(), tmp);
      return null;
   }

   public final SafeBitmapDrawable getDrawable()
   {
      // Built once from the thumbnail and reused; after deleteOnRemove it stays null until a new
      // thumbnail exists.
      if (drawable == null && bitmap != null)
         drawable = new SafeBitmapDrawable(SystemManager.getInstance().getSettings().getResources(), bitmap);
      return drawable;
   }

   private final Bitmap readBitmapFromDisk(Context context)
   {
      Bitmap tmp = null;

      File file = getFile(context);
      // A missing file returns null without logging anything.
      if (file.exists())
      {
         try
         {
            ServiceModule.getLogger().debug("Loading image from disk");
            tmp = BitmapUtils.decodeFile(file);
            // As a side effect, getInfo reflects the size of the last full image read.
            updateSize(tmp);
         }
         catch (IOException ioe)
         {
            ErrorReporter.logException(ioe);
         }
         catch (OutOfMemoryError oome)
         {
            // Catching OutOfMemoryError lets an oversized image fail as null instead of ending the
            // process.
            ErrorReporter.logException(oome);
         }
      }
      return tmp;
   }

   @Override
   public final synchronized boolean save(Context context) throws IOException
   {
      // Only the thumbnail is written here; the full file is written when the image is fetched.
      return writeThumbnailFile(context);
   }

   private File getThumbnailFile(Context context)
   {
      File file = getFile(context);
      // Example: a cache file at /data/img/abc gives /data/img/abc_thumb.
      return new File(file.getAbsolutePath() + "_thumb");
   }

   private boolean writeThumbnailFile(Context context) throws IOException
   {
      if (bitmap != null)
      {
         File thumbnailFile = getThumbnailFile(context);
         // An existing thumbnail file is never rewritten, and true is still returned.
         if (!thumbnailFile.exists())
         {
            OutputStream out = null;
            try
            {
               if (bitmap == null)
               {
                  ServiceModule.getLogger().error("Thumbnail is null, but CANNOT BE!");
                  return false;
               }
               out = new FileOutputStream(thumbnailFile);
               // Bitmap.compress ignores the quality value for lossless PNG, so 90 has no effect
               // on the output.
               bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            finally
            {
               // Closing in finally releases the file handle even if compress throws.
               if (out != null)
                  out.close();
            }
         }
         return true;
      }
      return false;
   }

   /**
    * The parameter shadows the field: this writes the full-size image passed in, not the
    * thumbnail.
    */
   private boolean writeBitmapFile(Context context, Bitmap bitmap) throws IOException
   {
      File bitmapFile = getFile(context);
      // An existing file counts as success without writing; false comes only when there is no file
      // and no bitmap.
      if (!bitmapFile.exists())
      {
         if (bitmap != null)
         {
            OutputStream out = null;
            try
            {
               out = new FileOutputStream(bitmapFile);
               bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            finally
            {
               if (out != null)
                  out.close();
            }
            return true;
         }
         return false;
      }
      return true;
   }

   @Override
   public final boolean isLoaded()
   {
      return (bitmap != null && !bitmap.isRecycled());
   }

   @Override
   public final synchronized boolean deleteOnRemove(Context context, boolean removeFromFilesystem)
   {
      if (bitmap != null)
      {
         // Recycling before dropping the reference frees the pixel memory at once instead of
         // waiting for collection.
         bitmap.recycle();
         bitmap = null;
      }
      drawable = null;
      // The thumbnail file is removed only when removeFromFilesystem is true.
      if (removeFromFilesystem)
      {
         File file = getThumbnailFile(context);
         if (file.exists())
            file.delete();
      }
      return super.deleteOnRemove(context, removeFromFilesystem);
   }

   // loads the thumbnail from disk, creating it from the full image if missing
   @Override
   protected final int checkStatus(Context context)
   {
      // Starts as the success code; each failure path below replaces it.
      int result = 0x01000011;
      File thumbnailFile = getThumbnailFile(context);
      try
      {
         // The full image is read before the thumbnail check, so imageSize is refreshed on every
         // status check, and tmp is recycled in finally whether or not it was scaled.
         Bitmap tmp = readBitmapFromDisk(context);
         try
         {
            if (thumbnailFile.exists())
               bitmap = BitmapUtils.decodeFile(thumbnailFile);
            else
            {
               if (tmp == null)
                  result = 0x10000001;
               else
               {
                  // The scaled copy becomes the in-memory thumbnail and is then persisted
                  // alongside the full file.
                  bitmap = BitmapUtils.scaleBitmap(tmp, thumbWidth, thumbHeight);
                  writeThumbnailFile(context);
               }
            }
         }
         finally
         {
            if (tmp != null)
               tmp.recycle();
         }
      }
      catch (IOException ioe)
      {
         ErrorReporter.logException(ioe);
         result = 0x10000011;
      }
      catch (OutOfMemoryError oome)
      {
         ErrorReporter.logException(oome);
         result = 0x10000010;
      }
      return result;
   }

   @Override
   protected final int fetchFromProvider(Context context, Logger logger)
   {
      int result;
      // Without a decoder there is nothing to fetch from, and a distinct status code is returned.
      if (provider.getDecoder() != null)
      {
         ServiceModule.getLogger().debug("Loading image from provider");
         BitmapHolder holder = (BitmapHolder)provider.getDecoder().load(context, this, logger);
         // The decoder's status is passed on unless a write below fails.
         result = holder.getStatus();
         if (holder.getBitmap() != null)
         {
            Bitmap tmp = null;
            try
            {
               tmp = holder.getBitmap();
               if (tmp != null)
               {
                  updateSize(tmp);
                  try
                  {
                     // Order: full file, then scaling, then the thumbnail file; an IOException in
                     // either write replaces the decoder's status with the IO failure code and can
                     // leave the thumbnail unset.
                     writeBitmapFile(context, tmp);
                     bitmap = BitmapUtils.scaleBitmap(tmp, thumbWidth, thumbHeight);
                     writeThumbnailFile(context);
                  }
                  catch (IOException ioe)
                  {
                     ErrorReporter.logException(ioe);
                     result = 0x10000011;
                  }
               }
            }
            finally
            {
               // The full-size bitmap is recycled here, so only the scaled thumbnail stays in
               // memory.
               if (tmp != null)
                  tmp.recycle();
            }
         }
      }
      else
         result = 0x10000101;
      return result;
   }

   protected final void setProvider(ImageCache provider)
   {
      this.provider = provider;
   }

   public final void setThumbnailWidth(int width)
   {
      thumbWidth = width;
   }

   public final void setThumbnailHeight(int height)
   {
      thumbHeight = height;
   }

   public final Point getInfo()
   {
      // Created lazily so callers never get null; its values are set only once an image has been
      // decoded.
      if (imageSize == null)
         imageSize = new Point();
      return imageSize;
   }

   private final void updateSize(Bitmap b)
   {
      // Null bitmaps are ignored, so the last known size is kept.
      if (b != null)
      {
         if (imageSize == null)
            imageSize = new Point();
         imageSize.first = b.getWidth();
         imageSize.second = b.getHeight();
      }
   }
}
