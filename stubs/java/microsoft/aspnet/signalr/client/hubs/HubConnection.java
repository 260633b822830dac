package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.transport.ClientTransport;

/**
 * Stand-in for the ASP.NET SignalR Java client's HubConnection. It talks to the server
 * replacement (stubs.FakeServer) over plain HTTP: POST {url}/signalr/connect gives a connection
 * id, POST {url}/signalr/invoke calls a hub method, GET {url}/signalr/poll long-polls the hub
 * events ([{hub, event, args}]), POST {url}/signalr/abort closes it.
 */
public class HubConnection {
    private final String url;
    private final Logger logger;
    private final Map<String, HubProxy> proxies = new ConcurrentHashMap<>();
    private final List<StateChangedCallback> stateCallbacks = new ArrayList<>();
    private final List<ErrorCallback> errorCallbacks = new ArrayList<>();
    private volatile ConnectionState state = ConnectionState.Disconnected;
    private volatile String connectionId;
    private Thread poller;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        // queryString is ignored here; the library adds it to the URL of every request.
        this.url = useDefaultUrl ? base + "/signalr" : base;
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }

    public ConnectionState getState() {
        return state;
    }

    public HubProxy createHubProxy(String hubName) {
        HubProxy proxy = new HubProxy(this, hubName);
        proxies.put(hubName.toLowerCase(), proxy);
        return proxy;
    }

    public void error(ErrorCallback callback) {
        synchronized (errorCallbacks) {
            // Every registered callback is kept and called, whereas in the library a later call
            // replaces the earlier handler.
            errorCallbacks.add(callback);
        }
    }

    public void stateChanged(StateChangedCallback callback) {
        synchronized (stateCallbacks) {
            // All callbacks are kept here too; the library keeps only the last handler.
            stateCallbacks.add(callback);
        }
    }

    public SignalRFuture<Void> start(ClientTransport transport) {
        final SignalRFuture<Void> future = new SignalRFuture<>();
        setState(ConnectionState.Connecting);
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The transport is used only for its name in the log; the library negotiates
                    // with the server and connects through the transport.
                    JsonObject answer = post(url + "/connect", new JsonObject()).getAsJsonObject();
                    connectionId = answer.get("ConnectionId").getAsString();
                    log("connected " + connectionId + " through " + transport.getName(), LogLevel.Information);
                    setState(ConnectionState.Connected);
                    startPolling();
                    future.setResult(null);
                } catch (Exception e) {
                    onError(e);
                    setState(ConnectionState.Disconnected);
                    future.triggerError(e);
                }
            }
        }, "signalr-start");
        starter.setDaemon(true);
        starter.start();
        return future;
    }

    public void disconnect() {
        String id = connectionId;
        connectionId = null;
        if (poller != null) poller.interrupt();
        if (id != null) {
            try {
                post(url + "/abort?id=" + id, new JsonObject());
            } catch (IOException e) {
                log(e.toString(), LogLevel.Verbose);
            }
        }
        setState(ConnectionState.Disconnected);
    }

    SignalRFuture<Void> invoke(final String hub, final String method, final Object[] args) {
        final SignalRFuture<Void> future = new SignalRFuture<>();
        final String id = connectionId;
        if (id == null) {
            future.triggerError(new IllegalStateException("The connection is not active"));
            return future;
        }
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("hub", hub);
                    body.addProperty("method", method);
                    body.add("args", new Gson().toJsonTree(args == null ? new Object[0] : args));
                    post(url + "/invoke?id=" + id, body);
                    future.setResult(null);
                } catch (Exception e) {
                    onError(e);
                    future.triggerError(e);
                }
            }
        }, "signalr-invoke");
        caller.setDaemon(true);
        caller.start();
        return future;
    }

    private void startPolling() {
        final String id = connectionId;
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (id.equals(connectionId)) {
                    try {
                        JsonElement events = get(url + "/poll?id=" + id);
                        for (JsonElement e : events.getAsJsonArray()) {
                            JsonObject event = e.getAsJsonObject();
                            if (!event.has("hub")) continue;
                            HubProxy proxy = proxies.get(event.get("hub").getAsString().toLowerCase());
                            if (proxy != null) {
                                try {
                                    proxy.onEvent(event.get("event").getAsString(), event.getAsJsonArray("args"));
                                } catch (RuntimeException handlerError) {
                                    onError(handlerError);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failed poll ends the connection at once here, whereas the library
                        // first moves to Reconnecting and retries.
                        if (id.equals(connectionId)) {
                            connectionId = null;
                            onError(e);
                            setState(ConnectionState.Disconnected);
                        }
                        return;
                    }
                }
            }
        }, "signalr-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void setState(ConnectionState newState) {
        ConnectionState old = state;
        state = newState;
        if (old == newState) return;
        List<StateChangedCallback> callbacks;
        synchronized (stateCallbacks) {
            callbacks = new ArrayList<>(stateCallbacks);
        }
        for (StateChangedCallback callback : callbacks) callback.stateChanged(old, newState);
    }

    private void onError(Throwable error) {
        log(String.valueOf(error), LogLevel.Critical);
        List<ErrorCallback> callbacks;
        synchronized (errorCallbacks) {
            callbacks = new ArrayList<>(errorCallbacks);
        }
        for (ErrorCallback callback : callbacks) callback.onError(error);
    }

    private void log(String message, LogLevel level) {
        if (logger != null) logger.log(message, level);
    }

    private static JsonElement post(String address, JsonElement body) throws IOException {
        return call("POST", address, body);
    }

    private static JsonElement get(String address) throws IOException {
        return call("GET", address, null);
    }

    private static JsonElement call(String method, String address, JsonElement body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
        http.setRequestMethod(method);
        http.setConnectTimeout(10000);
        http.setReadTimeout(60000);
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = http.getResponseCode();
        InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
            in.close();
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        if (status >= 400) throw new IOException("HTTP " + status + " " + text);
        return text.isEmpty() ? new JsonArray() : JsonParser.parseString(text);
    }
}
