/*
 * Opens a url in whatever app handles ACTION_VIEW for it, returning false instead of throwing when
 * no such app exists.
 */
package com.cyvotia.app330374.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ExternalLinks
{
   public static boolean openExternalUrl(Context ctx, String url)
   {
      Intent intent = buildViewIntent(ctx, url);
      if (intent != null)
      {
         ctx.startActivity(intent);
         return true;
      }
      return false;
   }

   // returns null when no activity can handle the url
   public static Intent buildViewIntent(Context context, String url)
   {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(uri);
      // Resolving first avoids the ActivityNotFoundException that startActivity would throw for an
      // unhandled url.
      return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
   }
}
