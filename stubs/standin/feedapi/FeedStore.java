// Stand-in for the feed API server's data: users, sessions, topics, posts, comments and uploaded files, kept in memory.
package standin.feedapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import standin.Accounts;

/**
 * Everything the stand-in server knows. Callers hold the store's lock while they read or change it.
 */
final class FeedStore {

    static final class User {
        long id;
        String account;
        String loginType;
        String name;
        String avatar = "";
        int gender;
        String sign = "";
        String birthday = "";
        String height = "";
        String emotion = "";
        String chatObj = "";
        String province = "";
        String city = "";
        String interest = "";
        long helloUid;
        long registered = System.currentTimeMillis();
        boolean matchSubmitted = true;
        int matchAgeMin = 18;
        int matchAgeMax = 40;
        int matchGender;
        String allowMatch = "1";
        int imConfig;
        double latitude;
        double longitude;
        final Set<Long> followingUsers = new LinkedHashSet<Long>();
        final Set<Long> followingTags = new LinkedHashSet<Long>();
        final List<Long> liked = new ArrayList<Long>();
        final Set<Long> upPosts = new LinkedHashSet<Long>();
        final Set<Long> upComments = new LinkedHashSet<Long>();
        final List<Long> history = new ArrayList<Long>();
        final List<String> album = new ArrayList<String>();
        /** Not interested: "post:ID", and the "tag:ID" / "user:ID" options recommend_blockoption offers. */
        final Set<String> blocked = new LinkedHashSet<String>();
        /** Auto-reply slots 1.. as {word, reply}; an empty word is an unused slot. */
        final List<String[]> replies = new ArrayList<String[]>();
        /** All experience earned, the part not yet exchanged for coins, coins, gold and money in cents. */
        int exp;
        int rexp;
        long coin;
        long gold;
        long money;
        /** Rewards already given: expget type:post or task, qutoutiao_gold keys. */
        final Set<String> rewarded = new LinkedHashSet<String>();
        /** Shop exchanges: {item_id, time millis}. */
        final List<long[]> exchanges = new ArrayList<long[]>();
        /** Games played, last played first. */
        final List<Long> played = new ArrayList<Long>();
        /** Share-platform tokens by platform type. */
        final Map<String, String> shareTokens = new HashMap<String, String>();
        String smsMobile = "";
        String smsCode = "";
        /** Cash-outs: {account, money in cents}. */
        final List<String[]> cashOuts = new ArrayList<String[]>();
    }

    static final class Topic {
        long id;
        String name;
        String description = "";
        String cover = "";
        long created = System.currentTimeMillis();
        final Set<Long> followers = new LinkedHashSet<Long>();
        /** The topics of the group this topic heads (a special topic), in order. */
        final List<Long> groupTags = new ArrayList<Long>();
        /** The tabs of its group page, in order. */
        final List<Theme> themes = new ArrayList<Theme>();
    }

    /** A tab of a group's page: the group's posts of these post types, or all of them when it names none. */
    static final class Theme {
        long id;
        String name;
        String view;
        final Set<String> types = new LinkedHashSet<String>();
    }

    static final class Post {
        long id;
        String type;
        String title = "";
        String content = "";
        long tagId;
        long authorId;
        long created = System.currentTimeMillis();
        final List<String> images = new ArrayList<String>();
        final List<String> audios = new ArrayList<String>();
        final List<Integer> audioDurations = new ArrayList<Integer>();
        String video = "";
        String frame = "";
        int width;
        int height;
        String location = "";
        double latitude;
        double longitude;
        long repostOf;
        int views;
        final Set<Long> likers = new LinkedHashSet<Long>();
        final Set<Long> uppers = new LinkedHashSet<Long>();
        final List<Long> comments = new ArrayList<Long>();
    }

    static final class Comment {
        long id;
        long postId;
        long userId;
        long toUid;
        String content = "";
        final List<String> images = new ArrayList<String>();
        final List<String> audios = new ArrayList<String>();
        final List<Integer> audioDurations = new ArrayList<Integer>();
        long created = System.currentTimeMillis();
        int floor;
        boolean god;
        final Set<Long> uppers = new LinkedHashSet<Long>();
    }

