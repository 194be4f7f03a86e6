// Stands in for the app's backend server: its in-memory state, the seed data and the JSON shapes the app's beans read.
package stubserver;

import com.google.gson.*;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.stream.*;
import static java.util.stream.Collectors.toList;

class Model {
    static final Gson G = new Gson();
    static final long H = 3_600_000L, DAY = 24 * H;
    static final BigDecimal ZERO = BigDecimal.ZERO;
    static final String OK = "";
    /** Defaults of circle switches by settingType: 1 all banned, 2 copy, 3 ten-post limit, 4 private, 5 owner tab, 6 reply images, 7 video. */
    static final boolean[] CIRCLE_SET = {false, false, true, true, false, false, true, true};

    static class Err extends RuntimeException { final int code; Object data; Err(int c, String m) { super(m); code = c; } }
    interface Handler { Object run(Req r); }

    /** One request: query, form and top-level JSON fields by name, the JSON body, and the caller (null when logged out). */
    static class Req {
        final Map<String, List<String>> p = new HashMap<>();
        JsonElement body; User me; String base;
        void add(String k, String v) { p.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }
        String s(String k) { List<String> v = p.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        String s(String k, String d) { String v = s(k); return v == null ? d : v; }
        BigDecimal d(String k) { try { return new BigDecimal(s(k)); } catch (RuntimeException e) { return ZERO; } }
        long l(String k) { return d(k).longValue(); }
        int i(String k) { return (int) l(k); }
        boolean b(String k) { return "true".equals(s(k)) || "1".equals(s(k)); }
        List<String> all(String k) { return p.getOrDefault(k, List.of()); }
        List<String> strs(String k) {
            JsonElement e = body != null && body.isJsonObject() ? body.getAsJsonObject().get(k) : null;
            List<String> l = new ArrayList<>();
            if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> l.add(x.getAsString()));
            return l;
        }
        User me() { if (me == null) throw new Err(401, "请先登录"); return me; }
    }

    static class User {
        long id, active; boolean fresh;
        String phone = "", password = "", name = "", avatar = "", birth = "", sign = "", cover = "";
        int gender, integral;
        BigDecimal balance = ZERO, frozen = ZERO, zzcAndroid = ZERO, zzcIos = ZERO;
        List<String> certs = new ArrayList<>();
        Set<String> contacts = new HashSet<>();
        Map<Integer, String> third = new HashMap<>(), thirdName = new HashMap<>();
        Map<Integer, Boolean> privacy = new TreeMap<>(), push = new TreeMap<>();
        Set<Long> follows = new LinkedHashSet<>(), blocks = new LinkedHashSet<>(), noRec = new HashSet<>(), disliked = new HashSet<>();
        Map<Long, Long> shield = new HashMap<>(), viewed = new HashMap<>(), browsed = new HashMap<>();
        Map<String, Long> marks = new HashMap<>();
        Map<String, Integer> flags = new HashMap<>();
        List<JsonObject> bills = new ArrayList<>(), cards = new ArrayList<>(), certList = new ArrayList<>(), contactList = new ArrayList<>();
    }
    static class Member {
        long uid, t, banUntil; int role;
        Member() {}
        Member(long uid, int role) { this.uid = uid; this.role = role; t = now(); }
    }
    static class Circle {
        long id, ownerId, t, lfStart;
        String title = "", avatar = "", coverImg = "", introduction = "", recIntroduction = "", inviteesRewards = "", inviterRewards = "";
        BigDecimal price = ZERO, income = ZERO;
        int priceType = 1, lfType = 2, lfCount, lfMonth, lfUsed, awType = 2;
        Map<Integer, Boolean> set = new TreeMap<>();
        List<Member> members = new ArrayList<>();
        List<JsonObject> applies = new ArrayList<>();
        Set<Long> special = new HashSet<>(), shieldNew = new HashSet<>();
        List<Long> drops = new ArrayList<>();
    }
    static class Post {
        long id, circleId, authorId, t, pickT;
        int type, mediaType, statusType = 1;
        boolean anonymous, stickTop, pick, visibleInCircle;
        String title = "", description = "", content = "", coverImg = "", videoId = "", referenceURL = "", referenceURLImg = "", referenceURLTitle = "";
        List<String> imageList = new ArrayList<>(), atUserIdList = new ArrayList<>();
        List<Long> tags = new ArrayList<>(), views = new ArrayList<>(), shares = new ArrayList<>();
        Map<Long, Long> likes = new HashMap<>(), collects = new HashMap<>(), unlocks = new HashMap<>();
    }
    static class Reply {
        long id, postId, parentId, authorId, includedUserId, t;
        boolean anonymous, stickTop;
        String content = "";
        List<String> imageList = new ArrayList<>(), atUserIdList = new ArrayList<>();
        Map<Long, Long> likes = new HashMap<>();
    }
    static class Notice { long id, to, circle, relatedId, authorId, t; int msgType, actionType, inviteAdminType; String title = "", description = "", relatedContent = "", url = ""; }
    static class Foot { long id, uid, postId, replyId, t; int type; }
    static class Code { long id, circleId, inviterId; String key = ""; BigDecimal price; int limitCount, used, priceType = 1; boolean owner; }
    static class Invite { long id, codeId, circleId, inviterId, inviteeId, t; BigDecimal reward = ZERO; boolean left; }
    static class Seed {
        List<User> users = new ArrayList<>(); List<Circle> circles = new ArrayList<>(); List<Post> posts = new ArrayList<>();
        List<Reply> replies = new ArrayList<>(); List<JsonObject> tags = new ArrayList<>(), activities = new ArrayList<>();
        JsonObject version = new JsonObject(); List<String> sensitiveWords = new ArrayList<>();
    }

