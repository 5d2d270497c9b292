/*
 * Declares the audio service's calls: setting track metadata, controlling playback, seeking and
 * reading the duration, reporting buffering and progress, and registering a single callback.
 */
package com.cyvotia.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calls a client makes on the audio service.
 */
public interface IAudioService extends IInterface
{
	void setMetadata(String feedUrl, String url, String title, String entryUrl) throws RemoteException;
	String getCurrentUrl() throws RemoteException;
	void seekTo(int pos) throws RemoteException;
	int getDuration() throws RemoteException;
	float getBufferedProgress() throws RemoteException;
	boolean isPlaying() throws RemoteException;
	void prepare() throws RemoteException;
	void startProgress() throws RemoteException;
	void stopProgress() throws RemoteException;
	void play() throws RemoteException;
	void pause() throws RemoteException;
	void release() throws RemoteException;
	/**
	 * Takes one callback, and unregisterCallback takes no argument, so it removes whichever
	 * callback is registered.
	 */
	void registerCallback(PlayerCallback callback) throws RemoteException;
	void unregisterCallback() throws RemoteException;
}
