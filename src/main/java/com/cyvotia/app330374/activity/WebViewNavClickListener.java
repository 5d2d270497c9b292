/*
 * On click, pauses the audio player directly when audioPlaying is set, without going through the
 * activity's pauseAudio method that WebViewClickListener uses.
 */
package com.cyvotia.app330374.activity;

import android.view.View;

final class WebViewNavClickListener implements View.OnClickListener {

    private WebViewActivity activity;

    /**
     * Constructor for the WebViewNavClickListener class.
     *
     * @param activity
     */
    WebViewNavClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.audioPlaying) {
            this.activity.audioPlayer.pause();
        }
    }

}
