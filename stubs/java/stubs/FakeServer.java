/*
 * Each request passes through serve and dispatch: the path is matched against the routes in
 * registration order, the body is read as JSON or a form, a bearer token becomes a Session, and
 * the handler runs under the server's lock, except long polls. The handler's result becomes the
 * reply (JSON, plain text for a String, raw bytes, nothing for null); a thrown Fail becomes its
 * status with a Message body. Records sit in per-kind tables keyed by id, tagged with their
 * household in _hh, which get and list check and the views strip. Events reach clients only
 * through per-channel queues that poll drains.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's servers, which can't be had here: the REST API server (the endpoints of
 * service/interfaces), the identity server (/connect/token, /connect/revocation), the SignalR hubs
 * and the inspection STOMP socket (for the stand-in clients in microsoft.aspnet.signalr.client and
 * ua.naiksoftware.stomp), and Google's directions, geocode and places-nearby web services.
 * In-memory state only: what the app's calls and the test's own /_test/* calls stored.
 * Start in-process with {@code FakeServer.start()} (127.0.0.1, ephemeral port) or run main([port]).
 */
public final class FakeServer {

    /** System property the stand-in clients read to map a host they are given onto this server: "host=127.0.0.1:port,...". */
    public static final String HOST_MAP = "stubs.hostmap";
    static final String INSPECTION_HOST = "stomp-server.example";
    static final String GOOGLE_HOST = "maps.googleapis.com";

    private static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    /** The answer of calls whose reply the app doesn't read (StringResponse, String). */
    private static final JsonPrimitive OK = new JsonPrimitive("Success");
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;

    // identity
    private final Map<String, JsonObject> otps = new LinkedHashMap<>();    // security token -> {Phone, OTP, Expires, Used}, in the order sent
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private long tokenLifetimeMs = 3600_000L;
    private long otpLifetimeMs = 300_000L;

    // records, each with a hidden "_hh" (household id) and per table kind
    private final Map<String, TreeMap<Integer, JsonObject>> tables = new HashMap<>();
    // data a test or the start sets through /_test/data/{name}
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonObject settings = new JsonObject();

    // live channels (hubs and STOMP), long-polled by the stand-in clients
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> retained = new HashMap<>();

    static final class Session {
        final int userId;
        final int household;
        final long expires;
        Session(int userId, int household, long expires) {
            this.userId = userId;
            this.household = household;
            this.expires = expires;
        }
    }

    static final class Channel {
        final String id;
        final Session session;
        final List<String> keys = new ArrayList<>();
        final LinkedBlockingQueue<JsonObject> queue = new LinkedBlockingQueue<>();
        Channel(String id, Session session) {
            this.id = id;
            this.session = session;
        }
    }

