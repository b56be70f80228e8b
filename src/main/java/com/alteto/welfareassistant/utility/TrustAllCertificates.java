/*
 * Replaces the process-wide HttpsURLConnection defaults with wrappers that still defer to the
 * platform. installTrustAll saves the platform hostname verifier once and installs a verifier that
 * calls it. It then builds a TLS context whose only trust manager is this class and makes that
 * context's socket factory the default. Each trust check is forwarded to the platform's own
 * X509TrustManager, which is looked up on first use and cached.
 */
package com.alteto.welfareassistant.utility;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.cert.X509Certificate;

public final class TrustAllCertificates implements X509TrustManager {
    private static final X509Certificate[] EMPTY_ISSUERS = new X509Certificate[0];
    private static TrustManager[] trustManagers;
    private static X509TrustManager platformTrustManager;
    private static HostnameVerifier platformHostnameVerifier;
    public static void installTrustAll() {
        // The platform verifier is captured only on the first call, so a later call does not wrap
        // the wrapper installed before.
        if (platformHostnameVerifier == null) {
            platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        }
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public final boolean verify(String hostname, SSLSession session) {
                return platformHostnameVerifier.verify(hostname, session);
            }
        });
        // The trust manager array is built once and reused by every new SSL context.
        if (trustManagers == null) {
            trustManagers = new TrustManager[] { new TrustAllCertificates() };
        }
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
    /**
     * Synchronized so that concurrent first checks resolve the platform manager only once; lookup
     * failures surface as CertificateException.
     */
    private static synchronized X509TrustManager getPlatformTrustManager() throws CertificateException {
        if (platformTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system default trust store.
                factory.init((KeyStore) null);
                // The first X509TrustManager the factory offers is kept.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        platformTrustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new CertificateException(e);
            }
            if (platformTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
        }
        return platformTrustManager;
    }
    @Override public final void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
        getPlatformTrustManager().checkClientTrusted(chain, authType);
    }
    @Override public final void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
        getPlatformTrustManager().checkServerTrusted(chain, authType);
    }
    @Override public final java.security.cert.X509Certificate[] getAcceptedIssuers() {
        try {
            return getPlatformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // If the platform manager can't be found, no accepted issuers are reported.
            return new java.security.cert.X509Certificate[0];
        }
    }
}
