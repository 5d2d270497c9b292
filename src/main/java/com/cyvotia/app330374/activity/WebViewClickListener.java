/*
 * On click, pauses audio through the activity's pauseAudio method, but only while audioPlaying is
 * set; otherwise the click is ignored.
 */
package com.cyvotia.app330374.activity;

import android.view.View;

final class WebViewClickListener implements View.OnClickListener {
    private WebViewActivity activity;

    /**
     * Constructor for the WebViewClickListener class.
     *
     * @param activity
     */
    WebViewClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.audioPlaying) {
            this.activity.pauseAudio();
        }
    }

}
