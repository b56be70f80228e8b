/*
 * Stub server: a small stand-in for the app's back-end hosts (backend.example, portal.example, ...),
 * which can't be reached here. It keeps its state in memory, seeded from stubs/server/data.json, and
 * answers the app's endpoints from it. The app's URLs stay as written: the JVM's proxy settings
 * (http(s).proxyHost/Port) point them at this server's proxy port; HTTPS arrives as a CONNECT tunnel
 * to a TLS listener whose self-signed certificate covers the app's host names and is trusted through
 * javax.net.ssl.trustStore.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The host names the app calls; the certificate covers each of them. */
    static final String[] HOSTS = {"backend.example", "portal.example", "api.example", "travel.example",
            "places.example", "update.example", "search.example", "service.example", "inquiry.example",
            "api.welfare.example", "app.example", "orders.example", "shipping.example", "tritahub.ir"};
    private static final String PASSWORD = "stubserver";

    /** A request as the handlers see it. */
    public static final class Request {
        public String method, host, path, body = "";
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        public String param(String name) {
            String value = form.get(name);
            return value != null ? value : query.get(name);
        }

        /** Values of an indexed form field such as params[75][0], params[75][1], in order. */
        public List<String> list(String prefix) {
            List<String> values = new ArrayList<>();
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (e.getKey().startsWith(prefix + "[")) values.add(e.getValue());
            }
            return values;
        }
    }

    /** A reply: status, content type and body. */
    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(Object body) {
            return json(200, body);
        }

        public static Response json(int status, Object body) {
            return new Response(status, "application/json; charset=utf-8",
                    body.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String body) {
            return new Response(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final Map<String, Handler> routes = new java.util.concurrent.ConcurrentHashMap<>();
    public final JsonObject data;
    /** Sign-in sessions by the token id the server issued (the app sends it as the token-id header). */
    public final Map<String, JsonObject> sessions = new java.util.concurrent.ConcurrentHashMap<>();
    /** Doctor sign-ins by the token the server issued (the app sends it back as auth_key): the doctor's seed object. */
    public final Map<String, JsonObject> doctorTokens = new java.util.concurrent.ConcurrentHashMap<>();
    /** What the server sent as SMS, newest last: the SMS gateway is not rebuilt, it is written here. */
    public final List<String> sms = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer plain;
    private HttpsServer tls;
    private ServerSocket proxy;
    private File tlsDir;

    public StubServer(JsonObject data) throws Exception {
        this.data = data;
        Endpoints.register(this);
    }

    /** The employee (a JSON object of the seed data) whose melli code is given, or null. */
    public JsonObject employee(String melliCode) {
        for (com.google.gson.JsonElement e : data.getAsJsonArray("employees")) {
            if (e.getAsJsonObject().get("melli_code").getAsString().equals(melliCode)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The employee and, for the head of a family, the members whose id_parent is theirs. */
    public List<JsonObject> family(JsonObject employee) {
        List<JsonObject> people = new ArrayList<>();
        people.add(employee);
        String id = employee.get("employeeID").getAsString();
        if (id.equals(employee.get("id_parent").getAsString())) {
            for (com.google.gson.JsonElement e : data.getAsJsonArray("employees")) {
                JsonObject member = e.getAsJsonObject();
                if (member != employee && member.get("id_parent").getAsString().equals(id)) people.add(member);
            }
        }
        return people;
    }

    /** The session named by the request's token-id header, or null. */
    public JsonObject session(Request request) {
        String token = request.headers.get("token-id");
        return token == null ? null : sessions.get(token);
    }

    /** The signed-in employee of the request's session, or null when there is none or it isn't activated. */
    public JsonObject signedIn(Request request) {
        JsonObject session = session(request);
        return session != null && session.get("activated").getAsBoolean()
                ? employee(session.get("melli_code").getAsString()) : null;
    }

    /** The app's usual reply head: flag, flag_code and an empty flag_text. */
    public static JsonObject flag(boolean flag, String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", flag);
        reply.addProperty("flag_code", code);
        reply.addProperty("flag_text", "");
        return reply;
    }

    /** An encrypted-protocol reply, keyed by the melli code. */
    public static Response encrypted(String melliCode, JsonObject reply) throws Exception {
        return Response.text(200, Protocol.encrypt(melliCode, reply.toString()));
    }

    /** Loads one of the server's seed files, stubs/server/NAME (relative to the project's folder). */
    public static JsonObject load(String name) throws IOException {
        File file = new File(System.getProperty("project.dir", "."), "stubs/server/" + name);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Loads the seed data from stubs/server/data.json (relative to the project's folder). */
    public static JsonObject loadData(File projectDir) throws IOException {
        File file = new File(projectDir, "stubs/server/data.json");
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Adds a route: host without port, path without query, e.g. ("backend.example", "/api/last-update"). */
    public void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    /** Starts the listeners on 127.0.0.1 and returns the proxy port. */
    public int start(File workDir) throws Exception {
        // one certificate per JVM: test JVMs run side by side, and each trusts the one it made
        tlsDir = new File(workDir, "stub-tls/" + ProcessHandle.current().pid());
        SSLContext ssl = sslContext(tlsDir);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        plain = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
        plain.createContext("/", this::serve);
        plain.setExecutor(Executors.newCachedThreadPool(daemon()));
        plain.start();
        tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        tls.createContext("/", this::serve);
        tls.setExecutor(Executors.newCachedThreadPool(daemon()));
        tls.start();
        proxy = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(this::acceptProxy, "stub-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
        return proxy.getLocalPort();
    }

    /** Points this JVM's HTTP clients at the proxy and trusts the stub certificate. */
    public void configureClient(int proxyPort) {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxyPort));
        }
        System.setProperty("http.nonProxyHosts", "");
        // each test starts its own server: no pooled connection may outlive the one it went to
        System.setProperty("http.keepAlive", "false");
        System.setProperty("javax.net.ssl.trustStore", new File(tlsDir, "trust.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("connectivity.ping.host", "127.0.0.1");
    }

    public void stop() throws IOException {
        plain.stop(0);
        tls.stop(0);
        proxy.close();
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        };
    }

    /** A self-signed certificate for every app host, made once with keytool. */
    private static SSLContext sslContext(File dir) throws Exception {
        File server = new File(dir, "server.p12");
        File trust = new File(dir, "trust.p12");
        if (!trust.exists()) {
            dir.mkdirs();
            StringBuilder san = new StringBuilder("SAN=");
            for (int i = 0; i < HOSTS.length; i++) san.append(i > 0 ? "," : "").append("dns:").append(HOSTS[i]);
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            File cert = new File(dir, "server.crt");
            run(dir, keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=backend.example", "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", server.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
            run(dir, keytool, "-exportcert", "-alias", "stub", "-keystore", server.getPath(),
                    "-storepass", PASSWORD, "-file", cert.getPath());
            run(dir, keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(),
                    "-storetype", "PKCS12", "-keystore", trust.getPath(), "-storepass", PASSWORD);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(server)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void run(File dir, String... command) throws Exception {
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    // The proxy: CONNECT tunnels to the TLS listener, plain requests (absolute URIs) to the HTTP one.
    private void acceptProxy() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Thread t = new Thread(() -> tunnel(client), "stub-proxy-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                if (b == '\n') break;
            }
            String first = head.toString(StandardCharsets.ISO_8859_1.name());
            int port;
            if (first.startsWith("CONNECT ")) {
                // skip the CONNECT request's headers, then answer and relay raw bytes
                int state = 0;
                while (state < 2 && (b = in.read()) != -1) {
                    if (b == '\n') state++;
                    else if (b != '\r') state = 0;
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                c.getOutputStream().flush();
                head.reset();
                port = tls.getAddress().getPort();
            } else {
                port = plain.getAddress().getPort();
            }
            try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), port)) {
                upstream.getOutputStream().write(head.toByteArray());
                Thread back = new Thread(() -> pipe(upstream, c), "stub-proxy-back");
                back.setDaemon(true);
                back.start();
                pipe(c, upstream);
                back.join();
            }
        } catch (Exception ignored) {
            // a client that went away ends its tunnel
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            request.host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            request.path = exchange.getRequestURI().getRawPath();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            parseForm(exchange.getRequestURI().getRawQuery(), request.query);
            request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = request.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(request.body, request.form);
            Handler handler = routes.get(request.host + request.path);
            response = handler == null ? Response.text(404, "no such endpoint: " + request.host + request.path)
                    : handler.handle(request);
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        if (Boolean.getBoolean("stub.log")) {
            System.out.println("stub server: " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI().getRawPath() + " -> " + response.status);
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    /** Runs the server alone: prints the proxy port and serves until killed. */
    public static void main(String[] args) throws Exception {
        File projectDir = new File(args.length > 0 ? args[0] : ".");
        StubServer server = new StubServer(loadData(projectDir));
        int port = server.start(new File(projectDir, "target"));
        System.out.println("stub server proxy on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
