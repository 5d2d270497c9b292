package com.cyvotia.app330374.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.module.ConnectionState;
import com.cyvotia.app330374.module.ConnectionStatus;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.util.Connectivity;

/** Listens for connectivity events and adjusts our status accordingly. */
public class ConnectivityReceiver extends BroadcastReceiver {
  /**{@inheritDoc} */
  @Override
  public void onReceive(final Context context, final Intent intent) {
    ConnectionStatus status = SystemManager.getInstance().getConnectionStatus();
    // Outside airplane mode the active network decides, as in ConnectionStatus.init; the
    // intent's own contents are never read.
    if (Connectivity.isAirplaneModeOn(context)) {
      ServiceModule.getLogger().info("Airplane mode on");
      status.setState(ConnectionState.AIRPLANE_MODE);
    } else if (Connectivity.isConnected(context)) {
      status.setState(ConnectionState.CONNECTED);
    } else {
      status.setState(ConnectionState.DISCONNECTED);
    }
  }
}
