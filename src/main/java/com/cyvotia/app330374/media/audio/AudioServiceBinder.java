/*
 * Remote interface that drives the service's MediaPlayer by editing AudioService's fields. prepare
 * builds a fresh player for service.url and prepares it asynchronously, and play needs onPrepared
 * to have fired first. When a player call throws, seekTo, getDuration, isPlaying and play rebuild
 * the player with prepare, leaving the client to wait for onPrepared again. release tears down the
 * player, its notification and its progress thread.
 */
package com.cyvotia.app330374.media.audio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.RemoteException;

import com.cyvotia.remote.AudioServiceStub;
import com.cyvotia.remote.PlayerCallback;
import com.cyvotia.app330374.util.StringUtils;
import com.cyvotia.app330374.module.ServiceModule;

final class AudioServiceBinder extends AudioServiceStub
{
	final AudioService service;
	
	AudioServiceBinder(AudioService service)
	{
		this.service = service;
	}
	
	/**
	 * A non-empty old url is kept as previousUrl.
	 */
	public final void setMetadata(String feedUrl, String url, String title, String entryUrl)
	{	
		try
		{
			ServiceModule.getLogger().info("MediaPlayerService init for " + entryUrl);
			if (!StringUtils.isEmpty(service.url))
				service.previousUrl = service.url;
			service.url = url;
			service.feedUrl = feedUrl;
			service.entryUrl = entryUrl;
			service.title = title;
		}
		catch (Exception e)
		{
			service.reportError(e);
		}
	}
	
	/**
	 * previousUrl wins when set: after playing A and then setMetadata with B, this still returns A
	 * until play runs on B.
	 */
	public final String getCurrentUrl()
	{
		if (!StringUtils.isEmpty(service.previousUrl))
		{
			return service.previousUrl;
		}
		else
		{
			return service.url;
		}
	}	
	
	public final void seekTo(int pos)
	{
		try
		{
			if (service.mediaPlayer != null)
				service.mediaPlayer.seekTo(pos);
		}
		catch (Exception e) 
		{
			prepare();
			service.reportError(e);
		}
	}
	
	public final int getDuration()
	{
		int duration = 0;
		if (service.mediaPlayer != null)
		{	
			try
			{
				duration = service.mediaPlayer.getDuration();
			}
			catch (IllegalStateException ie)
			{
				// A player in the wrong state is rebuilt, and 0 is returned.
				prepare();
			}				
		}
		return duration;
	}
	
	public final float getBufferedProgress()
	{
		return service.bufferedProgress;
	}
	
	public final boolean isPlaying()
	{
		boolean result = false;
		try
		{
			if (service.mediaPlayer != null && service.mediaPlayer.isPlaying())
				result = true;
		}
		catch (IllegalStateException e)
		{
			prepare();
		}
		return result;
	}
	
	public final void prepare()
	{
		try 
		{
			if (service.mediaPlayer != null)
			{
				// Releasing first also stops the old progress thread and clears the notification.
				release();
			}
			
			// Resetting lets onBufferingUpdate forward progress for the new source from 0 again.
			service.bufferedProgress = 0;
			service.mediaPlayer = new MediaPlayer();
			service.mediaPlayer.setOnPreparedListener(service);
			service.mediaPlayer.setOnBufferingUpdateListener(service);
			service.mediaPlayer.setOnSeekCompleteListener(service);
			service.mediaPlayer.setOnCompletionListener(service);
			service.mediaPlayer.setDataSource(service, Uri.parse(service.url));
			
			// Returns at once; the service's onPrepared tells the callback when play can be
			// called.
			service.mediaPlayer.prepareAsync();
		}
		catch (Exception e)
		{
			service.reportError(e);
		}
	}
	
	public final void startProgress()
	{
		startProgressThread();			
	}
	
	public final void stopProgress()
	{
		if (service.progressThread != null)
		{
			service.progressThread.terminate();
			service.progressThread = null;
		}				
	}
	
	public final void play()
	{		
		try
		{
			if (service.mediaPlayer != null)
			{
				service.mediaPlayer.start();
				service.showNotification();
				if (service.listener != null)
				{	
					service.listener.onStarted();
				}
				// Marks the started url as the one getCurrentUrl reports.
				service.previousUrl = service.url;
				
				startProgressThread();
			}
		}
		catch (Exception e)
		{
			service.reportError(e);
			// The error is reported before the player is rebuilt, so the callback sees the failure
			// ahead of the later onPrepared.
			prepare();
		}
	}
	
	private final void startProgressThread()
	{
		// A thread is created only when none is running and a player exists, so repeated play or
		// startProgress calls do not stack threads.
		if ((service.progressThread == null || !service.progressThread.isRunning()) && service.mediaPlayer != null)
		{
			service.progressThread = new AudioProgressThread(this, service.mediaPlayer);
			service.progressThread.start();
		}
	}
	
	public final void pause()
	{
		try 
		{
			if (service.mediaPlayer != null)
			{
				service.mediaPlayer.pause();
				service.cancelNotification();
				if (service.listener != null)
					service.listener.onPaused();
			}
		}
		catch (Exception e) 
		{
			service.reportError(e);
		}		
	}
	
	/**
	 * Not wrapped in a try, so player and callback exceptions reach the caller.
	 */
	public final void resume() throws RemoteException
	{
		if (service.mediaPlayer != null)
		{
			service.mediaPlayer.start();
			service.showNotification();
			if (service.listener != null)
				service.listener.onResumed();
		}			
	}
	
	public final void release()
	{
		try 
		{
			if (service.mediaPlayer != null)
			{
				service.mediaPlayer.release();
				service.mediaPlayer = null;
				service.cancelNotification();
				if (service.listener != null)
					service.listener.onReleased();
				if (service.progressThread != null)
				{
					service.progressThread.terminate();
					service.progressThread = null;
				}
			}
			// Reset even without a player, so the next buffering updates count from 0.
			service.bufferedProgress = 0;
		}
		catch (Exception e) 
		{
			service.reportError(e);
		}
	}
	
	public final void registerCallback(PlayerCallback callback)
	{
		// Only one callback is held; registering replaces the previous one, and unregisterCallback
		// drops it.
		service.listener = callback;
	}
	
	public final void unregisterCallback()
	{
		service.listener = null;
	}
}
