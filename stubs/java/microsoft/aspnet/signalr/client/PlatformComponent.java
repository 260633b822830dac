package microsoft.aspnet.signalr.client;

/** Stand-in for the ASP.NET SignalR Java client's PlatformComponent: what Platform.loadPlatformComponent takes. */
public interface PlatformComponent {
}
