package com.cyvotia.app330374.activity;

import android.widget.VideoView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.media.video.VideoProgressThread;

/**
 * Moves the seek bar with playback and buffering. While the video is not ready yet, the loading
 * dialog shows the buffered percentage; once bufferPercent is buffered the dialog goes, the video
 * is marked ready and starts.
 */
final class VideoBufferListener extends VideoProgressThread {
	private VideoPreparedListener listener;
	private VideoView videoView;

	VideoBufferListener(VideoPreparedListener listener, VideoView videoView) {
		super(videoView);
		this.listener = listener;
		this.videoView = videoView;
	}

	@Override
	public final void onProgress(float progress) {
		this.listener.seekBar.setProgress((int) (this.listener.seekBar.getMax() * progress));
	}

	@Override
	public final void onBufferProgress(final float progress) {
		// VideoView reports 0 to 100, the same scale as video.buffer.percent.
		this.listener.seekBar.setSecondaryProgress((int) (this.listener.seekBar.getMax() * progress / 100f));
		final VideoViewActivityNew activity = this.listener.activity;
		if (!activity.videoReady) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (activity.videoReady || activity.isFinishing()) {
						return;
					}
					if (progress >= activity.bufferPercent) {
						listener.progressDialog.dismiss();
						VideoViewActivityNew.markVideoReady(activity);
						videoView.start();
						activity.playButton.setImageResource(R.drawable.pause_icon);
					} else {
						listener.progressDialog.setMessage("Buffering " + activity.bufferFormat.format(progress) + "%");
					}
				}
			});
		}
	}
}
