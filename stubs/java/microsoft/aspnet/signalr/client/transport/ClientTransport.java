/*
 * Transport handed to HubConnection.start; only its name is asked for here.
 */
package microsoft.aspnet.signalr.client.transport;

/** Stand-in for the ASP.NET SignalR Java client's ClientTransport: what HubConnection.start takes. */
public interface ClientTransport {
    String getName();
}
