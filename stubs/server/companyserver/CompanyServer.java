// Stand-in replacement of the company's server (HTTP API + socket.io chat), which can't be had.
// It serves the app's calls from its own state, seeded from one data
// file (stubs/server/seed.json, or the path in system property companyserver.seed).
package companyserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CompanyServer {

    private final String seed = System.getProperty("companyserver.seed", "stubs/server/seed.json");
    private final JsonObject state;
    private final Api api;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Chat chat;

    private CompanyServer(int httpPort, int chatPort) throws IOException {
        state = readSeed();
        // the address that the server's host name has here (stubs/hosts maps it to this machine)
        String host = InetAddress.getByName(URI.create(state.get("server_url").getAsString()).getHost()).getHostAddress();
        api = new Api(state);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "companyserver-http");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(host, httpPort), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        chat = new Chat(state, host, chatPort);
        try {
            chat.start();
        } catch (IOException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
    }

    /** Starts the HTTP API and the socket.io chat on the server's address with a fresh state from the seed. */
    public static CompanyServer start(int httpPort, int chatPort) {
        try {
            return new CompanyServer(httpPort, chatPort);
        } catch (IOException e) {
            throw new IllegalStateException("company server could not start: " + e, e);
        }
    }

    public void stop() {
        http.stop(0);
        chat.stop();
        pool.shutdownNow();
    }

    private JsonObject readSeed() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8);
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** Puts the state back to the seed's. */
    public void reset() {
        try {
            JsonObject fresh = readSeed();
            synchronized (state) {
                new ArrayList<>(state.keySet()).forEach(state::remove);
                fresh.entrySet().forEach(e -> state.add(e.getKey(), e.getValue()));
                api.index();
                api.uploads.clear();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The live state: changing it changes the next answers (lock on it while changing). */
    public JsonObject state() {
        return state;
    }

    public static void main(String[] args) throws InterruptedException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int chatPort = args.length > 1 ? Integer.parseInt(args[1]) : 3001;
        start(httpPort, chatPort);
        System.out.println("Company server: HTTP on port " + httpPort + ", chat on port " + chatPort);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            synchronized (state) {
                reply = api.call(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = Api.err("Server error: " + e);
            reply = Reply.json(500, o);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement e) {
            return new Reply(status, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * One request: the endpoint (first path segment), the further path segments (percent-decoded
     * one by one, empty ones kept), the query (form-decoded; raw values kept too) and, for a
     * multipart POST, its fields and files.
     */
    static final class Req {
        final String method;
        final String endpoint;
        final List<String> seg = new ArrayList<>();
        final String rawQuery;
        final Map<String, String> q = new LinkedHashMap<>();
        final Map<String, String> rawQ = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String[] parts = ex.getRequestURI().getRawPath().split("/", -1);
            endpoint = parts.length > 1 ? pct(parts[1], false) : "";
            for (int i = 2; i < parts.length; i++) {
                seg.add(pct(parts[i], false));
            }
            rawQuery = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            for (String kv : rawQuery.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                String k = pct(eq < 0 ? kv : kv.substring(0, eq), true);
                String v = eq < 0 ? "" : kv.substring(eq + 1);
                q.putIfAbsent(k, pct(v, true));
                rawQ.putIfAbsent(k, v);
            }
            if (method.equalsIgnoreCase("POST")) {
                byte[] body = readAll(ex.getRequestBody());
                String ct = String.valueOf(ex.getRequestHeaders().get("Content-Type"));
                multipart(body, ct);
            }
        }

        String get(String key) {
            String v = q.get(key);
            return v == null ? "" : v.trim();
        }

        /** Path segment i, "" when absent. */
        String seg(int i) {
            return i < seg.size() ? seg.get(i).trim() : "";
        }

        /** Segments from i on, joined with "/" (search texts may hold a slash). */
        String rest(int i) {
            return i < seg.size() ? String.join("/", seg.subList(i, seg.size())).trim() : "";
        }

        /**
         * Parses a multipart body by its boundary: the body's own first line when it starts with
         * "--" (so a Content-Type: image/jpeg header sent beside it does no harm), else the header's.
         */
        private void multipart(byte[] body, String contentType) {
            String boundary = null;
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (body.length > 2 && body[0] == '-' && body[1] == '-' && eol > 2) {
                boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
            } else if (contentType.contains("boundary=")) {
                boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split("[;,\\]\\s]")[0].replace("\"", "");
            }
            if (boundary == null) return;
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the boundary
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || next < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
                String name = attr(head, "name");
                if (name != null) {
                    if (attr(head, "filename") != null) {
                        files.put(name, content);
                    } else {
                        q.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next + 2;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Lenient percent-decoding: valid %XX sequences become bytes (UTF-8), anything else stays as
     * sent; '+' becomes a space only when form is true (query values, not path segments).
     */
    static String pct(String s, boolean form) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else if (c == '+' && form) {
                out.write(' ');
                i++;
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(cp);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
