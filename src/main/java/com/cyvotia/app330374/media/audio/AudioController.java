/*
 * Client side of the audio service. initialize starts the service and binds to it, and
 * AudioServiceConnection later fills in the service proxy, registers the callback forwarder and
 * sends the track metadata. Until that connection arrives, service is null: the query methods
 * return defaults, and the commands end in a caught exception that is logged. Player events come
 * back through CallbackForwarder into listener.
 */
package com.cyvotia.app330374.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.remote.IAudioService;
import com.cyvotia.remote.PlayerCallbackStub;
import com.cyvotia.app330374.error.ErrorReporter;

public final class AudioController 
{	
	private Intent serviceIntent = null;
	private Context context;
	
	/**
	 * Remote proxy set and cleared by AudioServiceConnection; null before connection and after
	 * disconnection.
	 */
	IAudioService service = null;
	private String currentUrl;
	private boolean bound = false;
	AudioCallback listener = null;
	/**
	 * Largest buffer fraction reported so far, updated by CallbackForwarder.
	 */
	float maxProgress = 0;
	private String feedUrl;
	private String title;
	private String url;
	private String entryUrl;
	private boolean remoteActive = false;
	
	/**
	 * Registered with the service by the connection once bound, so service events reach listener.
	 */
	final PlayerCallbackStub callback = new CallbackForwarder(this);
	
	private ServiceConnection connection = new AudioServiceConnection(this);

	public final void initialize(Context context, String feedUrl, String title, String entryUrl,
								 String url, AudioCallback listener)
	{
		this.context = context;
		this.listener = listener;
		this.url = url;
		this.feedUrl = feedUrl;
		this.title = title;
		this.currentUrl = url;
		this.entryUrl = entryUrl;
		
		serviceIntent = new Intent(context, AudioService.class);
		// Starting the service as well as binding keeps it alive after unbinding, which is what
		// lets stop leave a playing track running.
		context.startService(serviceIntent);
		
		if (!bindAudioService())
		{
			if (listener != null)
			{
				listener.onError("Failed to bind to audio service");
			}
		}
		else
		{
			// remoteActive lets releasePlayer release the remote player at most once per
			// initialize.
			remoteActive = true;
		}
	}
	
	/**
	 * Returns the service's raw buffered percentage, or 0 when unconnected or the call fails.
	 */
	public final float getBufferedProgress()
	{
		try
		{
			if (service != null)
				return service.getBufferedProgress();
		}
		catch (Exception e)
		{
			ErrorReporter.logException(e);
		}
		return 0;
	}
	
	public final int getDuration()
	{
		try
		{
			if (service != null)
				return service.getDuration();
		}
		catch (Exception e)
		{
			ErrorReporter.logException(e);
		}
		return 0;
	}
	
	public final boolean isPlaying()
	{
		boolean result = false;
		try
		{
			if (service != null)
			{
				result = service.isPlaying();
			}
		}
		catch (Exception e)
		{
			ErrorReporter.logException(e);
		}
		return result;
	}
	
	public final void startProgress()
	{
		try
		{
			if (service != null)
				service.startProgress();
		}
		catch (Exception e)
		{
			ErrorReporter.logException(e);
		}
	}
	
	public final void stopProgress()
	{
		try
		{
			if (service != null)
				service.stopProgress();
		}
		catch (Exception e)
		{
			ErrorReporter.logException(e);
		}
	}
	
	/**
	 * Unlike play, pause and seek, a failure here is also passed to listener.onError.
	 */
	public final void prepare()
	{
		try
		{
			service.prepare();
		}
		catch (Exception e)
		{
			ErrorReporter.logException(e);
			if (listener != null)
			{
				listener.onError(e.getMessage());
			}
		}
	}
	
	public final void play()
	{
		try
		{
			service.play();
		}
		catch (Exception e)
		{
			ErrorReporter.logException(e);
		}
	}
	
	public final void releasePlayer()
	{
		if (remoteActive)
		{
			try
			{
				service.release();
			}
			catch (Exception e)
			{
				ErrorReporter.logException(e);
			}
			remoteActive = false;
		}
	}
	
	/**
	 * While audio is playing, the player and service are left running; in both cases this client
	 * unbinds.
	 */
	public final void stop()
	{	
		if (!isPlaying())
		{
			releasePlayer();
			context.stopService(serviceIntent);
		}
		unbindAudioService();		
	}
	
	public final void pause()
	{
		try
		{
			service.pause();
		}
		catch (Exception e)
		{
			ErrorReporter.logException(e);
		}
	}
	
	public final void seek(int millis)
	{
		try
		{
			service.seekTo(millis);
		}
		catch (Exception e)
		{
			ErrorReporter.logException(e);
		}
	}
	
	/**
	 * Falls back to the url given to initialize when unconnected or the remote call fails.
	 */
	public final String getCurrentUrl()
	{	
		if (service != null)
		{
			try
			{
				return service.getCurrentUrl();
			}
			catch (RemoteException e)
			{
				ErrorReporter.logException(e);
			}
		}
		return currentUrl;
	}
	
	final void sendMetadata()
	{
		try
		{
			service.setMetadata(feedUrl, url, title, entryUrl);
		}
		catch (Exception e) 
		{
			ErrorReporter.logException(e);
		}
	}
	
	public final boolean bindAudioService()
    {    	
    	bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    	return bound;
    }
    
    public final void unbindAudioService()
    {
    	if (bound)
    	{
	    	// if we have received the service, and hence registered with
	        // it, then now is the time to unregister.
	    	if (service != null) 
	    	{
	            try 
	            {	
	                // Unregistering before unbinding stops the service from calling this
	                // controller's forwarder afterwards.
	                service.unregisterCallback();
	            } 
	            catch (Exception e) 
	            {
	            	ErrorReporter.logException(e);
	            }
	        }
	        // Detach our existing connection.
	        context.unbindService(connection);
	        bound = false;
    	}
    }
}
