/*
 * Poll thread that forwards each progress fraction to the callback registered on the owning
 * AudioService; a failing callback goes to reportError, which logs it and tries listener.onError.
 */
package com.cyvotia.app330374.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app330374.media.PlaybackProgressThread;

final class AudioProgressThread extends PlaybackProgressThread
{
	private AudioServiceBinder binder;
	
	AudioProgressThread(AudioServiceBinder binder, MediaPlayer player)
	{
		super(player);
		this.binder = binder;
	}

	public final void onProgress(float progress)
	{
		if (binder.service.listener != null)
		{
			try
			{
				binder.service.listener.onProgress(progress);
			}
			catch (Exception e) 
			{
				binder.service.reportError(e);
			}
		}
	}
}
