package microsoft.aspnet.signalr.client;

/** Stand-in for the ASP.NET SignalR Java client's StateChangedCallback. */
public interface StateChangedCallback {
    void stateChanged(ConnectionState oldState, ConnectionState newState);
}