    /** A failed request: its status and message become the error body. */
    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;
        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[A-Za-z]+\\}", "([^/]+)"), Pattern.CASE_INSENSITIVE);
            this.open = open;
            this.handler = handler;
        }
    }

    /** One request: path groups, query, body, and the caller's session (null on open routes without a token). */
    final class Req {
        HttpExchange ex;
        String[] path;
        Map<String, String> query = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        byte[] raw;
        Session session;

        String p(int i) {
            return path[i];
        }

        int pi(int i) {
            try {
                return Integer.parseInt(path[i]);
            } catch (NumberFormatException e) {
                throw new Fail(404, "NotFound");
            }
        }

        String q(String name) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }

        JsonObject obj() {
            if (!body.isJsonObject()) throw new Fail(400, "The request body is missing");
            return body.getAsJsonObject();
        }

        int hh() {
            return session.household;
        }
    }

    // ------------------------------------------------------------------------------------------
    // start

    private FakeServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fake-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        // The app reads role 3 as householder, 4 as driver and 5 as rider (UserSession).
        settings.addProperty("HouseholderRoleId", 3);
        settings.addProperty("DriverRoleId", 4);
        registerRoutes();
        http.start();
    }

    /** Starts on an ephemeral port of 127.0.0.1 and maps the inspection socket's host onto it. */
    public static FakeServer start() {
        return start(0);
    }

    /** Also answers HTTPS for the hosts that the system property stubs.answerHttps lists (comma-separated), see answerHttps. */
    public static FakeServer start(int port) {
        try {
            FakeServer server = new FakeServer(port);
            server.mapHost(INSPECTION_HOST);
            String https = System.getProperty("stubs.answerHttps", "");
            if (!https.isEmpty()) server.answerHttps(https.split(","));
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        FakeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Calls this server from a test or the start, e.g. call("POST", "/_test/data/configuration", "[…]")
     * or call("GET", "/_test/otp?phone=0501234567", null); returns the answer's body (an error status throws).
     */
    public String call(String method, String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url() + path).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            if (status >= 400) throw new IllegalStateException(status + " " + body);
            return body;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Answers HTTPS calls to the given hosts (by default Google's maps.googleapis.com) from this
     * server, through JVM-level settings only, so product URLs stay as they are: https.proxyHost and
     * https.proxyPort name a small CONNECT proxy of this server, whose TLS end holds a certificate
     * that keytool makes for those hosts; javax.net.ssl.trustStore names a store that trusts it; the
     * default HostnameVerifier also accepts those hosts. Other hosts are tunnelled on unchanged.
     */
    public void answerHttps(String... hosts) {
        final List<String> names = new ArrayList<>(java.util.Arrays.asList(hosts.length == 0 ? new String[]{GOOGLE_HOST} : hosts));
        try {
            java.io.File dir = java.nio.file.Files.createTempDirectory("fake-server-tls").toFile();
            java.io.File keys = new java.io.File(dir, "server.p12");
            StringBuilder san = new StringBuilder();
            for (String h : names) san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(h);
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + names.get(0), "-ext", san.toString(),
                    "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit")
                    .redirectErrorStream(true).start();
            readAll(keytool.getInputStream());
            if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
            char[] pass = "changeit".toCharArray();
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(keys)) {
                keyStore.load(in, pass);
            }
            java.security.KeyStore trust = java.security.KeyStore.getInstance("PKCS12");
            trust.load(null, pass);
            trust.setCertificateEntry("stub", keyStore.getCertificate("stub"));
            java.io.File trustFile = new java.io.File(dir, "trust.p12");
            try (OutputStream out = new java.io.FileOutputStream(trustFile)) {
                trust.store(out, pass);
            }
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, pass);
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            com.sun.net.httpserver.HttpsServer https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
            https.setExecutor(http.getExecutor());
            https.createContext("/", this::serve);
            https.start();
            final int httpsPort = https.getAddress().getPort();
            final java.net.ServerSocket proxy = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread(() -> {
                while (!proxy.isClosed()) {
                    try {
                        java.net.Socket client = proxy.accept();
                        http.getExecutor().execute(() -> tunnel(client, names, httpsPort));
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "fake-server-proxy");
            acceptor.setDaemon(true);
            acceptor.start();
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            final javax.net.ssl.HostnameVerifier previous = javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier();
            javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier((host, ssl) -> names.contains(host) || previous.verify(host, ssl));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One CONNECT tunnel: to this server's TLS end for the answered hosts, else to the host asked for. */
    private static void tunnel(java.net.Socket client, List<String> names, int httpsPort) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) throw new IOException("closed");
                head.append((char) c);
            }
            String[] request = head.toString().split(" ");
            if (!request[0].equals("CONNECT")) throw new IOException("not a CONNECT");
            String host = request[1].substring(0, request[1].lastIndexOf(':'));
            int port = Integer.parseInt(request[1].substring(request[1].lastIndexOf(':') + 1));
            java.net.Socket server = names.contains(host) ? new java.net.Socket("127.0.0.1", httpsPort) : new java.net.Socket(host, port);
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(client, server), "fake-server-tunnel");
            up.setDaemon(true);
            up.start();
            pipe(server, client);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(java.net.Socket from, java.net.Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Adds host=127.0.0.1:port to the stubs.hostmap system property that the stand-in clients read. */
    public void mapHost(String host) {
        String map = System.getProperty(HOST_MAP, "");
        StringBuilder out = new StringBuilder();
        for (String entry : map.split(",")) {
            if (!entry.isEmpty() && !entry.startsWith(host + "=")) out.append(entry).append(',');
        }
        out.append(host).append("=127.0.0.1:").append(port());
        System.setProperty(HOST_MAP, out.toString());
    }

    /** Resolves a URL whose host stubs.hostmap maps (ws/wss become http) onto that address. */
    public static String mapUrl(String url) {
        Matcher m = Pattern.compile("^([a-z]+)://([^/:]+)(:\\d+)?(.*)$").matcher(url);
        if (!m.matches()) return url;
        for (String entry : System.getProperty(HOST_MAP, "").split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).equalsIgnoreCase(m.group(2))) {
                return "http://" + entry.substring(eq + 1) + m.group(4);
            }
        }
        return url.replaceFirst("^ws", "http");
    }

    // ------------------------------------------------------------------------------------------
    // dispatch

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            out = dispatch(ex);
            if (out instanceof Fail) {
                status = ((Fail) out).status;
                out = error(((Fail) out).getMessage());
            }
        } catch (FailWith f) {
            status = f.status;
            out = f.body;
        } catch (Fail f) {
            status = f.status;
            out = error(f.getMessage());
        } catch (Exception e) {
            status = 500;
            out = error(String.valueOf(e));
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            type = "application/octet-stream";
        } else if (out == null) {
            bytes = new byte[0];
        } else {
            bytes = (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
            if (out instanceof String) type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        o.addProperty("message", message);
        return o;
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        Req r = new Req();
        r.ex = ex;
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) r.query = parseForm(rawQuery);
        r.raw = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (r.raw.length > 0) {
            String text = new String(r.raw, StandardCharsets.UTF_8);
            if (contentType.contains("x-www-form-urlencoded")) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, String> e : parseForm(text).entrySet()) o.addProperty(e.getKey(), e.getValue());
                r.body = o;
            } else {
                try {
                    r.body = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    r.body = new JsonPrimitive(text);
                }
            }
        }
        boolean known = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            known = true;
            if (!route.method.equals(ex.getRequestMethod())) continue;
            r.path = new String[m.groupCount() + 1];
            for (int i = 1; i <= m.groupCount(); i++) r.path[i] = URLDecoder.decode(m.group(i), "UTF-8");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                // open routes (sign-in, identity, data, Google, the server's own) ignore a stale token
                if (bearer(auth) != null) r.session = session(bearer(auth));
                if (r.session == null && !route.open) throw new Fail(401, "Unauthorized");
            }
            if (path.contains("/poll")) return route.handler.handle(r);   // long poll: waits outside the lock
            synchronized (this) {
                return route.handler.handle(r);
            }
        }
        throw new Fail(known ? 405 : 404, known ? "MethodNotAllowed" : "NotFound");
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    private void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    // ------------------------------------------------------------------------------------------
    // routes

    private void registerRoutes() {
        // identity and sign-in
        open("POST", "/api/v2/login", this::login);
        open("POST", "/api/v2/verifyotp", this::verifyOtp);
        open("POST", "/api/v3/signUpDevice", this::signUp);
        open("POST", "/connect/token", this::token);
        open("POST", "/connect/revocation", this::revoke);
        route("POST", "/api/v1/accounts/ChangePhoneNo", this::changePhone);

        // data that the test or the start sets
        open("GET", "/api/v1/Configurations", r -> dataOr("configuration", new JsonArray()));
        open("GET", "/api/v1/Configurations/DisplayMessages", r -> dataOr("displayMessages", new JsonObject()));
        open("GET", "/api/v1/appVersions/{appName}/os/{osName}", r -> dataOr("appVersion", new JsonArray()));
        open("GET", "/api/v1/accounts/rolefeatures", r -> dataOr("roles", new JsonArray()));
        open("GET", "/api/v1/maintenanceevents", r -> dataOr("maintenanceCategories", new JsonArray()));
        open("GET", "/api/v1/vehicles/brand", r -> dataOr("brands", new JsonArray()));
        route("GET", "/api/v1/dtc/details/{faultValue}", this::dtcDetails);
        route("GET", "/api/v1/Customers/emergencyContacts", this::emergencyContacts);

        // users and invitations
        route("GET", "/api/v1/Users/Inviter", this::inviter);
        route("GET", "/api/v1/Users/UserInvites", r -> list(r, "users", u -> !u.get("Joined").getAsBoolean()));
        route("PUT", "/api/v1/Users/VehicleAlertSettings", this::saveAlertSettings);
        route("PUT", "/api/v1/Users/UpdateUserDeviceToken", this::deviceToken);
        route("POST", "/api/v1/Users/UpdateUserDeviceToken", this::deviceToken);
        route("PUT", "/api/v1/Users/RemoveUserDeviceToken", this::deviceToken);
        route("PUT", "/api/v1/Users/language", this::language);
        route("PUT", "/api/v1/Users/Vehicles", this::assignVehicle);
        route("DELETE", "/api/v1/Users/invitedUser", r -> deleteIds(r, "users", r.q("userIds")));
        route("GET", "/api/v1/Users", r -> list(r, "users", u -> u.get("Joined").getAsBoolean()));
        route("GET", "/api/v1/Users/{userId}", r -> user(r, get(r, "users", r.pi(1))));
        route("PUT", "/api/v1/Users/{userId}", this::updateUser);
        route("DELETE", "/api/v1/Users/{userIds}", r -> deleteIds(r, "users", r.p(1)));
        route("POST", "/api/v3/invite", this::invite);
        route("POST", "/api/v1/ContactUs", this::contactUs);
        route("GET", "/api/v1/Subscriptions/{vehiclesDeviceId}/sdktoken/{sdkDeviceId}", this::sdkToken);

        // vehicles
        route("GET", "/api/v1/vehicles/DailySummary", this::dailySummary);
        route("GET", "/api/v1/vehicles/VehicleCalendarHistory", this::calendarHistory);
        route("GET", "/api/v1/vehicles/VehicleUnPlannedHistory", this::unplannedHistory);
        route("GET", "/api/v3/vehicles/DashboardAlert", this::dashboardAlerts);
        route("GET", "/api/v1/vehicles", r -> list(r, "vehicles", v -> true));
        route("POST", "/api/v1/vehicles", r -> vehicle(saveVehicle(r, newRecord(r.hh()), r.obj())));
        route("PUT", "/api/v1/vehicles/{vehicleId}", r -> vehicle(saveVehicle(r, get(r, "vehicles", r.pi(1)), r.obj())));
        route("DELETE", "/api/v1/vehicles/{vehicleIds}", r -> deleteIds(r, "vehicles", r.p(1)));

        // devices
        route("GET", "/api/v2/devices", r -> list(r, "devices", d -> true));
        route("POST", "/api/v2/devices", this::addDevice);
        route("PUT", "/api/v2/devices/{deviceId}", this::updateDevice);
        route("DELETE", "/api/v1/devices/{deviceIds}", r -> deleteIds(r, "devices", r.p(1)));

        // zones
        route("GET", "/api/v1/zones", r -> list(r, "zones", z -> true));
        route("POST", "/api/v1/zones", r -> saveZone(r, newRecord(r.hh())));
        route("PUT", "/api/v1/zones/{zoneId}", r -> saveZone(r, get(r, "zones", r.pi(1))));
        route("DELETE", "/api/v1/zones/{zoneIds}", r -> deleteIds(r, "zones", r.p(1)));

        // favourites
        route("GET", "/api/v1/users/{userId}/favorites", r -> list(r, "favorites", f -> f.get("UserId").getAsString().equals(r.p(1))));
        route("POST", "/api/v1/users/{userId}/favorites", this::addFavorite);
        route("DELETE", "/api/v1/users/{userId}/favorites/{favoriteId}", r -> deleteIds(r, "favorites", r.p(2)));

        // documents
        route("POST", "/api/v1/vehicles/{vehicleId}/document", r -> saveDocument(r, "VehicleId", get(r, "vehicles", r.pi(1)), newRecord(r.hh())));
        route("PUT", "/api/v1/vehicles/{vehicleId}/document", r -> saveDocument(r, "VehicleId", get(r, "vehicles", r.pi(1)), null));
        route("DELETE", "/api/v1/vehicles/{vehicleId}/document/{documentIds}", r -> deleteDocument(r, "VehicleId"));
        route("GET", "/api/v1/drivers/{driverId}/documents", r -> { get(r, "drivers", r.pi(1)); return list(r, "documents", d -> d.has("DriverId") && d.get("DriverId").getAsInt() == r.pi(1)); });
        route("POST", "/api/v2/drivers/{driverId}/document", r -> saveDocument(r, "DriverId", get(r, "drivers", r.pi(1)), newRecord(r.hh())));
        route("PUT", "/api/v2/drivers/{driverId}/document", r -> saveDocument(r, "DriverId", get(r, "drivers", r.pi(1)), null));
        route("DELETE", "/api/v1/drivers/{driverId}/document/{documentIds}", r -> deleteDocument(r, "DriverId"));

        // maintenance events
        route("GET", "/api/v1/vehicles/{vehicleId}/maintenanceevents", r -> { get(r, "vehicles", r.pi(1)); return list(r, "events", e -> e.get("VehicleId").getAsInt() == r.pi(1)); });
        route("POST", "/api/v1/vehicles/{vehicleId}/maintenanceevents", r -> saveEvent(r, newRecord(r.hh())));
        route("GET", "/api/v1/vehicles/{vehicleId}/maintenanceevents/{eventId}", r -> event(r, vehicleEvent(r)));
        route("PUT", "/api/v1/vehicles/{vehicleId}/maintenanceevents/{eventId}", r -> saveEvent(r, vehicleEvent(r)));
        route("PUT", "/api/v1/vehicles/{vehicleId}/maintenanceevents/{eventId}/completed", this::completeEvent);
        route("DELETE", "/api/v1/vehicles/{vehicleId}/maintenanceevents/{eventId}", r -> { vehicleEvent(r); deleteIds(r, "events", r.p(2)); return OK; });

        // drivers
        route("GET", "/api/v2/drivers", r -> list(r, "drivers", d -> true));
        route("GET", "/api/v1/drivers/Dashboard", this::driverDashboard);
        route("PUT", "/api/v1/drivers/GetAvailableDriversData", r -> list(r, "drivers", d -> d.get("IsAvailable").getAsBoolean()));
        route("GET", "/api/v2/drivers/{driverId}", r -> driver(r, get(r, "drivers", r.pi(1))));
        route("PUT", "/api/v2/drivers/{driverId}", this::updateDriver);
        route("GET", "/api/v1/drivers/{driverId}/zoneViolation", r -> driverAlerts(r, true));
        route("GET", "/api/v1/drivers/{driverId}/behavioralViolation", r -> driverAlerts(r, false));

        // trips and rides
        route("GET", "/api/v1/trips/GetFutureTrips", r -> futureTrips(r));
        route("GET", "/api/v1/trips/tripId", this::tripDetail);
        route("POST", "/api/v1/trips", r -> { saveTrip(r, newRecord(r.hh())); return futureTrips(r); });
        route("PUT", "/api/v1/trips/{tripId}", r -> { saveTrip(r, get(r, "trips", r.pi(1))); return futureTrips(r); });
        route("DELETE", "/api/v1/trips/{tripId}", r -> deleteIds(r, "trips", r.p(1)));
        route("POST", "/api/v1/trips/{tripId}/start", r -> tripState(r, 1));
        route("POST", "/api/v1/trips/{tripId}/end", r -> tripState(r, 2));
        route("POST", "/api/v1/trips/{tripId}/DriverArrived", this::driverArrived);
        route("GET", "/api/v1/ride/currentriderequest", r -> list(r, "rides", x -> x.get("Status").getAsInt() == 1));
        route("POST", "/api/v1/ride", this::requestRide);
        route("GET", "/api/v1/ride/{rideId}", r -> ride(r, get(r, "rides", r.pi(1))));
        route("POST", "/api/v1/ride/{rideId}/riderFeedback", this::riderFeedback);
        route("POST", "/api/v1/ride/{rideId}/DriverFeedback", this::driverFeedback);

        // diagnostics
        route("GET", "/api/v1/dtc/faulty/vehicle/{vehicleId}", this::faults);
        route("POST", "/api/v1/dtc/inspection", this::startInspection);
        route("GET", "/api/v1/dtc/history/{vehicleId}", this::inspectionHistory);
        route("DELETE", "/api/v1/dtc/{faultValue}/vehicle/{vehicleId}", this::deleteFault);
        route("GET", "/api/v1/dtc/report/{dtcId}", this::inspectionReport);

        // Google's web services
        open("GET", "/maps/api/directions/json", this::directions);
        open("GET", "/maps/api/geocode/json", this::geocode);
        open("GET", "/maps/api/place/nearbysearch/json", this::nearby);

        // live hubs (SignalR stand-in) and the inspection socket (STOMP stand-in)
        open("POST", "/signalr/connect", r -> connect(r, r.q("access_token")));
        open("POST", "/signalr/invoke", this::hubInvoke);
        open("GET", "/signalr/poll", this::poll);
        open("POST", "/signalr/abort", this::abort);
        open("POST", "/app/websocket/connect", this::stompConnect);
        open("POST", "/app/websocket/subscribe", this::stompSubscribe);
        open("GET", "/app/websocket/poll", this::poll);
        open("POST", "/app/websocket/disconnect", this::abort);

        // the server's own endpoints: the phone's, the device's and the test's stand-ins
        open("GET", "/_test/otp", this::testOtp);
        open("POST", "/_test/data/{name}", r -> { data.put(r.p(1), r.body); return null; });
        open("GET", "/_test/data/{name}", r -> dataOr(r.p(1), JsonNull.INSTANCE));
        open("POST", "/_test/settings", r -> { for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) settings.add(e.getKey(), e.getValue()); applySettings(); return settings; });
        open("POST", "/_test/expireTokens", r -> { long now = System.currentTimeMillis(); for (Map.Entry<String, Session> e : accessTokens.entrySet()) e.setValue(new Session(e.getValue().userId, e.getValue().household, now - 1)); return null; });
        open("POST", "/_test/telemetry", this::telemetry);
        open("POST", "/_test/alert", this::testAlert);
        open("POST", "/_test/subscription", this::testSubscription);
        open("POST", "/_test/faults", this::testFaults);
        open("POST", "/_test/inspection", this::testInspection);
        open("POST", "/_test/history", this::testHistory);
        open("POST", "/_test/places", this::testPlace);
        open("POST", "/_test/hub", this::testHub);
        open("GET", "/_test/state/{table}", r -> { JsonArray a = new JsonArray(); for (JsonObject o : table(r.p(1)).values()) a.add(o.deepCopy()); return a; });
        open("GET", "/_files/{name}", r -> { byte[] b = files.get(r.p(1)); if (b == null) throw new Fail(404, "NotFound"); return b; });
    }

    // ------------------------------------------------------------------------------------------
    // identity

    private Object login(Req r) {
        JsonObject b = r.obj();
        String phone = phone(need(b, "PhoneNumber"));
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject otp = new JsonObject();
        otp.addProperty("Phone", phone);
        otp.addProperty("OTP", String.format(Locale.US, "%06d", random.nextInt(1000000)));
        otp.addProperty("Expires", System.currentTimeMillis() + otpLifetimeMs);
        otp.addProperty("Purpose", "SignIn");
        otps.put(token, otp);
        JsonObject out = new JsonObject();
        out.addProperty("SecurityToken", token);
        return out;
    }

    /** Checks the OTP sent for a security token; a wrong one is refused and an expired one reported as such. */
    private JsonObject checkOtp(String token, String code) {
        JsonObject otp = token == null ? null : otps.get(token);
        if (otp == null) {
            for (JsonObject o : otps.values()) if (o.get("Phone").getAsString().equals(phone(String.valueOf(token)))) otp = o;
        }
        if (otp == null) throw new Fail(400, "InvalidSecurityToken");
        if (otp.get("Expires").getAsLong() < System.currentTimeMillis()) throw new Fail(400, "OTPExpired");
        if (code == null || !otp.get("OTP").getAsString().equals(code)) throw new Fail(400, "InvalidOTP");
        return otp;
    }

    private Object verifyOtp(Req r) {
        JsonObject otp = checkOtp(r.q("token"), str(r.obj(), "OTP"));
        String phone = otp.get("Phone").getAsString();
        if ("ChangePhone".equals(str(otp, "Purpose"))) {
            if (r.session == null) throw new Fail(401, "Unauthorized");
            JsonObject user = table("users").get(r.session.userId);
            user.addProperty("PhoneNumber", phone);
            user.addProperty("Username", phone);
            for (JsonObject d : table("drivers").values()) if (num(d, "UserId") == r.session.userId) d.addProperty("MobileNumber", phone);
            otps.values().remove(otp);
            return user(r, user);
        }
        JsonObject user = userByPhone(phone);
        if (user == null) {
            // no account yet: the OTP stays valid for the sign-up call that follows
            JsonObject out = new JsonObject();
            out.addProperty("isDeviceExists", "False");
            return out;
        }
        user.addProperty("Joined", true);
        otps.values().remove(otp);
        return issueTokens(user);
    }

    private Object signUp(Req r) {
        JsonObject b = r.obj();
        JsonObject otp = checkOtp(r.q("token"), r.q("otp"));
        String serial = need(b, "SerialNumber");
        need(b, "ActivationCode");
        String phone = otp.get("Phone").getAsString();
        if (userByPhone(phone) != null) throw new Fail(400, "UserAlreadyExists");
        checkSerial(serial, 0);
        int hh = nextId++;
        JsonObject user = newRecord(hh);
        user.addProperty("PhoneNumber", phone);
        user.addProperty("Username", phone);
        user.addProperty("FirstName", "");
        user.addProperty("LastName", "");
        user.addProperty("FullName", "");
        user.addProperty("RoleId", settings.get("HouseholderRoleId").getAsInt());
        user.addProperty("IsAppUser", true);
        user.addProperty("CanDrive", true);
        user.addProperty("Joined", true);
        user.addProperty("InviterId", 0);
        user.add("VehicleIds", new JsonArray());
        put("users", user);
        JsonObject driver = newDriver(hh, user, true);

        JsonObject device = newRecord(hh);
        device.addProperty("Name", str(b, "VehicleName"));
        device.addProperty("SerialNumber", serial);
        device.addProperty("ActivationCode", str(b, "ActivationCode"));
        newDeviceDefaults(device);
        put("devices", device);

        JsonObject vehicle = newRecord(hh);
        vehicle.addProperty("Name", str(b, "VehicleName"));
        vehicle.addProperty("Make", str(b, "VehicleManufacturer"));
        vehicle.addProperty("Model", str(b, "VehicleModel"));
        vehicle.addProperty("MakeId", num(b, "VehicleManufacturerId"));
        vehicle.addProperty("ModelId", num(b, "VehicleModelId"));
        vehicle.addProperty("Year", intOf(str(b, "VehicleYear")));
        vehicle.addProperty("PlateNumber", "");
        vehicle.addProperty("VehicleStatus", 0);
        vehicle.addProperty("DeviceId", device.get("Id").getAsInt());
        vehicle.addProperty("DriverId", driver.get("Id").getAsInt());
        put("vehicles", vehicle);
        device.addProperty("VehicleId", vehicle.get("Id").getAsInt());
        driver.addProperty("VehicleId", vehicle.get("Id").getAsInt());
        user.getAsJsonArray("VehicleIds").add(vehicle.get("Id").getAsInt());
        otps.values().remove(otp);
        return issueTokens(user);
    }

    private Object changePhone(Req r) {
        String phone = phone(need(r.obj(), "Mobile"));
        if (userByPhone(phone) != null) throw new Fail(400, "PhoneNumberAlreadyExists");
        Object out = login(wrap(r, "PhoneNumber", phone));
        otps.get(((JsonObject) out).get("SecurityToken").getAsString()).addProperty("Purpose", "ChangePhone");
        return out;
    }

    private Req wrap(Req r, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        Req copy = new Req();
        copy.body = o;
        copy.session = r.session;
        return copy;
    }

    /**
     * Honours only a refresh token, found under any key that reads refreshtoken once case and
     * underscores are dropped, in a JSON or form body. An OAuth 2.0 token endpoint also requires
     * grant_type and serves other grants, which all fail here, and answers a missing parameter
     * with invalid_request, where this says invalid_grant.
     */
    private Object token(Req r) {
        JsonObject b = r.body.isJsonObject() ? r.obj() : new JsonObject();
        String refresh = null;
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (e.getKey().toLowerCase(Locale.US).replace("_", "").equals("refreshtoken")) refresh = e.getValue().getAsString();
        }
        Session s = refresh == null ? null : refreshTokens.remove(refresh);
        if (s == null) {
            // OAuth 2.0 defines only the error field of this body; the Message and message fields
            // that error adds are extra.
            JsonObject o = error("invalid_grant");
            o.addProperty("error", "invalid_grant");
            throw new FailWith(400, o);
        }
        JsonObject user = table("users").get(s.userId);
        if (user == null) throw new Fail(400, "invalid_grant");
        return issueTokens(user);
    }

    /** A Fail whose body is given. */
    static final class FailWith extends Fail {
        final JsonObject body;
        FailWith(int status, JsonObject body) {
            super(status, body.get("Message").getAsString());
            this.body = body;
        }
    }

    /**
     * OAuth token revocation takes one token and answers 200 with an empty body. Here every string
     * field whose name contains token, plus the header's bearer token, is taken; each one found
     * removes all access and refresh tokens of its user, so one revoked refresh token signs that
     * user out everywhere, and the answer is the JSON string Success.
     */
    private Object revoke(Req r) {
        List<String> tokens = new ArrayList<>();
        if (r.body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getKey().toLowerCase(Locale.US).contains("token")) tokens.add(e.getValue().getAsString());
            }
        }
        String auth = r.ex.getRequestHeaders().getFirst("Authorization");
        if (bearer(auth) != null) tokens.add(bearer(auth));
        for (String t : tokens) {
            Session s = accessTokens.remove(t);
            if (s == null) s = refreshTokens.remove(t);
            if (s != null) {
                final Session gone = s;
                accessTokens.values().removeIf(x -> x.userId == gone.userId);
                refreshTokens.values().removeIf(x -> x.userId == gone.userId);
            }
        }
        return OK;
    }

    /** The token of an "Authorization: Bearer …" header (the scheme in any case), or null. */
    static String bearer(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        return header.substring(7).trim();
    }

    private Session session(String token) {
        Session s = accessTokens.get(token);
        if (s == null || s.expires < System.currentTimeMillis() || !table("users").containsKey(s.userId)) return null;
        return s;
    }

    private JsonObject issueTokens(JsonObject user) {
        int id = user.get("Id").getAsInt();
        int hh = user.get("_hh").getAsInt();
        JsonObject driver = null;
        for (JsonObject d : table("drivers").values()) if (d.get("UserId").getAsInt() == id) driver = d;
        int vehicles = 0;
        for (JsonObject v : table("vehicles").values()) if (v.get("_hh").getAsInt() == hh) vehicles++;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", String.valueOf(id));
        claims.addProperty("given_name", str(user, "FirstName"));
        claims.addProperty("family_name", str(user, "LastName"));
        claims.addProperty("phone_number", str(user, "PhoneNumber"));
        claims.addProperty("email", str(user, "Email"));
        claims.addProperty("role_id", String.valueOf(user.get("RoleId").getAsInt()));
        claims.addProperty("vehicle_count", String.valueOf(vehicles));
        claims.addProperty("isDeviceExists", vehicles > 0 || table("devices").values().stream().anyMatch(d -> d.get("_hh").getAsInt() == hh) ? "True" : "False");
        claims.addProperty("driver_id", driver == null ? "" : String.valueOf(driver.get("Id").getAsInt()));
        claims.addProperty("IsSecondaryHouseHolder", user.get("InviterId").getAsInt() != 0 ? "True" : "False");
        claims.addProperty("default_page", "Dashboard");
        claims.addProperty("picture", str(user, "UserImageUrl"));
        long now = System.currentTimeMillis();
        claims.addProperty("exp", (now + tokenLifetimeMs) / 1000);
        claims.addProperty("jti", UUID.randomUUID().toString());
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        // The header says alg none, yet the third part is the fixed text "stub", while an
        // unsecured JWT has an empty one; so the token passes only a client that decodes the
        // claims without checking the signature.
        String access = enc.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".stub";
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, new Session(id, hh, now + tokenLifetimeMs));
        refreshTokens.put(refresh, new Session(id, hh, Long.MAX_VALUE));
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("refresh_token", refresh);
        out.addProperty("token_type", "Bearer");
        out.addProperty("expires_in", tokenLifetimeMs / 1000);
        return out;
    }

    private Object testOtp(Req r) {
        String phone = phone(r.q("phone"));
        JsonObject latest = null;
        for (JsonObject o : otps.values()) if (o.get("Phone").getAsString().equals(phone)) latest = o;
        if (latest == null) throw new Fail(404, "NoOtpSent");
        JsonObject out = new JsonObject();
        out.addProperty("phone", phone);
        out.addProperty("otp", latest.get("OTP").getAsString());
        return out;
    }

    private void applySettings() {
        if (settings.has("TokenLifetimeSeconds")) tokenLifetimeMs = settings.get("TokenLifetimeSeconds").getAsLong() * 1000;
        if (settings.has("OtpLifetimeSeconds")) otpLifetimeMs = settings.get("OtpLifetimeSeconds").getAsLong() * 1000;
    }

    /** Digits only, without leading zeros, so "+966 05…" and "9665…" name the same phone. */
    static String phone(String s) {
        if (s == null) return "";
        return s.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : table("users").values()) {
            String p = phone(str(u, "PhoneNumber"));
            if (p.equals(phone) || (Math.min(p.length(), phone.length()) >= 7 && (p.endsWith(phone) || phone.endsWith(p)))) return u;
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // records

    private TreeMap<Integer, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new TreeMap<>());
    }

    private JsonObject newRecord(int hh) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", nextId++);
        o.addProperty("_hh", hh);
        return o;
    }

    private void put(String table, JsonObject o) {
        table(table).put(o.get("Id").getAsInt(), o);
    }

    /** The record of the caller's household, or 404. */
    private JsonObject get(Req r, String table, int id) {
        JsonObject o = table(table).get(id);
        if (o == null || o.get("_hh").getAsInt() != r.hh()) throw new Fail(404, "NotFound");
        return o;
    }

    interface Filter {
        boolean test(JsonObject o);
    }

    private JsonArray list(Req r, String table, Filter f) {
        JsonArray out = new JsonArray();
        for (JsonObject o : table(table).values()) {
            if (o.get("_hh").getAsInt() != r.hh() || !f.test(o)) continue;
            out.add(view(r, table, o));
        }
        return out;
    }

    private JsonElement view(Req r, String table, JsonObject o) {
        switch (table) {
            case "vehicles": return vehicle(o);
            case "devices": return device(o);
            case "users": return user(r, o);
            case "drivers": return driver(r, o);
            case "events": return event(r, o);
            case "rides": return ride(r, o);
            default: return strip(o);
        }
    }

    static JsonObject strip(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("_hh");
        return c;
    }

    private Object deleteIds(Req r, String table, String ids) {
        if (ids == null || ids.isEmpty()) throw new Fail(400, "Ids are required");
        List<Integer> found = new ArrayList<>();
        for (String s : ids.split("[,;]")) {
            if (s.trim().isEmpty()) continue;
            found.add(get(r, table, intOf(s.trim())).get("Id").getAsInt());
        }
        JsonElement last = OK;
        for (int id : found) {
            last = view(r, table, table(table).get(id));
            table(table).remove(id);
            unlink(table, id);
        }
        return last;
    }

    /** Clears references to a deleted record. */
    private void unlink(String table, int id) {
        if (table.equals("devices")) {
            for (JsonObject v : table("vehicles").values()) if (num(v, "DeviceId") == id) v.addProperty("DeviceId", 0);
        } else if (table.equals("vehicles")) {
            for (JsonObject u : table("users").values()) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : u.getAsJsonArray("VehicleIds")) if (e.getAsInt() != id) kept.add(e);
                u.add("VehicleIds", kept);
            }
            for (JsonObject d : table("devices").values()) if (num(d, "VehicleId") == id) d.addProperty("VehicleId", 0);
            for (JsonObject d : table("drivers").values()) if (num(d, "VehicleId") == id) d.addProperty("VehicleId", 0);
            table("events").values().removeIf(e -> num(e, "VehicleId") == id);
            table("documents").values().removeIf(e -> num(e, "VehicleId") == id);
        } else if (table.equals("users")) {
            table("drivers").values().removeIf(d -> num(d, "UserId") == id);
            accessTokens.values().removeIf(s -> s.userId == id);
            refreshTokens.values().removeIf(s -> s.userId == id);
        } else if (table.equals("drivers")) {
            for (JsonObject v : table("vehicles").values()) if (num(v, "DriverId") == id) v.addProperty("DriverId", 0);
        }
    }

    // ------------------------------------------------------------------------------------------
    // vehicles and devices

    private JsonObject saveVehicle(Req r, JsonObject v, JsonObject b) {
        boolean isNew = !table("vehicles").containsKey(v.get("Id").getAsInt());
        if (isNew) {
            need(b, "Name");
            v.addProperty("VehicleStatus", 0);
        }
        copy(b, v, "PlateNumber", "Name", "Model", "ModelId", "Make", "MakeId", "SpeedLimit", "IsHotspotEnabled", "AutoCode");
        if (b.has("Year")) v.addProperty("Year", intOf(str(b, "Year")));
        if (b.has("displacement")) v.add("Displacement", b.get("displacement"));
        if (b.has("gearboxType")) v.add("GearboxType", b.get("gearboxType"));
        if (b.has("DriverId")) {
            int driverId = num(b, "DriverId");
            if (driverId != 0) get(r, "drivers", driverId).addProperty("VehicleId", v.get("Id").getAsInt());
            v.addProperty("DriverId", driverId);
        }
        if (num(b, "DeviceId") != 0) {
            JsonObject device = get(r, "devices", num(b, "DeviceId"));
            if (num(device, "VehicleId") != 0 && num(device, "VehicleId") != v.get("Id").getAsInt() && table("vehicles").containsKey(num(device, "VehicleId")))
                throw new Fail(400, "DeviceAlreadyAssigned");
            device.addProperty("VehicleId", v.get("Id").getAsInt());
            v.addProperty("DeviceId", device.get("Id").getAsInt());
        }
        String image = str(b, "VehicleImageStream");
        if (!image.isEmpty()) v.addProperty("VehicleImageUrl", storeFile("vehicle_" + v.get("Id").getAsInt(), str(b, "VehicleImageExtension"), image));
        put("vehicles", v);
        if (isNew) {
            for (JsonObject u : table("users").values()) {
                if (u.get("_hh").getAsInt() == r.hh() && u.get("InviterId").getAsInt() == 0) u.getAsJsonArray("VehicleIds").add(v.get("Id").getAsInt());
            }
        }
        return v;
    }

    private JsonObject vehicle(JsonObject v) {
        JsonObject o = strip(v);
        JsonObject device = table("devices").get(num(v, "DeviceId"));
        if (device != null) o.add("Device", strip(device));
        JsonObject driver = table("drivers").get(num(v, "DriverId"));
        if (driver != null) o.add("Driver", strip(driver));
        JsonArray docs = new JsonArray();
        for (JsonObject d : table("documents").values()) if (num(d, "VehicleId") == v.get("Id").getAsInt()) docs.add(strip(d));
        o.add("Documents", docs);
        JsonArray events = new JsonArray();
        for (JsonObject e : table("events").values()) if (num(e, "VehicleId") == v.get("Id").getAsInt()) events.add(withDateThreshold(strip(e), e));
        o.add("MaintenaceEvents", events);
        // the device's last fuel, temperature, fault and battery reports travel under "Events" (VehicleEntity.loadEvents)
        JsonObject last = new JsonObject();
        for (String k : new String[]{"Fuel", "Temperature", "DTC", "Battery"}) if (o.has(k)) last.add(k, o.remove(k));
        o.add("Events", last);
        return o;
    }

    private JsonObject vehicleSummary(JsonObject v) {
        JsonObject o = new JsonObject();
        if (v == null) return o;
        copy(v, o, "Id", "Name", "Model", "Make", "MakeId", "ModelId", "Year", "VehicleStatus", "VehicleImageUrl", "PlateNumber", "LastTrackingInfo");
        o.addProperty("Authorization", str(v, "PlateNumber"));
        o.addProperty("IsDTCSupported", true);
        return o;
    }

    private void checkSerial(String serial, int except) {
        for (JsonObject d : table("devices").values()) {
            if (d.get("Id").getAsInt() != except && str(d, "SerialNumber").equalsIgnoreCase(serial)) throw new Fail(400, "DeviceAlreadyExists");
        }
    }

    private void newDeviceDefaults(JsonObject device) {
        SimpleDateFormat f = iso();
        device.addProperty("Type", 1);
        device.addProperty("IsEnabled", true);
        device.addProperty("IsHotSpotEnabled", false);
        device.addProperty("IsHotSpotAvailable", true);
        device.addProperty("IsDTCSupported", true);
        device.addProperty("DevicePlan", 1);
        device.addProperty("StartDate", f.format(new Date()));
        device.addProperty("EndDate", f.format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
        device.addProperty("VehicleId", 0);
    }

    private Object addDevice(Req r) {
        JsonObject b = r.obj();
        String serial = need(b, "SerialNumber");
        need(b, "ActivationCode");
        checkSerial(serial, 0);
        JsonObject device = newRecord(r.hh());
        copy(b, device, "Name", "SerialNumber", "ActivationCode");
        newDeviceDefaults(device);
        put("devices", device);
        return device(device);
    }

    private Object updateDevice(Req r) {
        JsonObject device = get(r, "devices", r.pi(1));
        JsonObject b = r.obj();
        copy(b, device, "Name", "Username", "Password", "IsEnabled");
        if (b.has("IsHotspotEnabled")) device.add("IsHotSpotEnabled", b.get("IsHotspotEnabled"));
        return device(device);
    }

    private JsonObject device(JsonObject d) {
        JsonObject o = strip(d);
        JsonObject v = table("vehicles").get(num(d, "VehicleId"));
        if (v != null) {
            o.add("Vehicle", vehicleSummary(v));
            o.addProperty("VehicleImageUrl", str(v, "VehicleImageUrl"));
        }
        return o;
    }

    // ------------------------------------------------------------------------------------------
    // zones, favourites, documents, maintenance events

    private Object saveZone(Req r, JsonObject z) {
        JsonObject b = r.obj();
        if (!table("zones").containsKey(z.get("Id").getAsInt())) {
            need(b, "Name");
            if (!b.has("Center")) throw new Fail(400, "Center is required");
        }
        for (Map.Entry<String, JsonElement> e : b.entrySet()) if (!e.getKey().equals("Id")) z.add(e.getKey(), e.getValue());
        put("zones", z);
        return OK;
    }

    private Object addFavorite(Req r) {
        if (r.session.userId != intOf(r.p(1))) throw new Fail(404, "NotFound");
        JsonObject b = r.obj();
        need(b, "Name");
        if (!b.has("Location")) throw new Fail(400, "Location is required");
        JsonObject f = newRecord(r.hh());
        for (Map.Entry<String, JsonElement> e : b.entrySet()) f.add(e.getKey(), e.getValue());
        f.addProperty("UserId", r.p(1));
        put("favorites", f);
        return strip(f);
    }

    private Object saveDocument(Req r, String ownerKey, JsonObject owner, JsonObject doc) {
        JsonObject b = r.obj();
        if (doc == null) {
            doc = get(r, "documents", num(b, "Id"));
            if (num(doc, ownerKey) != owner.get("Id").getAsInt()) throw new Fail(404, "NotFound");
        } else {
            need(b, "Name");
        }
        copy(b, doc, "Name", "Description", "ExpiryDate", "FileExtension");
        doc.addProperty(ownerKey, owner.get("Id").getAsInt());
        String stream = str(b, "FileStream");
        if (!stream.isEmpty()) {
            String name = "document_" + doc.get("Id").getAsInt();
            doc.addProperty("FileName", name + "." + str(b, "FileExtension"));
            doc.addProperty("FileUrl", storeFile(name, str(b, "FileExtension"), stream));
        }
        put("documents", doc);
        return strip(doc);
    }

    private Object deleteDocument(Req r, String ownerKey) {
        JsonObject doc = get(r, "documents", r.pi(2));
        if (num(doc, ownerKey) != r.pi(1)) throw new Fail(404, "NotFound");
        table("documents").remove(doc.get("Id").getAsInt());
        return strip(doc);
    }

    private JsonObject vehicleEvent(Req r) {
        get(r, "vehicles", r.pi(1));
        JsonObject e = get(r, "events", r.pi(2));
        if (num(e, "VehicleId") != r.pi(1)) throw new Fail(404, "NotFound");
        return e;
    }

    private Object saveEvent(Req r, JsonObject e) {
        JsonObject v = get(r, "vehicles", r.pi(1));
        JsonObject b = r.obj();
        boolean isNew = !table("events").containsKey(e.get("Id").getAsInt());
        if (isNew && num(b, "EventId") == 0) throw new Fail(400, "EventId is required");
        copy(b, e, "DaysThreshold", "Description", "ExpiryDate", "OdometerReading", "OdometerThreshold", "SendReminder", "Status", "Type", "EventId");
        e.addProperty("VehicleId", v.get("Id").getAsInt());
        if (isNew) {
            e.addProperty("IsRead", false);
            e.addProperty("IsThresholdRead", false);
        }
        put("events", e);
        return event(r, e);
    }

    private JsonObject event(Req r, JsonObject e) {
        JsonObject o = strip(e);
        JsonElement categories = data.get("maintenanceCategories");
        if (categories != null && categories.isJsonArray()) {
            for (JsonElement c : categories.getAsJsonArray()) {
                if (c.isJsonObject() && num(c.getAsJsonObject(), "Id") == num(e, "EventId")) o.add("MaintenanceEvent", c);
            }
        }
        o.add("Vehicle", vehicleSummary(table("vehicles").get(num(e, "VehicleId"))));
        return withDateThreshold(o, e);
    }

    /** The reminder's date, DaysThreshold days before the expiry, that the app reads as DateThreshold. */
    private static JsonObject withDateThreshold(JsonObject o, JsonObject e) {
        try {
            if (!str(e, "ExpiryDate").isEmpty()) o.addProperty("DateThreshold", iso().format(new Date(iso().parse(str(e, "ExpiryDate")).getTime() - num(e, "DaysThreshold") * 86_400_000L)));
        } catch (java.text.ParseException ignored) {
        }
        return o;
    }

    private Object completeEvent(Req r) {
        JsonObject e = vehicleEvent(r);
        e.addProperty("Status", settings.has("CompletedEventStatus") ? settings.get("CompletedEventStatus").getAsInt() : 2);
        e.addProperty("CompletedDate", iso().format(new Date()));
        return OK;
    }

    // ------------------------------------------------------------------------------------------
    // users, invitations, drivers

    private JsonObject user(Req r, JsonObject u) {
        JsonObject o = strip(u);
        // a member who has joined is no longer an invitee (UserViewHolder); the stored InviterId still makes the secondary-householder claim
        if (u.get("Joined").getAsBoolean()) o.addProperty("InviterId", 0);
        o.remove("Joined");
        o.remove("DeviceTokens");
        o.addProperty("RoleName", roleName(num(u, "RoleId")));
        JsonArray settingsOut = new JsonArray();
        JsonObject saved = u.has("AlertSubscriptions") ? u.getAsJsonObject("AlertSubscriptions") : new JsonObject();
        o.remove("AlertSubscriptions");
        JsonElement types = data.get("alertTypes");
        if (types != null && types.isJsonArray()) {
            for (JsonElement vid : u.getAsJsonArray("VehicleIds")) {
                for (JsonElement t : types.getAsJsonArray()) {
                    JsonObject type = t.getAsJsonObject();
                    int alertId = num(type, "Id") != 0 ? num(type, "Id") : num(type, "AlertId");
                    int settingId = vid.getAsInt() * 1000 + alertId;
                    JsonObject s = new JsonObject();
                    s.addProperty("Id", settingId);
                    s.addProperty("VehicleId", vid.getAsInt());
                    s.addProperty("AlertId", alertId);
                    s.addProperty("Name", str(type, "Name"));
                    s.addProperty("DisplayMethod", str(type, "DisplayMethod"));
                    s.addProperty("Subscribed", !saved.has(String.valueOf(settingId)) || saved.get(String.valueOf(settingId)).getAsBoolean());
                    settingsOut.add(s);
                }
            }
        }
        o.add("VehicleAlertSettings", settingsOut);
        // the user's alert types, which the alert list's filter offers
        JsonArray typesOut = new JsonArray();
        if (types != null && types.isJsonArray()) {
            for (JsonElement t : types.getAsJsonArray()) {
                JsonObject type = t.getAsJsonObject();
                JsonObject s = new JsonObject();
                s.addProperty("Id", num(type, "Id") != 0 ? num(type, "Id") : num(type, "AlertId"));
                s.addProperty("AlertId", num(type, "Id") != 0 ? num(type, "Id") : num(type, "AlertId"));
                s.addProperty("Name", str(type, "Name"));
                s.addProperty("DisplayMethod", str(type, "DisplayMethod"));
                s.addProperty("Subscribed", true);
                typesOut.add(s);
            }
        }
        o.add("AlertSettings", typesOut);
        return o;
    }

    private String roleName(int roleId) {
        JsonElement roles = data.get("roles");
        if (roles != null && roles.isJsonArray()) {
            for (JsonElement e : roles.getAsJsonArray()) {
                if (e.isJsonObject() && num(e.getAsJsonObject(), "Id") == roleId) {
                    JsonObject role = e.getAsJsonObject();
                    return role.has("Name") ? str(role, "Name") : str(role, "RoleName");
                }
            }
        }
        return "";
    }

    private Object inviter(Req r) {
        JsonObject me = table("users").get(r.session.userId);
        JsonObject inviter = table("users").get(num(me, "InviterId"));
        return user(r, inviter == null ? me : inviter);
    }

    private Object invite(Req r) {
        JsonObject b = r.obj();
        String phone = phone(need(b, "Mobile"));
        need(b, "FullName");
        if (num(b, "RoleId") == 0) throw new Fail(400, "RoleId is required");
        if (userByPhone(phone) != null) throw new Fail(400, "UserAlreadyExists");
        JsonObject u = newRecord(r.hh());
        String name = str(b, "FullName");
        u.addProperty("FullName", name);
        u.addProperty("FirstName", name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name);
        u.addProperty("LastName", name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "");
        u.addProperty("PhoneNumber", phone);
        u.addProperty("Username", phone);
        u.addProperty("RoleId", num(b, "RoleId"));
        u.addProperty("IsAppUser", !b.has("IsAppUser") || b.get("IsAppUser").getAsBoolean());
        u.addProperty("InviterId", r.session.userId);
        u.addProperty("Joined", false);
        u.addProperty("InvititionTime", iso().format(new Date()));
        u.add("VehicleIds", b.has("VehicleIds") && b.get("VehicleIds").isJsonArray() ? b.get("VehicleIds") : new JsonArray());
        u.add("FeatureGroupIds", b.has("FeatureGroupIds") && b.get("FeatureGroupIds").isJsonArray() ? b.get("FeatureGroupIds") : new JsonArray());
        u.addProperty("CanDrive", num(b, "RoleId") == settings.get("DriverRoleId").getAsInt());
        put("users", u);
        if (u.get("CanDrive").getAsBoolean()) newDriver(r.hh(), u, false);
        return OK;
    }

    private JsonObject newDriver(int hh, JsonObject user, boolean householder) {
        JsonObject d = newRecord(hh);
        d.addProperty("UserId", user.get("Id").getAsInt());
        d.addProperty("FirstName", str(user, "FirstName"));
        d.addProperty("LastName", str(user, "LastName"));
        d.addProperty("MobileNumber", str(user, "PhoneNumber"));
        d.addProperty("Email", str(user, "Email"));
        d.addProperty("UserImageUrl", str(user, "UserImageUrl"));
        d.addProperty("LicenceNumber", "");
        d.addProperty("SpeedLimit", 0);
        d.addProperty("IdleTime", "");
        d.addProperty("IsAvailable", true);
        d.addProperty("IsHouseholder", householder);
        d.addProperty("IsAppUser", true);
        d.addProperty("VehicleId", 0);
        put("drivers", d);
        return d;
    }

    private Object updateUser(Req r) {
        JsonObject u = get(r, "users", r.pi(1));
        JsonObject b = r.obj();
        if (b.has("Name")) {
            String name = str(b, "Name").trim();
            u.addProperty("FullName", name);
            u.addProperty("FirstName", name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name);
            u.addProperty("LastName", name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "");
        }
        copy(b, u, "Address", "Email");
        String image = str(b, "UserImageStream");
        if (!image.isEmpty()) u.addProperty("UserImageUrl", storeFile("user_" + u.get("Id").getAsInt(), str(b, "UserImageExtension"), image));
        for (JsonObject d : table("drivers").values()) {
            if (num(d, "UserId") == u.get("Id").getAsInt()) copy(u, d, "FirstName", "LastName", "Email", "UserImageUrl");
        }
        return user(r, u);
    }

    private Object saveAlertSettings(Req r) {
        JsonObject u = table("users").get(r.session.userId);
        JsonObject saved = u.has("AlertSubscriptions") ? u.getAsJsonObject("AlertSubscriptions") : new JsonObject();
        JsonElement items = r.obj().get("UserVehicleAlertSettings");
        if (items == null || !items.isJsonArray()) throw new Fail(400, "UserVehicleAlertSettings is required");
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            saved.addProperty(String.valueOf(num(s, "Id")), s.has("Subscribed") && s.get("Subscribed").getAsBoolean());
        }
        u.add("AlertSubscriptions", saved);
        return OK;
    }

    private Object deviceToken(Req r) {
        JsonObject u = table("users").get(r.session.userId);
        JsonArray tokens = u.has("DeviceTokens") ? u.getAsJsonArray("DeviceTokens") : new JsonArray();
        String token = str(r.obj(), "DeviceToken");
        JsonArray kept = new JsonArray();
        for (JsonElement t : tokens) if (!t.getAsString().equals(token)) kept.add(t);
        if (!r.ex.getRequestURI().getPath().contains("Remove") && !token.isEmpty()) kept.add(token);
        u.add("DeviceTokens", kept);
        return OK;
    }

    private Object language(Req r) {
        table("users").get(r.session.userId).addProperty("Language", need(r.obj(), "Language"));
        return OK;
    }

    private Object contactUs(Req r) {
        JsonObject b = r.obj();
        need(b, "Description");
        JsonObject m = newRecord(r.hh());
        copy(b, m, "Name", "ContactType", "Description", "Attachments");
        m.addProperty("UserId", r.session.userId);
        put("contactMessages", m);
        return OK;
    }

    private Object sdkToken(Req r) {
        get(r, "devices", r.pi(1));
        return new JsonPrimitive(UUID.randomUUID().toString());
    }

    private Object emergencyContacts(Req r) {
        JsonObject o = new JsonObject();
        JsonElement list = data.get("emergencyContacts");
        o.add("EmergencyContactsList", list == null ? new JsonArray() : list);
        o.addProperty("RemainingCount", settings.has("EmergencyContactsRemaining") ? settings.get("EmergencyContactsRemaining").getAsInt() : 0);
        return o;
    }

    private Object dtcDetails(Req r) {
        JsonElement details = data.get("dtcDetails");
        if (details != null && details.isJsonObject() && details.getAsJsonObject().has(r.p(1))) return details.getAsJsonObject().get(r.p(1));
        throw new Fail(404, "NotFound");
    }

    private JsonObject driver(Req r, JsonObject d) {
        JsonObject o = strip(d);
        JsonArray docs = new JsonArray();
        JsonArray docIds = new JsonArray();
        for (JsonObject doc : table("documents").values()) {
            if (num(doc, "DriverId") == d.get("Id").getAsInt()) {
                docs.add(strip(doc));
                docIds.add(doc.get("Id").getAsInt());
            }
        }
        o.add("Documents", docs);
        o.add("DocumentIds", docIds);
        JsonArray zoneIds = new JsonArray();
        for (JsonObject z : table("zones").values()) {
            JsonElement drivers = z.get("Drivers");
            if (drivers != null && drivers.isJsonArray() && drivers.getAsJsonArray().contains(new JsonPrimitive(d.get("Id").getAsInt()))) zoneIds.add(z.get("Id").getAsInt());
        }
        o.add("ZoneIds", zoneIds);
        JsonObject v = table("vehicles").get(num(d, "VehicleId"));
        if (v != null) o.add("Vehicle", vehicleSummary(v));
        return o;
    }

    private Object updateDriver(Req r) {
        JsonObject d = get(r, "drivers", r.pi(1));
        JsonObject b = r.obj();
        if (b.has("Name")) {
            String name = str(b, "Name").trim();
            d.addProperty("FirstName", name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name);
            d.addProperty("LastName", name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "");
        }
        if (b.has("LicenseNumber")) d.add("LicenceNumber", b.get("LicenseNumber"));
        if (b.has("PhoneNumber")) d.add("MobileNumber", b.get("PhoneNumber"));
        if (b.has("isAvailable")) d.add("IsAvailable", b.get("isAvailable"));
        copy(b, d, "Email", "IdleTime", "SpeedLimit", "IsAppUser");
        if (b.has("VehicleId") && !b.get("VehicleId").isJsonNull()) {
            int vid = num(b, "VehicleId");
            if (vid != 0) get(r, "vehicles", vid).addProperty("DriverId", d.get("Id").getAsInt());
            d.addProperty("VehicleId", vid);
        }
        String image = str(b, "DriverImageStream");
        if (!image.isEmpty()) d.addProperty("UserImageUrl", storeFile("driver_" + d.get("Id").getAsInt(), str(b, "DriverImageExtension"), image));
        return driver(r, d);
    }

    private Object assignVehicle(Req r) {
        JsonObject b = r.obj();
        JsonObject u = get(r, "users", num(b, "UserId"));
        int vid = get(r, "vehicles", num(b, "VehicleId")).get("Id").getAsInt();
        JsonArray ids = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("VehicleIds")) if (e.getAsInt() != vid) ids.add(e);
        if (b.has("Subscribed") && b.get("Subscribed").getAsBoolean()) ids.add(vid);
        u.add("VehicleIds", ids);
        for (JsonObject d : table("drivers").values()) {
            if (num(d, "UserId") == u.get("Id").getAsInt()) {
                d.addProperty("VehicleId", ids.size() > 0 ? ids.get(ids.size() - 1).getAsInt() : 0);
                return driver(r, d);
            }
        }
        return new JsonObject();
    }

    private Object driverDashboard(Req r) {
        JsonObject d = null;
        for (JsonObject x : table("drivers").values()) if (num(x, "UserId") == r.session.userId) d = x;
        if (d == null) throw new Fail(404, "NotFound");
        JsonObject o = driver(r, d);
        o.add("isAvailable", d.get("IsAvailable"));
        final int driverId = d.get("Id").getAsInt();
        JsonArray scheduled = new JsonArray();
        JsonArray current = new JsonArray();
        for (JsonObject t : table("trips").values()) {
            if (num(t, "DriverId") != driverId) continue;
            if (num(t, "Status") == 0) scheduled.add(strip(t));
            else if (num(t, "Status") == 1) current.add(strip(t));
        }
        o.add("ScheduleTrips", scheduled);
        o.add("CurrentTrips", current);
        return o;
    }

    // ------------------------------------------------------------------------------------------
    // trips and rides

    private JsonObject futureTrips(Req r) {
        JsonObject o = new JsonObject();
        o.add("ScheduleTrips", list(r, "trips", t -> num(t, "Status") != 2));
        return o;
    }

    private void saveTrip(Req r, JsonObject t) {
        JsonObject b = r.obj();
        boolean isNew = !table("trips").containsKey(t.get("Id").getAsInt());
        if (isNew) {
            need(b, "TripName");
            if (!b.has("Route")) throw new Fail(400, "Route is required");
            t.addProperty("Status", 0);
            t.addProperty("HasDriverArrived", false);
            t.addProperty("OwnerId", r.session.userId);
            t.add("SharedUsers", new JsonArray());
            t.add("WeekDays", new JsonArray());
            for (JsonObject d : table("drivers").values()) if (num(d, "UserId") == r.session.userId) t.addProperty("DriverId", d.get("Id").getAsInt());
        }
        copy(b, t, "TripName", "ScheduleDate", "StartTime", "EndTime", "IsRecursive", "WeekDays", "DriverId");
        if (b.has("Route") && b.get("Route").isJsonObject()) {
            JsonObject route = b.getAsJsonObject("Route");
            t.add("StartLocation", point(route.get("StartLocation")));
            t.add("EndLocation", point(route.get("EndLocation")));
            JsonArray stops = new JsonArray();
            JsonElement given = route.has("RouteStops") ? route.get("RouteStops") : b.get("routeStops");
            if (given != null && given.isJsonArray()) {
                for (JsonElement s : given.getAsJsonArray()) {
                    JsonObject stop = s.getAsJsonObject().deepCopy();
                    if (stop.has("Location")) stop.add("Location", point(stop.get("Location")));
                    stops.add(stop);
                }
            }
            t.add("RouteStops", stops);
            t.addProperty("RouteId", t.get("Id").getAsInt());
        }
        put("trips", t);
    }

    /** {Latitude, Longitude} from a LatLng-like object whatever its field case. */
    static JsonObject point(JsonElement e) {
        JsonObject o = new JsonObject();
        if (e == null || !e.isJsonObject()) return o;
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
            String k = f.getKey().toLowerCase(Locale.US);
            if (k.startsWith("lat")) o.add("Latitude", f.getValue());
            if (k.startsWith("lon") || k.equals("lng")) o.add("Longitude", f.getValue());
        }
        return o;
    }

    private Object tripState(Req r, int status) {
        JsonObject t = get(r, "trips", r.pi(1));
        if (status == 1 && num(t, "Status") != 0) throw new Fail(400, "TripAlreadyStarted");
        if (status == 2 && num(t, "Status") != 1) throw new Fail(400, "TripNotStarted");
        t.addProperty("Status", status);
        t.addProperty(status == 1 ? "ActualStartTime" : "ActualEndTime", iso().format(new Date()));
        if (status == 2) {
            JsonObject h = t.deepCopy();
            h.addProperty("Id", nextId++);
            h.addProperty("Date", str(t, "ActualStartTime"));
            JsonObject driver = table("drivers").get(num(t, "DriverId"));
            if (driver != null) {
                h.addProperty("DriverName", (str(driver, "FirstName") + " " + str(driver, "LastName")).trim());
                h.addProperty("VehicleId", num(driver, "VehicleId"));
                JsonObject v = table("vehicles").get(num(driver, "VehicleId"));
                if (v != null) h.addProperty("VehicleName", str(v, "Name"));
            }
            h.addProperty("Planned", true);
            put("history", h);
        }
        return OK;
    }

    private Object driverArrived(Req r) {
        JsonObject t = get(r, "trips", r.pi(1));
        JsonObject b = r.obj();
        t.addProperty("HasDriverArrived", !b.has("Arrived") || b.get("Arrived").getAsBoolean());
        copy(b, t, "Comments");
        return OK;
    }

    private Object tripDetail(Req r) {
        String id = r.q("tripId");
        if (id == null) throw new Fail(400, "tripId is required");
        JsonObject t = get(r, "trips", intOf(id));
        JsonObject o = new JsonObject();
        o.add("trip", strip(t));
        o.add("tripSchedule", strip(t));
        JsonObject route = new JsonObject();
        copy(t, route, "StartLocation", "EndLocation", "RouteStops");
        route.addProperty("Id", num(t, "RouteId"));
        o.add("Route", route);
        JsonObject driver = table("drivers").get(num(t, "DriverId"));
        if (driver != null && table("vehicles").containsKey(num(driver, "VehicleId"))) o.add("vehcile", vehicleSummary(table("vehicles").get(num(driver, "VehicleId"))));
        for (JsonObject ride : table("rides").values()) if (num(ride, "TripId") == t.get("Id").getAsInt()) o.add("rideRequest", ride(r, ride));
        return o;
    }

    private Object requestRide(Req r) {
        JsonObject b = r.obj();
        if (!b.has("StartLocation") || !b.has("EndLocation")) throw new Fail(400, "StartLocation and EndLocation are required");
        JsonObject ride = newRecord(r.hh());
        for (Map.Entry<String, JsonElement> e : b.entrySet()) ride.add(e.getKey(), e.getValue());
        ride.addProperty("userId", r.session.userId);
        ride.addProperty("Status", 1);
        ride.addProperty("Accepted", false);
        ride.addProperty("HasDriverArrived", false);
        ride.addProperty("StartTime", str(b, "RideStartDate"));
        JsonArray drivers = new JsonArray();
        if (b.has("Drivers") && b.get("Drivers").isJsonArray()) {
            for (JsonElement id : b.getAsJsonArray("Drivers")) drivers.add(driver(r, get(r, "drivers", id.getAsInt())));
        }
        if (drivers.size() > 0) ride.addProperty("DriverId", drivers.get(0).getAsJsonObject().get("Id").getAsInt());
        double meters = distance(point(b.get("StartLocation")), point(b.get("EndLocation")));
        ride.addProperty("DistanceMeters", (int) meters);
        ride.addProperty("DurationSeconds", (int) (meters / 11.1));
        JsonObject route = b.has("Route") && b.get("Route").isJsonObject() ? b.getAsJsonObject("Route").deepCopy() : new JsonObject();
        route.add("StartLocation", point(b.get("StartLocation")));
        route.add("EndLocation", point(b.get("EndLocation")));
        ride.add("Route", route);
        put("rides", ride);
        JsonObject o = new JsonObject();
        o.addProperty("Id", ride.get("Id").getAsInt());
        o.addProperty("DistanceMeters", num(ride, "DistanceMeters"));
        o.addProperty("DurationSeconds", num(ride, "DurationSeconds"));
        o.add("Drivers", drivers);
        notifyHousehold(r.hh(), ride);
        return o;
    }

    /** A ride as the app reads it: its drivers, rider and the first driver's vehicle in full. */
    private JsonObject ride(Req r, JsonObject ride) {
        JsonObject o = strip(ride);
        JsonArray drivers = new JsonArray();
        JsonObject vehicle = null;
        if (ride.has("Drivers") && ride.get("Drivers").isJsonArray()) {
            for (JsonElement id : ride.getAsJsonArray("Drivers")) {
                JsonObject d = table("drivers").get(id.getAsInt());
                if (d == null) continue;
                JsonObject driver = driver(r, d);
                // the name and picture that the ride screens read from the ride's first driver (RiderDashboardEntity)
                driver.addProperty("DriverName", (str(d, "FirstName") + " " + str(d, "LastName")).trim());
                driver.addProperty("DriverImage", str(d, "UserImageUrl"));
                drivers.add(driver);
                if (vehicle == null) vehicle = table("vehicles").get(num(d, "VehicleId"));
            }
        }
        o.add("Drivers", drivers);
        if (vehicle != null) o.add("Vehicle", vehicle(vehicle));
        JsonObject rider = table("users").get(num(ride, "userId"));
        if (rider != null) o.add("Rider", user(r, rider));
        return o;
    }

    private Object driverFeedback(Req r) {
        JsonObject ride = get(r, "rides", r.pi(1));
        JsonObject b = r.obj();
        if (!b.has("Accepted")) throw new Fail(400, "Accepted is required");
        boolean accepted = b.get("Accepted").getAsBoolean();
        ride.addProperty("Accepted", accepted);
        ride.addProperty("Status", accepted ? 2 : 3);
        copy(b, ride, "Comments");
        notifyHousehold(r.hh(), ride);
        return OK;
    }

    private Object riderFeedback(Req r) {
        JsonObject ride = get(r, "rides", r.pi(1));
        ride.add("RiderFeedback", r.obj());
        return OK;
    }

    // ------------------------------------------------------------------------------------------
    // alerts and vehicle history

    private Object dashboardAlerts(Req r) {
        List<String> vehicles = csv(r.q("vehicleIds"));
        List<String> alertIds = csv(r.q("alertIds"));
        int last = intOf(r.q("lastRecordId"));
        String from = r.q("startDate");
        String to = r.q("endDate");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : table("alerts").descendingMap().values()) {
            if (a.get("_hh").getAsInt() != r.hh()) continue;
            if (!vehicles.isEmpty() && !vehicles.contains(String.valueOf(num(a, "VehicleId")))) continue;
            if (!alertIds.isEmpty() && !alertIds.contains(String.valueOf(num(a, "AlertId")))) continue;
            if (last > 0 && a.get("Id").getAsInt() >= last) continue;
            if (from != null && !from.isEmpty() && str(a, "EventTime").compareTo(from) < 0) continue;
            if (to != null && !to.isEmpty() && str(a, "EventTime").substring(0, Math.min(10, str(a, "EventTime").length())).compareTo(to.substring(0, Math.min(10, to.length()))) > 0) continue;
            found.add(a);
        }
        // after the app's cursor (lastRecordId) the next page starts at once; pageNo counts pages without it
        return page(found, last > 0 ? null : r.q("pageNo"), r.q("pageSize"));
    }

    private Object driverAlerts(Req r, boolean zones) {
        get(r, "drivers", r.pi(1));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : table("alerts").descendingMap().values()) {
            if (a.get("_hh").getAsInt() != r.hh() || num(a, "DriverId") != r.pi(1)) continue;
            if (a.has("Zone") == zones) found.add(a);
        }
        return page(found, r.q("pageNo"), r.q("pageSize"));
    }

    static JsonArray page(List<JsonObject> found, String pageNo, String pageSize) {
        int size = pageSize == null ? found.size() : Math.max(1, intOf(pageSize));
        int no = pageNo == null ? 1 : Math.max(1, intOf(pageNo));
        JsonArray out = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(found.size(), no * size); i++) out.add(strip(found.get(i)));
        return out;
    }

    private List<JsonObject> history(Req r, int vehicleId) {
        get(r, "vehicles", vehicleId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : table("history").descendingMap().values()) if (num(h, "VehicleId") == vehicleId) out.add(h);
        return out;
    }

    private Object calendarHistory(Req r) {
        String from = String.valueOf(r.q("StartDate"));
        String to = String.valueOf(r.q("EndDate"));
        JsonArray trips = new JsonArray();
        for (JsonObject h : history(r, intOf(r.q("VehicleId")))) {
            String day = str(h, "Date").length() >= 10 ? str(h, "Date").substring(0, 10) : str(h, "Date");
            if (r.q("StartDate") != null && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0) continue;
            if (r.q("EndDate") != null && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0) continue;
            trips.add(strip(h));
        }
        JsonObject o = new JsonObject();
        o.add("Trips", trips);
        return o;
    }

    private Object unplannedHistory(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : history(r, intOf(r.q("VehicleId")))) if (!h.has("Planned") || !h.get("Planned").getAsBoolean()) found.add(h);
        JsonObject o = new JsonObject();
        o.add("Trips", page(found, r.q("pageNo"), r.q("pageSize")));
        return o;
    }

    private Object dailySummary(Req r) {
        int vehicleId = intOf(r.q("vehicleId"));
        String today = iso().format(new Date()).substring(0, 10);
        double distance = 0, fuel = 0, minutes = 0, idle = 0, max = 0, speedSum = 0;
        int n = 0;
        for (JsonObject h : history(r, vehicleId)) {
            if (!str(h, "Date").startsWith(today)) continue;
            distance += dbl(h, "OdometerEnd") - dbl(h, "OdometerStart");
            fuel += dbl(h, "FuelConsumption");
            minutes += dbl(h, "Duration");
            idle += dbl(h, "IdleDuration");
            max = Math.max(max, dbl(h, "MaxSpeed"));
            speedSum += dbl(h, "AverageSpeed");
            n++;
        }
        JsonObject s = new JsonObject();
        s.addProperty("Id", vehicleId);
        s.addProperty("TotalDistance", distance);
        s.addProperty("TotalConsumption", fuel);
        s.addProperty("TotalMinutes", minutes);
        s.addProperty("IdleMinutes", idle);
        s.addProperty("MaxSpeed", max);
        s.addProperty("AvgSpeed", n == 0 ? 0 : speedSum / n);
        JsonArray out = new JsonArray();
        out.add(s);
        return out;
    }

    // ------------------------------------------------------------------------------------------
    // diagnostics

    private Object faults(Req r) {
        JsonObject v = get(r, "vehicles", r.pi(1));
        return v.has("Faults") ? v.get("Faults").deepCopy() : new JsonArray();
    }

    private Object deleteFault(Req r) {
        JsonObject v = get(r, "vehicles", intOf(r.p(2)));
        JsonArray kept = new JsonArray();
        boolean found = false;
        if (v.has("Faults")) {
            for (JsonElement f : v.getAsJsonArray("Faults")) {
                if (f.toString().contains("\"" + r.p(1) + "\"")) found = true;
                else kept.add(f);
            }
        }
        if (!found) throw new Fail(404, "NotFound");
        v.add("Faults", kept);
        return OK;
    }

    private Object startInspection(Req r) {
        JsonObject b = r.obj();
        int vehicleId = num(b, "VehicleId") != 0 ? num(b, "VehicleId") : num(b, "vehicleId");
        JsonObject v = get(r, "vehicles", vehicleId);
        if (table("devices").get(num(v, "DeviceId")) == null) throw new Fail(400, "NoDevice");
        v.addProperty("InspectionState", "Requested");
        v.addProperty("InspectionRequestTime", iso().format(new Date()));
        return OK;
    }

    private Object inspectionHistory(Req r) {
        get(r, "vehicles", r.pi(1));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : table("inspections").descendingMap().values()) if (num(h, "vehicleId") == r.pi(1)) found.add(h);
        return page(found, r.q("page") == null ? null : String.valueOf(intOf(r.q("page")) + 1), r.q("size"));
    }

    private Object inspectionReport(Req r) {
        JsonObject h = table("inspections").get(r.pi(1));
        if (h == null || h.get("_hh").getAsInt() != r.hh()) throw new Fail(404, "NotFound");
        return GSON.toJson(strip(h)).getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------------------------------
    // the device's stand-in: telemetry, alerts, faults, inspection results, history

    private JsonObject anyVehicle(Req r) {
        JsonObject v = table("vehicles").get(intOf(r.q("vehicleId")));
        if (v == null) throw new Fail(404, "NotFound");
        return v;
    }

    private Object telemetry(Req r) {
        JsonObject v = anyVehicle(r);
        JsonObject t = r.obj();
        int vid = v.get("Id").getAsInt();
        int hh = v.get("_hh").getAsInt();
        String now = iso().format(new Date());
        JsonObject info = v.has("LastTrackingInfo") ? v.getAsJsonObject("LastTrackingInfo") : new JsonObject();
        info.addProperty("Id", vid);
        info.addProperty("UTC", now);
        info.addProperty("LastCommunicationTime", now);
        info.addProperty("IsDeviceConnected", true);
        copy(t, info, "Speed", "RPM", "GpsCourse", "Odometer", "Temperature", "DTCCount", "VehicleStatus");
        if (t.has("Latitude") && t.has("Longitude")) {
            JsonObject loc = new JsonObject();
            loc.add("Latitude", t.get("Latitude"));
            loc.add("Longitude", t.get("Longitude"));
            info.add("LastLocation", loc);
        }
        v.add("LastTrackingInfo", info);
        copy(t, v, "VehicleStatus", "IgnitionStatus", "Speed", "Latitude", "Longitude", "GpsCourse");
        JsonObject device = table("devices").get(num(v, "DeviceId"));
        int deviceId = device == null ? 0 : device.get("Id").getAsInt();
        if (t.has("Latitude") && t.has("Longitude")) {
            JsonObject m = new JsonObject();
            m.addProperty("Id", nextId++);
            m.addProperty("VehicleId", vid);
            m.addProperty("VehicleName", str(v, "Name"));
            m.addProperty("DeviceId", deviceId);
            m.addProperty("DriverId", num(v, "DriverId"));
            m.add("Latitude", t.get("Latitude"));
            m.add("Longitude", t.get("Longitude"));
            m.addProperty("Speed", num(t, "Speed"));
            m.addProperty("RPM", num(t, "RPM"));
            m.addProperty("GPSCourse", num(t, "GpsCourse"));
            m.addProperty("EventTime", now);
            push(hh, "LiveTrackingHub", "NotifyV2", vid, m);
        }
        if (t.has("FuelLevel")) {
            JsonObject m = new JsonObject();
            m.add("FuelLevel", t.get("FuelLevel"));
            m.addProperty("AvgFuelConsumption", t.has("AvgFuelConsumption") ? str(t, "AvgFuelConsumption") : "0");
            m.addProperty("AvgFuelConsumptionUnit", t.has("AvgFuelConsumptionUnit") ? str(t, "AvgFuelConsumptionUnit") : "L/100km");
            m.addProperty("FuelLevelUnit", "%");
            m.addProperty("EventType", num(t, "EventType"));
            m.addProperty("SeverityLevel", num(t, "SeverityLevel"));
            m.addProperty("MinLimit", num(t, "MinLimit"));
            m.addProperty("IsUpdatable", true);
            m.addProperty("VehicleId", vid);
            v.add("Fuel", m);
            push(hh, "VehicleFuelConsumptionChange", "NotifyVehicleFuelChange", vid, m);
        }
        if (t.has("Temperature")) {
            JsonObject m = new JsonObject();
            m.add("Temperature", t.get("Temperature"));
            m.addProperty("MaxTemp", t.has("MaxTemp") ? num(t, "MaxTemp") : 120);
            m.addProperty("TemperatureUnit", t.has("TemperatureUnit") ? str(t, "TemperatureUnit") : "C");
            m.addProperty("EventType", num(t, "EventType"));
            m.addProperty("SeverityLevel", num(t, "SeverityLevel"));
            m.addProperty("IsUpdatable", true);
            m.addProperty("VehicleId", vid);
            v.add("Temperature", m);
            push(hh, "VehicleTemperatureChange", "NotifyVehicleTemperatureChange", vid, m);
        }
        if (t.has("DTCCount")) {
            JsonObject m = new JsonObject();
            m.add("DTCCount", t.get("DTCCount"));
            m.addProperty("EventType", num(t, "EventType"));
            m.addProperty("SeverityLevel", num(t, "SeverityLevel"));
            m.addProperty("IsUpdatable", true);
            m.addProperty("VehicleId", vid);
            v.add("DTC", m);
            push(hh, "VehicleDTCChange", "NotifyVehicleDTCChange", vid, m);
        }
        if (t.has("BatteryVolt")) {
            JsonObject m = new JsonObject();
            m.add("BatteryVolt", t.get("BatteryVolt"));
            m.addProperty("BatteryStatus", num(t, "BatteryStatus"));
            m.addProperty("BatteryUnit", t.has("BatteryUnit") ? str(t, "BatteryUnit") : "V");
            m.addProperty("EventType", num(t, "EventType"));
            m.addProperty("SeverityLevel", num(t, "SeverityLevel"));
            m.addProperty("IsUpdatable", true);
            m.addProperty("DeviceId", deviceId);
            m.addProperty("VehicleId", vid);
            v.add("Battery", m);
            push(hh, "VehicleBatteryStatusChange", "NotifyVehicleBatteryStatusChange", vid, m);
        }
        if (t.has("VehicleStatus") || t.has("IgnitionStatus")) {
            JsonObject m = new JsonObject();
            m.addProperty("VehicleId", vid);
            m.addProperty("DeviceId", deviceId);
            m.addProperty("VehicleStatus", num(v, "VehicleStatus"));
            m.addProperty("Id", vid);
            m.addProperty("IgnitionStatus", v.has("IgnitionStatus") && v.get("IgnitionStatus").getAsBoolean());
            m.addProperty("IsIgnitionOn", v.has("IgnitionStatus") && v.get("IgnitionStatus").getAsBoolean());
            if (t.has("Latitude")) m.add("Latitude", t.get("Latitude"));
            if (t.has("Longitude")) m.add("Longitude", t.get("Longitude"));
            m.addProperty("EventTime", now);
            push(hh, "VehicleStatusChanged", "NotifyVehicleStatusV2", vid, m);
            push(hh, "VehicleStatusChanged", "NotifyVehicleStatus", vid, m);
        }
        return vehicle(v);
    }

    private Object testAlert(Req r) {
        JsonObject v = anyVehicle(r);
        JsonObject a = newRecord(v.get("_hh").getAsInt());
        for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) if (!e.getKey().equals("Id")) a.add(e.getKey(), e.getValue());
        a.addProperty("VehicleId", v.get("Id").getAsInt());
        a.addProperty("Vehicle", str(v, "Name"));
        if (!a.has("DriverId")) a.addProperty("DriverId", num(v, "DriverId"));
        if (!a.has("DeviceId")) a.addProperty("DeviceId", num(v, "DeviceId"));
        if (!a.has("EventTime")) a.addProperty("EventTime", iso().format(new Date()));
        if (!a.has("IsRead")) a.addProperty("IsRead", false);
        put("alerts", a);
        notifyHousehold(v.get("_hh").getAsInt(), a);
        return strip(a);
    }

    private void notifyHousehold(int hh, JsonObject payload) {
        push(hh, "NotificationsHub", "Notify", 0, strip(payload));
    }

    /** The operator ending a device's subscription, or time passing: its EndDate moves earlier, never later (only a payment renews). */
    private Object testSubscription(Req r) throws java.text.ParseException {
        JsonObject d = table("devices").get(intOf(r.q("deviceId")));
        if (d == null) throw new Fail(404, "NotFound");
        Date end = iso().parse(need(r.obj(), "EndDate"));
        if (end.after(iso().parse(str(d, "EndDate")))) throw new Fail(400, "OnlyAPaymentRenewsASubscription");
        d.addProperty("EndDate", iso().format(end));
        return device(d);
    }

    private Object testFaults(Req r) {
        JsonObject v = anyVehicle(r);
        if (!r.body.isJsonArray()) throw new Fail(400, "An array of faults is required");
        v.add("Faults", r.body);
        return OK;
    }

    private Object testInspection(Req r) {
        JsonObject v = anyVehicle(r);
        JsonObject report = newRecord(v.get("_hh").getAsInt());
        for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) if (!e.getKey().equals("Id")) report.add(e.getKey(), e.getValue());
        report.addProperty("id", report.get("Id").getAsInt());
        report.remove("Id");
        report.addProperty("vehicleId", v.get("Id").getAsInt());
        report.addProperty("deviceId", num(v, "DeviceId"));
        if (!report.has("requestTime")) report.addProperty("requestTime", str(v, "InspectionRequestTime").isEmpty() ? iso().format(new Date()) : str(v, "InspectionRequestTime"));
        JsonObject stored = report.deepCopy();
        stored.addProperty("Id", report.get("id").getAsInt());
        put("inspections", stored);
        v.addProperty("InspectionState", "Done");
        JsonObject payload = strip(report);
        push(v.get("_hh").getAsInt(), "topic:/topic/diagnostic/" + v.get("Id").getAsInt(), payload);
        return payload;
    }

    private Object testHistory(Req r) {
        JsonObject v = anyVehicle(r);
        JsonObject h = newRecord(v.get("_hh").getAsInt());
        for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) if (!e.getKey().equals("Id")) h.add(e.getKey(), e.getValue());
        h.addProperty("VehicleId", v.get("Id").getAsInt());
        h.addProperty("VehicleName", str(v, "Name"));
        if (!h.has("Date")) h.addProperty("Date", iso().format(new Date()));
        put("history", h);
        return strip(h);
    }

    private Object testHub(Req r) {
        int hh = intOf(r.q("household"));
        if (hh == 0 && r.q("vehicleId") != null) hh = anyVehicle(r).get("_hh").getAsInt();
        push(hh, need(r.query, "hub"), need(r.query, "event"), intOf(r.q("vehicleId")), r.body);
        return OK;
    }

    // ------------------------------------------------------------------------------------------
    // Google's web services

    private Object testPlace(Req r) {
        JsonObject b = r.obj();
        need(b, "name");
        JsonObject p = newRecord(0);
        for (Map.Entry<String, JsonElement> e : b.entrySet()) p.add(e.getKey(), e.getValue());
        p.addProperty("place_id", "place" + p.get("Id").getAsInt());
        put("places", p);
        return strip(p);
    }

    /**
     * Reads only "lat,lng" text, dropping a via: prefix; Google's services also take addresses and
     * place IDs, and answer a bad parameter with HTTP 200 and status INVALID_REQUEST, whereas a
     * missing value or a wrong part count gives HTTP 400 here and numbers that don't parse give
     * 500.
     */
    static JsonObject latLng(String s) {
        if (s == null) throw new Fail(400, "INVALID_REQUEST");
        String[] parts = s.replaceFirst("^via:", "").split(",");
        if (parts.length != 2) throw new Fail(400, "INVALID_REQUEST");
        JsonObject o = new JsonObject();
        o.addProperty("Latitude", Double.parseDouble(parts[0].trim()));
        o.addProperty("Longitude", Double.parseDouble(parts[1].trim()));
        return o;
    }

    static double distance(JsonObject a, JsonObject b) {
        if (!a.has("Latitude") || !b.has("Latitude")) return 0;
        double lat1 = Math.toRadians(a.get("Latitude").getAsDouble()), lat2 = Math.toRadians(b.get("Latitude").getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.get("Longitude").getAsDouble() - a.get("Longitude").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject place(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("Latitude", dbl(p, "lat"));
        o.addProperty("Longitude", dbl(p, "lng"));
        return o;
    }

    /**
     * Google's Directions API follows roads and returns one leg per stop, with steps, bounds and
     * geocoded_waypoints; here the given points are joined by straight great-circle lines into a
     * single leg, no key is asked for, and mode, avoid and the other options are ignored.
     */
    private Object directions(Req r) {
        List<JsonObject> points = new ArrayList<>();
        points.add(latLng(r.q("origin")));
        String waypoints = r.q("waypoints");
        if (waypoints != null) {
            // Google reorders the waypoints for optimize:true; here that entry is skipped and the
            // given order kept. A via: point, no stop for Google, counts as an ordinary point,
            // which changes nothing while all points share one leg.
            for (String w : waypoints.split("\\|")) if (!w.trim().isEmpty() && !w.startsWith("optimize")) points.add(latLng(w.trim()));
        }
        points.add(latLng(r.q("destination")));
        double meters = 0;
        for (int i = 1; i < points.size(); i++) meters += distance(points.get(i - 1), points.get(i));
        // Duration assumes a steady 40 km/h (about 11.1 m/s), with no road speeds or traffic. For
        // 0,0 to 0,1 the distance is about 111,195 m, giving 10,007 s and the texts "111.2 km" and
        // "167 mins"; Google would write that time in hours and minutes.
        double seconds = meters / (40 / 3.6);
        JsonObject leg = new JsonObject();
        JsonObject dist = new JsonObject();
        dist.addProperty("text", String.format(Locale.US, "%.1f km", meters / 1000));
        dist.addProperty("value", (int) meters);
        JsonObject dur = new JsonObject();
        dur.addProperty("text", Math.max(1, Math.round(seconds / 60)) + " mins");
        dur.addProperty("value", (int) seconds);
        leg.add("distance", dist);
        leg.add("duration", dur);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject poly = new JsonObject();
        // The polyline uses the usual 1e5-precision encoding but runs straight through the
        // requested points instead of along the road.
        poly.addProperty("points", encodePolyline(points));
        JsonObject route = new JsonObject();
        route.add("overview_polyline", poly);
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject o = new JsonObject();
        o.add("routes", routes);
        // OK whenever the points parse, even where Google would find no route and answer
        // ZERO_RESULTS.
        o.addProperty("status", "OK");
        return o;
    }

    static String encodePolyline(List<JsonObject> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (JsonObject p : points) {
            long lat = Math.round(p.get("Latitude").getAsDouble() * 1e5), lng = Math.round(p.get("Longitude").getAsDouble() * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : (v << 1);
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /**
     * Reverse geocoding only: Google also geocodes addresses. The single result is the stored
     * place (from /_test/places) nearest the point within 1,000 m, carrying only formatted_address
     * and place_id, where Google gives several results with address_components, geometry and
     * types; on equal distances the later place wins, because the test is <=.
     */
    private Object geocode(Req r) {
        JsonObject at = latLng(r.q("latlng"));
        JsonObject best = null;
        double bestDistance = 1000;
        for (JsonObject p : table("places").values()) {
            double d = distance(at, place(p));
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        JsonArray results = new JsonArray();
        if (best != null) {
            JsonObject res = new JsonObject();
            res.addProperty("formatted_address", best.has("address") ? str(best, "address") : str(best, "vicinity"));
            res.addProperty("place_id", str(best, "place_id"));
            results.add(res);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return o;
    }

    /**
     * Google's Nearby Search requires a radius unless ranking by distance, caps it at 50,000 m,
     * ranks by prominence and pages 20 results at a time with a next_page_token. Here a missing
     * radius means 50,000 m, any radius is taken (one that doesn't parse gives 500), every match
     * comes at once nearest first, keyword, name and pagetoken are ignored, and each result has
     * only name, place_id, vicinity and geometry.location.
     */
    private Object nearby(Req r) {
        JsonObject at = latLng(r.q("location"));
        double radius = r.q("radius") == null ? 50000 : Double.parseDouble(r.q("radius"));
        String type = r.q("type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : table("places").values()) {
            if (distance(at, place(p)) > radius) continue;
            if (type != null && !type.isEmpty() && !String.valueOf(p.get("types")).contains("\"" + type + "\"") && !type.equals(str(p, "type"))) continue;
            found.add(p);
        }
        found.sort((a, b) -> Double.compare(distance(at, place(a)), distance(at, place(b))));
        JsonArray results = new JsonArray();
        for (JsonObject p : found) {
            JsonObject res = new JsonObject();
            res.addProperty("name", str(p, "name"));
            res.addProperty("place_id", str(p, "place_id"));
            res.addProperty("vicinity", p.has("vicinity") ? str(p, "vicinity") : str(p, "address"));
            JsonObject loc = new JsonObject();
            loc.addProperty("lat", dbl(p, "lat"));
            loc.addProperty("lng", dbl(p, "lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", loc);
            res.add("geometry", geometry);
            results.add(res);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return o;
    }

    // ------------------------------------------------------------------------------------------
    // live channels

    private Object connect(Req r, String token) {
        Session s = r.session;
        if (s == null && token != null) s = session(token);
        String id = UUID.randomUUID().toString();
        channels.put(id, new Channel(id, s));
        JsonObject o = new JsonObject();
        o.addProperty("ConnectionId", id);
        return o;
    }

    private Channel channel(Req r) {
        Channel c = channels.get(String.valueOf(r.q("id")));
        if (c == null) throw new Fail(404, "UnknownConnection");
        return c;
    }

    /** Hub methods: Subscribe / UnSubscribe (token[, vehicleId]). */
    private Object hubInvoke(Req r) {
        Channel c = channel(r);
        JsonObject b = r.obj();
        String hub = need(b, "hub");
        String method = need(b, "method");
        JsonArray args = b.has("args") ? b.getAsJsonArray("args") : new JsonArray();
        Session s = args.size() > 0 && args.get(0).isJsonPrimitive() ? session(args.get(0).getAsString().replaceFirst("(?i)^Bearer\\s+", "")) : null;
        if (s == null) throw new Fail(401, "Unauthorized");
        String key = "hub:" + hub + ":" + (args.size() > 1 ? args.get(1).getAsInt() : 0) + ":" + s.household;
        if (method.equalsIgnoreCase("Subscribe")) {
            if (!c.keys.contains(key)) c.keys.add(key);
        } else if (method.equalsIgnoreCase("UnSubscribe")) {
            c.keys.remove(key);
        } else {
            throw new Fail(400, "UnknownMethod");
        }
        return new JsonObject();
    }

    private Object stompConnect(Req r) {
        String token = null;
        if (r.body.isJsonArray()) {
            for (JsonElement h : r.body.getAsJsonArray()) {
                JsonObject header = h.getAsJsonObject();
                if (str(header, "key").startsWith("Authorization")) token = str(header, "value").replaceFirst("(?i)^Bearer\\s+", "");
            }
        }
        Session s = token == null ? null : session(token);
        if (s == null) throw new Fail(401, "Unauthorized");
        Req copy = new Req();
        copy.session = s;
        return connect(copy, null);
    }

    private Object stompSubscribe(Req r) {
        Channel c = channel(r);
        String key = "topic:" + need(r.query, "topic");
        if (c.session == null) throw new Fail(401, "Unauthorized");
        if (!c.keys.contains(key)) c.keys.add(key);
        List<JsonObject> waiting = retained.remove(key + "@" + c.session.household);
        if (waiting != null) c.queue.addAll(waiting);
        return OK;
    }

    private Object poll(Req r) throws InterruptedException {
        Channel c;
        synchronized (this) {
            c = channel(r);
        }
        JsonArray out = new JsonArray();
        JsonObject first = c.queue.poll(intOf(r.q("wait")) > 0 ? intOf(r.q("wait")) : 10, TimeUnit.SECONDS);
        if (first != null) {
            out.add(first);
            List<JsonObject> rest = new ArrayList<>();
            c.queue.drainTo(rest);
            for (JsonObject o : rest) out.add(o);
        }
        if (!channels.containsKey(c.id)) throw new Fail(404, "UnknownConnection");
        return out;
    }

    private Object abort(Req r) {
        Channel c = channels.remove(String.valueOf(r.q("id")));
        if (c != null) c.queue.offer(new JsonObject());
        return OK;
    }

    /** Sends a hub event to every channel subscribed to that hub for the vehicle (or for all of the household's vehicles). */
    private void push(int hh, String hub, String event, int vehicleId, JsonElement payload) {
        // ASP.NET SignalR frames hub messages as objects with H, M and A keys inside a message
        // list with a cursor; this sends plain {hub, event, args} objects, the arguments holding
        // just the one payload.
        JsonObject msg = new JsonObject();
        msg.addProperty("hub", hub);
        msg.addProperty("event", event);
        JsonArray args = new JsonArray();
        args.add(payload);
        msg.add("args", args);
        for (Channel c : channels.values()) {
            for (String key : c.keys) {
                if (key.equals("hub:" + hub + ":" + vehicleId + ":" + hh) || key.equals("hub:" + hub + ":0:" + hh)) {
                    c.queue.offer(msg);
                    break;
                }
            }
        }
    }

    /** Sends a STOMP message to every channel subscribed to the topic. */
    private void push(int hh, String topicKey, JsonObject payload) {
        // A STOMP broker delivers a MESSAGE frame with destination and subscription headers and
        // the body; here a JSON object carries the destination, without its topic: prefix, in
        // topic and the body as text in payload.
        JsonObject msg = new JsonObject();
        msg.addProperty("topic", topicKey.substring("topic:".length()));
        msg.addProperty("payload", payload.toString());
        boolean delivered = false;
        for (Channel c : channels.values()) {
            if (c.keys.contains(topicKey) && c.session != null && c.session.household == hh) {
                c.queue.offer(msg);
                delivered = true;
            }
        }
        // a result that comes before the app subscribes waits for its subscription
        if (!delivered) retained.computeIfAbsent(topicKey + "@" + hh, k -> new ArrayList<>()).add(msg);
    }

    // ------------------------------------------------------------------------------------------
    // helpers

    private JsonElement dataOr(String name, JsonElement empty) {
        JsonElement e = data.get(name);
        return e == null ? empty : e;
    }

    private String storeFile(String name, String extension, String base64) {
        String file = name + (extension == null || extension.isEmpty() ? "" : "." + extension.replaceFirst("^\\.", ""));
        try {
            files.put(file, Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "The file stream is not base64");
        }
        return url() + "/_files/" + file;
    }

    static SimpleDateFormat iso() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        return intOf(str(o, key));
    }

    static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int intOf(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A field the request must carry: a missing or empty one is refused with 400. */
    static String need(JsonObject o, String key) {
        String v = str(o, key);
        if (v.trim().isEmpty()) throw new Fail(400, key + " is required");
        return v;
    }

    static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) throw new Fail(400, key + " is required");
        return v;
    }

    static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(String.valueOf(intOf(p.trim())));
        return out;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
