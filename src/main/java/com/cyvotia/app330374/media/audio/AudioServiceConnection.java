package com.cyvotia.app330374.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.remote.AudioServiceStub;
import com.cyvotia.app330374.error.ErrorReporter;

final class AudioServiceConnection implements ServiceConnection
{
	private AudioController controller;
	
	AudioServiceConnection(AudioController controller)
	{
		this.controller = controller;
	}

	/**
	 * Sets the initial state: the callback is registered, the metadata is pushed, and the listener
	 * is told it is stopped. Any failure here is only logged.
	 */
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		try 
		{
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service.  We are communicating with our
			// service through an IDL interface, so get a client-side
			// representation of that from the raw service object.
			controller.service = AudioServiceStub.asInterface(service);
			// The callback is registered before sendMetadata so that errors setMetadata reports
			// reach this controller's listener.
			controller.service.registerCallback(controller.callback);
			controller.sendMetadata();
			if (controller.listener != null)
			{
				controller.listener.onStopped();
			}
		} 
		catch (Exception e) 
		{
			ErrorReporter.logException(e);
		}
	}

	public final void onServiceDisconnected(ComponentName name) 
	{
		// With service null, the controller's getters return their defaults until the service
		// connects again.
		controller.service = null;
	}
}
