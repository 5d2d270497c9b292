/*
 * Adapts the Logger interface to any Context. write and logMessage do nothing, logValue posts
 * empty message 10004 when the context is a BaseActivity, and logException forwards to
 * ErrorReporter.
 */
package com.cyvotia.app330374.image.listener;

import android.content.Context;

import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.log.Logger;

public final class ImageMessageListener implements Logger
{
   private Context context;

   public ImageMessageListener(Context ctx)
   {
      context = ctx;
   }

   @Override
   public final void write(String s)
   {
   }

   @Override
   public final void logMessage(final Object obj, final Integer level)
   {
   }

   @Override
   public final void logValue(final Object obj, final Integer level)
   {
      // A plain Context has no handler, so for it the call does nothing.
      if (context instanceof BaseActivity)
         ((BaseActivity)context).getHandler().sendEmptyMessage(10004);
   }

   @Override
   public final void logException(final Exception e, final Integer level)
   {
      ErrorReporter.logException(e);
   }
}
