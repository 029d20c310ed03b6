/*
 * Holds a gift notification for a room, with a sender, a recipient list, gift type and count, and
 * per-uid nickname and avatar maps, and encodes and decodes it in one fixed field order. After
 * decoding, a caller picks one recipient with init(posIdx), which copies that recipient's uid and
 * both users' names and avatars into flat fields. showType and mapShowParam carry display data:
 * isHighGift tests the type, and getAniUrl and getMP4Url read entries from the parameter map.
 * marshall, unmarshall and size must agree on the same layout.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class GiveGiftInHelloRoomNotificationV3 implements ProtoMessage {
    /**
     * These are the showType values; only TYPE_GIFT_HIGH is tested here, by isHighGift.
     */
    public static final int TYPE_GIFT_MIDDLE = 1;
    public static final int TYPE_GIFT_HIGH = 2;
    private static final String PARAM_ANI_URL = "ani_url";
    private static final String PARAM_MP4_URL = "mp4_url";

    /**
     * Sent as a long, but setSeq stores an int and seq() casts back to int, so only the low 32
     * bits pass through those methods.
     */
    public long seqId;

    public int fromUid;
    public List<Integer> toUids = new ArrayList<Integer>();
    public int vgiftTypeId;
    public int vgiftCount;
    public int priority;
    public long receiveTime;
    public long roomId;
    public Map<Integer, String> mapUid2NickName = new HashMap<Integer, String>();
    public Map<Integer, String> mapUid2Avatar = new HashMap<Integer, String>();
    public int showType;
    public Map<String, String> mapShowParam = new HashMap<String, String>();
    public byte entrance;
    public String giftParam;

    /**
     * These five fields are set only by init(posIdx), not by unmarshall, and stay at their
     * defaults until init runs with a valid index.
     */
    public String fromNickName;
    public String fromHeadIconUrl;
    public String toNickName;
    public String toHeadIconUrl;
    public int toUid;

    public static int URI = 39301;

    public boolean isHighGift() {
        return TYPE_GIFT_HIGH == showType;
    }

    /**
     * Returns without changing anything when posIdx is outside toUids or the entry is null.
     * Otherwise it sets toUid and looks up both users in the two maps, and a uid missing from a
     * map gives null. Example: with toUids [7, 9], posIdx 1 sets toUid to 9 and toNickName to
     * mapUid2NickName.get(9).
     */
    public void init(int posIdx) {
        if (posIdx < 0 || posIdx >= toUids.size()) return;
        Integer uid = toUids.get(posIdx);
        if (null == uid) return;
        this.toUid = uid;

        this.fromNickName = mapUid2NickName.get(fromUid);
        this.toNickName = mapUid2NickName.get(toUid);
        this.fromHeadIconUrl = mapUid2Avatar.get(fromUid);
        this.toHeadIconUrl = mapUid2Avatar.get(toUid);
    }

    /**
     * Returns null when mapShowParam has no ani_url key; getMP4Url behaves the same way for
     * mp4_url.
     */
    public String getAniUrl() {
        return mapShowParam.get(PARAM_ANI_URL);
    }

    public String getMP4Url() {
        return mapShowParam.get(PARAM_MP4_URL);
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int seq() {
        return (int) this.seqId;
    }

    @Override
    public int uri() {
        return URI;
    }

    /**
     * The fixed parts follow marshall: 12 is seqId (8) plus fromUid (4), 4 * 3 is the three int
     * fields, 8 * 2 is receiveTime and roomId, 4 is showType and 1 is the entrance byte. The
     * calcMarshallSize terms cover the list, the three maps and giftParam.
     */
    @Override
    public int size() {
        return ProtoCodec.calcMarshallSize(toUids) + 12 + 4 * 3 + 8 * 2 + ProtoCodec.calcMarshallSize(mapUid2NickName)
                + ProtoCodec.calcMarshallSize(mapUid2Avatar) + 4 + ProtoCodec.calcMarshallSize(mapShowParam) + 1
                + ProtoCodec.calcMarshallSize(giftParam);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(seqId);
        out.putInt(fromUid);
        ProtoCodec.marshall(out, toUids, Integer.class);
        out.putInt(vgiftTypeId);
        out.putInt(vgiftCount);
        out.putInt(priority);
        out.putLong(receiveTime);
        out.putLong(roomId);
        ProtoCodec.marshall(out, mapUid2NickName, String.class);
        ProtoCodec.marshall(out, mapUid2Avatar, String.class);
        out.putInt(showType);
        ProtoCodec.marshall(out, mapShowParam, String.class);
        out.put(entrance);
        ProtoCodec.marshall(out, giftParam);
        return out;
    }

    /**
     * Reads the fields in the order marshall writes them; a short buffer is reported as
     * InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getLong();
            fromUid = in.getInt();
            ProtoCodec.unMarshall(in, toUids, Integer.class);
            vgiftTypeId = in.getInt();
            vgiftCount = in.getInt();
            priority = in.getInt();
            receiveTime = in.getLong();
            roomId = in.getLong();
            ProtoCodec.unMarshall(in, mapUid2NickName, Integer.class, String.class );
            ProtoCodec.unMarshall(in, mapUid2Avatar, Integer.class, String.class );
            showType = in.getInt();
            ProtoCodec.unMarshall(in, mapShowParam, String.class, String.class);
            entrance = in.get();
            giftParam = ProtoCodec.readString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
