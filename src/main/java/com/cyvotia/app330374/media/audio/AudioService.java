/*
 * Android service that owns the MediaPlayer and the single registered PlayerCallback. Its fields
 * are read and written directly by AudioServiceBinder, which does all player control. It is
 * started sticky, so the system restarts it after killing it, and it outlives unbinding. As the
 * player's listener, it forwards prepare, buffering, seek and completion events to the callback,
 * routing each failure through reportError. A notification is shown while playing and removed on
 * pause, release and destroy.
 */
package com.cyvotia.app330374.media.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.remote.AudioServiceStub;
import com.cyvotia.remote.PlayerCallback;
import com.cyvotia.app330374.R;
import com.cyvotia.app330374.util.StringUtils;
import com.cyvotia.app330374.activity.FeedLaunchActivity;
import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.media.PlaybackProgressThread;

public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
	MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener 
{	
	MediaPlayer mediaPlayer;
	String title;
	String url;
	String feedUrl;
	String entryUrl;
	
	String previousUrl;
	/**
	 * The string resource id doubles as the notification id, so showNotification and
	 * cancelNotification always address the same notification.
	 */
	int notificationId = R.string.audio_service_started;
	PlaybackProgressThread progressThread;
	NotificationManager notificationManager;
	PlayerCallback listener;
	/**
	 * Highest buffering percentage seen for the current player, 0 to 100; reset to 0 by prepare
	 * and release.
	 */
	float bufferedProgress = 0;
	
	private final AudioServiceStub binder = new AudioServiceBinder(this);
	
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		ServiceModule.getLogger().info("MediaPlayerService onStartCommand");
		return START_STICKY;
	}

	public void onCreate()
	{
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	public void onDestroy() 
	{
		ServiceModule.getLogger().info("MediaPlayerService onDestroy");	
		if (mediaPlayer != null)
		{
			try
			{
				mediaPlayer.release();
			}
			catch (Exception e) 
			{
				reportError(e);
			}
		}
		cancelNotification();
	}
	
	public IBinder onBind(Intent intent) 
	{
		return binder;
	}

	public void onPrepared(MediaPlayer player)
	{
		if (listener != null)
		{
			try
			{
				listener.onPrepared();
			}
			catch (RemoteException e)
			{
				reportError(e);
			}
		}
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		// Only increases are forwarded: with 40 stored, 55 is stored and sent as 0.55, then a
		// later 50 is dropped.
		if (listener != null && bufferedProgress < percent)
		{
			try
			{
				bufferedProgress = percent;
				listener.onBufferingUpdate(percent / 100f);
			}
			catch (RemoteException e)
			{
				reportError(e);
			}
		}
	}

	public void onSeekComplete(MediaPlayer mp)
	{
		if (listener != null)
		{
			try
			{
				listener.onSeekComplete();
			}
			catch (RemoteException e)
			{
				reportError(e);
			}
		}
	}
	
	public void onCompletion(MediaPlayer mp)
	{
		if (listener != null)
		{
			try
			{
				listener.onCompletion();
			}
			catch (RemoteException e)
			{
				reportError(e);
			}
		}
	}
	
	/**
	 * Logs the exception and passes its message to the callback; a failure to deliver it is logged
	 * as well.
	 */
	final void reportError(Exception e)
	{
		ErrorReporter.logException(e);
		if (listener != null)
		{
			try
			{
				listener.onError(e.getMessage());
			}
			catch (RemoteException rr)
			{
				ErrorReporter.logException(rr);
			}
		}
	}
	
	// Replaces any previous notification with one that opens the playing entry, or the main screen
	final void showNotification()
	{
		cancelNotification();
		CharSequence text = getText(R.string.audio_service_started);
		Notification notification = new Notification(android.R.drawable.ic_media_play, text, System.currentTimeMillis());
		Intent intent;
		if (!StringUtils.isEmpty(entryUrl))
		{
			intent = new Intent(this, FeedLaunchActivity.class);
			Bundle bundle = new Bundle();
			// These extras name the feed and entry for FeedLaunchActivity to open.
			bundle.putString("url", feedUrl);
			bundle.putString("entry_url", entryUrl);
			ServiceModule.getLogger().info("Audio Service setting notification for entry [" + bundle.toString() + "]");
			intent.putExtras(bundle);
		}
		else
		{
			intent = new Intent(this, MainActivity.class);
		}
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		notification.setLatestEventInfo(this, title, getText(R.string.audio_service_hint), contentIntent);
		notificationManager.notify(notificationId, notification);
	}
	
	final void cancelNotification()
	{
		// Relies on notificationManager having been set in onCreate.
		notificationManager.cancel(notificationId);
	}
}
