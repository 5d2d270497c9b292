/*
 * Switches the screen to the error view when a load fails, showing a message derived from the
 * "result" status code in the message.
 */
package com.cyvotia.app330374.feed.ui;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.cache.CacheFormatter;
import com.cyvotia.app330374.handler.MessageHandler;

public final class ErrorHandler implements MessageHandler {
    /**
     * Expects a bundle holding "result", "view" and "section"; getInt yields 0 for a missing key.
     * The slider's progress indicator is hidden and its refresh control shown, then the view
     * switcher receives the error view together with the originating view id and section name.
     */
    public final void handleMessage(BaseActivity activity, Message msg) {
        TextView sliderText = (TextView) activity.findViewById(R.id.slider_text);
        TextView errorText = (TextView) activity.findViewById(R.id.error_text); 
        int result = msg.getData().getInt("result");
        int id = msg.getData().getInt("view");
        String name = msg.getData().getString("section");

        errorText.setText(CacheFormatter.getStatusMessage(activity, result));
        sliderText.setText("Aw Snap!");

        View refresh = activity.findViewById(R.id.slider_refresh);
    	View progress = activity.findViewById(R.id.slider_progress);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSwitcher().show(R.id.errorview, id, name);
    }
}
