/*
 * Declares, as an Android binder interface, the player events a client receives. Each event is a
 * void call that may throw RemoteException. Two of them carry a float value, and onError carries a
 * message.
 */
package com.cyvotia.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Player events the audio service sends to its registered client.
 */
public interface PlayerCallback extends IInterface
{
	void onStarted() throws RemoteException;
	void onProgress(float progress) throws RemoteException;
	void onError(String errorMessage) throws RemoteException;
	void onPrepared() throws RemoteException;
	void onBufferingUpdate(float percent) throws RemoteException;
	void onSeekComplete() throws RemoteException;
	void onCompletion() throws RemoteException;
	void onPaused() throws RemoteException;
	void onResumed() throws RemoteException;
	void onReleased() throws RemoteException;
}
