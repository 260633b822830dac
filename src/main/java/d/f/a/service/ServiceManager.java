package d.f.a.service;

import android.content.Context;

import app.resources.StringResources;
import d.app.core.service.converter.ResponseConverterFactory;

import i.c0;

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

import d.g.a.b_2;

import l.u;

/**
 * Process-wide holder of the current protocol and the retrofit instance that creates services.
 */
public final class ServiceManager {
    private static ServiceManager instance;
    private Context context;
    private ServiceProtocol protocol;
    private u retrofit;

    private ServiceManager() {
    }

    // Uses the platform's default host name check; only installed when the protocol does not ask for a safe client.
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                b_2.c("get getHostNameVerifier");
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    public static ServiceManager getInstance() {
        // Not synchronized, so concurrent first calls may each create an instance.
        if (instance == null) {
            b_2.c("getInstance of ServiceManager ");
            instance = new ServiceManager();
        }
        return instance;
    }

    private SSLSocketFactory createSslSocketFactory() {
        try {
            // A null trust manager array makes SSLContext fall back to the platform default. Any
            // failure here returns a null factory.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, createTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            b_2.c(ServiceManager.class.getName(), e.getMessage().toString());
            return null;
        }
    }

    // Uses the platform's default certificate checks; only installed when the protocol does not ask for a safe client.
    private TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store loads the platform's default certificate store.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            return null;
        }
    }

    private void validateProtocol() {
        if (this.protocol == null) {
            // The message needs the context, so init sets the context before validating.
            throw new IllegalArgumentException(this.context.getString(StringResources.error_message_service_protocol));
        }
        b_2.c("Load validateServiceProtocol :");
    }

    public c0 createHttpClient() {
        c0.a builder = new c0().H();
        // The custom socket factory and verifier are set only when isSafeClient() is false.
        // Otherwise the builder keeps its defaults.
        if (!this.protocol.isSafeClient()) {
            builder.L(createSslSocketFactory());
            builder.I(createHostnameVerifier());
        }
        builder.a(this.protocol);
        // All three timeouts come from the protocol, in seconds.
        builder.c(this.protocol.getConnectionTimeoutInSeconds(), TimeUnit.SECONDS);
        builder.K(this.protocol.getReadTimeoutInSeconds(), TimeUnit.SECONDS);
        builder.M(this.protocol.getWriteTimeoutInSeconds(), TimeUnit.SECONDS);
        return builder.b();
    }

    public ServiceProtocol getProtocol() {
        return this.protocol;
    }

    public void init(ServiceProtocol serviceProtocol, Context context, boolean forceRecreate) {
        // The context and protocol are replaced on every call, even when the existing retrofit is
        // kept. New requests see the new protocol while the old client stays in use.
        this.context = context;
        this.protocol = serviceProtocol;
        validateProtocol();
        // Rebuilt only on first use or when forced.
        if (this.retrofit == null || forceRecreate) {
            c0 httpClient = createHttpClient();
            u.b_2 builder = new u.b_2();
            builder.c(serviceProtocol.getAPIUrl());
            builder.g(httpClient);
            builder.a(new ServiceCallAdapterFactory());
            builder.b(new ResponseConverterFactory());
            builder.b(l.a0.a.a.f());
            this.retrofit = builder.e();
            b_2.c("Retrofit 2.3.0 Service factory Initilise Start");
            return;
        }
        b_2.c("Retrofit 2.3.0 Service factory Exist");
    }

    public <S> S createService(Class<S> serviceClass) {
        try {
            b_2.c("Load service manager");
            validateProtocol();
        } catch (Exception e) {
            b_2.c(ServiceManager.class.getName(), e.getMessage().toString());
            return null;
        }
        return this.retrofit.b(serviceClass);
    }
}
