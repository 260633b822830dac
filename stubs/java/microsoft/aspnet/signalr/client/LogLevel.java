package microsoft.aspnet.signalr.client;

/** Stand-in for the ASP.NET SignalR Java client's LogLevel (the client talks to stubs.FakeServer). */
public enum LogLevel {
    Critical, Information, Verbose
}
