// Stands in for the voice part's shop, props and gift-record data: the stand-in linkd server's (standin.linkd) catalogues from shop.json beside it, what each user owns and uses, and the gifts given in rooms.
package standin.linkd;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The seed (cars, props, roulette, themes, avatar frames, emotions, slot machine, music, rank banners, app config)
 * and, per user, what the user owns and uses: cars with their end times and the car in use, YuanBao, avatar frames
 * and the frame in use, the music list, the real-name and teen-mode state, the rewards paid and when. Gifts given in rooms are kept in order;
 * a prop sent to a room becomes an order whose candies and bombs members snatch once each.
 */
public final class Shop {
    /** One gift given: who to whom, what, how many, when (ms). */
    public static final class Given {
        public final int from;
        public final int to;
        public final int giftId;
        public final int count;
        public final long time;

        Given(int from, int to, int giftId, int count, long time) {
            this.from = from;
            this.to = to;
            this.giftId = giftId;
            this.count = count;
            this.time = time;
        }
    }

    /** What a user owns and uses. */
    public static final class Owned {
        /** Car id → end time (s). */
        public final Map<Integer, Long> cars = new LinkedHashMap<>();
        public volatile int car;
        public volatile int yuanbao;
        /** Frame id → end time (s). */
        public final Map<Integer, Long> frames = new LinkedHashMap<>();
        public volatile int frame;
        public final Set<Long> music = new LinkedHashSet<>();
        /** RealNameAuthManager's states: 0 not checked ... 4 checked adult. */
        public volatile int realName;
        public volatile int teenMode;
        /** Reward type → the day (epoch day, this machine's) it was last paid; the login reward's days in a row. */
        public final Map<Integer, Long> rewarded = new ConcurrentHashMap<>();
        public volatile int loginDays;
    }

    /** A prop sent to a room: its candies (index → coins) and bombs (index → coins lost), each taken once. */
    public static final class Order {
        public final int id;
        public final long roomId;
        public final Map<Integer, Integer> candies = new ConcurrentHashMap<>();
        public final Map<Integer, Integer> bombs = new ConcurrentHashMap<>();

        Order(int id, long roomId) {
            this.id = id;
            this.roomId = roomId;
        }
    }

    public final JsonObject seed = load();
    /** Music id → times played. */
    public final Map<Long, Integer> plays = new ConcurrentHashMap<>();
    private final List<Given> mGiven = new ArrayList<>();
    private final Map<Integer, Owned> mOwned = new ConcurrentHashMap<>();
    private final Map<Integer, Order> mOrders = new ConcurrentHashMap<>();
    private final AtomicInteger mNextOrder = new AtomicInteger(1);

    private static JsonObject load() {
        InputStream found = Shop.class.getResourceAsStream("shop.json");
        try (InputStream in = found != null ? found : Files.newInputStream(Paths.get("stubs", "standin", "linkd", "shop.json"))) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            System.out.println("standin linkd: shop.json not read: " + e);
            return new JsonObject();
        }
    }

    /** A seed list (empty when absent). */
    public JsonArray list(String name) {
        return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
    }

    /** The seed entry of a list whose key field has this value, or null. */
    public JsonObject find(String name, String key, long value) {
        for (JsonElement e : list(name)) {
            if (e.getAsJsonObject().get(key).getAsLong() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** What a user owns; a new user starts with the seed's YuanBao and the free frames. */
    public Owned of(int uid) {
        return mOwned.computeIfAbsent(uid, k -> {
            Owned owned = new Owned();
            owned.yuanbao = seed.has("yuanbao") ? seed.get("yuanbao").getAsInt() : 0;
            for (JsonElement e : list("frames")) {
                JsonObject frame = e.getAsJsonObject();
                if (frame.has("free") && frame.get("free").getAsBoolean()) {
                    owned.frames.put(frame.get("aid").getAsInt(), now() + frame.get("days").getAsLong() * 86400);
                }
            }
            return owned;
        });
    }

    /** How many users keep a song in their music list. */
    public int keeping(long musicId) {
        int users = 0;
        for (Owned owned : mOwned.values()) {
            synchronized (owned.music) {
                users += owned.music.contains(musicId) ? 1 : 0;
            }
        }
        return users;
    }

    /** Takes a price from a user's balance of a currency (1 coins, 2 diamonds); false when it is short. */
    public static boolean pay(Store store, Store.User user, int moneyType, int price) {
        synchronized (store) {
            int balance = user.balances.getOrDefault(moneyType, 0);
            if (price > balance) {
                return false;
            }
            user.balances.put(moneyType, balance - price);
            return true;
        }
    }

    /** Adds to (or, negative, takes from, not below 0) a user's balance of a currency. */
    public static void credit(Store store, Store.User user, int moneyType, int amount) {
        synchronized (store) {
            user.balances.put(moneyType, Math.max(0, user.balances.getOrDefault(moneyType, 0) + amount));
        }
    }

    public synchronized void given(int from, List<Integer> to, int giftId, int count) {
        long time = System.currentTimeMillis();
        for (int uid : to) {
            mGiven.add(new Given(from, uid, giftId, count, time));
        }
    }

    /** The gifts given, oldest first. */
    public synchronized List<Given> given() {
        return new ArrayList<>(mGiven);
    }

    public Order newOrder(long roomId) {
        Order order = new Order(mNextOrder.getAndIncrement(), roomId);
        mOrders.put(order.id, order);
        return order;
    }

    public Order order(int id) {
        return mOrders.get(id);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
