/*
 * Process-wide holder of the Retrofit instance from which service interfaces are built. init
 * stores the context and protocol, checks the protocol, and builds Retrofit only on first use or
 * when forced. createService then asks that Retrofit for implementations. The OkHttp client takes
 * its interceptor, timeouts and TLS setup from the protocol, and requests read the same protocol
 * back through getProtocol.
 */
package d.f.a.service;

import android.content.Context;

import app.resources.StringResources;
import d.app.core.service.converter.ResponseConverterFactory;

import okhttp3.OkHttpClient;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import d.g.a.Logger;

import retrofit2.Retrofit;

public final class ServiceManager {
    private static ServiceManager instance;
    private Context context;
    private ServiceProtocol protocol;
    /**
     * Built by init and then reused; it keeps the client and base URL of the protocol it was built
     * with.
     */
    private Retrofit retrofit;

    private ServiceManager() {
    }

    // Uses the platform's default host name check; only installed when the protocol does not ask for a safe client.
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                Logger.log("get getHostNameVerifier");
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    public static ServiceManager getInstance() {
        if (instance == null) {
            Logger.log("getInstance of ServiceManager ");
            instance = new ServiceManager();
        }
        return instance;
    }

    private SSLSocketFactory createSslSocketFactory() {
        try {
            // Null key managers and the trust managers from createTrustManagers; any failure is
            // logged and null is returned.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, createTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            Logger.log(ServiceManager.class.getName(), e.getMessage().toString());
            return null;
        }
    }

    // Uses the platform's default certificate checks; only installed when the protocol does not ask for a safe client.
    private TrustManager[] createTrustManagers() {
        try {
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Needs context already set, because the error text comes from its resources; init stores both
     * before calling this.
     */
    private void validateProtocol() {
        if (this.protocol == null) {
            throw new IllegalArgumentException(this.context.getString(StringResources.error_message_service_protocol));
        }
        Logger.log("Load validateServiceProtocol :");
    }

    public OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        if (!this.protocol.isSafeClient()) {
            builder.sslSocketFactory(createSslSocketFactory());
            builder.hostnameVerifier(createHostnameVerifier());
        }
        // The protocol itself is the OkHttp interceptor, so it sees every request made through
        // this client.
        builder.addInterceptor(this.protocol);
        builder.connectTimeout(this.protocol.getConnectionTimeoutInSeconds(), TimeUnit.SECONDS);
        builder.readTimeout(this.protocol.getReadTimeoutInSeconds(), TimeUnit.SECONDS);
        builder.writeTimeout(this.protocol.getWriteTimeoutInSeconds(), TimeUnit.SECONDS);
        return builder.build();
    }

    public ServiceProtocol getProtocol() {
        return this.protocol;
    }

    /**
     * Each call replaces context and protocol even when Retrofit is kept. Example: init(p2, ctx,
     * false) after init(p1, ctx, false) makes getProtocol return p2 while requests still use p1's
     * client and URL.
     */
    public void init(ServiceProtocol serviceProtocol, Context context, boolean forceRecreate) {
        this.context = context;
        this.protocol = serviceProtocol;
        validateProtocol();
        if (this.retrofit == null || forceRecreate) {
            OkHttpClient httpClient = createHttpClient();
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(serviceProtocol.getAPIUrl());
            builder.client(httpClient);
            // Lets service interfaces declare ServiceCall<T> return types.
            builder.addCallAdapterFactory(new ServiceCallAdapterFactory());
            // Order matters: Retrofit asks ResponseConverterFactory first and uses Gson only for
            // types it declines.
            builder.addConverterFactory(new ResponseConverterFactory());
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            this.retrofit = builder.build();
            Logger.log("Retrofit 2.3.0 Service factory Initilise Start");
            return;
        }
        Logger.log("Retrofit 2.3.0 Service factory Exist");
    }

    /**
     * Returns null rather than throwing when no protocol is set, and only logs why; init must have
     * run so that retrofit exists.
     */
    public <S> S createService(Class<S> serviceClass) {
        try {
            Logger.log("Load service manager");
            validateProtocol();
        } catch (Exception e) {
            Logger.log(ServiceManager.class.getName(), e.getMessage().toString());
            return null;
        }
        return this.retrofit.create(serviceClass);
    }
}
