/*
 * Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext. That
 * context uses a single TrustAllManager, which passes checks to the platform trust store.
 */
package com.cyvotia.app330374.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {

    private SSLContext sslContext = null;

    public TrustAllSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);
        TrustManager tm = new TrustAllManager(this);
        sslContext = SSLContext.getInstance("TLS");
        // Null key managers and a null random source let the installed providers supply their
        // defaults.
        sslContext.init(null, new TrustManager[] {tm}, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // As in the superclass, a layered socket's certificate must also name the host.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The handshake runs before hostname checking because verify needs the peer certificate
        // from the session; a mismatch throws and the socket is not returned.
        sslSocket.startHandshake();
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket() throws IOException {
        // Returns an unconnected socket from the same context, so it goes through the same
        // certificate checks.
        return sslContext.getSocketFactory().createSocket();
    }

}
