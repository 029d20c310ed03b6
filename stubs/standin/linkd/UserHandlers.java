// Stands in for the voice part's user-info and search server: the stand-in linkd server's (standin.linkd) user profiles, room search and hot keywords.
package standin.linkd;

import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.module.userinfo.UserExtraInfoV2;
import com.yy.sdk.protocol.search.PCS_GetHotKeywordReq;
import com.yy.sdk.protocol.search.PCS_GetHotKeywordRes;
import com.yy.sdk.protocol.search.PCS_SearchRoomReq;
import com.yy.sdk.protocol.search.PCS_SearchRoomRes;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserInfosByUidsAck;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserInfosByUidsReq;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserInfosByUidsV2Ack;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserInfosByUidsV2Req;
import com.yy.sdk.protocol.userinfo.PCS_GetMyUserExtraInfoAck;
import com.yy.sdk.protocol.userinfo.PCS_GetMyUserExtraInfoReq;
import com.yy.sdk.protocol.userinfo.PCS_GetUserExtraInfoAck;
import com.yy.sdk.protocol.userinfo.UserExtraInfoFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import standin.Accounts;

/**
 * User info read from the one registry (standin.Accounts: the feed profile of the uid, else the name it signed in
 * with): one user 2948/3204, my own 23172/23428, a batch 3716/3972, a batch of chosen fields 15492/15748. Unknown
 * uids are left out. Room search 166025/166281 over the rooms' names, a page from the given start, each room's time
 * its creation (s); hot keywords 165257/165513: the names of the fullest rooms.
 */
final class UserHandlers {
    private static final int HOT_KEYWORDS = 6;

    private UserHandlers() {
    }

    /** The profile of a uid as the user-info answers carry it, or null for no such user. */
    static UserExtraInfo info(int uid) {
        String[] profile = Accounts.profile(uid);
        if (profile == null) {
            return null;
        }
        UserExtraInfo info = new UserExtraInfo();
        info.mUid = uid;
        info.mNickName = profile[0];
        info.mAvatar = avatar(profile[1]);
        info.mSex = Integer.parseInt(profile[2]);
        info.mSignature = profile[3];
        info.mStringMap.put(UserExtraInfo.STRING_MAP_HELLOID, String.valueOf(uid));
        return info;
    }

    /**
     * An avatar as the app parses it: {"url": full size, "url_t": thumbnail}, with empty URLs for none (the app keeps
     * the parsed URL in caches that take no null, as the gift board's head icons).
     */
    private static String avatar(String url) {
        return "{\"url\":\"" + url + "\",\"url_t\":\"" + url + "\"}";
    }

    static void install(final LinkdServer server) {
        server.register(2948, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            PCS_GetUserExtraInfoAck ack = new PCS_GetUserExtraInfoAck();
            ack.mAppId = in.i32();
            ack.mSeqId = in.i64();
            ack.mUid = in.i32();
            UserExtraInfo info = info(ack.mUid);
            ack.mResCode = info == null ? 404 : 200;
            ack.mInformation = "";
            ack.mUserInfo = info == null ? new UserExtraInfo() : info;
            session.send(3204, ack);
        });
        server.register(PCS_GetMyUserExtraInfoReq.uri, (session, packet) -> {
            PCS_GetMyUserExtraInfoAck ack = new PCS_GetMyUserExtraInfoAck();
            ack.mSeqId = new Wire.In(packet).i64();
            ack.mUid = session.uid;
            UserExtraInfo info = info(session.uid);
            ack.mResCode = info == null ? 404 : 200;
            ack.mInformation = "";
            if (info != null) {
                ack.mUserInfo = info;
            }
            session.send(PCS_GetMyUserExtraInfoAck.uri, ack);
        });
        server.register(PCS_BatchGetUserInfosByUidsReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            PCS_BatchGetUserInfosByUidsAck ack = new PCS_BatchGetUserInfosByUidsAck();
            ack.appId = in.i32();
            ack.seqId = in.i64();
            ack.myUid = in.i32();
            for (int i = in.i32(); i > 0; i--) {
                UserExtraInfo info = info(in.i32());
                if (info != null) {
                    ack.userInfos.add(info);
                }
            }
            ack.resCode = 200;
            ack.information = "";
            session.send(PCS_BatchGetUserInfosByUidsAck.URI, ack);
        });
        server.register(PCS_BatchGetUserInfosByUidsV2Req.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            PCS_BatchGetUserInfosByUidsV2Ack ack = new PCS_BatchGetUserInfosByUidsV2Ack();
            ack.appId = in.i32();
            ack.seqId = in.i64();
            ack.myUid = in.i32();
            long fields = in.i64();
            for (int i = in.i32(); i > 0; i--) {
                UserExtraInfo info = info(in.i32());
                if (info == null) {
                    continue;
                }
                UserExtraInfoV2 chosen = new UserExtraInfoV2();
                chosen.mStringMap.put(UserExtraInfoV2.UID, String.valueOf(info.mUid));
                chosen.mStringMap.put(UserExtraInfoV2.HELLOID, String.valueOf(info.mUid));
                if ((fields & UserExtraInfoFields.NAME.getNum()) != 0) {
                    chosen.mStringMap.put(UserExtraInfoV2.NAME, info.mNickName);
                }
                if ((fields & UserExtraInfoFields.AVATAR.getNum()) != 0) {
                    chosen.mStringMap.put(UserExtraInfoV2.AVATAR, info.mAvatar);
                }
                if ((fields & UserExtraInfoFields.SIGNATURE.getNum()) != 0) {
                    chosen.mStringMap.put(UserExtraInfoV2.SIGNATURE, info.mSignature);
                }
                ack.userInfos.add(chosen);
            }
            ack.resCode = 200;
            ack.information = "";
            session.send(PCS_BatchGetUserInfosByUidsV2Ack.URI, ack);
        });
        server.register(PCS_SearchRoomReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int appId = in.i32();
            int seq = in.i32();
            String key = in.str().trim().toLowerCase(Locale.ROOT);
            int start = in.i32();
            int count = in.i32();
            List<Store.Room> found = new ArrayList<>();
            for (Store.Room room : server.store.rooms()) {
                if (!key.isEmpty() && room.name.toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(room);
                }
            }
            List<Store.Room> page = found.subList(Math.min(Math.max(start, 0), found.size()),
                    Math.min(Math.max(start, 0) + Math.max(count, 0), found.size()));
            Wire.Out out = new Wire.Out().i32(appId).i32(seq).i32(0).i32(Math.max(start, 0) + page.size()).i32(page.size());
            for (Store.Room room : page) {
                RoomHandlers.roomInfo(out, room, (int) (room.created / 1000));
            }
            session.send(PCS_SearchRoomRes.URI, out);
        });
        server.register(PCS_GetHotKeywordReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int appId = in.i32();
            int seq = in.i32();
            List<String> words = new ArrayList<>();
            for (Store.Room room : server.store.rooms()) {
                if (words.size() < HOT_KEYWORDS && !words.contains(room.name)) {
                    words.add(room.name);
                }
            }
            Wire.Out out = new Wire.Out().i32(appId).i32(seq).i32(0).i32(words.size());
            for (String word : words) {
                out.str(word);
            }
            session.send(PCS_GetHotKeywordRes.URI, out);
        });
    }
}
