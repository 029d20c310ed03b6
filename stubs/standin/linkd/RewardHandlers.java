// Stands in for the voice part's reward server: the stand-in linkd server's (standin.linkd) share rewards, paid in the 元宝 Shop keeps, the daily login reward and the rate reward, and the room share screens' picture on an HTTPS host on loopback.
package standin.linkd;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.yy.sdk.protocol.reward.PCS_RewardAccomplishedAck;
import com.yy.sdk.protocol.reward.PCS_RewardAccomplishedLoginAck;
import com.yy.sdk.protocol.reward.PCS_RewardAccomplishedReq;
import com.yy.sdk.protocol.reward.PCS_RewardQueryAck;
import com.yy.sdk.protocol.reward.PCS_RewardQueryReq;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The reward query (PCS_RewardQueryReq 13956 → PCS_RewardQueryAck 14212) names each share channel (4 QQ, 8 QQ空间,
 * 2 微博, 3 WeChat) with its state today: 0 while it still pays, 1 once paid. A reward accomplished
 * (PCS_RewardAccomplishedReq 11141) is paid once a day: a share channel its 元宝, the rate reward (9) gold, answered
 * by PCS_RewardAccomplishedAck 11397 (200 with the amount, 1 when already paid that day); the daily login reward (6)
 * gold, answered by PCS_RewardAccomplishedLoginAck 13701 (vm_type, vm_count and the days in a row; 1 with now and the
 * next day's start, in ms, when already taken). Days are this machine's.
 * The room share screens' picture (app config item 5, share_img_url) is GET /share.jpg on an HTTPS host whose
 * certificate (standin.p12 beside this file, password "standin", for 127.0.0.1) the host's phone trusts.
 */
final class RewardHandlers {
    /** Money types: 元宝 (Shop), gold (the balance of type 1). */
    private static final int YUANBAO = 0;
    private static final int GOLD = 1;
    /** Reward type → money type and amount. */
    private static final Map<Integer, int[]> PAYS = new HashMap<>();
    private static final int[] CHANNELS = {4, 8, 2, 3};
    private static final int LOGIN = 6;
    /** Already paid today (PCS_RewardAccomplishedLoginAck.REWARD_TYPE_ALREADY_RECEIVED). */
    private static final int ALREADY = 1;

    static {
        for (int channel : CHANNELS) {
            PAYS.put(channel, new int[] {YUANBAO, 10});
        }
        PAYS.put(LOGIN, new int[] {GOLD, 10});
        PAYS.put(9, new int[] {GOLD, 50});
    }

    private RewardHandlers() {
    }

    static void install(final LinkdServer server) throws IOException {
        final Store store = server.store;
        server.register(PCS_RewardQueryReq.uri, (session, packet) -> {
            PCS_RewardQueryReq req = packet.read(new PCS_RewardQueryReq());
            PCS_RewardQueryAck ack = new PCS_RewardQueryAck();
            ack.mAppId = req.mAppId;
            ack.mSeqId = req.mSeqId;
            ack.mUid = session.uid;
            ack.mResCode = 200;
            Shop.Owned owned = store.shop.of(session.uid);
            for (int channel : CHANNELS) {
                ack.mSwithesMap.put(channel, paidToday(owned, channel) ? 1 : 0);
            }
            session.send(PCS_RewardQueryAck.uri, ack);
        });
        server.register(PCS_RewardAccomplishedReq.uri, (session, packet) -> {
            PCS_RewardAccomplishedReq req = packet.read(new PCS_RewardAccomplishedReq());
            int[] pays = PAYS.get(req.mType);
            Shop.Owned owned = store.shop.of(session.uid);
            int res = 200;
            synchronized (owned) {
                if (pays == null) {
                    res = 400;
                } else if (paidToday(owned, req.mType)) {
                    res = ALREADY;
                } else {
                    Long last = owned.rewarded.put(req.mType, today());
                    if (req.mType == LOGIN) {
                        owned.loginDays = last != null && last == today() - 1 ? owned.loginDays + 1 : 1;
                    }
                    if (pays[0] == YUANBAO) {
                        owned.yuanbao += pays[1];
                    } else {
                        Shop.credit(store, session.user(), GOLD, pays[1]);
                    }
                }
            }
            if (req.mType == LOGIN) {
                long now = System.currentTimeMillis();
                long nextDay = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                Wire.Out ack = new Wire.Out().i32(req.mAppId).i64(req.mSeqId).i32(session.uid).i32(res).str("");
                if (res == 200) {
                    ack.i32(3).str("vm_type").i32(GOLD).str("vm_count").i32(pays[1])
                            .str("current_continued_login").i32(owned.loginDays);
                } else {
                    ack.i32(0);
                }
                session.send(PCS_RewardAccomplishedLoginAck.uri, ack.i64(now).i64(nextDay));
                return;
            }
            PCS_RewardAccomplishedAck ack = new PCS_RewardAccomplishedAck();
            ack.mAppId = req.mAppId;
            ack.mSeqId = req.mSeqId;
            ack.mUid = session.uid;
            ack.mType = req.mType;
            ack.mResCode = res;
            ack.mVmCount = res == 200 ? pays[1] : 0;
            session.send(PCS_RewardAccomplishedAck.uri, ack);
        });
        JsonObject shareImage = new JsonObject();
        shareImage.addProperty("share_img_url", pictureHost() + "/share.jpg");
        store.shop.seed.getAsJsonObject("appConfig").add("5", shareImage);
    }

    private static long today() {
        return LocalDate.now().toEpochDay();
    }

    private static boolean paidToday(Shop.Owned owned, int type) {
        Long day = owned.rewarded.get(type);
        return day != null && day == today();
    }

    /** Starts the HTTPS host of the share picture, a plain one-colour JPEG; returns its base URL. */
    private static String pictureHost() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("stubs", "standin", "linkd", "standin.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "standin".toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
            HttpsServer host = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            host.setHttpsConfigurator(new HttpsConfigurator(tls));
            JsonObject blue = new JsonObject();
            blue.addProperty("color", "#3399FE");
            final byte[] picture = ThemeFiles.image(blue, "jpg");
            host.createContext("/share.jpg", exchange -> {
                exchange.sendResponseHeaders(200, picture.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(picture);
                }
            });
            host.start();
            return "https://127.0.0.1:" + host.getAddress().getPort();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
