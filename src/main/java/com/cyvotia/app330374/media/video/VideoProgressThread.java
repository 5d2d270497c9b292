/*
 * Position is reported as a fraction of the duration read in the constructor, only while playing
 * and only when it changed. The buffer percentage is reported whenever it changed, even while
 * paused. Polling runs every 500 ms until terminate.
 */
package com.cyvotia.app330374.media.video;

import android.widget.VideoView;

/**
 * Polls a VideoView for playback and buffer progress.
 */
public abstract class VideoProgressThread extends Thread
{
	private boolean running = true;
	private long pollInterval = 500;
	private int lastPosition = -1;
	private int lastBuffer = -1;
	private int duration;
	private boolean idle = false;
	private VideoView videoView;
	
	public VideoProgressThread(VideoView videoView)
	{
		this.videoView = videoView;
		duration = videoView.getDuration();
		setDaemon(true);
	}
	
	public void run()
	{	
		while (running)
		{
			if (videoView.isPlaying())
			{
				int currentPos = videoView.getCurrentPosition();
				if (lastPosition != currentPos)
				{
					onProgress(currentPos / (float)duration);
					lastPosition = currentPos;
				}
			}
			
			int buffer = videoView.getBufferPercentage();
			if (lastBuffer != buffer)
			{
				// Passes the raw percentage, so 40 arrives as 40.0, unlike the fraction given to
				// onProgress.
				onBufferProgress(buffer);
				lastBuffer = buffer;
			}
			
			try 
			{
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
	
	public final void pausePolling()
	{
		// A wait already in progress runs out its 500 ms, and one more poll follows; the next wait
		// then lasts until resumePolling or terminate.
		idle = true;
	}
	
	public final synchronized void resumePolling()
	{
		idle = false;
		notifyAll();
	}
	
	public abstract void onProgress(float progress);
	public abstract void onBufferProgress(float progress);
	
	public final synchronized void terminate()
	{
		running = false;
		notifyAll();
	}
}
