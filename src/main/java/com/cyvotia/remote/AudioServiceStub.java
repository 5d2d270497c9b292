package com.cyvotia.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The service side of IAudioService. The service runs in the app's own process, so a client
 * reaches this object directly through asInterface.
 */
public abstract class AudioServiceStub extends Binder implements IAudioService
{
	private static final String DESCRIPTOR = "com.cyvotia.remote.IAudioService";
	
	public AudioServiceStub()
	{
		attachInterface(this, DESCRIPTOR);
	}
	
	/**
	 * Returns the service behind the binder, or null when the binder is null or not this
	 * process's audio service.
	 */
	public static IAudioService asInterface(IBinder obj)
	{
		if (obj == null)
			return null;
		IInterface local = obj.queryLocalInterface(DESCRIPTOR);
		if (local instanceof IAudioService)
			return (IAudioService) local;
		return null;
	}
	
	public IBinder asBinder()
	{
		return this;
	}
}
