// Stand-in for the offerwall's ad server, which is not in the project. It serves the offer list (tabs,
// tags, reward types), an offer's detail, impressions, opt-outs, participations and install postbacks
// from offerwall-data.json, keeps per user what it is sent, and listens on 127.0.0.1 only.
package offerwall.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** Start with {@code java -cp offerwall-server-1.0.jar:gson.jar offerwall.server.OfferwallServer [port]} or in-process with {@link #start(int)}. */
public final class OfferwallServer {
    public static final int DEFAULT_PORT = 8766;
    private static final Pattern AD = Pattern.compile("/api/ads/(\\d+)(/optout|/participate)?");

    private final HttpServer http;
    private final JsonObject data;
    private final long clockOffsetMs;
    /** What clients sent, by kind (list, detail, impression, optout, participate, postback), in order. */
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final Map<String, Set<Integer>> completed = new HashMap<>(), optedOut = new HashMap<>();
    /** click key -> {uid, ad id} of each participation. */
    private final Map<String, String[]> clicks = new HashMap<>();

    public static void main(String[] args) {
        OfferwallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("offerwall stand-in server on " + s.baseUrl());
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with fresh state from the data file. */
    public static OfferwallServer start(int port) {
        try {
            return new OfferwallServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private OfferwallServer(int port) throws IOException {
        try (InputStreamReader r = new InputStreamReader(OfferwallServer.class.getResourceAsStream("/offerwall-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        clockOffsetMs = data.get("clock_offset_seconds").getAsLong() * 1000;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "offerwall-server"); t.setDaemon(true); return t; }));
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                send(ex, 500, error(500, String.valueOf(e)));
            }
        });
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    /** The server's clock: this machine's plus the data file's offset. */
    public long serverTimeMillis() { return System.currentTimeMillis() + clockOffsetMs; }

    /** Copies of what was sent of one kind: query parameters for GETs, the JSON body for POSTs. */
    public synchronized List<JsonObject> received(String kind) {
        return new ArrayList<>(received.getOrDefault(kind, Collections.emptyList()));
    }

    /** Ids of the offers completed (posted back) for the user. */
    public synchronized Set<Integer> completed(String uid) { return new HashSet<>(completed.getOrDefault(uid, Set.of())); }

    /** Click keys handed out to the user's participations, oldest first. */
    public synchronized List<String> clickKeys(String uid) {
        List<String> keys = new ArrayList<>();
        clicks.forEach((k, v) -> { if (v[0].equals(uid)) keys.add(k); });
        keys.sort(Comparator.comparing(k -> Integer.valueOf(k.split("-")[1])));
        return keys;
    }

    /** The click key handed out to the user's participation in the offer (null if none). */
    public synchronized String clickKey(String uid, int adId) {
        for (Map.Entry<String, String[]> c : clicks.entrySet()) if (c.getValue()[0].equals(uid) && c.getValue()[1].equals(String.valueOf(adId))) return c.getKey();
        return null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        JsonObject in = "POST".equals(method) ? JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject() : query(ex);
        String uid = in.has("uid") ? in.get("uid").getAsString() : "";
        Matcher m = AD.matcher(path);
        if (path.equals("/api/ads") && method.equals("GET")) {
            keep("list", in);
            JsonObject out = new JsonObject();
            JsonArray ads = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("ads")) {
                int id = e.getAsJsonObject().get("id").getAsInt();
                if (!optedOut.getOrDefault(uid, Set.of()).contains(id)) ads.add(view(e.getAsJsonObject(), uid));
            }
            for (String k : new String[] {"tabs", "tags", "reward_types"}) out.add(k, data.get(k));
            out.add("ads", ads);
            ex.getResponseHeaders().add("X-Expired-At", time(serverTimeMillis()));
            send(ex, 200, out);
        } else if (path.equals("/api/ads/impression") && method.equals("POST")) {
            keep("impression", in);
            send(ex, 200, new JsonObject());
        } else if (path.equals("/api/postbacks/sdk") && method.equals("POST")) {
            keep("postback", in);
            String[] click = clicks.get(in.has("click_key") ? in.get("click_key").getAsString() : "");
            if (click == null) { send(ex, 404, error(404, "알 수 없는 클릭입니다.")); return; }
            if (!completed.computeIfAbsent(click[0], k -> new HashSet<>()).add(Integer.valueOf(click[1]))) {
                send(ex, 409, error(409, "이미 적립된 미션입니다."));
                return;
            }
            send(ex, 200, new JsonObject());
        } else if (m.matches()) {
            int id = Integer.parseInt(m.group(1));
            JsonObject ad = find(id);
            String kind = m.group(2) == null ? "detail" : m.group(2).substring(1);
            keep(kind, in);
            if (ad == null) { send(ex, 404, error(404, "존재하지 않는 광고입니다.")); return; }
            if (kind.equals("detail")) send(ex, 200, view(ad, uid));
            else if (kind.equals("optout")) { optedOut.computeIfAbsent(uid, k -> new HashSet<>()).add(id); send(ex, 200, new JsonObject()); }
            else if (uid.isEmpty()) send(ex, 401, error(401, "로그인이 필요합니다."));
            else if (completed.getOrDefault(uid, Set.of()).contains(id)) send(ex, 400, error(400, "이미 참여한 미션입니다."));
            else {
                String key = "ck-" + (clicks.size() + 1) + "-" + id;
                clicks.put(key, new String[] {uid, String.valueOf(id)});
                JsonObject out = new JsonObject();
                out.addProperty("click_key", key);
                out.add("landing_url", ad.get("landing_url"));
                out.add("complete_delay_time", ad.get("complete_delay_time"));
                send(ex, 200, out);
            }
        } else if (path.startsWith("/images/")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, 0x3F7FBF);
            ImageIO.write(img, "png", png);
            sendBytes(ex, 200, "image/png", png.toByteArray());
        } else if (path.equals("/help_requests/new")) {
            keep("help", in);
            sendBytes(ex, 200, "text/html; charset=utf-8", "<html><body><h1>이용문의</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, error(404, "없는 주소입니다."));
        }
    }

    /** The offer as the user sees it: completed or not, without the server-side fields. */
    private JsonObject view(JsonObject ad, String uid) {
        JsonObject v = JsonParser.parseString(ad.toString().replace("{BASE}", baseUrl())).getAsJsonObject();
        boolean done = completed.getOrDefault(uid, Set.of()).contains(v.get("id").getAsInt());
        v.addProperty("is_completed", done);
        v.addProperty("call_to_action_enabled", !done);
        for (String k : new String[] {"landing_url", "complete_delay_time", "target_package"}) v.remove(k);
        return v;
    }

    private JsonObject find(int id) {
        for (JsonElement e : data.getAsJsonArray("ads")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private void keep(String kind, JsonObject in) { received.computeIfAbsent(kind, k -> new ArrayList<>()).add(in); }

    private static JsonObject query(HttpExchange ex) {
        JsonObject q = new JsonObject();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.addProperty(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return e;
    }

    private static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(ms)); }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        sendBytes(ex, status, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void sendBytes(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.getResponseHeaders().add("X-Server-Time", time(serverTimeMillis()));
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
