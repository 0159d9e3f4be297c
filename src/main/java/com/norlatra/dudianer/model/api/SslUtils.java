/*
 * Builds TLS settings for OkHttp. createSslConfig picks one X509 trust manager, taken from an
 * explicit argument, from supplied certificates, or from the platform defaults. It pairs that
 * manager with an SSLContext socket factory that can also carry client keys. The helpers return
 * null when their inputs are absent, which sends createSslConfig to its next source.
 */
package com.norlatra.dudianer.model.api;

import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    /**
     * Holds the two values OkHttp's sslSocketFactory call takes together: the factory and the
     * trust manager it was built with.
     */
    public static class SslConfig {
        public X509TrustManager trustManager;
        public SSLSocketFactory socketFactory;
    }

    public static X509TrustManager trustAllManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public static HostnameVerifier trustAllHostnames = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };


    /**
     * An explicit trust manager wins over certificates, and the keystore stream and password feed
     * client keys alone. With all four arguments null, as ApiClient passes them, the last branch
     * is taken.
     */
    public static SslConfig createSslConfig(final X509TrustManager trustManager, final InputStream bksFile, final String password, final InputStream[] certificates)
            throws Exception {
        SslConfig config = new SslConfig();
        KeyManager[] keyManagers = createKeyManagers(bksFile, password);
        TrustManager[] trustManagers = createTrustManagers(certificates);
        X509TrustManager trustManagerUsed;
        if (trustManager != null) {
            trustManagerUsed = trustManager;
        } else if (trustManagers != null) {
            trustManagerUsed = findX509TrustManager(trustManagers);
        } else {
            // neither given: the roots the platform trusts
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            trustManagerUsed = findX509TrustManager(trustManagerFactory.getTrustManagers());
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers and a null SecureRandom let SSLContext fall back to its defaults for
        // both.
        sslContext.init(keyManagers, new TrustManager[]{trustManagerUsed}, null);
        config.socketFactory = sslContext.getSocketFactory();
        // The same manager is returned so OkHttp checks chains with the trust the socket factory
        // was built with.
        config.trustManager = trustManagerUsed;
        return config;
    }


    private static KeyManager[] createKeyManagers(final InputStream bksFile, final String password) throws Exception {
        // Stream and password are both required; if either is missing, no client keys are built.
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        // The one password both opens the BKS store and recovers the keys inside it.
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(clientKeyStore, password.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }


    private static TrustManager[] createTrustManagers(final InputStream... certificates) throws Exception {
        // Null or empty input returns null, so the caller moves on to the platform defaults.
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) creates an empty in-memory store to be filled from the given certificates.
        trustStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            // Aliases are positions as strings, for example the third certificate goes under 2, so
            // entries never collide.
            String certificateAlias = Integer.toString(index++);
            trustStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
            if (certificate != null) {
                try {
                    // Each stream is closed once parsed, so callers must not reuse it; a close
                    // failure is reported and the loop goes on.
                    certificate.close();
                } catch (Throwable e) {
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                        Logger.t("CATCH_ERROR").e(e.toString());
                    }
                }
            }
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * Returns the first X509 manager in array order, or null when there is none.
     */
    private static X509TrustManager findX509TrustManager(final TrustManager[] managers) {
        for (int i = 0; i < managers.length; i++) {
            if (managers[i] instanceof X509TrustManager) {
                return (X509TrustManager) managers[i];
            }
        }
        return null;
    }

}
