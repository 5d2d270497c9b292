/*
 * Adapter from the service's PlayerCallback events to the AudioCallback interface; it also records
 * the largest buffer fraction in controller.maxProgress.
 */
package com.cyvotia.app330374.media.audio;

import com.cyvotia.remote.PlayerCallbackStub;

/**
 * Receives remote player callbacks and relays them to controller.listener; the end of a track
 * is relayed as onStopped. Each call does nothing when no listener is set.
 */
final class CallbackForwarder extends PlayerCallbackStub
{
	private AudioController controller;
	
	CallbackForwarder(AudioController controller)
	{
		this.controller = controller;
	}

	public final void onStarted()
	{
		if (controller.listener != null)
			controller.listener.onStarted();
	}

	/**
	 * Seek completion is dropped, so the listener's onSeekDone is not called from here.
	 */
	public final void onSeekComplete()
	{
	}

	public final void onResumed()
	{
		if (controller.listener != null)
			controller.listener.onResumed();
	}

	/**
	 * Release events are dropped too.
	 */
	public final void onReleased()
	{
	}

	public final void onProgress(float progress)
	{
		if (controller.listener != null)
			controller.listener.onProgress(progress);
	}

	public final void onPrepared()
	{
		if (controller.listener != null)
			controller.listener.onPrepared();
	}

	public final void onPaused()
	{
		if (controller.listener != null)
			controller.listener.onPaused();
	}

	public final void onError(String errorMessage)
	{
		if (controller.listener != null)
			controller.listener.onError(errorMessage);
	}

	public final void onCompletion()
	{
		if (controller.listener != null)
			controller.listener.onStopped();			
	}

	public final void onBufferingUpdate(float percent)
	{
		// maxProgress keeps the largest fraction while every update still reaches the listener:
		// 0.3 then 0.2 leaves 0.3 stored but forwards both.
		if (percent > controller.maxProgress)
			controller.maxProgress = percent;
		if (controller.listener != null)
			controller.listener.onBufferUpdate(percent);
	}

}