    /** Something that happened to a user's post, comment or account: the notifications list. */
    static final class Event {
        long id;
        String type;
        long fromUser;
        long toUser;
        long postId;
        long commentId;
        String content = "";
        long created = System.currentTimeMillis();
    }

    static final class Stored {
        final byte[] data;
        final String contentType;

        Stored(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, Long> accounts = new HashMap<String, Long>();
    final Map<String, Long> sessions = new HashMap<String, Long>();
    final Map<Long, Topic> topics = new LinkedHashMap<Long, Topic>();
    /** Newest last. */
    final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
    final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    final Map<String, Stored> files = new HashMap<String, Stored>();
    /** Where this server serves {@link #files}; a voice-only user's default avatar is one of them. */
    String filesBase = "";
    final Map<String, String> uploadTokens = new HashMap<String, String>();
    final List<Event> events = new ArrayList<Event>();
    final List<String> reports = new ArrayList<String>();
    final List<JsonObject> banners = new ArrayList<JsonObject>();
    /** The room page's interest cells (room_banner), each with its picture in {@link #files}. */
    final List<JsonObject> roomBanners = new ArrayList<JsonObject>();
    final List<JsonObject> menus = new ArrayList<JsonObject>();
    final List<String> hotWords = new ArrayList<String>();
    /** The profile editor's choices (profile/gettabs): region, property, chatObj, emotion. */
    JsonObject profileTabs = new JsonObject();
    /** Seeded, each with an "ID": camera material packages (frames and pasters inside), shop items, H5 games, activities, room goods. */
    final List<JsonObject> packages = new ArrayList<JsonObject>();
    final List<JsonObject> shopItems = new ArrayList<JsonObject>();
    final List<JsonObject> games = new ArrayList<JsonObject>();
    final List<JsonObject> activities = new ArrayList<JsonObject>();
    /** Voice-room gold sold for coins: {coin, goldfs}. */
    final List<JsonObject> roomGoods = new ArrayList<JsonObject>();
    JsonObject app = new JsonObject();
    JsonObject advert;
    final long created = System.currentTimeMillis();

    private long nextUserId = 10001;
    private long nextTopicId = 101;
    private long nextPostId = 1001;
    private long nextCommentId = 5001;
    private final SecureRandom random = new SecureRandom();

    FeedStore() {
        loadSeed();
        // the voice linkd names users by the feed's profiles
        Accounts.profiles(new Accounts.Profiles() {
            @Override
            public String[] profile(int uid) {
                synchronized (FeedStore.this) {
                    addVoiceUsers();
                    User u = userByHelloUid(uid);
                    return u == null ? null : new String[] {u.name, u.avatar, String.valueOf(u.gender), u.sign};
                }
            }
        });
    }

    /** Gives a feed profile to each user of the one registry the feed does not know yet (signed in on the voice side only). */
    void addVoiceUsers() {
        for (Map.Entry<Integer, String> e : Accounts.users().entrySet()) {
            if (userByHelloUid(e.getKey()) == null) {
                User u = new User();
                u.id = nextUserId++;
                u.account = "voice:" + e.getKey();
                u.loginType = "voice";
                u.name = e.getValue();
                u.helloUid = e.getKey();
                // every account has an avatar: the voice side's user info gives the app none it could cache otherwise
                files.put("avatar/" + u.helloUid + ".png", new Stored(FeedImages.png(u.helloUid), "image/png"));
                u.avatar = filesBase + "avatar/" + u.helloUid + ".png";
                users.put(u.id, u);
                accounts.put(u.account, u.id);
            }
        }
    }

    /** Reads seed.json beside this class (classpath first, then the source folder). */
    private void loadSeed() {
        JsonObject seed = null;
        try {
            InputStream in = FeedStore.class.getResourceAsStream("seed.json");
            if (in == null) {
                Path p = Paths.get("stubs", "standin", "feedapi", "seed.json");
                if (Files.exists(p)) {
                    in = Files.newInputStream(p);
                }
            }
            if (in != null) {
                try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    seed = new JsonParser().parse(r).getAsJsonObject();
                }
            }
        } catch (Exception e) {
            System.err.println("feed stand-in: seed not read: " + e);
        }
        if (seed == null) {
            return;
        }
        for (JsonElement e : array(seed, "topics")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = addTopic(o.get("name").getAsString());
            if (o.has("id")) {                      // a topic the app opens by a fixed id
                topics.remove(t.id);
                t.id = o.get("id").getAsLong();
                topics.put(t.id, t);
            }
            t.description = str(o, "description");
            t.cover = o.has("cover") ? str(o, "cover") : "topic/" + t.id + ".png";
            if (!o.has("cover")) {                  // the group's picture, as each user has an avatar
                files.put(t.cover, new Stored(FeedImages.png(t.id), "image/png"));
            }
        }
        for (JsonElement e : array(seed, "topics")) {
            for (JsonElement member : array(e.getAsJsonObject(), "group")) {
                topicByName(str(e.getAsJsonObject(), "name")).groupTags.add(topicByName(member.getAsString()).id);
            }
        }
        long themeId = 801;
        for (Map.Entry<String, JsonElement> e : (seed.has("group_themes") ? seed.getAsJsonObject("group_themes") : new JsonObject()).entrySet()) {
            for (JsonElement t : e.getValue().getAsJsonArray()) {
                Theme theme = new Theme();
                theme.id = themeId++;
                theme.name = str(t.getAsJsonObject(), "name");
                theme.view = str(t.getAsJsonObject(), "view");
                for (JsonElement type : array(t.getAsJsonObject(), "types")) {
                    theme.types.add(type.getAsString());
                }
                topicByName(e.getKey()).themes.add(theme);
            }
        }
        for (JsonElement e : array(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = addUser("seed:" + str(o, "name"), "seed", str(o, "name"));
            u.gender = o.has("gender") ? o.get("gender").getAsInt() : 0;
            u.sign = str(o, "sign");
            u.avatar = o.has("avatar") ? str(o, "avatar") : u.avatar;
            for (JsonElement t : array(o, "follows")) {
                Topic topic = topicByName(t.getAsString());
                if (topic != null) {
                    u.followingTags.add(topic.id);
                    topic.followers.add(u.id);
                }
            }
            for (JsonElement p : array(o, "posts")) {
                JsonObject po = p.getAsJsonObject();
                Topic topic = topicByName(str(po, "topic"));
                Post post = addPost(u, str(po, "type").isEmpty() ? "tiezi" : str(po, "type"),
                        str(po, "title"), str(po, "content"), topic == null ? 0 : topic.id);
                for (JsonElement img : array(po, "images")) {
                    post.images.add(img.getAsString());
                    // a seeded picture: a plain image the stand-in serves under that key
                    if (!files.containsKey(img.getAsString())) {
                        files.put(img.getAsString(), new Stored(FeedImages.png(post.id), "image/png"));
                    }
                }
            }
        }
        for (JsonElement e : array(seed, "files")) {            // pictures the app names by a fixed key (a post's default share picture) and the banners' pictures
            files.put(e.getAsString(), new Stored(FeedImages.png(files.size()), "image/png"));
        }
        for (JsonElement e : array(seed, "banners")) {
            banners.add(e.getAsJsonObject());
        }
        for (JsonElement e : array(seed, "room_banners")) {
            roomBanners.add(e.getAsJsonObject());
            files.put(str(e.getAsJsonObject(), "img"), new Stored(FeedImages.png(files.size()), "image/png"));
        }
        for (JsonElement e : array(seed, "menus")) {
            menus.add(e.getAsJsonObject());
        }
        long materialId = 1;
        for (JsonElement e : array(seed, "packages")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("ID", String.valueOf(packages.size() + 1));
            for (String kind : new String[] {"frames", "pasters"}) {
                JsonArray items = new JsonArray();
                for (JsonElement t : array(o, kind)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("ID", materialId);
                    m.addProperty("title", t.getAsString());
                    m.addProperty("type", kind.equals("frames") ? "frame" : "paster");
                    files.put("material/" + materialId + ".png", new Stored(FeedImages.png(materialId), "image/png"));
                    materialId++;
                    items.add(m);
                }
                o.add(kind, items);
            }
            packages.add(o);
        }
        for (String k : new String[] {"shop_items", "games", "activities", "room_goods"}) {
            List<JsonObject> into = k.equals("shop_items") ? shopItems : k.equals("games") ? games : k.equals("activities") ? activities : roomGoods;
            for (JsonElement e : array(seed, k)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("ID", into.size() + 1);
                into.add(o);
            }
        }
        for (JsonElement e : array(seed, "hot_words")) {
            hotWords.add(e.getAsString());
        }
        if (seed.has("profile_tabs")) {
            profileTabs = seed.getAsJsonObject("profile_tabs");
        }
        if (seed.has("app")) {
            app = seed.getAsJsonObject("app");
        }
        if (seed.has("advert")) {
            advert = seed.getAsJsonObject("advert");
        }
    }

    private static JsonArray array(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    User addUser(String account, String loginType, String name) {
        User u = new User();
        u.id = nextUserId++;
        u.account = account;
        u.loginType = loginType;
        u.name = name;
        u.helloUid = Accounts.uid("feed:" + account, name);
        // the account's picture, as a server signing in with QQ/Weibo/WeChat takes the platform's (the voice side's
        // config and the room's invite share take the user's photo from it)
        files.put("avatar/" + u.helloUid + ".png", new Stored(FeedImages.png(u.helloUid), "image/png"));
        u.avatar = filesBase + "avatar/" + u.helloUid + ".png";
        users.put(u.id, u);
        accounts.put(account, u.id);
        return u;
    }

    Topic addTopic(String name) {
        Topic t = new Topic();
        t.id = nextTopicId++;
        t.name = name;
        topics.put(t.id, t);
        return t;
    }

    Topic topicByName(String name) {
        for (Topic t : topics.values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    Post addPost(User author, String type, String title, String content, long tagId) {
        Post p = new Post();
        p.id = nextPostId++;
        p.type = type;
        p.title = title == null ? "" : title;
        p.content = content == null ? "" : content;
        p.tagId = topics.containsKey(tagId) ? tagId : 0;
        p.authorId = author.id;
        posts.put(p.id, p);
        return p;
    }

    Comment addComment(Post post, User user, String content, long toUid) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.postId = post.id;
        c.userId = user.id;
        c.toUid = toUid;
        c.content = content == null ? "" : content;
        c.floor = post.comments.size() + 1;
        comments.put(c.id, c);
        post.comments.add(c.id);
        return c;
    }

    /** Records an event for the owner of what was acted on (none when users act on their own). */
    void event(String type, User from, long toUser, long postId, long commentId, String content) {
        if (from.id == toUser) {
            return;
        }
        Event e = new Event();
        e.id = events.size() + 1;
        e.type = type;
        e.fromUser = from.id;
        e.toUser = toUser;
        e.postId = postId;
        e.commentId = commentId;
        e.content = content == null ? "" : content;
        events.add(e);
    }

    String newSession(User u) {
        String s = token(16);
        sessions.put(s, u.id);
        return s;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    User userBySession(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        Long id = sessions.get(s);
        return id == null ? null : users.get(id);
    }

    User userByHelloUid(long helloUid) {
        for (User u : users.values()) {
            if (u.helloUid == helloUid) {
                return u;
            }
        }
        return null;
    }

    /** Posts newest first. */
    List<Post> newestFirst() {
        List<Post> list = new ArrayList<Post>(posts.values());
        java.util.Collections.reverse(list);
        return list;
    }

    int postCount(User u) {
        int n = 0;
        for (Post p : posts.values()) {
            if (p.authorId == u.id) {
                n++;
            }
        }
        return n;
    }

    int fansCount(User u) {
        int n = 0;
        for (User o : users.values()) {
            if (o.followingUsers.contains(u.id)) {
                n++;
            }
        }
        return n;
    }

    int topicPostCount(Topic t) {
        int n = 0;
        for (Post p : posts.values()) {
            if (p.tagId == t.id) {
                n++;
            }
        }
        return n;
    }

    /** A topic's last change: its newest post, or when it was made. */
    long topicUpdated(Topic t) {
        long last = t.created;
        for (Post p : posts.values()) {
            if (p.tagId == t.id) {
                last = Math.max(last, p.created);
            }
        }
        return last;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
