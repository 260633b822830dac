package microsoft.aspnet.signalr.client.http.android;

import microsoft.aspnet.signalr.client.PlatformComponent;

/** Stand-in for the ASP.NET SignalR Java client's AndroidPlatformComponent. */
public class AndroidPlatformComponent implements PlatformComponent {
}
