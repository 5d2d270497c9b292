/*
 * On click, rewinds the audio player to the start when the activity reports that audio is playing.
 * It does not pause playback, and clicks while audio is not playing do nothing.
 */
package com.cyvotia.app330374.activity;

import android.view.View;

final class WebViewBackClickListener implements View.OnClickListener {

    private WebViewActivity activity;

    /**
     * Constructor for the WebViewBackClickListener class.
     *
     * @param activity
     */
    WebViewBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.audioPlaying) {
            this.activity.audioPlayer.seek(0);
        }
    }

}
