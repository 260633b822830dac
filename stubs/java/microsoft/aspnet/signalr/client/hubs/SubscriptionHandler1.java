/*
 * Callback for an event with one argument.
 */
package microsoft.aspnet.signalr.client.hubs;

/** Stand-in for the ASP.NET SignalR Java client's SubscriptionHandler1. */
public interface SubscriptionHandler1<E1> {
    void run(E1 p1);
}
