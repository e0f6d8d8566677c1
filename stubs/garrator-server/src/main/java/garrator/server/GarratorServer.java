// Stand-in for the app's server, which is not in the project. It serves the endpoints listed in the
// app's own string resources (app-support/src/main/res/values/api.xml) from in-memory state that is
// loaded from garrator-data.json. Only for local runs and the app's tests; it listens on 127.0.0.1.
package garrator.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * HTTP side: binds 127.0.0.1, matches request paths against the endpoint templates and hands the
 * request to {@link Store}. Start with {@code java -jar garrator-server-1.0-all.jar [port]} or
 * in-process with {@link #start(int)}.
 */
public final class GarratorServer {
    public static final int DEFAULT_PORT = 8765;
    static final Pattern FORMAT_ARG = Pattern.compile("%(?:(\\d+)\\$)?([ds])");

    /** Paths the app's code writes literally (not through a string resource), routed as well. */
    private static final String[][] LITERALS = {
        {"garrator_api_user", "api/user/"},
        {"garrator_api_login_oauth2", "api/user/login/oauth2/%1$s/"},
        {"garrator_api_item_staff", "api/item/%1$d/staff/"},
    };

    record Route(String name, Pattern pattern, List<Integer> argIndex) {}

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final String webtoonistarPath;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("garrator.port", DEFAULT_PORT);
        GarratorServer s = start(port);
        System.out.println("garrator stand-in server on http://127.0.0.1:" + s.port() + "/  (test user tester@example.com, token "
                + Store.TEST_TOKEN + ")");
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with fresh state from the data file. */
    public static GarratorServer start(int port) {
        try {
            return new GarratorServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private GarratorServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Map<String, String> endpoints = loadEndpoints();
        for (Map.Entry<String, String> e : endpoints.entrySet()) addRoute(e.getKey(), e.getValue());
        for (String[] lit : LITERALS) addRoute(lit[0], lit[1]);
        if (!endpoints.containsKey("garrator_api_prorecommend_detail") && endpoints.containsKey("garrator_api_prorecommend"))
            addRoute("garrator_api_prorecommend_detail", endpoints.get("garrator_api_prorecommend") + "%1$d/");
        String w = endpoints.getOrDefault("garrator_url_webtoonistar", "webtoonistar/");
        webtoonistarPath = normalize(w.replaceFirst("^[a-zA-Z]+://[^/]+/", ""));
        store = new Store(endpoints);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "garrator-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** How many requests so far had a path and query (as sent) containing part: lets tests see what the app asked for. */
    public int requests(String part) {
        return hits.entrySet().stream().filter(e -> e.getKey().contains(part)).mapToInt(Map.Entry::getValue).sum();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The token of the user with this email; creates a (Google-registered) user if there is none. */
    public String tokenFor(String email) {
        synchronized (store) {
            return store.tokenFor(email);
        }
    }

    /** What garrator_api_check reports as "status" (true by default). */
    public void setServiceOpen(boolean open) {
        synchronized (store) {
            store.open = open;
        }
    }

    // ---- endpoint list -------------------------------------------------------------------------

    static Map<String, String> loadEndpoints() {
        String prop = System.getProperty("garrator.endpoints");
        List<String> tried = prop != null ? List.of(prop) : List.of("app-support/src/main/res/values/api.xml",
                "src/main/res/values/api.xml", "../app-support/src/main/res/values/api.xml", "../../app-support/src/main/res/values/api.xml");
        for (String c : tried) {
            Path p = Path.of(c);
            if (Files.isRegularFile(p)) return parseStrings(p);
        }
        throw new IllegalStateException("endpoint list api.xml not found, tried " + tried + "; set -Dgarrator.endpoints=<path>");
    }

    static Map<String, String> parseStrings(Path file) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList list = f.newDocumentBuilder().parse(file.toFile()).getElementsByTagName("string");
            Map<String, String> out = new LinkedHashMap<>();
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                String name = e.getAttribute("name");
                if (name.startsWith("garrator_") || name.startsWith("spark_api_")) out.put(name, unescape(e.getTextContent()));
            }
            return out;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** Android string resource escapes: surrounding quotes, \?, \@, \', \", \\, \n, \t, \\uXXXX. */
    static String unescape(String s) {
        // Only the ends are trimmed and one enclosing pair of double quotes is removed; runs of
        // spaces and line breaks inside the text stay as written here, whereas Android's resource
        // compiler collapses them into a single space outside double quotes.
        s = s.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) s = s.substring(1, s.length() - 1);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch != '\\' || i + 1 == s.length()) { b.append(ch); continue; }
            char n = s.charAt(++i);
            if (n == 'n') b.append('\n');
            else if (n == 't') b.append('\t');
            else if (n == 'u' && i + 4 < s.length()) { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else b.append(n);
        }
        return b.toString();
    }

    private void addRoute(String name, String template) {
        if (template.contains("?") || name.equals("garrator_url") || name.equals("garrator_url_webtoonistar")) return;
        String t = normalize(template.replaceFirst("^[a-zA-Z]+://[^/]+/", ""));
        StringBuilder re = new StringBuilder();
        List<Integer> idx = new ArrayList<>();
        Matcher m = FORMAT_ARG.matcher(t);
        int last = 0, auto = 0;
        while (m.find()) {
            re.append(Pattern.quote(t.substring(last, m.start())));
            re.append(m.group(2).equals("d") ? "(\\d+)" : "([^/]+)");
            idx.add(m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : auto++);
            last = m.end();
        }
        re.append(Pattern.quote(t.substring(last)));
        routes.add(new Route(name, Pattern.compile(re.toString()), idx));
    }

    static String normalize(String path) {
        String p = path.replaceFirst("^/+", "");
        return p.isEmpty() || p.endsWith("/") ? p : p + "/";
    }

    // ---- request handling ----------------------------------------------------------------------

    /** One request as the handlers see it. */
    static final class Ctx {
        String method, rawPath, base, body, contentType, token, type;
        String[] args = new String[0];
        Map<String, List<String>> query = new LinkedHashMap<>();

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String key) {
            return query.getOrDefault(key, List.of());
        }

        int qInt(String key, int dflt) {
            try {
                return q(key) == null ? dflt : Integer.parseInt(q(key).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        int intArg(int i) {
            return Integer.parseInt(args[i]);
        }

        /** Absolute URL of this request with page=n, other query parameters kept. */
        String pageUrl(int n) {
            StringBuilder sb = new StringBuilder(base).append(rawPath).append("?");
            query.forEach((k, vs) -> {
                if (!k.equals("page")) for (String v : vs) sb.append(enc(k)).append('=').append(enc(v)).append('&');
            });
            return sb.append("page=").append(n).toString();
        }
    }

    record Reply(int status, String contentType, byte[] body, List<String[]> headers) {
        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), new ArrayList<>());
        }

        static Reply html(String title) {
            String h = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>stand-in page</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8), new ArrayList<>());
        }
    }

    private void handle(HttpExchange ex) {
        try {
            Reply r;
            try {
                r = dispatch(ex);
            } catch (Exception e) {
                e.printStackTrace();
                r = Reply.json(500, "{\"status\":false,\"detail\":\"server error\"}");
            }
            for (String[] h : r.headers()) ex.getResponseHeaders().add(h[0], h[1]);
            ex.getResponseHeaders().set("Content-Type", r.contentType());
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            if (r.body().length > 0) ex.getResponseBody().write(r.body());
        } catch (IOException e) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        hits.merge(ex.getRequestURI().toString(), 1, Integer::sum);
        if (raw.startsWith("media/") && raw.endsWith(".png"))
            return new Reply(200, "image/png", images.computeIfAbsent(raw, GarratorServer::png), new ArrayList<>());
        Ctx c = new Ctx();
        c.method = ex.getRequestMethod().toUpperCase();
        c.rawPath = normalize(raw);
        String host = ex.getRequestHeaders().getFirst("Host");
        c.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
        c.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        c.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Token ", 0, 6)) c.token = auth.substring(6).trim();
        parseQuery(ex.getRequestURI().getRawQuery(), c.query);

        List<String> segs = new ArrayList<>();
        for (String s : c.rawPath.split("/")) if (!s.isEmpty()) segs.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
        String path = String.join("/", segs) + "/";
        Route route = match(path, c);
        if (route == null && segs.size() > 1 && Store.TYPES.contains(segs.get(segs.size() - 1))) {
            // list path + a type segment (e.g. api/item/rated/webtoon/) filters that list by type
            c.type = segs.get(segs.size() - 1);
            route = match(String.join("/", segs.subList(0, segs.size() - 1)) + "/", c);
        }
        if (route == null) {
            if (c.method.equals("GET") && (path.equals(webtoonistarPath) || path.matches("(item|read|video)/[^/]+/")))
                return Reply.html(path.equals(webtoonistarPath) ? "webtoon star" : path);
            return Reply.json(404, "{\"detail\":\"Not found.\"}");
        }
        synchronized (store) {
            return store.handle(route.name(), c);
        }
    }

    private Route match(String path, Ctx c) {
        for (Route r : routes) {
            Matcher m = r.pattern().matcher(path);
            if (!m.matches()) continue;
            String[] args = new String[r.argIndex().size()];
            for (int i = 0; i < args.length; i++) args[r.argIndex().get(i)] = m.group(i + 1);
            c.args = args;
            return r;
        }
        return null;
    }

    static void parseQuery(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** A small generated picture; its colour follows from the path, so each image looks different. */
    static byte[] png(String path) {
        int w = 90, h = 120;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (path.hashCode() & 0xffff) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.55f));
        g.fillOval(w / 4, h / 3, w / 2, w / 2);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