    static final User NOBODY = new User();
    static final Circle NOCIRCLE = new Circle();
    static final Post NOPOST = new Post();
    static final Reply NOREPLY = new Reply();

    long seq = 100_000;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Circle> circles = new LinkedHashMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Reply> replies = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Foot> feet = new ArrayList<>();
    final List<Code> codes = new ArrayList<>();
    final List<Invite> invites = new ArrayList<>();
    final List<JsonObject> complaints = new ArrayList<>(), orders = new ArrayList<>(), adminInvites = new ArrayList<>(), smsLog = new ArrayList<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>(), smsKeys = new HashMap<>(), videos = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    List<JsonObject> tags, activities;
    JsonObject version;
    List<String> words;

    Model() {
        Seed s = G.fromJson(new InputStreamReader(Model.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Seed.class);
        long now = now();
        for (User u : s.users) {
            u.active = now - 30 * DAY;
            for (int i = 0; i < u.bills.size(); i++) u.bills.get(i).addProperty("t", now - (i + 1) * DAY);
            users.put(u.id, u);
        }
        for (Circle c : s.circles) {
            c.t = now - 60 * DAY;
            if (c.members.stream().noneMatch(m -> m.uid == c.ownerId)) c.members.add(0, new Member(c.ownerId, 2));
            for (int i = 0; i < c.members.size(); i++) c.members.get(i).t = now - (c.members.get(i).role == 2 ? 60 : i + 1) * DAY;
            circles.put(c.id, c);
        }
        for (int i = 0; i < s.posts.size(); i++) { Post p = s.posts.get(i); p.t = now - (s.posts.size() - i) * 5 * H; posts.put(p.id, p); }
        for (Reply x : s.replies) { x.t = P(x.postId).t + (x.id % 50 + 1) * 60_000; replies.put(x.id, x); }
        tags = s.tags; activities = s.activities; version = s.version; words = s.sensitiveWords;
        for (int i = 1; i <= 12; i++) {
            byte[] png = picture(SHAPES[(i - 1) % SHAPES.length]);
            files.put("/app-images/cover/" + i + ".jpg", png);
            if (i <= 8) files.put("/app-images/circle/default_avatar_" + i + ".png", png);
            if (i <= 10) files.put("/app-images/default/circleAvatar/" + i + ".png", png);
            if (i <= SHAPES.length) files.put("/app-images/avatar/" + i + ".png", png);
        }
    }

    // ---- pictures: placeholders (one solid shape each) at the default cover and avatar paths the app and the seed name ----
    static final String[] SHAPES = {"circle", "square", "triangle", "diamond", "cross", "ring"};
    String base = "";
    static byte[] picture(String shape) {
        try (java.io.InputStream in = Model.class.getResourceAsStream("images/" + shape + ".png")) { return in.readAllBytes(); }
        catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
    }
    /** Once the server's address is known, the seed's picture paths become URLs on it. */
    void serveAt(String url) {
        base = url;
        for (User u : users.values()) { u.avatar = at(u.avatar); u.cover = at(u.cover); }
        for (Circle c : circles.values()) { c.avatar = at(c.avatar); c.coverImg = at(c.coverImg); }
    }
    String at(String path) { return path.startsWith("/") ? base + path : path; }
    String defaultAvatar(long userId) { return base + "/app-images/avatar/" + (userId % SHAPES.length + 1) + ".png"; }

    // ---- small helpers ----
    static long now() { return System.currentTimeMillis(); }
    long id() { return ++seq; }
    static boolean empty(String s) { return s == null || s.isEmpty(); }
    static String pick(String v, String old) { return empty(v) ? old : v; }
    static boolean has(String text, String k) { return empty(k) || text != null && text.toLowerCase().contains(k.toLowerCase()); }
    static long today() { return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(); }
    static String fmt(long t) { return t == 0 ? "1970-01-01 08:00:00" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }
    static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }
    static String dist(long t) {
        long d = (now() - t) / 60_000;
        return d < 1 ? "刚刚" : d < 60 ? d + "分钟前" : d < 1440 ? d / 60 + "小时前" : d < 43200 ? d / 1440 + "天前" : day(t);
    }
    static BigDecimal num(String s) { try { return new BigDecimal(s); } catch (RuntimeException e) { return ZERO; } }
    static long L(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsLong() : 0; }
    static String S(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    static JsonObject put(JsonObject j, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return j;
    }
    static JsonObject o(Object... kv) { return put(new JsonObject(), kv); }
    static List<Object> page(Stream<?> s, Req r) {
        if (r.s("pageSize") != null) { long n = Math.max(1, r.l("pageSize")); s = s.skip(Math.max(0, r.l("pageIndex")) * n).limit(n); }
        return s.collect(toList());
    }
    static <T> Stream<T> rev(Collection<T> c) { List<T> l = new ArrayList<>(c); Collections.reverse(l); return l.stream(); }
    static List<JsonObject> switches(Map<Integer, Boolean> m, int n, boolean[] def) {
        return IntStream.rangeClosed(1, n).mapToObj(k -> o("settingSwitch", m.getOrDefault(k, def == null || def[k]), "settingType", k)).collect(toList());
    }
    static final Comparator<Post> NEW = Comparator.comparingLong((Post p) -> p.t).thenComparingLong(p -> p.id).reversed();

    // ---- lookups ----
    User U(long id) { return users.getOrDefault(id, NOBODY); }
    Circle C(long id) { return circles.getOrDefault(id, NOCIRCLE); }
    Post P(long id) { return posts.getOrDefault(id, NOPOST); }
    User user(long id) { User u = users.get(id); if (u == null) throw new Err(600, "用户不存在"); return u; }
    Circle circle(long id) { Circle c = circles.get(id); if (c == null) throw new Err(600, "圈子不存在"); return c; }
    Post post(long id) { Post p = posts.get(id); if (p == null || p.statusType != 1) throw new Err(810, "该动态不存在"); return p; }
    Member mem(Circle c, User u) { return u == null ? null : c.members.stream().filter(m -> m.uid == u.id).findFirst().orElse(null); }
    int role(Circle c, User u) { Member m = mem(c, u); return m == null ? -1 : m.role; }
    void admin(Circle c, User u) { if (role(c, u) < 1) throw new Err(600, "没有权限"); }
    boolean cs(Circle c, int k) { return c.set.getOrDefault(k, CIRCLE_SET[k]); }
    int ft(User me, User u) { return me == null || me == u || !me.follows.contains(u.id) ? 0 : u.follows.contains(me.id) ? 2 : 1; }
    int flag(User me, String k) { return me == null ? 0 : me.flags.getOrDefault(k, 0); }
    boolean banned(Circle c, User u) { Member m = mem(c, u); return m != null && (m.banUntil > now() || cs(c, 1) && m.role < 1); }
    boolean lf(Circle c) { return c.lfType == 1 && (c.lfCount == 0 || c.lfUsed < c.lfCount) && (c.lfMonth == 0 || now() < c.lfStart + c.lfMonth * 30 * DAY); }
    boolean applied(Circle c, User me) { return me != null && c.applies.stream().anyMatch(a -> L(a, "userId") == me.id && L(a, "statusType") == 2); }
    /** Free views of members-only posts left to a non-member: ten per circle when switch 3 is on. */
    int left(Circle c, User me) {
        if (role(c, me) >= 0 || !cs(c, 3)) return 99;
        return (int) Math.max(0, 10 - inCircle(c).filter(p -> me != null && p.unlocks.containsKey(me.id)).count());
    }
    List<String> certs(User u) {
        List<String> l = new ArrayList<>(u.certs);
        u.certList.stream().filter(c -> L(c, "statusType") == 1 || L(c, "statusType") == 2).forEach(c -> l.add(S(c, "title")));
        return l;
    }
    /** Up to 300 characters: more than MyAllTextView shows folded (120), so a long post folds on a card. */
    String sum(Post p) { String s = pick(p.description, pick(p.content, p.title)); return s.length() > 300 ? s.substring(0, 300) : s; }
    Stream<Post> inCircle(Circle c) { return posts.values().stream().filter(p -> p.circleId == c.id && p.statusType == 1).sorted(NEW); }
    Stream<Post> postsBy(User u) { return posts.values().stream().filter(p -> p.authorId == u.id && p.statusType == 1).sorted(NEW); }
    Stream<Reply> repliesOf(Post p) { return replies.values().stream().filter(x -> x.postId == p.id); }
    Stream<Reply> children(Reply x) { return replies.values().stream().filter(y -> x.id != 0 && y.parentId == x.id).sorted(Comparator.comparingLong(y -> y.t)); }
    Stream<User> fans(User u) { return users.values().stream().filter(x -> x.follows.contains(u.id)); }
    Stream<Foot> feetOf(User u) { return rev(feet).filter(f -> f.uid == u.id && P(f.postId).statusType == 1); }
    boolean visible(Post p, User me) {
        return p.statusType == 1 && (me == null || !me.blocks.contains(p.authorId) && me.shield.getOrDefault(p.authorId, 0L) < now() && !U(p.authorId).blocks.contains(me.id));
    }
    JsonObject tag(long id) { return tags.stream().filter(t -> L(t, "id") == id).findFirst().orElseThrow(() -> new Err(600, "标签不存在")); }
    Stream<Circle> circlesOf(User u, int orderType) {
        int want = orderType == 2 ? 2 : orderType == 3 ? 1 : orderType == 4 ? 0 : -9;
        return circles.values().stream().filter(c -> { Member m = mem(c, u); return m != null && (want == -9 || m.role == want); })
                .sorted(Comparator.comparingInt((Circle c) -> -mem(c, u).role).thenComparingLong(c -> -mem(c, u).t));
    }
    /** Rankings: 1 new members this week, 2 members, 3 income. */
    Stream<Circle> rank(int type) {
        long wk = now() - 7 * DAY;
        Comparator<Circle> by = type == 1 ? Comparator.comparingLong((Circle c) -> c.members.stream().filter(m -> m.t > wk).count())
                : type == 3 ? Comparator.comparing((Circle c) -> c.income) : Comparator.comparingInt((Circle c) -> c.members.size());
        return circles.values().stream().sorted(by.reversed().thenComparingLong(c -> c.id));
    }
    int rankType(Circle c) { for (int t = 1; t <= 3; t++) if (rank(t).limit(10).anyMatch(x -> x == c)) return t; return 0; }
    Code code(Circle c, String key) {
        return empty(key) ? null : codes.stream().filter(k -> k.circleId == c.id && k.key.equalsIgnoreCase(key) && (!k.owner || k.used < k.limitCount)).findFirst().orElse(null);
    }
    BigDecimal price(Circle c, Code k) { return k == null ? c.price : k.owner ? k.price : c.awType == 1 ? num(c.inviteesRewards) : c.price; }

    void notify(long to, int msgType, long circle, int action, long rel, User from, String desc, String related) {
        if (to == 0 || from != null && (to == from.id || U(to).blocks.contains(from.id))) return;
        Notice n = new Notice();
        n.id = id(); n.t = now(); n.to = to; n.msgType = msgType; n.circle = circle; n.actionType = action; n.relatedId = rel;
        n.authorId = from == null ? 0 : from.id; n.title = from == null ? "系统通知" : from.name; n.description = desc; n.relatedContent = related;
        notices.add(n);
    }
    void foot(User u, int type, long post, long reply) {
        Foot f = new Foot(); f.id = id(); f.uid = u.id; f.type = type; f.postId = post; f.replyId = reply; f.t = now(); feet.add(f);
    }
    List<Notice> notes(User me, int type, long circle, long after) {
        return rev(notices).filter(n -> n.to == me.id && n.msgType == type && (circle == 0 || n.circle == circle) && n.t > after).collect(toList());
    }

    // ---- views: each is a superset of the app's beans that share its kind (Gson ignores the extra names) ----
    JsonObject uv(User u, User me) {
        boolean self = me != null && me.id == u.id;
        return o("id", u.id, "name", u.name, "avatar", u.avatar, "birth", u.birth, "gender", u.gender, "sign", u.sign, "cover", u.cover,
                "imUserName", "zz" + u.id, "integral", u.integral, "certificationList", certs(u), "phone", self ? u.phone : "", "password", "",
                "fistRegister", false, "writerStatus", 0, "countFans", fans(u).count(), "countFollow", u.follows.size(),
                "countFootprint", feetOf(u).count(), "countPost", postsBy(u).count(), "countViewPost", u.viewed.size(), "followType", ft(me, u),
                "openHomepage", u.privacy.getOrDefault(1, true), "openMessage", u.privacy.getOrDefault(2, true), "description", u.sign,
                "mediaList", postsBy(u).filter(p -> !p.anonymous && !p.coverImg.isEmpty()).limit(3).map(p -> o("type", p.mediaType, "coverImgURL", p.coverImg)).collect(toList()),
                "circleRoleType", 0, "getMessageCount", 0, "sendMessageCount", 0, "isIBanToMessage", 0, "isOnlyFriendToMessage", 0,
                "isIInBlackList", me != null && u.blocks.contains(me.id) ? 1 : 0, "isSessionInTop", flag(me, "imtop:" + u.id), "isDisturb", flag(me, "immute:" + u.id));
    }
    JsonObject mv(Circle c, Member m, User me) {
        User u = U(m.uid);
        Post last = inCircle(c).filter(p -> p.authorId == u.id && !p.anonymous).findFirst().orElse(null);
        return put(uv(u, me), "circleRoleType", m.role, "activeTime", fmt(u.active), "banToPost", m.banUntil > now(), "visitorsRoleType", role(c, me),
                "lastOperatin", last == null ? "" : "发布了动态", "lastOperatinTime", last == null ? "" : fmt(last.t));
    }
    JsonObject cv(Circle c, User me, String tag) {
        Member m = mem(c, me); User ow = U(c.ownerId); Code k = code(c, tag); int role = m == null ? -1 : m.role;
        long seen = me == null ? 0 : me.browsed.getOrDefault(c.id, 0L);
        return o("id", c.id, "title", c.title, "avatar", c.avatar, "coverImg", c.coverImg, "introduction", c.introduction, "recIntroduction", c.recIntroduction,
                "price", c.price, "priceType", c.priceType, "ownerId", ow.id, "ownerName", ow.name, "ownerAvatar", ow.avatar, "ownerSign", ow.sign,
                "ownerCertificationList", certs(ow), "certificationList", certs(ow), "countMember", c.members.size(),
                "countPick", inCircle(c).filter(p -> p.pick).count(), "countPost", inCircle(c).count(),
                "newPostCount", m == null ? 0 : inCircle(c).filter(p -> p.t > seen && p.authorId != me.id).count(),
                "circleActiveTime", fmt(ow.active), "createTime", fmt(c.t), "discountedPrice", k == null ? "" : price(c, k).toPlainString(),
                "discountedTag", k == null ? "" : k.key, "discountedTagType", k == null ? 0 : price(c, k).compareTo(c.price) != 0 ? 2 : 1,
                "inviterRewards", c.awType == 1 ? num(c.inviterRewards).intValue() : 0, "join", m != null, "roleType", role, "circleRoleType", role,
                "privacy", cs(c, 4), "privacyApplied", applied(c, me), "limitFree", lf(c), "onRankType", rankType(c), "close", false,
                "joinTime", m == null ? "" : fmt(m.t), "specialFollow", me != null && c.special.contains(me.id),
                "shieldNewPostMessage", me != null && c.shieldNew.contains(me.id), "banToPost", cs(c, 1), "allowCopyPost", cs(c, 2),
                "viewTenPost", cs(c, 3), "openOwnerPostTab", cs(c, 5), "allowReplyImg", cs(c, 6), "allowPostVideo", cs(c, 7),
                "startTime", day(now() - 7 * DAY), "endTime", day(now()));
    }
    JsonObject pv(Post p, User me) {
        Circle c = C(p.circleId); User a = U(p.authorId), ow = U(c.ownerId); boolean an = p.anonymous;
        Map.Entry<User, String> last = lastOperation(p, me);
        return o("id", p.id, "anonymous", an, "atUserIdList", p.atUserIdList, "author", me != null && me.id == a.id,
                "authorAvatar", an ? "" : a.avatar, "authorId", an ? 0 : a.id, "authorName", an ? "匿名用户" : a.name, "authorSign", an ? "" : a.sign,
                "authorCertificationList", an ? List.of() : certs(a), "authorIsCircleOwner", !an && c.ownerId == a.id, "authorBanToPost", banned(c, a),
                "circleId", c.id, "circleTitle", c.title, "circleAvatar", c.avatar, "circleRecIntroduction", c.recIntroduction,
                "circleRoleType", role(c, me), "circleViewsRemaining", left(c, me), "circleViewsBefore", me != null && p.unlocks.containsKey(me.id),
                "banToPost", cs(c, 1), "allowCopyPost", cs(c, 2), "allowReplyImg", cs(c, 6),
                "like", me != null && p.likes.containsKey(me.id), "likeCount", p.likes.size(),
                "collect", me != null && p.collects.containsKey(me.id), "collectCount", p.collects.size(),
                "contentType", p.type, "type", p.type, "mediaType", p.mediaType, "title", p.title, "description", p.description, "content", p.content,
                "summary", sum(p), "coverImg", p.coverImg, "imageList", p.imageList, "vodVideoId", p.videoId, "referenceURL", p.referenceURL,
                "referenceURLImg", p.referenceURLImg, "referenceURLTitle", p.referenceURLTitle, "distanceTime", dist(p.t), "createTime", fmt(p.t),
                "followType", an ? 0 : ft(me, a), "lastOperation", last == null ? "" : last.getValue(), "lastOperationUserId", last == null ? 0 : last.getKey().id,
                "lastOperationUserName", last == null ? "" : last.getKey().name,
                "replyCount", repliesOf(p).count(), "replyList", List.of(), "tabList", p.tags.stream().map(this::tag).collect(toList()),
                "stickTop", p.stickTop, "pick", p.pick, "askForUserName", ow.name, "askForUserId", ow.id,
                "askHasSolve", p.type == 3 && repliesOf(p).anyMatch(x -> x.authorId == c.ownerId) ? 1 : 0, "statusType", p.statusType);
    }
    /** The last like or reply on a post by someone the viewer follows: (that user, "点赞" or "评论"), or null. */
    Map.Entry<User, String> lastOperation(Post p, User me) {
        if (me == null) return null;
        Map.Entry<User, String> last = null; long t = 0;
        for (Map.Entry<Long, Long> e : p.likes.entrySet())
            if (me.follows.contains(e.getKey()) && e.getValue() >= t) { t = e.getValue(); last = Map.entry(U(e.getKey()), "点赞"); }
        for (Reply x : repliesOf(p).collect(toList()))
            if (!x.anonymous && me.follows.contains(x.authorId) && x.t >= t) { t = x.t; last = Map.entry(U(x.authorId), "评论"); }
        return last;
    }
    JsonObject rv(Reply x, User me) {
        Post p = P(x.postId); Circle c = C(p.circleId); User a = U(x.authorId), inc = U(x.includedUserId); boolean an = x.anonymous;
        Reply par = replies.get(x.parentId);
        return o("id", x.id, "postId", x.postId, "parentReplyId", x.parentId, "anonymous", an, "postAnonymously", p.anonymous && p.authorId == a.id,
                "author", me != null && me.id == a.id, "authorAvatar", an ? "" : a.avatar, "authorId", an ? 0 : a.id, "authorName", an ? "匿名用户" : a.name,
                "authorRoleType", role(c, a), "circleRoleType", role(c, me), "content", x.content, "description", x.content, "distanceTime", dist(x.t),
                "imageList", x.imageList, "includedUserId", inc.id, "includedUserName", inc.name, "like", me != null && x.likes.containsKey(me.id),
                "likeCount", x.likes.size(), "replyCount", children(x).count(),
                "replyList", x.parentId == 0 ? children(x).limit(3).map(y -> rv(y, me)).collect(toList()) : List.of(), "stickTop", x.stickTop,
                "parentContent", par != null ? par.content : sum(p), "referenceContent", sum(p), "followType", an ? 0 : ft(me, a), "type", x.parentId == 0 ? 5 : 6);
    }
    JsonObject fv(Foot f, User me) {
        return o("footprintId", f.id, "type", f.type, "footprintPostDto", pv(P(f.postId), me), "footprintReplyDto", rv(replies.getOrDefault(f.replyId, NOREPLY), me));
    }
    JsonObject nv(Notice n) {
        User a = U(n.authorId);
        return o("id", n.id, "actionType", n.actionType, "relatedId", n.relatedId, "title", n.title, "description", n.description, "distanceTime", dist(n.t),
                "authorAvatar", a.avatar, "authorId", a.id, "authorName", a.name, "url", n.url, "relatedContent", n.relatedContent, "inviteAdminType", n.inviteAdminType);
    }
    JsonObject kv(Code k, User me) {
        Circle c = C(k.circleId); User ow = U(c.ownerId), by = U(k.inviterId);
        User ee = invites.stream().filter(i -> i.codeId == k.id).map(i -> U(i.inviteeId)).reduce((x, y) -> y).orElse(NOBODY);
        boolean aw = c.awType == 1 && !k.owner;
        return o("id", k.id, "circleId", c.id, "title", c.title, "avatar", c.avatar, "inviteKey", k.key, "createKeyUserRole", role(c, by),
                "inviterId", by.id, "inviterName", by.name, "inviterRewards", aw ? num(c.inviterRewards) : ZERO, "inviteesRewards", aw ? num(c.inviteesRewards) : ZERO,
                "openAwardInvitation", c.awType == 1, "ownerId", ow.id, "ownerAvatar", ow.avatar, "ownerName", ow.name, "price", price(c, k),
                "statusType", k.owner && k.used >= k.limitCount ? 1 : 0, "statusTypeStr", k.owner ? k.used + "/" + k.limitCount : "",
                "fundsTypeStr", k.priceType == 2 ? "按年" : "永久", "inviteesId", ee.id, "inviteesName", ee.name, "inviteesAvatar", ee.avatar);
    }
    /** A message-board row: msgType 1 is a joined circle (relatedId = circle id), 2/3/5/6/7 are notice kinds. */
    JsonObject board(User me, int t, long rel) {
        String key = t + ":" + rel;
        long read = me.marks.getOrDefault("read:" + key, 0L), clean = me.marks.getOrDefault("clean:" + key, 0L);
        Circle c = t == 1 ? C(rel) : NOCIRCLE;
        List<Post> ps = t == 1 ? inCircle(c).filter(p -> p.t > clean).collect(toList()) : List.of();
        List<Notice> ns = notes(me, t == 1 ? 4 : t, rel, clean);
        int unread = (int) (ps.stream().filter(p -> p.t > read && p.authorId != me.id).count() + ns.stream().filter(n -> n.t > read).count());
        long upd = Math.max(ps.isEmpty() ? 0 : ps.get(0).t, ns.isEmpty() ? 0 : ns.get(0).t);
        String content = t != 1 ? (ns.isEmpty() ? "" : ns.get(0).description)
                : replies.values().stream().filter(x -> P(x.postId).circleId == c.id && x.t > clean).max(Comparator.comparingLong(x -> x.t)).map(x -> x.content).orElse("");
        JsonObject dto = o("avatar", c.avatar, "circleActiveTime", fmt(U(c.ownerId).active), "close", false, "coverImg", c.coverImg, "id", c.id,
                "messageBoardPostDtoList", ps.stream().limit(3).map(p -> pv(p, me)).collect(toList()), "onRankIndex", 0, "onRankType", t == 1 ? rankType(c) : 0,
                "title", c.title, "unreadCount", unread);
        return o("msgType", t, "circleMessageBoardDto", dto, "content", content, "unreadCount", unread, "isStickTop", flag(me, "top:" + key),
                "isDisturb", flag(me, "mute:" + key), "updateTime", fmt(upd));
    }
}
