package com.cyvotia.app330374.module;

/**
 * The device's network state as ConnectionStatus tracks it.
 */
public enum ConnectionState {
    CONNECTED,
    DISCONNECTED,
    AIRPLANE_MODE
}
