// Stand-in for the cloud service the app talks to (not available here): a plain HTTP server whose
// state comes from stubs/cloud/seed.json and is changed by the app's calls; it is also the device's
// HTTP and HTTPS proxy for the outside addresses (Outside).
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class CloudServer {

    /** One endpoint: gets the request, returns the JSON answer (or throws Refusal). */
    interface Handler {
        JsonElement call(Req r) throws Exception;
    }

    /** A parsed call: endpoint name, service-type path segment, parameters and the signed-in account. */
    static class Req {
        String name, type, path, method, sid;
        JsonObject p = new JsonObject();
        JsonObject account;
        CloudServer server;

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k) {
            String v = s(k);
            try {
                return v == null ? 0 : (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** A parameter that carries JSON (sent raw or URL-encoded, or already parsed from a JSON body). */
        JsonElement j(String k) {
            JsonElement e = p.get(k);
            if (e == null || !e.isJsonPrimitive()) return e;
            try {
                return JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                return e;
            }
        }
    }

    /** An answer with an HTTP error status. */
    static class Refusal extends RuntimeException {
        final int code;
        final JsonElement body;

        Refusal(int code, JsonElement body) {
            super(body.toString());
            this.code = code;
            this.body = body;
        }
    }

    static final Gson GSON = new Gson();
    final JsonObject db;
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, Handler> handlers = new HashMap<>();
    final long started = System.currentTimeMillis() / 1000;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

    private CloudServer(int port) throws IOException {
        db = loadSeed();
        Api.register(this);
        Logbook.register(this);
        Swagger.register(this);
        Crashes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        pool.execute(this::tunnel);
    }

    public static CloudServer start(int port) {
        try {
            return new CloudServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in cannot start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/1.6/";
    }

    public void stop() {
        http.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        CloudServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.apiUrl());
    }

    // ---- seed -------------------------------------------------------------------------------

    private JsonObject loadSeed() throws IOException {
        String prop = System.getProperty("cloud.seed");
        File f = prop != null ? new File(prop) : null;
        for (File dir = new File("").getAbsoluteFile(); (f == null || !f.isFile()) && dir != null; dir = dir.getParentFile())
            f = new File(dir, "stubs/cloud/seed.json");
        InputStream in = f != null && f.isFile() ? Files.newInputStream(f.toPath()) : CloudServer.class.getResourceAsStream("/cloud/seed.json");
        if (in == null) throw new IOException("seed.json not found");
        try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(rd).getAsJsonObject();
            resolveTimes(o);
            for (JsonElement e : o.getAsJsonArray("services"))
                for (Map.Entry<String, JsonElement> d : o.getAsJsonObject("service_defaults").entrySet())
                    if (!e.getAsJsonObject().has(d.getKey())) e.getAsJsonObject().add(d.getKey(), d.getValue().deepCopy());
            return o;
        }
    }

    /** Seed times are given as "ago" (seconds before start); each becomes "time" in epoch seconds. */
    private void resolveTimes(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) resolveTimes(x);
        else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("ago")) o.addProperty("time", started - o.remove("ago").getAsLong());
            for (Map.Entry<String, JsonElement> m : o.entrySet()) resolveTimes(m.getValue());
        }
    }

    // ---- HTTPS proxy ------------------------------------------------------------------------

    /** The port of the stand-in's https proxy: it answers the outside https addresses itself. */
    public int httpsProxyPort() {
        return tunnel.getLocalPort();
    }

    /**
     * The TLS key the https proxy answers with, for the outside https addresses (maps.googleapis.com), made once a run by
     * the JDK's keytool: a PKCS12 store, password "outside", which the device trusts as its network's.
     */
    public static synchronized File outsideKey() {
        File key = new File(System.getProperty("java.io.tmpdir"), "cloud-outside-" + ProcessHandle.current().pid() + ".p12");
        try {
            if (!key.exists() && new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", key.getPath(),
                    "-storepass", "outside", "-alias", "outside", "-keyalg", "EC", "-validity", "365", "-dname", "CN=maps.googleapis.com",
                    "-ext", "SAN=dns:maps.googleapis.com").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("no TLS key for the outside addresses", e);
        }
        key.deleteOnExit();
        return key;
    }

    /** Each CONNECT: the tunnel's TLS is taken with the outside key, and the calls inside go to the HTTP side, which answers by their Host. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> connect(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void connect(Socket client) {
        try (Socket in = client; Socket out = new Socket(InetAddress.getLoopbackAddress(), port())) {
            InputStream is = in.getInputStream();
            for (int c, n = 0; n < 4 && (c = is.read()) >= 0; ) n = c == "\r\n\r\n".charAt(n) ? n + 1 : c == '\r' ? 1 : 0;
            in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(java.security.KeyStore.getInstance(outsideKey(), "outside".toCharArray()), "outside".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            SSLSocket inside = (SSLSocket) tls.getSocketFactory().createSocket(in, null, in.getPort(), true);
            inside.setUseClientMode(false);
            pool.execute(() -> pipe(inside, out));
            pipe(out, inside);
        } catch (IOException | java.security.GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    private static void pipe(Socket from, Socket to) {
        try (Socket in = from; Socket out = to) {
            in.getInputStream().transferTo(out.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private final java.util.concurrent.atomic.AtomicInteger calls = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswer;

    /** True while a call is being answered, or was answered in the last given milliseconds (for tests waiting on the app). */
    public boolean busy(long withinMillis) {
        return calls.get() > 0 || System.currentTimeMillis() - lastAnswer < withinMillis;
    }

    private void handle(HttpExchange ex) throws IOException {
        calls.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastAnswer = System.currentTimeMillis();
            calls.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            byte[] in = readAll(ex.getRequestBody());
            if (!host.equals("127.0.0.1") && !host.equals("localhost")) {
                if (Boolean.getBoolean("cloud.log")) System.out.println("(cloud) " + host + uri.getPath() + " " + uri.getRawQuery());
                Outside.answer(this, ex, host, uri);
                return;
            }
            String path = uri.getPath().replaceAll("/+", "/");
            if (path.startsWith("/media/")) {
                media(ex, path);
                return;
            }
            Req r = new Req();
            r.server = this;
            r.path = path;
            r.method = ex.getRequestMethod();
            String[] parts = path.replaceFirst("^/(api/[^/]+/)?", "").split("/");
            r.name = parts[parts.length - 1].replace(".json", "");
            r.type = parts.length > 1 && !parts[0].equals("oem") ? parts[0] : null;
            if ("aura".equals(r.type)) r.name = "aura";
            parseQuery(uri.getRawQuery(), r.p);
            String body = new String(in, StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> m : JsonParser.parseString(body).getAsJsonObject().entrySet()) r.p.add(m.getKey(), m.getValue());
            } else parseQuery(body, r.p);
            if (Boolean.getBoolean("cloud.log")) System.out.println("(cloud) " + r.name + " " + r.p);
            String sid = cookie(ex.getRequestHeaders().getFirst("Cookie"));
            JsonElement out;
            int code = 200;
            synchronized (db) {
                String email = sid == null ? null : sessions.get(sid);
                r.account = email == null ? null : account(email);
                r.sid = sid;
                Handler h = handlers.get(r.name);
                try {
                    if (h == null) throw new Refusal(404, Swagger.error(404, "Unknown endpoint " + r.name));
                    out = h.call(r);
                } catch (Refusal f) {
                    code = f.code;
                    out = f.body;
                }
            }
            if (r.p.has("_setCookie")) ex.getResponseHeaders().add("Set-Cookie", r.p.get("_setCookie").getAsString() + "; Path=/");
            String text = out.toString().replace("\"/media/", "\"http://127.0.0.1:" + port() + "/media/");
            send(ex, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Swagger.error(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static String cookie(String header) {
        if (header == null) return null;
        for (String c : header.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv[0].equals("SID") && kv.length > 1) return kv[1];
        }
        return null;
    }

    /**
     * Form bodies: key=value pairs; a value that starts with [ or { is raw JSON (the app often sends
     * it unencoded) and runs to its closing bracket, other values are URL-decoded. Keys are trimmed
     * (some bodies put spaces around '&').
     */
    static void parseQuery(String q, JsonObject into) {
        if (q == null) return;
        int i = 0, n = q.length();
        while (i < n) {
            int eq = q.indexOf('=', i), amp = q.indexOf('&', i);
            if (eq < 0 || (amp >= 0 && amp < eq)) {
                i = amp < 0 ? n : amp + 1;
                continue;
            }
            String key = decode(q.substring(i, eq)).trim();
            int v = eq + 1, end;
            if (v < n && (q.charAt(v) == '[' || q.charAt(v) == '{')) {
                end = jsonEnd(q, v);
                into.addProperty(key, q.substring(v, end));
            } else {
                end = q.indexOf('&', v);
                if (end < 0) end = n;
                into.addProperty(key, decode(q.substring(v, end)).trim());
            }
            i = end + 1;
        }
    }

    private static int jsonEnd(String q, int start) {
        int depth = 0;
        boolean str = false;
        for (int k = start; k < q.length(); k++) {
            char c = q.charAt(k);
            if (str) {
                if (c == '\\') k++;
                else if (c == '"') str = false;
            } else if (c == '"') str = true;
            else if (c == '[' || c == '{') depth++;
            else if ((c == ']' || c == '}') && --depth == 0) return k + 1;
        }
        int amp = q.indexOf('&', start);
        return amp < 0 ? q.length() : amp;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Media files: a small generated JPEG (PNG for .png) whose colour follows the file name; .html files are plain pages. */
    private void media(HttpExchange ex, String path) throws IOException {
        if (path.endsWith(".html")) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + path.substring(7) + "</h1><p>Stand-in page.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        g.fillOval(60, 40, 40, 40);
        g.dispose();
        String fmt = path.endsWith(".png") ? "png" : "jpg";
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, fmt, b);
        send(ex, 200, fmt.equals("png") ? "image/png" : "image/jpeg", b.toByteArray());
    }

    // ---- state helpers ----------------------------------------------------------------------

    JsonObject account(String email) {
        for (JsonElement a : db.getAsJsonArray("accounts"))
            if (a.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return a.getAsJsonObject();
        return null;
    }

    String newSession(Req r, String email) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, email);
        r.p.addProperty("_setCookie", "SID=" + sid);
        return sid;
    }

    /** All services. */
    JsonArray services() {
        return db.getAsJsonArray("services");
    }

    /** Services the account can see: those it owns. */
    JsonArray services(JsonObject account) {
        JsonArray own = new JsonArray();
        for (JsonElement s : services())
            if (String.valueOf(str(s.getAsJsonObject(), "owner")).equalsIgnoreCase(str(account, "email"))) own.add(s);
        return own;
    }

    JsonObject service(int id) {
        for (JsonElement s : services())
            if (s.getAsJsonObject().get("id").getAsInt() == id) return s.getAsJsonObject();
        return null;
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    int nextId() {
        int id = db.has("nextId") ? db.get("nextId").getAsInt() : 90000;
        db.addProperty("nextId", id + 1);
        return id;
    }

    static String checksum(JsonElement e) {
        return Integer.toHexString(e == null ? 0 : e.toString().hashCode());
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return GSON.toJsonTree(v);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
