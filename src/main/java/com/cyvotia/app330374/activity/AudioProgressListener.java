/*
 * Turns audio playback callbacks into UI updates for the web view activity. Progress and buffer
 * fractions become handler messages that carry a seek bar value. Each state change (prepared,
 * started, paused, resumed, stopped, seek done, error) posts its own runnable to the UI thread.
 * Those runnables receive this listener, whose package-visible fields hold the activity, the
 * spinner and the play and pause buttons.
 */
package com.cyvotia.app330374.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.media.audio.AudioCallback;

final class AudioProgressListener implements AudioCallback {
    final WebViewActivity activity;
    final ProgressBar spinner;
    final ImageView playButton;
    final ImageView pauseButton;

    /**
     * Constructor for the AudioProgressListener class.
     *
     * @param activity
     * @param spinner
     * @param playButton
     * @param pauseButton
     */
    AudioProgressListener(WebViewActivity activity, ProgressBar spinner, ImageView playButton, ImageView pauseButton) {
        this.activity = activity;
        this.spinner = spinner;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
    }

    @Override
    public void onBufferUpdate(float percent) {
        // Treats percent as a fraction of the seek bar's max and rounds up, so a max of 1000 and
        // 0.4321 gives ceil(432.1) = 433.
        int progress = (int) Math.ceil(this.activity.seekBar.getMax() * percent);

        Message msg = Message.obtain();
        // Code 10002 tags buffer updates and keeps them apart from the 10001 that onProgress uses
        // for the playback position.
        msg.what = 10002;
        msg.getData().putInt("progress", progress);
        this.activity.getHandler().sendMessage(msg);
    }

    @Override
    public void onError(String message) {
        // The error text is wrapped in an Exception so the reporter can log it, and then the error
        // display is run on the UI thread.
        ErrorReporter.logException(new Exception(message));

        // display error
        this.activity.runOnUiThread(new AudioErrorRunnable(this));
    }

    @Override
    public void onPaused() {
        this.activity.runOnUiThread(new ShowVideoProgressRunnable(this));
    }

    @Override
    public void onPrepared() {
        this.activity.runOnUiThread(new AudioReadyRunnable(this));
    }

    @Override
    public void onProgress(float percent) {
        // Position updates are dropped while seekingAudio is set, but buffer updates in
        // onBufferUpdate are always sent.
        if (!this.activity.seekingAudio) {
            int progress = (int) Math.ceil(this.activity.seekBar.getMax() * percent);

            Message msg = Message.obtain();
            msg.what = 10001;
            msg.getData().putInt("progress", progress);
            this.activity.getHandler().sendMessage(msg);
        }
    }

    @Override
    public void onResumed() {
        this.activity.runOnUiThread(new ShowAudioPauseRunnable(this));
    }

    @Override
    public void onSeekDone() {
        this.activity.runOnUiThread(new ShowAudioSpinnerRunnable(this));
    }

    @Override
    public void onStarted() {
        this.activity.runOnUiThread(new ShowAudioPlayRunnable(this));
    }

    @Override
    public void onStopped() {
        this.activity.runOnUiThread(new AudioAutoStartRunnable(this));
    }
}
