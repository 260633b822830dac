/*
 * Keeps one handler per event name, case ignored, so a second on call replaces the first; onEvent
 * parses only the event's first argument, with Gson, into the type given to on.
 */
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import microsoft.aspnet.signalr.client.SignalRFuture;

/**
 * Stand-in for the ASP.NET SignalR Java client's HubProxy: invokes hub methods on the server
 * replacement (stubs.FakeServer) and hands the hub's events to the registered handlers.
 */
public class HubProxy {
    private final HubConnection connection;
    private final String hubName;
    private final Map<String, Subscription<?>> subscriptions = new ConcurrentHashMap<>();

    private static final class Subscription<E> {
        final SubscriptionHandler1<E> handler;
        final Class<E> type;

        Subscription(SubscriptionHandler1<E> handler, Class<E> type) {
            this.handler = handler;
            this.type = type;
        }

        void run(JsonElement arg) {
            handler.run(new Gson().fromJson(arg, type));
        }
    }

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    public <E1> void on(String eventName, SubscriptionHandler1<E1> handler, Class<E1> parameter1) {
        subscriptions.put(eventName.toLowerCase(), new Subscription<>(handler, parameter1));
    }

    public void removeSubscription(String eventName) {
        subscriptions.remove(eventName.toLowerCase());
    }

    public SignalRFuture<Void> invoke(String method, Object... args) {
        return connection.invoke(hubName, method, args);
    }

    /** Called by the connection for each event the server pushed to this hub. */
    void onEvent(String eventName, JsonArray args) {
        Subscription<?> subscription = subscriptions.get(eventName.toLowerCase());
        if (subscription != null) {
            subscription.run(args.size() > 0 ? args.get(0) : null);
        }
    }
}
