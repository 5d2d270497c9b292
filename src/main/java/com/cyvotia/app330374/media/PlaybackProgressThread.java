/*
 * Daemon thread that polls a MediaPlayer every 500 ms and, while it plays, hands the position to
 * the subclass's onProgress as a fraction of the duration read once in the constructor. A call is
 * made only when the position changed since the last poll. The loop ends on terminate, or when the
 * player throws IllegalStateException.
 */
package com.cyvotia.app330374.media;

import android.media.MediaPlayer;

import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.error.ErrorReporter;

public abstract class PlaybackProgressThread extends Thread
{
	private boolean running = true;
	private long pollInterval = 500;
	private int lastPosition = -1;
	private int duration;
	private boolean idle = false;
	private MediaPlayer player;
	
	public PlaybackProgressThread(MediaPlayer player)
	{
		this.player = player;
		duration = player.getDuration();
		setDaemon(true);
	}
	
	public void run()
	{	
		while (running)
		{
			try
			{
				if (player.isPlaying())
				{
					int currentPos = player.getCurrentPosition();
					if (lastPosition != currentPos)
					{
						ServiceModule.getLogger().debug("MediaPlayer current position is " + currentPos);
						// Example: position 30000 ms of a 120000 ms duration gives 0.25.
						onProgress(currentPos / (float)duration);
						lastPosition = currentPos;
					}
				}				
			}
			catch (IllegalStateException e)
			{
				ErrorReporter.logException(e);
				running = false;
			}
			catch (Exception e) 
			{
				ErrorReporter.logException(e);
			}
			
			try 
			{
				// Checking running under the same lock terminate takes means a terminate can never
				// leave this wait sleeping.
				synchronized (this)
				{
					if (running)
					{
						if (idle)
							wait();
						else
							wait(pollInterval);
					}
				}
			} 
			catch (InterruptedException e) {}
		}
	}
	
	public abstract void onProgress(float progress);
	
	public synchronized final void terminate()
	{
		running = false;
		notifyAll();
	}
	
	public final boolean isRunning()
	{
		return running;
	}
}
