package com.cyvotia.app330374.module;

import android.content.Context;

import com.cyvotia.app330374.util.Connectivity;

/**
 * Holds the current connection state. It is read from the device on start and then set by
 * ConnectivityReceiver on each connectivity broadcast.
 */
public final class ConnectionStatus extends Module {
    private volatile ConnectionState state = ConnectionState.CONNECTED;

    @Override
    protected final boolean init(Context context) {
        if (Connectivity.isAirplaneModeOn(context)) {
            state = ConnectionState.AIRPLANE_MODE;
        } else if (Connectivity.isConnected(context)) {
            state = ConnectionState.CONNECTED;
        } else {
            state = ConnectionState.DISCONNECTED;
        }
        return true;
    }

    public final ConnectionState getConnectionState() {
        return state;
    }

    public final void setState(ConnectionState state) {
        this.state = state;
    }
}
