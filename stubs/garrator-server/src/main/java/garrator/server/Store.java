// Stand-in for the app's server, which is not in the project: its in-memory state (loaded from
// garrator-data.json) and the work behind each endpoint. Reply shapes follow the app's Gson model
// classes (garrator.net.garrator.Network.*_json) and the callers that read replies as raw text.
package garrator.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import garrator.server.GarratorServer.Ctx;
import garrator.server.GarratorServer.Reply;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Store {
    static final List<String> TYPES = List.of("webtoon", "comics", "animation", "lightnovel");
    static final String TEST_TOKEN = "test-token-0001";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final int PAGE_SIZE = 10;

    // ---- data model (field names as in garrator-data.json) -------------------------------------
    static class Named { int id; String name; }
    static class Genre { String main; List<String> alt = new ArrayList<>(); }
    static class Chara { String name, desc, voiceactor; }
    static class Staff { String name, job, content; }
    static class Review { String ext_title, ext_content, ext_url; int days_ago; }
    static class Video { String type, url, youtube_id; }
    static class Item {
        int id; String type, name, ment, summary, content, contentRating, start_date, end_date, episode_num, latest, episode_day,
                period, medium, air_year_quarter, original_label, distributed_label;
        boolean isEnding, free; Integer production, original_publisher, distributed_publisher;
        List<Integer> author = new ArrayList<>(), illustrator = new ArrayList<>(), series = new ArrayList<>(), mediamix = new ArrayList<>();
        List<String> genres = new ArrayList<>(), tags = new ArrayList<>();
        List<Chara> characters = new ArrayList<>(); List<Staff> staff = new ArrayList<>();
        List<Review> reviews = new ArrayList<>(); List<Video> videos = new ArrayList<>();
    }
    static class User {
        int id; String username, email, password, provider, token, gender; boolean is_calculated;
        List<String> devices = new ArrayList<>();
    }
    static class Rating {
        int id, user, item; double value; boolean is_wish, is_hate, is_socialrec; String social_comment = "";
        LocalDateTime created, modified; Set<Integer> likes = new LinkedHashSet<>();
    }
    static class ProItem { int id, item; String ment; Set<Integer> likes = new HashSet<>(); }
    static class ProRec {
        int id, days_ago, cnt_share; String title, ment, name, job; List<Integer> author = new ArrayList<>();
        List<ProItem> items = new ArrayList<>(); Set<Integer> likes = new HashSet<>(); transient LocalDateTime created;
    }
    static class Comment {
        int id, target, user, days_ago; String kind, content; transient LocalDateTime created; Set<Integer> likes = new HashSet<>();
    }
    static class Notice {
        int user, from_user, notice_type, days_ago; String ment, link = ""; List<Integer> item = new ArrayList<>();
        transient LocalDateTime created;
    }
    static class Data {
        List<Named> publishers, authors, productions; List<Genre> genres; List<Item> items; List<User> users;
        JsonArray ratings; List<int[]> wishes; List<ProRec> prorecommends; List<Comment> comments; List<Notice> notices;
    }

    // ---- state ---------------------------------------------------------------------------------
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Map<String, String> endpoints;
    final Map<Integer, Named> publishers = new HashMap<>(), authors = new HashMap<>(), productions = new HashMap<>();
    final List<Genre> genres;
    final Map<Integer, Item> items = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Rating> ratings = new ArrayList<>();
    final Map<String, Rating> ratingOf = new HashMap<>();
    final Map<Integer, ProRec> prorecs = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, Integer> tagIds = new LinkedHashMap<>();
    final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();
    boolean open = true;
    int nextUser = 100, nextRating = 1, nextComment = 1;
    String base;          // "http://host:port/" of the request being handled
    User me;              // signed-in user of the request being handled, or null

    Store(Map<String, String> endpoints) {
        this.endpoints = endpoints;
        Data d;
        try (Reader r = new InputStreamReader(Objects.requireNonNull(Store.class.getResourceAsStream("/garrator-data.json")), StandardCharsets.UTF_8)) {
            d = gson.fromJson(r, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot load garrator-data.json", e);
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        d.publishers.forEach(n -> publishers.put(n.id, n));
        d.authors.forEach(n -> authors.put(n.id, n));
        d.productions.forEach(n -> productions.put(n.id, n));
        genres = d.genres;
        for (Item it : d.items) {
            items.put(it.id, it);
            for (String t : it.genres) tagIds.putIfAbsent(t, tagIds.size() + 1);
            for (String t : it.tags) tagIds.putIfAbsent(t, tagIds.size() + 1);
        }
        d.users.forEach(u -> users.put(u.id, u));
        for (JsonElement e : d.ratings) {
            JsonArray a = e.getAsJsonArray();
            Rating r = rating(users.get(a.get(0).getAsInt()), items.get(a.get(1).getAsInt()), true);
            r.value = a.get(2).getAsDouble();
            r.is_socialrec = a.get(3).getAsBoolean();
            r.social_comment = a.get(4).getAsString();
            r.created = r.modified = now.minusDays(a.get(5).getAsInt()).minusMinutes(r.id);
        }
        for (int[] w : d.wishes) rating(users.get(w[0]), items.get(w[1]), true).is_wish = true;
        for (ProRec p : d.prorecommends) { p.created = now.minusDays(p.days_ago); prorecs.put(p.id, p); }
        for (Comment c : d.comments) { c.id = nextComment++; c.created = now.minusDays(c.days_ago); comments.add(c); }
        for (Notice n : d.notices) { n.created = now.minusDays(n.days_ago); notices.add(n); }
    }

    // ---- dispatch ------------------------------------------------------------------------------

    /** Endpoints a signed-out client may GET; every other endpoint needs "Authorization: Token ...". */
    static final Set<String> PUBLIC_GET = Set.of("check", "item_detail", "item_character", "item_related_feed", "item_staff",
            "item_soc_comment_list", "item_hot", "item_popular", "item_top_total", "item_search", "item_search_hint",
            "item_explore_genre", "author_item", "production_item", "producer_item", "tag_item", "prorecommend",
            "prorecommend_detail", "comment", "spark_calculation");
    static final Set<String> PUBLIC_POST = Set.of("login_oauth2");

    Reply handle(String endpoint, Ctx c) {
        String name = endpoint.replaceFirst("^garrator_api_|^spark_api_", endpoint.startsWith("spark") ? "spark_" : "");
        for (String t : TYPES) {
            if (name.matches("item_(hot|popular|unrated)_" + t)) { name = name.substring(0, name.length() - t.length() - 1); c.type = t; }
        }
        base = c.base;
        me = null;
        if (c.token != null) for (User u : users.values()) if (c.token.equals(u.token)) me = u;
        boolean isPublic = c.method.equals("GET") ? PUBLIC_GET.contains(name) : PUBLIC_POST.contains(name);
        if (!isPublic && me == null) return json(401, m("detail", "인증 정보가 없거나 올바르지 않습니다."));
        Reply r = route(name + " " + c.method, c);
        return r != null ? r : json(405, m("detail", "Method \"" + c.method + "\" not allowed."));
    }

    private Reply route(String key, Ctx c) {
        switch (key) {
            case "check GET": return ok(m("status", open));
            case "user GET": return ok(userView(me, true));
            case "user_logout GET": me.token = null; return ok(m("success", "logged out"));
            case "user_setting_username PUT": return setUsername(body(c));
            case "user_setting_email PUT": return setEmail(body(c));
            case "user_setting_password PUT": return setPassword(body(c));
            case "user_comment GET":
                return ok(page(c, newest(comments.stream().filter(x -> x.user == me.id).collect(Collectors.toList())), this::commentView));
            case "user_like_comment GET":
                return ok(m("results", comments.stream().filter(x -> x.likes.contains(me.id)).map(x -> x.id).collect(Collectors.toList())));
            case "user_like_reccmt GET":
                return ok(m("results", ratings.stream().filter(x -> x.likes.contains(me.id)).map(x -> x.id).collect(Collectors.toList())));
            case "device_gcm POST": {
                String id = str(body(c), "registration_id");
                if (id == null || id.isEmpty()) return json(400, m("status", false, "detail", "registration_id required"));
                if (!me.devices.contains(id)) me.devices.add(id);
                return ok(m("status", true));
            }
            case "notification_list GET": {
                List<Notice> mine = notices.stream().filter(n -> n.user == 0 || n.user == me.id)
                        .sorted(Comparator.comparing((Notice n) -> n.created).reversed()).collect(Collectors.toList());
                return ok(page(c, mine, this::noticeView));
            }
            case "item_detail GET": return withItem(c, it -> ok(detailView(it)));
            case "item_character GET": return withItem(c, it -> ok(page(c, it.characters, ch -> m("name", ch.name,
                    "voiceactor", ch.voiceactor == null ? null : m("id", Math.abs(ch.voiceactor.hashCode() % 10000), "name", ch.voiceactor),
                    "desc", nz(ch.desc), "img", img("character", it.id + "-" + it.characters.indexOf(ch))))));
            case "item_related_feed GET": return withItem(c, it -> ok(page(c, it.reviews, rv -> m("created",
                    fmt(LocalDateTime.now().withNano(0).minusDays(rv.days_ago)), "ext_title", rv.ext_title,
                    "ext_img", img("review", it.id + "-" + it.reviews.indexOf(rv)), "ext_content", rv.ext_content,
                    "ext_url", rv.ext_url != null ? rv.ext_url : base + "item/" + it.id + "/"))));
            case "item_staff GET": return withItem(c, it -> ok(page(c, it.staff, s -> m("name", s.name,
                    "img", img("staff", it.id + "-" + it.staff.indexOf(s)), "job", s.job, "content", nz(s.content)))));
            case "item_rate PUT": return withItem(c, it -> rate(it, body(c)));
            case "item_wish PUT": return withItem(c, it -> flag(it, body(c), "is_wish"));
            case "item_hate PUT": return withItem(c, it -> flag(it, body(c), "is_hate"));
            case "item_soc_rec PUT": return withItem(c, it -> flag(it, body(c), "is_socialrec"));
            case "item_soc_comment PUT": return withItem(c, it -> {
                Rating r = rating(me, it, true);
                String s = str(body(c), "social_comment");
                r.social_comment = s == null ? "" : s.trim();
                r.modified = now();
                return ok(ratingReply(r));
            });
            case "item_soc_comment_list GET":
                return withItem(c, it -> ok(page(c, newestRatings(recComments(it)), this::recCommentView)));
            case "report_item POST": return withItem(c, it -> report("item", it.id, c));
            case "report_reccmt POST": return ratingById(c.intArg(0)) == null ? notFound() : report("reccmt", c.intArg(0), c);
            case "report_service POST": return report("service", c.intArg(0), c);
            case "item_hot GET": return itemList(c, all(c.type), hotOrder());
            case "item_popular GET": return itemList(c, all(c.type), popularOrder());
            case "item_unrated GET":
                return itemList(c, filter(all(c.type), it -> { Rating r = ratingOf(me, it); return r == null || (r.value == 0 && !r.is_hate); }),
                        byEval());
            case "item_top_total GET": {
                Map<String, Object> top = new LinkedHashMap<>();
                for (String t : TYPES) top.put(t, all(t).stream().min(popularOrder()).map(this::itemView).orElse(null));
                return ok(top);
            }
            case "item_rated GET": return shelf(c, r -> r.value > 0);
            case "item_masterpiece_recommend GET": return shelf(c, r -> r.is_socialrec);
            case "item_wish_list GET": return shelf(c, r -> r.is_wish);
            case "item_recommend GET": return ok(personalRecommend());
            case "item_recommend_more GET": return itemList(c, candidates(typeOf(c)), byPrediction());
            case "item_search GET": return search(c);
            case "item_search_hint GET": return ok(searchHint());
            case "item_explore_genre GET": {
                Map<String, Object> out = new LinkedHashMap<>();
                for (int i = 0; i < genres.size(); i++) out.put(String.valueOf(i + 1), m("main", genres.get(i).main, "alt", genres.get(i).alt));
                return ok(out);
            }
            case "author_item GET": {
                int id = c.intArg(0);
                return !authors.containsKey(id) ? notFound()
                        : itemList(c, filter(all(typeOf(c)), it -> it.author.contains(id) || it.illustrator.contains(id)), newestFirst());
            }
            case "production_item GET": {
                int id = c.intArg(0);
                return !productions.containsKey(id) ? notFound()
                        : itemList(c, filter(all(typeOf(c)), it -> Objects.equals(it.production, id)), newestFirst());
            }
            case "producer_item GET": {
                Set<Integer> ids = new LinkedHashSet<>();
                prorecs.values().stream().filter(p -> "프로듀서".equals(p.job)).forEach(p -> p.items.forEach(pi -> ids.add(pi.item)));
                return itemList(c, filter(all(typeOf(c)), it -> ids.contains(it.id)), null);
            }
            case "tag_item GET": {
                String tag = c.args[0], type = TYPES.contains(c.args[1]) ? c.args[1] : null;
                return itemList(c, filter(all(type), it -> it.tags.contains(tag) || it.genres.contains(tag)), popularOrder());
            }
            case "prorecommend GET":
                return ok(page(c, prorecs.values().stream().sorted(Comparator.comparing((ProRec p) -> p.created).reversed())
                        .collect(Collectors.toList()), this::proRecView));
            case "prorecommend_detail GET": {
                ProRec p = prorecs.get(c.intArg(0));
                if (p == null) return notFound();
                return ok(m("count", p.items.size(), "next", null, "results", p.items.stream().map(pi -> proItemView(p, pi)).collect(Collectors.toList())));
            }
            case "like_prorecommend POST": case "like_prorecommend DELETE": {
                ProRec p = prorecs.get(c.intArg(0));
                return p == null ? notFound() : like(p.likes, c.method, null);
            }
            case "like_proitem POST": case "like_proitem DELETE": {
                ProItem pi = proItem(c.intArg(0));
                return pi == null ? notFound() : like(pi.likes, c.method, null);
            }
            case "like_comment POST": case "like_comment DELETE": {
                Comment cm = comment(c.intArg(0));
                return cm == null ? notFound() : like(cm.likes, c.method, () -> notify(cm.user, 2,
                        "<" + me.username + ">님이 회원님의 코멘트를 좋아합니다.", List.of()));
            }
            case "like_reccmt POST": case "like_reccmt DELETE": {
                Rating r = ratingById(c.intArg(0));
                return r == null ? notFound() : like(r.likes, c.method, () -> notify(r.user, 1,
                        "<" + me.username + ">님이 회원님의 명작 추천을 좋아합니다.", List.of(r.item)));
            }
            case "comment GET": {
                if (!commentTargetExists(c.args[0], c.intArg(1))) return notFound();
                return ok(page(c, newest(comments.stream().filter(x -> x.kind.equals(c.args[0]) && x.target == c.intArg(1))
                        .collect(Collectors.toList())), this::commentView));
            }
            case "comment POST": {
                if (!commentTargetExists(c.args[0], c.intArg(1))) return notFound();
                String text = str(body(c), "content");
                if (text == null || text.isBlank()) return json(400, m("status", false, "detail", "content required"));
                Comment cm = new Comment();
                cm.id = nextComment++; cm.kind = c.args[0]; cm.target = c.intArg(1); cm.user = me.id; cm.content = text.trim(); cm.created = now();
                comments.add(cm);
                return json(201, commentView(cm));
            }
            case "comment_delete DELETE": {
                Comment cm = comment(c.intArg(0));
                if (cm == null) return notFound();
                if (cm.user != me.id) return json(403, m("status", false, "detail", "권한이 없습니다."));
                comments.remove(cm);
                return ok(m("status", true));
            }
            case "spark_calculation GET": {
                User u = users.get(c.intArg(0));
                if (u == null || "system".equals(u.provider)) return notFound();
                u.is_calculated = true;
                return ok(m("status", true, "user_id", u.id));
            }
            case "spark_meta GET": return ok(sparkMeta());
            case "spark_author_prefer GET": return ok(authorPrefer());
            case "spark_tag_prefer GET": return ok(tagSummary(true));
            case "spark_tag_dislike GET": return ok(tagSummary(false));
            case "login_oauth2 POST": return oauthLogin(c.args[0], body(c));
            default: return null;
        }
    }

    // ---- users and sign-in ---------------------------------------------------------------------

    String tokenFor(String email) {
        User u = byEmail(email);
        if (u == null) u = newUser(email, "google");
        return issueToken(u);
    }

    User byEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (email.trim().equalsIgnoreCase(u.email)) return u;
        return null;
    }

    User newUser(String email, String provider) {
        User u = new User();
        u.id = nextUser++;
        u.email = email.trim();
        u.provider = provider;
        String name = u.email.substring(0, u.email.indexOf('@'));
        String candidate = name;
        for (int i = 2; usernameTaken(candidate, null); i++) candidate = name + i;
        u.username = candidate;
        users.put(u.id, u);
        return u;
    }

    boolean usernameTaken(String name, User except) {
        return users.values().stream().anyMatch(u -> u != except && u.username.equalsIgnoreCase(name));
    }

    String issueToken(User u) {
        if (u.token == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 20; i++) sb.append(String.format("%02x", random.nextInt(256)));
            u.token = sb.toString();
        }
        return u.token;
    }

    /** {"token":...} first, as GoogleLoginActivity cuts the text between the first :" and the next ". */
    Reply tokenReply(User u) {
        Reply r = ok(m("token", issueToken(u), "user_id", u.id));
        r.headers().add(new String[]{"Set-Cookie", "csrftoken=" + Integer.toHexString(random.nextInt()) + "; Path=/"});
        r.headers().add(new String[]{"Set-Cookie", "sessionid=" + Integer.toHexString(random.nextInt()) + "; Path=/"});
        return r;
    }

    /** access_token from the sign-in stand-in: "stub-<provider>:<email>", e.g. stub-google:someone@example.com. */
    Reply oauthLogin(String provider, JsonObject b) {
        if (!List.of("google", "facebook", "twitter").contains(provider)) return notFound();
        String at = str(b, "access_token"), prefix = "stub-" + provider + ":";
        if (at == null || !at.startsWith(prefix) || !at.substring(prefix.length()).contains("@"))
            return json(400, m("status", false, "detail", "invalid access token"));
        String email = at.substring(prefix.length());
        User u = byEmail(email);
        if (u != null && !provider.equals(u.provider)) return json(400, m("status", false, "detail", "exist same email"));
        if (u == null) u = newUser(email, provider);
        return tokenReply(u);
    }

    static boolean badName(String s) {
        return s.trim().isEmpty() || s.trim().length() > 20 || s.matches(".*[<>@#\\[\\]*&\"].*");
    }

    Reply setUsername(JsonObject b) {
        String name = str(b, "username");
        if (name == null || badName(name) || usernameTaken(name.trim(), me))
            return ok(m("status", false, "detail", m("error", "duplicated username"), "err_code", 1061));
        me.username = name.trim();
        return ok(m("status", true, "err_code", 0));
    }

    Reply setEmail(JsonObject b) {
        String email = str(b, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return ok(m("status", false, "detail", m("error", "invalid email"), "err_code", 1063));
        User other = byEmail(email);
        if (other != null && other != me) return ok(m("status", false, "detail", m("error", "duplicated email"), "err_code", 1062));
        me.email = email.trim();
        return ok(m("status", true, "err_code", 0));
    }

    Reply setPassword(JsonObject b) {
        String old = str(b, "old_password"), nw = str(b, "new_password"), re = str(b, "re_password");
        if (me.password == null || !me.password.equals(old))
            return ok(m("status", false, "detail", m("error", "old password incorrect"), "err_code", 1071));
        if (nw == null || nw.length() < 4 || !nw.equals(re))
            return ok(m("status", false, "detail", m("error", "new password incorrect"), "err_code", 1073));
        if (nw.equals(old)) return ok(m("status", false, "detail", m("error", "new password not modified"), "err_code", 1072));
        me.password = nw;
        return ok(m("status", true, "err_code", 0));
    }

    // ---- ratings -------------------------------------------------------------------------------

    Rating ratingOf(User u, Item it) {
        return u == null ? null : ratingOf.get(u.id + ":" + it.id);
    }

    Rating rating(User u, Item it, boolean create) {
        Rating r = ratingOf(u, it);
        if (r == null && create) {
            r = new Rating();
            r.id = nextRating++; r.user = u.id; r.item = it.id; r.created = r.modified = now();
            ratings.add(r);
            ratingOf.put(u.id + ":" + it.id, r);
        }
        return r;
    }

    Rating ratingById(int id) {
        return ratings.stream().filter(r -> r.id == id).findFirst().orElse(null);
    }

    List<Rating> ratingsOf(User u) {
        return u == null ? List.of() : ratings.stream().filter(r -> r.user == u.id).collect(Collectors.toList());
    }

    /** {"value": x} sets the rating (0.5 to 5 in steps of 0.5); {"value": null} or 0 deletes it. */
    Reply rate(Item it, JsonObject b) {
        JsonElement v = b.get("value");
        double x = v == null || v.isJsonNull() ? 0 : v.getAsDouble();
        if (x < 0 || x > 5 || x * 2 != Math.rint(x * 2)) return json(400, m("status", false, "detail", "invalid value"));
        Rating r = rating(me, it, true);
        r.value = x;
        if (x < 4) r.is_socialrec = false;
        r.modified = now();
        return ok(ratingReply(r));
    }

    Reply flag(Item it, JsonObject b, String key) {
        JsonElement v = b.get(key);
        if (v == null || !v.isJsonPrimitive()) return json(400, m("status", false, "detail", key + " required"));
        boolean on = v.getAsBoolean();
        Rating r = rating(me, it, true);
        if (key.equals("is_socialrec") && on && r.value < 4)
            return json(400, m("status", false, "detail", "a rating of 4 or more is needed to recommend"));
        if (key.equals("is_wish")) r.is_wish = on;
        else if (key.equals("is_hate")) r.is_hate = on;
        else r.is_socialrec = on;
        r.modified = now();
        return ok(ratingReply(r));
    }

    Map<String, Object> ratingReply(Rating r) {
        Map<String, Object> out = m("status", true);
        out.putAll(myRating(r));
        return out;
    }

    List<Rating> recComments(Item it) {
        return ratings.stream().filter(r -> r.item == it.id && r.is_socialrec && !r.social_comment.isEmpty()).collect(Collectors.toList());
    }

    Reply shelf(Ctx c, Predicate<Rating> p) {
        String t = typeOf(c);
        List<Item> list = newestRatings(ratingsOf(me).stream().filter(p).collect(Collectors.toList())).stream()
                .map(r -> items.get(r.item)).filter(it -> t == null || it.type.equals(t)).collect(Collectors.toList());
        return itemList(c, list, null);
    }

    Reply like(Set<Integer> likes, String method, Runnable onLike) {
        if (method.equals("POST")) {
            if (likes.add(me.id) && onLike != null) onLike.run();
        } else likes.remove(me.id);
        return ok(m("status", true, "cnt_like", likes.size()));
    }

    void notify(int userId, int type, String ment, List<Integer> itemIds) {
        if (userId == me.id) return;
        Notice n = new Notice();
        n.user = userId; n.from_user = me.id; n.notice_type = type; n.ment = ment; n.item = new ArrayList<>(itemIds); n.created = now();
        notices.add(n);
    }

    Reply report(String kind, int target, Ctx c) {
        reports.add(m("kind", kind, "target", target, "user", me.id, "desc", nz(str(body(c), "desc")), "created", fmt(now())));
        return ok(m("status", true));
    }

    // ---- computed lists ------------------------------------------------------------------------

    List<Item> all(String type) {
        return items.values().stream().filter(it -> type == null || it.type.equals(type)).collect(Collectors.toList());
    }

    static List<Item> filter(List<Item> list, Predicate<Item> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    String typeOf(Ctx c) {
        for (String t : new String[]{c.type, c.q("type"), c.q("media_type")}) if (t != null && TYPES.contains(t)) return t;
        return null;
    }

    /** Paged ItemListJson; "sorting" (the label the app shows) overrides the default order. */
    Reply itemList(Ctx c, List<Item> list, Comparator<Item> dflt) {
        String t = typeOf(c);
        List<Item> out = filter(list, it -> t == null || it.type.equals(t));
        Comparator<Item> order = sorting(c.q("sorting"), dflt);
        if (order != null) out.sort(order);
        return ok(page(c, out, this::itemView));
    }

    Comparator<Item> sorting(String label, Comparator<Item> dflt) {
        if (label == null || label.isBlank()) return dflt;
        if (label.contains("평점") || label.contains("별점")) return byAvg();
        if (label.contains("최신") || label.contains("신작")) return newestFirst();
        if (label.contains("가나다") || label.contains("이름") || label.contains("제목")) return Comparator.comparing((Item it) -> it.name);
        if (label.contains("예상") || label.contains("추천")) return byPrediction();
        if (label.contains("인기") || label.contains("평가")) return byEval();
        return dflt;
    }

    Comparator<Item> byEval() {
        return Comparator.comparingInt((Item it) -> -stats(it).cnt).thenComparingDouble(it -> -stats(it).avg).thenComparingInt(it -> it.id);
    }

    Comparator<Item> byAvg() {
        return Comparator.comparingDouble((Item it) -> -stats(it).avg).thenComparingInt(it -> -stats(it).cnt).thenComparingInt(it -> it.id);
    }

    Comparator<Item> popularOrder() {
        return byAvg();
    }

    Comparator<Item> newestFirst() {
        return Comparator.comparing((Item it) -> nz(it.start_date)).reversed().thenComparingInt(it -> it.id);
    }

    Comparator<Item> byPrediction() {
        return Comparator.comparingDouble((Item it) -> -predict(it)).thenComparing(byEval());
    }

    /** Activity of the last 30 days (ratings and wishes), then the newest start. */
    Comparator<Item> hotOrder() {
        LocalDateTime since = now().minusDays(30);
        Map<Integer, Integer> score = new HashMap<>();
        for (Rating r : ratings)
            if ((r.value > 0 || r.is_wish) && r.modified.isAfter(since)) score.merge(r.item, 1, Integer::sum);
        return Comparator.comparingInt((Item it) -> -score.getOrDefault(it.id, 0)).thenComparing(newestFirst());
    }

    List<Item> candidates(String type) {
        return filter(all(type), it -> { Rating r = ratingOf(me, it); return r == null || (r.value == 0 && !r.is_hate); });
    }

    Reply search(Ctx c) {
        List<Item> list = all(typeOf(c));
        String q = c.q("query");
        Comparator<Item> dflt = byEval();
        if (q != null && !q.isBlank()) {
            String key = q.trim();
            searchCounts.merge(key, 1, Integer::sum);
            String needle = squash(key);
            list = filter(list, it -> squash(searchText(it)).contains(needle));
            dflt = Comparator.comparingInt((Item it) -> squash(it.name).contains(needle) ? 0 : 1).thenComparing(byEval());
        }
        String end = c.q("end");
        if (end != null && !end.equals("전체")) {
            boolean ended = end.contains("완결") && !end.contains("미");
            list = filter(list, it -> it.isEnding == ended);
        }
        List<String> years = c.qs("years").stream().filter(y -> !y.equals("전체")).collect(Collectors.toList());
        if (!years.isEmpty()) list = filter(list, it -> years.stream().anyMatch(y -> yearMatches(y, it.start_date)));
        List<String> platforms = csv(c.q("platform"));
        if (!platforms.isEmpty()) list = filter(list, it -> platforms.stream().anyMatch(p ->
                name(publishers, it.original_publisher).contains(p) || name(publishers, it.distributed_publisher).contains(p)));
        String free = c.q("free");
        if (free != null && free.contains("무료")) list = filter(list, it -> it.free || "animation".equals(it.type));
        else if (free != null && free.contains("유료")) list = filter(list, it -> !it.free);
        List<String> mediums = csv(c.q("medium"));
        if (!mediums.isEmpty()) list = filter(list, it -> mediums.stream().anyMatch(md -> md.equalsIgnoreCase(nz(it.medium))));
        List<String> labels = csv(c.q("label"));
        if (!labels.isEmpty()) list = filter(list, it -> labels.stream().anyMatch(l -> nz(it.original_label).contains(l) || nz(it.distributed_label).contains(l)));
        if ("true".equals(c.q("rate"))) list = filter(list, it -> !nz(it.contentRating).isEmpty());
        List<String> gs = c.qs("genre").stream().filter(g -> !g.equals("전체")).collect(Collectors.toList());
        if (!gs.isEmpty()) list = filter(list, it -> gs.stream().anyMatch(g -> it.genres.contains(g) || it.tags.contains(g)));
        return itemList(c, list, dflt);
    }

    String searchText(Item it) {
        StringBuilder sb = new StringBuilder(it.name);
        for (int a : it.author) sb.append(' ').append(name(authors, a));
        for (int a : it.illustrator) sb.append(' ').append(name(authors, a));
        sb.append(' ').append(name(productions, it.production));
        it.tags.forEach(t -> sb.append(' ').append(t));
        it.genres.forEach(t -> sb.append(' ').append(t));
        return sb.toString();
    }

    static String squash(String s) {
        return s.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    static List<String> csv(String s) {
        if (s == null) return List.of();
        return java.util.Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty() && !x.equals("전체")).collect(Collectors.toList());
    }

    /** "2016", "2010년대", "2000년 이전" / "2000년대 이전", "2020년 이후". */
    static boolean yearMatches(String label, String date) {
        Matcher m = Pattern.compile("(\\d{4})").matcher(label);
        if (!m.find() || date == null || date.length() < 4) return false;
        int n = Integer.parseInt(m.group(1)), y = Integer.parseInt(date.substring(0, 4));
        if (label.contains("이전")) return y < n;
        if (label.contains("이후")) return y >= n;
        if (label.contains("년대")) return y >= n && y <= n + 9;
        return y == n;
    }

    Map<String, Object> searchHint() {
        List<String> pop = searchCounts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .map(Map.Entry::getKey).limit(8).collect(Collectors.toCollection(ArrayList::new));
        for (Item it : items.values().stream().sorted(byEval()).collect(Collectors.toList())) {
            if (pop.size() >= 8) break;
            if (!pop.contains(it.name)) pop.add(it.name);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        List<String> rec = new ArrayList<>();
        if (me != null) {
            rec.addAll(top(likedTagCounts(null), 3));
            Integer a = favoriteAuthor();
            if (a != null) rec.add(name(authors, a));
        }
        if (!rec.isEmpty()) out.put("rec", rec);
        out.put("pop", pop);
        return out;
    }

    // ---- taste: predictions, personal recommendation, spark summary ----------------------------

    static final class Stats { int cnt, wish, rec, male, female; double avg; int[] hist = new int[10]; }

    Stats stats(Item it) {
        Stats s = new Stats();
        double sum = 0;
        for (Rating r : ratings) {
            if (r.item != it.id) continue;
            if (r.is_wish) s.wish++;
            if (r.is_socialrec) s.rec++;
            if (r.value <= 0) continue;
            s.cnt++;
            sum += r.value;
            s.hist[(int) Math.round(r.value * 2) - 1]++;
            String g = users.get(r.user).gender;
            if ("male".equals(g)) s.male++;
            else if ("female".equals(g)) s.female++;
        }
        s.avg = s.cnt == 0 ? 0 : Math.round(sum / s.cnt * 10) / 10.0;
        return s;
    }

    List<Rating> liked(String type) {
        return ratingsOf(me).stream().filter(r -> r.value >= 4 && (type == null || items.get(r.item).type.equals(type))).collect(Collectors.toList());
    }

    /** Predicted rating of the signed-in user: their ratings of titles sharing authors, tags or genres, pulled towards the title's average. */
    double predict(Item it) {
        List<Rating> mine = ratingsOf(me).stream().filter(r -> r.value > 0 && r.item != it.id).collect(Collectors.toList());
        if (mine.isEmpty()) return 0;
        double sum = 0, w = 0, own = 0;
        for (Rating r : mine) {
            Item o = items.get(r.item);
            own += r.value;
            double wt = 2 * overlap(o.author, it.author) + 2 * overlap(o.illustrator, it.illustrator) + overlap(o.tags, it.tags)
                    + 0.5 * overlap(o.genres, it.genres) + (o.production != null && o.production.equals(it.production) ? 1 : 0);
            sum += wt * r.value;
            w += wt;
        }
        double avg = stats(it).avg > 0 ? stats(it).avg : own / mine.size();
        double p = (sum + 2 * avg) / (w + 2);
        return Math.max(0.5, Math.min(5, Math.round(p * 10) / 10.0));
    }

    static int overlap(Collection<?> a, Collection<?> b) {
        int n = 0;
        for (Object x : a) if (b.contains(x)) n++;
        return n;
    }

    Map<String, Integer> likedTagCounts(String type) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Rating r : liked(type)) for (String t : items.get(r.item).tags) counts.merge(t, 1, Integer::sum);
        return counts;
    }

    static List<String> top(Map<String, Integer> counts, int n) {
        return counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).map(Map.Entry::getKey).limit(n).collect(Collectors.toList());
    }

    Integer favoriteAuthor() {
        Map<Integer, Double> score = new HashMap<>();
        for (Rating r : liked(null)) for (int a : items.get(r.item).author) score.merge(a, r.value, Double::sum);
        return score.entrySet().stream().max(Map.Entry.<Integer, Double>comparingByValue().thenComparing(e -> -e.getKey()))
                .map(Map.Entry::getKey).orElse(null);
    }

    String path(String endpoint, Object... args) {
        String t = endpoints.get(endpoint);
        return t == null ? "" : String.format(Locale.ROOT, t, args);
    }

    /** Raw object the app splits by hand: {"main":{"1":{...},"2":...},"abstract":{"rec":..,"pro":..,"hot":..}}. */
    Map<String, Object> personalRecommend() {
        Map<String, Object> main = new LinkedHashMap<>();
        List<Item> cands = candidates(null);
        cands.sort(byPrediction());
        addGroup(main, me.username + "님을 위한 추천", me.username + "님을 위한 추천 작품", path("garrator_api_item_recommend_more"), cands);
        Integer fav = favoriteAuthor();
        if (fav != null) {
            List<Item> byAuthor = filter(all(null), it -> it.author.contains(fav) || it.illustrator.contains(fav));
            byAuthor.sort(byPrediction());
            addGroup(main, name(authors, fav) + " 작가의 작품", name(authors, fav) + " 작가의 작품", path("garrator_api_author_item", fav), byAuthor);
        }
        Map<String, Integer> genreCount = new LinkedHashMap<>();
        for (Rating r : liked(null)) for (String g : items.get(r.item).genres) genreCount.merge(g, 1, Integer::sum);
        if (!genreCount.isEmpty()) {
            String g = top(genreCount, 1).get(0);
            List<Item> list = filter(cands, it -> it.genres.contains(g));
            list.sort(popularOrder());
            addGroup(main, "좋아하는 " + g + " 장르의 인기작", "", "", list);
        }
        List<Item> hot = all(null);
        hot.sort(hotOrder());
        addGroup(main, "지금 뜨는 작품", "", "", hot);

        Map<String, Object> abs = new LinkedHashMap<>();
        int n = (int) ratingsOf(me).stream().filter(r -> r.value > 0).count();
        abs.put("cnt_rating", n);
        if (n >= 5) {
            if (!cands.isEmpty()) {
                Item it = cands.get(0);
                List<String> shared = it.tags.stream().filter(likedTagCounts(null)::containsKey).collect(Collectors.toList());
                String ment = shared.isEmpty() ? it.ment : "회원님이 좋아하는 <" + shared.get(0) + "> 요소가 담긴 작품";
                abs.put("rec", m("title", "오늘의 추천작", "item", carrousel(it, ment)));
            }
            prorecs.values().stream().filter(p -> !p.likes.contains(me.id)).findFirst().or(() -> prorecs.values().stream().findFirst())
                    .ifPresent(p -> abs.put("pro", m("title", p.name + " " + p.job + "의 추천", "item", m("id", p.id, "type", "prorecommend",
                            "img", img("prorec", p.id), "ment", p.ment, "title", p.title, "name", p.name, "job", p.job,
                            "profile_img", img("person", "pro" + p.id)))));
            if (!hot.isEmpty()) abs.put("hot", m("title", "요즘 뜨는 작품", "item", carrousel(hot.get(0), hot.get(0).ment)));
        }
        return m("main", main, "abstract", abs);
    }

    void addGroup(Map<String, Object> main, String title, String moreTitle, String moreApi, List<Item> list) {
        if (list.isEmpty()) return;
        main.put(String.valueOf(main.size() + 1), m("title", title, "more_title", moreTitle, "more_api", moreApi,
                "items", list.stream().limit(6).map(this::itemView).collect(Collectors.toList())));
    }

    Map<String, Object> carrousel(Item it, String ment) {
        return m("id", it.id, "type", it.type, "img", img("item", it.id), "ment", ment, "title", it.name, "name", it.name, "job", "",
                "profile_img", "");
    }

    String bestType() {
        Map<String, Integer> n = typeCounts();
        String best = TYPES.get(0);
        for (String t : TYPES) if (n.get(t) > n.get(best)) best = t;
        return best;
    }

    Map<String, Integer> typeCounts() {
        Map<String, Integer> n = new LinkedHashMap<>();
        TYPES.forEach(t -> n.put(t, 0));
        for (Rating r : ratingsOf(me)) if (r.value > 0) n.merge(items.get(r.item).type, 1, Integer::sum);
        return n;
    }

    Map<String, Object> sparkMeta() {
        Map<String, Integer> n = typeCounts();
        return m("cnt_rating", n.values().stream().mapToInt(Integer::intValue).sum(), "cnt_webtoon_rating", n.get("webtoon"),
                "cnt_comics_rating", n.get("comics"), "cnt_animation_rating", n.get("animation"),
                "cnt_lightnovel_rating", n.get("lightnovel"), "best_type", bestType());
    }

    /** Authors (and studios) of the titles the user rated 3.5 or more, most titles first; each with at least one title. */
    Map<String, Object> authorPrefer() {
        Map<String, List<Rating>> by = new LinkedHashMap<>();
        List<Rating> good = ratingsOf(me).stream().filter(r -> r.value >= 3.5)
                .sorted(Comparator.comparingDouble((Rating r) -> -r.value).thenComparingInt(r -> r.id)).collect(Collectors.toList());
        for (Rating r : good) {
            Item it = items.get(r.item);
            Set<String> makers = new LinkedHashSet<>();
            it.author.forEach(a -> makers.add(name(authors, a)));
            it.illustrator.forEach(a -> makers.add(name(authors, a)));
            if (it.production != null) makers.add(name(productions, it.production));
            for (String mk : makers) by.computeIfAbsent(mk, k -> new ArrayList<>()).add(r);
        }
        List<Map<String, Object>> list = by.entrySet().stream()
                .sorted((a, b) -> b.getValue().size() != a.getValue().size() ? b.getValue().size() - a.getValue().size()
                        : Double.compare(b.getValue().get(0).value, a.getValue().get(0).value))
                .map(e -> m("author", m("name", e.getKey()), "items", e.getValue().stream()
                        .map(r -> m("img", img("item", r.item), "name", items.get(r.item).name)).collect(Collectors.toList())))
                .collect(Collectors.toList());
        return m("cnt", list.size(), "author", list);
    }

    /**
     * {"genre":["tag","tag"],...} written compactly: SparkActivity splits this text by hand (on [ , ], and ").
     * Liked: ratings of 3.5 or more of the user's most rated type; disliked: 2.5 or less, or hated.
     * Each list is kept to 24 characters of its JSON text, so the app's line wrap never cuts a first tag.
     */
    Map<String, List<String>> tagSummary(boolean liked) {
        String best = bestType();
        Map<String, Map<String, Integer>> byGenre = new LinkedHashMap<>();
        for (Rating r : ratingsOf(me)) {
            Item it = items.get(r.item);
            boolean take = liked ? r.value >= 3.5 : (r.value > 0 && r.value <= 2.5) || r.is_hate;
            if (!take || !it.type.equals(best) || it.genres.isEmpty()) continue;
            Map<String, Integer> tags = byGenre.computeIfAbsent(it.genres.get(0), k -> new LinkedHashMap<>());
            for (String t : it.tags) tags.merge(t, 1, Integer::sum);
        }
        Map<String, List<String>> out = new LinkedHashMap<>();
        byGenre.forEach((g, tags) -> {
            List<String> keep = new ArrayList<>();
            int len = 0;
            for (String t : top(tags, tags.size())) {
                int add = t.length() + 2 + (keep.isEmpty() ? 0 : 1);
                if (len + add > 24) break;
                keep.add(t);
                len += add;
            }
            if (!keep.isEmpty()) out.put(g, keep);
        });
        return out;
    }

    // ---- reply views (shapes of the app's *Json classes) ---------------------------------------

    String img(String kind, Object id) {
        return base + "media/" + kind + "/" + id + ".png";
    }

    static String name(Map<Integer, Named> map, Integer id) {
        Named n = id == null ? null : map.get(id);
        return n == null ? "" : n.name;
    }

    Map<String, Object> nameJson(Map<Integer, Named> map, Integer id) {
        return m("id", id == null || !map.containsKey(id) ? 0 : id, "name", name(map, id));
    }

    List<Map<String, Object>> persons(List<Integer> ids) {
        return ids.stream().map(a -> m("img", img("person", a), "id", a, "name", name(authors, a))).collect(Collectors.toList());
    }

    Map<String, Object> info(Item it) {
        List<Integer> staff = new ArrayList<>();
        for (int i = 0; i < it.staff.size(); i++) staff.add(i + 1);
        return m("original_label", nz(it.original_label), "original_publisher", nameJson(publishers, it.original_publisher),
                "distributed_label", nz(it.distributed_label), "distributed_publisher", nameJson(publishers, it.distributed_publisher),
                "period", nz(it.period), "url_first", base + "read/" + it.id + "/", "staff", staff,
                "production", nameJson(productions, it.production), "medium", nz(it.medium),
                "air_year_quarter", nz(it.air_year_quarter), "episode_day", nz(it.episode_day));
    }

    /** ItemJson */
    Map<String, Object> itemView(Item it) {
        Map<String, Object> v = m("id", it.id, "url", base + "item/" + it.id + "/", "type", it.type, "name", it.name,
                "img", img("item", it.id), "content", nz(it.content), "avg_rating", stats(it).avg, "value", predict(it),
                "i_rating", myRating(ratingOf(me, it)));
        v.put(it.type + "_info", info(it));
        v.put("author", persons(it.author));
        v.put("illustrator", persons(it.illustrator));
        v.put("ment", nz(it.ment));
        return v;
    }

    /** MyRatingJson */
    Map<String, Object> myRating(Rating r) {
        if (r == null) return null;
        return m("id", r.id, "is_wish", r.is_wish, "value", r.value, "modified", fmt(r.modified), "is_socialrec", r.is_socialrec,
                "social_comment", r.social_comment, "cnt_like", r.likes.size(), "is_hate", r.is_hate);
    }

    /** DetailItemJson */
    Map<String, Object> detailView(Item it) {
        Map<String, Object> v = itemView(it);
        Stats s = stats(it);
        List<Rating> likedRatings = liked(null).stream().filter(r -> r.item != it.id).collect(Collectors.toList());
        Set<String> likedTags = new LinkedHashSet<>();
        Set<Integer> likedAuthors = new LinkedHashSet<>(), likedProductions = new LinkedHashSet<>();
        for (Rating r : likedRatings) {
            Item o = items.get(r.item);
            likedTags.addAll(o.tags);
            likedAuthors.addAll(o.author);
            likedAuthors.addAll(o.illustrator);
            if (o.production != null) likedProductions.add(o.production);
        }
        boolean signedIn = me != null;
        v.putAll(m("contentRating", nz(it.contentRating), "summary", nz(it.summary), "episode_num", nz(it.episode_num), "latest", nz(it.latest),
                "episode_link", it.type.equals("webtoon") || it.type.equals("animation") ? base + "read/" + it.id + "/" : "",
                "cnt_rec", s.rec, "cnt_eval", s.cnt, "cnt_rec_cmt", recComments(it).size(), "cnt_wish", s.wish,
                "main_tag", tagList(concat(it.genres, it.tags)),
                "rec_cmt_abstract", recComments(it).stream().sorted(Comparator.comparingInt((Rating r) -> -r.likes.size())
                        .thenComparing(r -> r.modified, Comparator.reverseOrder())).limit(3).map(this::recCommentView).collect(Collectors.toList()),
                "isEnding", it.isEnding, "start_date", nz(it.start_date), "end_date", nz(it.end_date)));
        Map<String, Object> meta = m("male", s.male, "female", s.female, "avg_rating", s.avg, "cnt_eval", s.cnt, "cnt_wish", s.wish, "cnt_rec", s.rec);
        for (int i = 10; i >= 1; i--) meta.put(String.format("cnt_eval_%02d", i * 5), s.hist[i - 1]);
        v.put("meta_info", meta);
        v.put("series_item", views(it.series));
        v.put("extravideo_set", it.videos.stream().map(x -> m("type", x.type, "url", x.url != null ? x.url : base + "video/" + x.youtube_id + "/",
                "youtube_id", x.youtube_id)).collect(Collectors.toList()));
        v.put("mediamix_item", views(it.mediamix));
        v.put("related_item", all(it.type).stream().filter(o -> o.id != it.id && overlap(o.tags, it.tags) + overlap(o.genres, it.genres) > 0)
                .sorted(Comparator.comparingInt((Item o) -> -(overlap(o.tags, it.tags) + overlap(o.genres, it.genres))).thenComparingInt(o -> o.id))
                .limit(5).map(this::itemView).collect(Collectors.toList()));
        v.put("pref_item", !signedIn ? List.of() : likedRatings.stream().map(r -> items.get(r.item))
                .filter(o -> overlap(o.tags, it.tags) > 0 || overlap(o.author, it.author) > 0).limit(3).map(this::itemView).collect(Collectors.toList()));
        v.put("pref_tag", tagList(it.tags.stream().filter(likedTags::contains).collect(Collectors.toList())));
        v.put("pref_author", concat(it.author, it.illustrator).stream().distinct().filter(likedAuthors::contains)
                .map(a -> nameJson(authors, a)).collect(Collectors.toList()));
        v.put("pref_production", it.production != null && likedProductions.contains(it.production) ? List.of(nameJson(productions, it.production)) : List.of());
        v.put("author_item", all(null).stream().filter(o -> o.id != it.id && overlap(concat(o.author, o.illustrator), it.author) > 0)
                .limit(6).map(this::itemView).collect(Collectors.toList()));
        return v;
    }

    List<Map<String, Object>> views(List<Integer> ids) {
        return ids.stream().map(items::get).filter(Objects::nonNull).map(this::itemView).collect(Collectors.toList());
    }

    List<Map<String, Object>> tagList(List<String> tags) {
        return tags.stream().distinct().map(t -> m("id", tagIds.getOrDefault(t, 0), "name", t)).collect(Collectors.toList());
    }

    static <T> List<T> concat(List<T> a, List<T> b) {
        List<T> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }

    /** UserInfoJson; the email only for the user themselves. */
    Map<String, Object> userView(User u, boolean self) {
        List<Rating> rs = ratingsOf(u);
        Set<String> tags = new HashSet<>();
        rs.stream().filter(r -> r.value >= 4).forEach(r -> tags.addAll(items.get(r.item).tags));
        return m("id", u.id, "username", u.username, "email", self ? u.email : "", "img", img("user", u.id),
                "wish_cnt", rs.stream().filter(r -> r.is_wish).count(), "rate_cnt", rs.stream().filter(r -> r.value > 0).count(),
                "comment_cnt", comments.stream().filter(c -> c.user == u.id).count() + rs.stream().filter(r -> !r.social_comment.isEmpty()).count(),
                "recommend_cnt", rs.stream().filter(r -> r.is_socialrec).count(), "friend_cnt", 0, "user_tag_cnt", tags.size(),
                "user_img", img("user", u.id), "is_socialaccount", !"email".equals(u.provider), "is_calculated", u.is_calculated);
    }

    /** RecommendCommentJson: a masterpiece recommendation is the rating record itself (same id). */
    Map<String, Object> recCommentView(Rating r) {
        return m("id", r.id, "value", r.value, "social_comment", r.social_comment, "created", fmt(r.modified), "cnt_like", r.likes.size(),
                "user", userView(users.get(r.user), false));
    }

    /** CommentJson */
    Map<String, Object> commentView(Comment c) {
        return m("id", c.id, "content", c.content, "created", fmt(c.created), "cnt_like", c.likes.size(), "user", userView(users.get(c.user), false));
    }

    /** NoticeJson */
    Map<String, Object> noticeView(Notice n) {
        return m("from_user", userView(users.get(n.from_user), false), "notice_type", n.notice_type, "ment", n.ment,
                "item", views(n.item), "link", nz(n.link), "created", fmt(n.created));
    }

    /** AuthorRecommendJson */
    Map<String, Object> proRecView(ProRec p) {
        return m("id", p.id, "title", p.title, "ment", p.ment, "img", img("prorec", p.id), "card_img", img("card", p.id), "name", p.name,
                "job", p.job, "created", fmt(p.created), "i_like", me != null && p.likes.contains(me.id), "cnt_like", p.likes.size(),
                "cnt_cmt", comments.stream().filter(c -> c.kind.equals("prorecommend") && c.target == p.id).count(),
                "cnt_share", p.cnt_share, "author", persons(p.author), "profile_img", img("person", "pro" + p.id));
    }

    /** AuthorRecommendItemJson */
    Map<String, Object> proItemView(ProRec p, ProItem pi) {
        Item it = items.get(pi.item);
        return m("id", pi.id, "title", it.name, "ment", pi.ment, "img", img("item", it.id), "pro_recommend", proRecView(p),
                "i_like", me != null && pi.likes.contains(me.id), "cnt_like", pi.likes.size(),
                "cnt_cmt", comments.stream().filter(c -> c.kind.equals("proitem") && c.target == pi.id).count(),
                "item", itemView(it), "cnt_share", 0);
    }

    ProItem proItem(int id) {
        for (ProRec p : prorecs.values()) for (ProItem pi : p.items) if (pi.id == id) return pi;
        return null;
    }

    Comment comment(int id) {
        return comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    boolean commentTargetExists(String kind, int id) {
        return kind.equals("prorecommend") ? prorecs.containsKey(id) : kind.equals("proitem") && proItem(id) != null;
    }

    // ---- small helpers -------------------------------------------------------------------------

    /**
     * {count, next, results}: ?limit=n sets the page size (0 = everything; without it the system property
     * garrator.pageSize, read at each request, or PAGE_SIZE), ?page=n the page; next is an absolute URL or null.
     */
    <T> Map<String, Object> page(Ctx c, List<T> all, Function<T, Object> view) {
        int limit = c.qInt("limit", Integer.getInteger("garrator.pageSize", PAGE_SIZE));
        if (limit <= 0) limit = Math.max(1, all.size());
        int page = Math.max(1, c.qInt("page", 1));
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        return m("count", all.size(), "next", to < all.size() ? c.pageUrl(page + 1) : null,
                "results", all.subList(from, to).stream().map(view).collect(Collectors.toList()));
    }

    static List<Comment> newest(List<Comment> list) {
        list.sort(Comparator.comparing((Comment c) -> c.created).reversed().thenComparingInt(c -> -c.id));
        return list;
    }

    static List<Rating> newestRatings(List<Rating> list) {
        list.sort(Comparator.comparing((Rating r) -> r.modified).reversed().thenComparingInt(r -> -r.id));
        return list;
    }

    Reply withItem(Ctx c, Function<Item, Reply> f) {
        Item it = items.get(c.intArg(0));
        return it == null ? notFound() : f.apply(it);
    }

    /** JSON or form body as a JsonObject (empty when there is none). */
    static JsonObject body(Ctx c) {
        String b = c.body == null ? "" : c.body.trim();
        if (b.startsWith("{")) {
            try {
                return JsonParser.parseString(b).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
        JsonObject o = new JsonObject();
        Map<String, List<String>> form = new LinkedHashMap<>();
        GarratorServer.parseQuery(b, form);
        form.forEach((k, v) -> o.addProperty(k, v.get(0)));
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    }

    static String fmt(LocalDateTime t) {
        return t == null ? "" : TIME.format(t);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    Reply ok(Object o) {
        return json(200, o);
    }

    Reply json(int status, Object o) {
        return Reply.json(status, gson.toJson(o));
    }

    Reply notFound() {
        return json(404, m("status", false, "detail", "찾을 수 없습니다."));
    }
}
