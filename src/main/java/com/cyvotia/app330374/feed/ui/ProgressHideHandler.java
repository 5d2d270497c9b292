/*
 * Ends a slider load by hiding its progress indicator, showing the refresh control, and popping up
 * an error dialog with the message's "text" value.
 */
package com.cyvotia.app330374.feed.ui;

import android.os.Message;
import android.view.View;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.handler.MessageHandler;
import com.cyvotia.app330374.util.ErrorDialog;

public final class ProgressHideHandler implements MessageHandler {
    
    public final void handleMessage(BaseActivity activity, Message msg) {
        View refresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        
        String text = msg.getData().getString("text");
        
        ErrorDialog.showError(activity, text);
    }

}
