/*
 * Holds a logger and a name only; unlike the library's transport, it opens no stream.
 */
package microsoft.aspnet.signalr.client.transport;

import microsoft.aspnet.signalr.client.Logger;

/**
 * Stand-in for the ASP.NET SignalR Java client's ServerSentEventsTransport. The stand-in
 * connection receives the server's events (stubs.FakeServer) by long-polling over plain HTTP.
 */
public class ServerSentEventsTransport implements ClientTransport {
    private final Logger logger;

    public ServerSentEventsTransport(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }

    @Override
    public String getName() {
        return "serverSentEvents";
    }
}
