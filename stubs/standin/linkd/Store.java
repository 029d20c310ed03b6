// Stands in for the voice part's server-side data: the stand-in linkd server's (standin.linkd) in-memory users and rooms.
package standin.linkd;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import sg.bigo.sdk.message.service.protocol.ChatMessage;
import standin.Accounts;

/** Users (by uid and by account), their cookies and balances, rooms with their member sets, each user's message inbox. */
public final class Store {
    /** What a new account starts with, per currency type (1 coins, 2 diamonds). */
    public static final int START_BALANCE = 1000;

    /** A gift of the catalogue: its price in one currency. */
    public static final class Gift {
        public final int id;
        public final String name;
        public final int moneyType;
        public final int price;

        Gift(int id, String name, int moneyType, int price) {
            this.id = id;
            this.name = name;
            this.moneyType = moneyType;
            this.price = price;
        }
    }

    /** The stand-in's gift catalogue. */
    public static final List<Gift> GIFTS = Arrays.asList(new Gift(1, "rose", 1, 1), new Gift(2, "heart", 1, 10),
            new Gift(3, "crown", 2, 100));

    public static Gift gift(int id) {
        for (Gift gift : GIFTS) {
            if (gift.id == id) {
                return gift;
            }
        }
        return null;
    }

    public static final class User {
        public final int uid;
        public final String account;
        public volatile String name;
        public volatile byte[] cookie;
        public final Map<Integer, Integer> balances = new ConcurrentHashMap<>();
        /** Gifts received: gift id → count. */
        public final Map<Integer, Integer> received = new ConcurrentHashMap<>();
        /** Whether the user's level shows (the settings' level switch): 1 shown, 0 hidden. */
        public volatile byte levelShown = 1;

        User(int uid, String account) {
            this.uid = uid;
            this.account = account;
            this.name = account;
        }
    }

    public static final class Room {
        public final long id;
        public final int owner;
        /** When it was made (ms). */
        public volatile long created = System.currentTimeMillis();
        public volatile String name;
        public volatile String topic = "";
        public volatile boolean locked;
        public volatile String password = "";
        public volatile int flags;
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
        private final Set<Integer> mMembers = new LinkedHashSet<>();

        Room(long id, int owner, String name) {
            this.id = id;
            this.owner = owner;
            this.name = name;
        }

        public synchronized List<Integer> members() {
            return new ArrayList<>(mMembers);
        }

        public synchronized int memberCount() {
            return mMembers.size();
        }

        public synchronized boolean add(int uid) {
            return mMembers.add(uid);
        }

        public synchronized boolean remove(int uid) {
            return mMembers.remove(uid);
        }
    }

    /** Catalogues from shop.json, what users own and use, the gifts given. */
    public final Shop shop = new Shop();
    private static final SecureRandom RANDOM = new SecureRandom();
    private final AtomicLong mNextRoomId = new AtomicLong(500001);
    private final Map<Integer, User> mByUid = new ConcurrentHashMap<>();
    private final Map<Long, Room> mRooms = new ConcurrentHashMap<>();
    private final Map<Integer, List<ChatMessage>> mInboxes = new ConcurrentHashMap<>();

    /** Puts a message in a user's inbox; returns its inbox sequence (1, 2, ...). */
    public synchronized long putInInbox(int uid, ChatMessage message) {
        List<ChatMessage> inbox = mInboxes.computeIfAbsent(uid, k -> new ArrayList<>());
        message.toSeq = inbox.size() + 1;
        inbox.add(message);
        return message.toSeq;
    }

    /** The messages of a user's inbox after a sequence, oldest first. */
    public synchronized List<ChatMessage> inboxAfter(int uid, long seq) {
        List<ChatMessage> inbox = mInboxes.getOrDefault(uid, new ArrayList<>());
        return new ArrayList<>(inbox.subList((int) Math.min(Math.max(seq, 0), inbox.size()), inbox.size()));
    }

    /** The user of an account, made on its first sign-in; each sign-in gets a new cookie. */
    public User signIn(String account) {
        return signIn(account, account);
    }

    /** The user of an identity (its uid from standin.Accounts), signing in under an account; each sign-in gets a new cookie. */
    public synchronized User signIn(String account, String identity) {
        int uid = Accounts.uid(identity, account);
        User user = mByUid.get(uid);
        if (user == null) {
            user = new User(uid, account);
            user.balances.put(1, START_BALANCE);
            user.balances.put(2, START_BALANCE);
            mByUid.put(user.uid, user);
        }
        user.name = Accounts.profile(uid)[0];
        byte[] cookie = new byte[16];
        RANDOM.nextBytes(cookie);
        user.cookie = cookie;
        return user;
    }

    /** The user whose uid and cookie match, or null. */
    public User check(int uid, byte[] cookie) {
        User user = mByUid.get(uid);
        return user != null && Arrays.equals(user.cookie, cookie) ? user : null;
    }

    /** Takes a gift's cost from the giver and counts it for each receiver; false when the balance is short. */
    public synchronized boolean give(int from, List<Integer> to, Gift gift, int count) {
        User giver = mByUid.get(from);
        long cost = (long) gift.price * count * to.size();
        int balance = giver == null ? 0 : giver.balances.getOrDefault(gift.moneyType, 0);
        if (giver == null || cost > balance) {
            return false;
        }
        giver.balances.put(gift.moneyType, (int) (balance - cost));
        for (int uid : to) {
            User receiver = mByUid.get(uid);
            if (receiver != null) {
                receiver.received.merge(gift.id, count, Integer::sum);
            }
        }
        return true;
    }

    /** Adds to a user's balance of a currency type; false for no such user. */
    public boolean addBalance(int uid, int type, int amount) {
        User user = mByUid.get(uid);
        if (user != null) {
            user.balances.merge(type, amount, Integer::sum);
        }
        return user != null;
    }

    public User user(int uid) {
        return mByUid.get(uid);
    }

    public Room createRoom(int owner, String name) {
        Room room = new Room(mNextRoomId.getAndIncrement(), owner, name);
        mRooms.put(room.id, room);
        return room;
    }

    public Room room(long id) {
        return mRooms.get(id);
    }

    /** The room a user owns, or null. */
    public Room roomOf(int owner) {
        for (Room room : mRooms.values()) {
            if (room.owner == owner) {
                return room;
            }
        }
        return null;
    }

    /** The room a user is in, or null. */
    public Room roomWith(int uid) {
        for (Room room : mRooms.values()) {
            if (room.members().contains(uid)) {
                return room;
            }
        }
        return null;
    }

    /** All rooms, the fullest first. */
    public List<Room> rooms() {
        List<Room> rooms = new ArrayList<>(mRooms.values());
        rooms.sort((a, b) -> a.memberCount() != b.memberCount()
                ? b.memberCount() - a.memberCount() : Long.compare(a.id, b.id));
        return rooms;
    }
}
