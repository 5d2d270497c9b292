/*
 * Handles the message sent when an image finishes loading. It looks up the url's cache reference,
 * decodes the full image from disk into a drawable, and switches the flipper to the image child or
 * the error child. The decoded drawable is kept in a static field shared by every instance, so
 * recycleSharedDrawable frees the bitmap of the most recent load.
 */
package com.cyvotia.app330374.album.callback;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.image.cache.ImageCacheRef;
import com.cyvotia.app330374.handler.MessageHandler;
import com.cyvotia.app330374.ui.SafeBitmapDrawable;

public final class ImageLoadCallback implements MessageHandler
{
   private ViewFlipper flipper;

   private ImageView imageView;
   private TextView titleView;

   private String url;
   private String caption;

   /**
    * Each handleMessage call overwrites this, whichever instance runs it, so it holds only the
    * last drawable decoded.
    */
   private static SafeBitmapDrawable sharedDrawable;

   public ImageLoadCallback(ViewFlipper newFlipper, ImageView newImageView, TextView newTitleView, String newUrl, String newCaption)
   {
      flipper = newFlipper;
      imageView = newImageView;
      titleView = newTitleView;
      url = newUrl;
      caption = newCaption;
   }

   @Override
   public final void handleMessage(BaseActivity context, Message msg)
   {
      ServiceModule.getLogger().debug("Image [" + url + "] loaded");
      ImageCacheRef ref = (ImageCacheRef)SystemManager.getInstance().getImageLoader().getCache().get(url);
      // With no cache entry there is no drawable, so the error view is shown.
      sharedDrawable = ref != null ? ref.loadDrawable(context) : null;

      // child 1 shows the image, child 2 the error view
      int childID = 1;
      // A recycled bitmap cannot be drawn, so it counts as missing and the error child is chosen.
      if (sharedDrawable != null && !sharedDrawable.isBitmapRecycled())
      {
         imageView.setImageDrawable(sharedDrawable);
         // The title view is optional; when it is null, only the image is set.
         if (titleView != null)
            titleView.setText(caption);
      }
      else
      {
         ServiceModule.getLogger().error("No valid reference for image [" + url + "]");
         childID = 2;
      }

      flipper.setDisplayedChild(childID);
   }

   public static void recycleSharedDrawable()
   {
      if (sharedDrawable != null)
      {
         // The field keeps its reference after recycling, and System.gc only asks the VM to
         // collect the freed memory.
         sharedDrawable.getBitmap().recycle();
         System.gc();
      }
   }
}
