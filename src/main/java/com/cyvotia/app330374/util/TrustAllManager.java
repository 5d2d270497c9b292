/*
 * Wraps the platform's default X509 trust manager and passes every certificate check to it, so
 * chains are accepted or rejected as the platform decides. TrustAllSocketFactory creates one for
 * its SSLContext and passes itself in.
 */
package com.cyvotia.app330374.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

    private TrustAllSocketFactory factory;

    // platform trust manager that performs the actual certificate validation
    private final X509TrustManager platformManager;

    TrustAllManager(TrustAllSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
        this.factory = factory;
        this.platformManager = findPlatformManager();
    }

    /**
     * A null KeyStore makes the factory load the default system trust store. The first
     * X509TrustManager it offers is used, and a KeyStoreException is thrown if there is none.
     */
    private static X509TrustManager findPlatformManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Lists the certificate authorities from the platform trust store.
        return platformManager.getAcceptedIssuers();
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the platform rejects the client chain.
        platformManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the platform rejects the server chain, which fails the
        // TLS handshake.
        platformManager.checkServerTrusted(chain, authType);
    }

}
