/*
 * Puts a fixed "No Internet Connection" text into both the error and slider labels, swaps progress
 * for refresh, and switches to the error view with the view id and section name from the message.
 */
package com.cyvotia.app330374.feed.ui;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.handler.MessageHandler;

public final class NoConnectionHandler implements MessageHandler {
    /**
     * Works like ErrorHandler, except that the text is fixed rather than derived from a status
     * code, so the bundle needs only "view" and "section".
     */
    public final void handleMessage(BaseActivity activity, Message msg) {
        TextView sliderText = (TextView) activity.findViewById(R.id.slider_text);
        TextView errorText = (TextView) activity.findViewById(R.id.error_text); 
        int id = msg.getData().getInt("view");
        String name = msg.getData().getString("section");

        errorText.setText("No Internet Connection");
        sliderText.setText("No Internet Connection");

        View refresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSwitcher().show(R.id.errorview, id, name);
    }
}
