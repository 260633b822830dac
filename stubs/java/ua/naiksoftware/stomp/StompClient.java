/*
 * Each call queues its work on one daemon thread, and a second daemon thread long-polls messages
 * for as long as its connection id stays current; topics are remembered, so a later connect
 * subscribes them again.
 */
package ua.naiksoftware.stomp;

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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import stubs.FakeServer;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

/**
 * Stand-in for the STOMP client's StompClient. Instead of a web socket it talks to the server
 * replacement (stubs.FakeServer) over plain HTTP: the socket URL's host is mapped through the
 * stubs.hostmap system property (ws becomes http), then POST {url}/connect (the CONNECT headers),
 * POST {url}/subscribe?topic=, GET {url}/poll long-polls the MESSAGE frames, POST {url}/disconnect.
 */
public class StompClient {
    private final String uri;
    private final PublishProcessor<LifecycleEvent> lifecycle = PublishProcessor.create();
    private final Map<String, PublishProcessor<StompMessage>> topics = new ConcurrentHashMap<>();
    private final List<String> subscribed = Collections.synchronizedList(new ArrayList<String>());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stomp");
        t.setDaemon(true);
        return t;
    });
    private volatile String connectionId;
    /**
     * The heartbeat values are stored but never sent, unlike the library, which passes them in the
     * CONNECT heart-beat header.
     */
    private int clientHeartbeat;
    private int serverHeartbeat;

    StompClient(String uri) {
        this.uri = uri;
    }

    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle;
    }

    public boolean isConnected() {
        return connectionId != null;
    }

    public void connect() {
        connect(null);
    }

    public void connect(final List<StompHeader> headers) {
        worker.execute(() -> {
            if (connectionId != null) return;
            try {
                JsonArray frame = new JsonArray();
                if (headers != null) {
                    for (StompHeader h : headers) {
                        JsonObject header = new JsonObject();
                        header.addProperty("key", h.getKey());
                        header.addProperty("value", h.getValue());
                        frame.add(header);
                    }
                }
                String id = call("POST", base() + "/connect", frame).getAsJsonObject().get("ConnectionId").getAsString();
                connectionId = id;
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
                for (String topic : new ArrayList<>(topics.keySet())) subscribe(topic);
                startPolling(id);
            } catch (IOException e) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, e));
            }
        });
    }

    /**
     * The subscription is made as soon as topic is called and is never cancelled, unlike the
     * library, which subscribes when the Flowable gets a subscriber and unsubscribes when that
     * subscription ends.
     */
    public Flowable<StompMessage> topic(final String destinationPath) {
        PublishProcessor<StompMessage> processor = topics.get(destinationPath);
        if (processor == null) {
            processor = PublishProcessor.create();
            topics.put(destinationPath, processor);
        }
        worker.execute(() -> {
            if (connectionId != null) subscribe(destinationPath);
        });
        return processor;
    }

    public void disconnect() {
        final String id = connectionId;
        connectionId = null;
        subscribed.clear();
        worker.execute(() -> {
            if (id != null) {
                try {
                    call("POST", base() + "/disconnect?id=" + id, new JsonObject());
                } catch (IOException ignored) {
                }
            }
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
        });
    }

    private void subscribe(String topic) {
        if (subscribed.contains(topic)) return;
        try {
            call("POST", base() + "/subscribe?id=" + connectionId + "&topic=" + URLEncoder.encode(topic, "UTF-8"), new JsonObject());
            subscribed.add(topic);
        } catch (IOException e) {
            PublishProcessor<StompMessage> processor = topics.get(topic);
            if (processor != null) processor.onError(e);
        }
    }

    private void startPolling(final String id) {
        Thread poller = new Thread(() -> {
            while (id.equals(connectionId)) {
                try {
                    for (JsonElement e : call("GET", base() + "/poll?id=" + id, null).getAsJsonArray()) {
                        JsonObject frame = e.getAsJsonObject();
                        if (!frame.has("topic")) continue;
                        String topic = frame.get("topic").getAsString();
                        PublishProcessor<StompMessage> processor = topics.get(topic);
                        if (processor == null) continue;
                        // Messages carry only a destination header here, while the library passes
                        // on every header of the MESSAGE frame.
                        List<StompHeader> headers = new ArrayList<>();
                        headers.add(new StompHeader("destination", topic));
                        processor.onNext(new StompMessage("MESSAGE", headers, frame.get("payload").getAsString()));
                    }
                } catch (IOException e) {
                    if (id.equals(connectionId)) {
                        connectionId = null;
                        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, e));
                        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
                    }
                    return;
                }
            }
        }, "stomp-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private String base() {
        String mapped = FakeServer.mapUrl(uri);
        return mapped.endsWith("/") ? mapped.substring(0, mapped.length() - 1) : mapped;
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
