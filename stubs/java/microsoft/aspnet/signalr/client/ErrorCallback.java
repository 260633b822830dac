package microsoft.aspnet.signalr.client;

/** Stand-in for the ASP.NET SignalR Java client's ErrorCallback. */
public interface ErrorCallback {
    void onError(Throwable error);
}
