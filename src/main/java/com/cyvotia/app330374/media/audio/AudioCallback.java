/*
 * Events the audio controller passes to its client; onProgress and onBufferUpdate carry fractions
 * of the whole, such as 0.25 for a quarter.
 */
package com.cyvotia.app330374.media.audio;

public interface AudioCallback
{
	void onStarted();
	void onProgress(float percent);
	void onError(String errorMessage);
	void onPrepared();
	void onBufferUpdate(float percent);
	void onStopped();
	void onPaused();
	void onResumed();
	void onSeekDone();
}
