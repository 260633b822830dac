package microsoft.aspnet.signalr.client;

/** Stand-in for the ASP.NET SignalR Java client's ConnectionState. */
public enum ConnectionState {
    Connecting, Connected, Reconnecting, Disconnected
}
