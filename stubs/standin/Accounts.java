// Stands in for the backend's one user registry: the uid a user has on both stand-ins, the feed API (standin.feedapi) and the voice LBS/linkd (standin.linkd).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One user, one uid. An identity is who signs in: a feed account ("feed:" + its login account) or, for a phone
 * that signs in to the linkd only, its LBS account. The feed API names the uid as the user's hello uid and hands
 * out the voice sign-in tokens, which the LBS login turns back into the identity. The feed API also lends its
 * profiles (name, avatar) to the linkd's user info.
 */
public final class Accounts {
    /** The profile of a uid as the feed shows it: {name, avatar url, gender, signature}, or null when the feed has none. */
    public interface Profiles {
        String[] profile(int uid);
    }

    /** The gift scores of the voice side since a time (ms) by uid: type 1 charm (received), 2 contribution (given). */
    public interface Scores {
        Map<Integer, Integer> scores(int type, long since);
    }

    /** The voice side's balances: adds an amount to a uid's balance of a currency type (1 gold); false for no such user. */
    public interface Balances {
        boolean add(int uid, int type, int amount);
    }

    private static int sNextUid = 100001;
    private static final Map<String, Integer> sUids = new LinkedHashMap<>();
    private static final Map<Integer, String> sNames = new LinkedHashMap<>();
    private static final Map<String, String> sTokens = new ConcurrentHashMap<>();
    private static volatile Profiles sProfiles;
    private static volatile Scores sScores;
    private static volatile Balances sBalances;

    private Accounts() {
    }

    /** The uid of an identity, given on its first use; name is the name it starts with. */
    public static synchronized int uid(String identity, String name) {
        Integer uid = sUids.get(identity);
        if (uid == null) {
            uid = sNextUid++;
            sUids.put(identity, uid);
            sNames.put(uid, name);
        }
        return uid;
    }

    /** Every uid with the name it started with, oldest first. */
    public static synchronized Map<Integer, String> users() {
        return new LinkedHashMap<>(sNames);
    }

    /** Records a voice sign-in token handed to an identity. */
    public static void token(String token, String identity) {
        sTokens.put(token, identity);
    }

    /** The identity a voice sign-in token was handed to, or null. */
    public static String identityOfToken(String token) {
        return token == null ? null : sTokens.get(token);
    }

    public static void profiles(Profiles profiles) {
        sProfiles = profiles;
    }

    /** {name, avatar url, gender, signature} of a uid: the feed's profile, else the name it started with; null for no user. */
    public static String[] profile(int uid) {
        Profiles profiles = sProfiles;
        String[] profile = profiles == null ? null : profiles.profile(uid);
        if (profile != null) {
            return profile;
        }
        String name;
        synchronized (Accounts.class) {
            name = sNames.get(uid);
        }
        return name == null ? null : new String[] {name, "", "0", ""};
    }

    public static void scores(Scores scores) {
        sScores = scores;
    }

    /** The voice side's gift scores by uid (none while no voice side runs). */
    public static Map<Integer, Integer> scores(int type, long since) {
        Scores scores = sScores;
        return scores == null ? new LinkedHashMap<Integer, Integer>() : scores.scores(type, since);
    }

    public static void balances(Balances balances) {
        sBalances = balances;
    }

    /** Adds to a uid's balance on the voice side; false while no voice side runs or it has no such user. */
    public static boolean addBalance(int uid, int type, int amount) {
        Balances balances = sBalances;
        return balances != null && balances.add(uid, type, amount);
    }
}
