/*
 * Base for service registries. A subclass supplies a ServiceProtocol, and loadService hands out
 * one cached Retrofit-backed implementation per interface class. initialize configures the shared
 * ServiceManager and should run before the first loadService, because ServiceManager builds its
 * Retrofit there.
 */
package d.f.a.service;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import d.g.a.Logger;

public abstract class ServiceLocator {
    protected final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    protected abstract ServiceProtocol getServiceProtocol();

    protected final <S> S loadService(Class<S> serviceClass) {
        if (!this.instances.containsKey(serviceClass)) {
            Logger.log("get ConfigurationService False");
            this.instances.put(serviceClass, ServiceManager.getInstance().createService(serviceClass));
        }
        return (S) this.instances.get(serviceClass);
    }

    public final void initialize(Context context, boolean forceRecreate) {
        ServiceManager.getInstance().init(getServiceProtocol(), context, forceRecreate);
    }

    public final void initialize(ServiceProtocol serviceProtocol, Context context, boolean forceRecreate) {
        ServiceManager.getInstance().init(serviceProtocol, context, forceRecreate);
    }
}
