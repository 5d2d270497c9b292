package com.cyvotia.remote;

import android.os.Binder;
import android.os.IBinder;

/**
 * The client side of PlayerCallback, handed to the audio service in the same process.
 */
public abstract class PlayerCallbackStub extends Binder implements PlayerCallback
{
	private static final String DESCRIPTOR = "com.cyvotia.remote.PlayerCallback";
	
	public PlayerCallbackStub()
	{
		attachInterface(this, DESCRIPTOR);
	}
	
	public IBinder asBinder()
	{
		return this;
	}
}
