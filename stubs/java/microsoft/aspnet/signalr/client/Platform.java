package microsoft.aspnet.signalr.client;

/** Stand-in for the ASP.NET SignalR Java client's Platform: keeps the loaded platform component. */
public class Platform {
    private static PlatformComponent component;

    public static void loadPlatformComponent(PlatformComponent platformComponent) {
        component = platformComponent;
    }

    public static PlatformComponent getComponent() {
        return component;
    }
}
