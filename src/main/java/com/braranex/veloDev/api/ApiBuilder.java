/*
 * Builds the OkHttp clients behind the app's Retrofit and Picasso instances, and the TLS sockets
 * used for ws and wss connections. createClient layers debugging, header and 401 interceptors with
 * fixed timeouts. When both can be created, it also adds a TLS setup built from the platform's
 * default trust managers. Failures while setting up TLS are printed and turned into null, and
 * callers then keep OkHttp's defaults or return null.
 */
package com.braranex.veloDev.api;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.interceptors.HeadersInterceptor;
import com.braranex.veloDev.api.interceptors.Suspended401Interceptor;
import com.braranex.veloDev.common.Helper;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiBuilder {

    static OkHttpClient createClient(AccountClass account) {
        // Application interceptors run in the order they are added, so the headers interceptor
        // runs first and the debug logger runs last and sees the request as the others left it.
        // Stetho works at network level. Connect timeout is 5 s and read timeout is 10 s.
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(new HeadersInterceptor(account))
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);

        // Only clients built for a known account get the 401 handling; login clients are built
        // with null.
        if (account != null)
            okHttpClient.addInterceptor(new Suspended401Interceptor(account));

        if (Helper.isDebugOrLocal()) {
            HttpLoggingInterceptor logging = new
                    HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClient.addInterceptor(logging);
        }

        SSLSocketFactory sslSocketFactory = getSSLSocketFactory();
        X509TrustManager trustManager = getTrustManager();
        // If either part is missing, OkHttp keeps its own default TLS setup.
        if (sslSocketFactory != null && trustManager != null) {
            okHttpClient.sslSocketFactory(sslSocketFactory, trustManager);
        }

        return okHttpClient.build();
    }

    public static SSLSocket getSSLSocket(URI uri) throws IOException {
        SSLSocketFactory SSLSocketFactory = getSSLSocketFactory();
        if (SSLSocketFactory != null) {
            // Connects at once to the URI's host, and returns null when no TLS context could be
            // made.
            return (SSLSocket) SSLSocketFactory.createSocket(uri.getHost(), getPort(uri));
        }
        return null;
    }

    private static int getPort(URI uri) {
        int port = uri.getPort();
        if (port == -1) {
            String scheme = uri.getScheme();
            if ("wss".equals(scheme)) {
                return 443;
            } else if ("ws".equals(scheme)) {
                return 80;
            } else {
                throw new IllegalArgumentException("unknown scheme: " + scheme);
            }
        }
        return port;
    }


    public static SSLSocketFactory getSSLSocketFactory() {
        SSLContext sslContext = getSSLContext();
        if (sslContext != null) {
            return sslContext.getSocketFactory();
        }
        return null;
    }

    // Platform default trust managers, backed by the system certificate store.
    private static TrustManager[] getTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }


    private static X509TrustManager getTrustManager() {
        TrustManager[] trustManagers = getTrustManagers();
        if (trustManagers != null) {
            // Returns the first X509 manager from the same default set that is handed to the SSL
            // context.
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        }
        return null;
    }

    private static SSLContext getSSLContext() {
        try {
            // A new context is built on every call. Null key managers mean no client certificate
            // is sent, and null randomness means the default source is used.
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, getTrustManagers(), null);
            return sslContext;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Each call makes its own OkHttp client for the account, so images are fetched through the
     * same interceptors and TLS setup as API calls; the listener is optional.
     */
    public static Picasso getPicasso(Context context, AccountClass account, Picasso.Listener loader) {
        Picasso.Builder builder = new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(createClient(account)));
        if (loader != null)
            builder.listener(loader);
        return builder.build();
    }


}
