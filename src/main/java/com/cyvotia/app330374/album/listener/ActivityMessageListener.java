/*
 * Adapts the Logger interface to an activity. write and logMessage do nothing, logValue posts
 * empty message 10002 to the activity's handler, and logException forwards to ErrorReporter.
 */
package com.cyvotia.app330374.album.listener;

import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.log.Logger;

public final class ActivityMessageListener implements Logger
{
   private BaseActivity activity;

   public ActivityMessageListener(BaseActivity ctx)
   {
      activity = ctx;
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
      // The value and level are dropped; only the message code reaches the handler.
      activity.getHandler().sendEmptyMessage(10002);
   }

   @Override
   public final void logException(final Exception e, final Integer level)
   {
      ErrorReporter.logException(e);
   }
}
