package com.cyvotia.app330374.feed.listener;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.cache.CacheFormatter;
import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.util.StringUtils;

/**
 * Relays feed-load events to the activity's handler as Messages. After cancel(), write() and
 * logValue() post nothing, but logException() still posts its message.
 */
public final class FeedLoadListener implements Logger
{
    private boolean cancelled;
    private BaseActivity activity;
    private String section;
    private String url;
    private int viewId;
    private int sectionViewId;
    private int successWhat;
    private int errorWhat;
    private boolean reportFailure;
    
	public FeedLoadListener(BaseActivity activity, String url, String section, int viewId, int successWhat, int errorWhat, boolean reportFailure)
    {
        cancelled = false;
        this.activity = activity;
        this.section = section;
        this.url = url;
        this.viewId = viewId;
        // The section view id is always the slider; callers cannot choose it.
        sectionViewId = R.id.slider;
        this.successWhat = successWhat;
        this.errorWhat = errorWhat;
        this.reportFailure = reportFailure;
    }

    @Override
    public final void logException(Exception e, Integer status)
    {
        // write() is skipped once cancelled, but the error message below is sent either way.
        write("Error");
        ErrorReporter.logException(e);
        Message message = new Message();
        message.what = errorWhat;
        Bundle bundle = new Bundle();
        // status is unboxed here, so a null status throws before any message is sent.
        bundle.putString("text", CacheFormatter.getStatusMessage(activity, status.intValue()));
        bundle.putInt("result", status.intValue());
        message.setData(bundle);
        activity.getHandler().sendMessage(message);
    }

    @Override
    public final void logValue(Object result, Integer status)
    {
        Feed feed = (Feed) result;
        if (!cancelled)
        {
            // Default message id for a status that fails the success test. 0x10001110 maps to 10008
            // instead, and success maps to successWhat.
            int what = 10006;

            if (status.intValue() == 0x10001110)
            {
                what = 10008;
            }

            if ((status.intValue() & 0x11000000) == 0x01000000)
            {
                what = successWhat;
            }
            else
            {
                // Any status failing the mask test, including 0x10001110, is logged here, and the
                // history entry is popped when the load added one.
                ServiceModule.getLogger().error("Feed load failed with error [" + CacheFormatter.format(status.intValue()) + "]");

                if (reportFailure)
                {
                    SystemManager.getInstance().getNavigation().popEntry();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("section", section);
            bundle.putInt("view", viewId);
            bundle.putInt("section_view", sectionViewId);
            bundle.putInt("result", status.intValue());
            Message message = new Message();
            message.setData(bundle);
            message.what = what;
            activity.getHandler().sendMessage(message);

            // Same test as above. On success the title message is posted after the result message,
            // so the handler sees the result first.
            if ((status.intValue() & 0x11000000) == 0x01000000)
            {
                // feed is only read when section is empty, so a success status with a null feed
                // would throw here. FeedLoadTask only passes 0x01000000 with a non-null feed.
                String text = !StringUtils.isEmpty(section) ? section : feed.getTitle();

                Bundle titleBundle = new Bundle();
                titleBundle.putString("text", text);
                Message titleMessage = new Message();
                titleMessage.setData(titleBundle);
                titleMessage.what = 10099;
                activity.getHandler().sendMessage(titleMessage);
            }
        }
    }

    public final void cancel()
    {
        cancelled = true;
    }

    @Override
    public final void logMessage(Object result, Integer status) {}

    @Override
    public final void write(String text)
    {
        if (!cancelled)
        {
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            Message message = new Message();
            message.setData(bundle);
            message.what = 10099;
            activity.getHandler().sendMessage(message);
        }
    }
}
