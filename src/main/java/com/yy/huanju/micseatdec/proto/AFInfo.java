/*
 * Carries one avatar frame record and converts it to and from the binary layout that the message
 * classes below embed, either as a single record or inside lists and maps. marshall writes the
 * fields in a fixed order, and unmarshall reads them back in that same order. size must add up the
 * same fields so a buffer can be allocated before marshall runs. equals, hashCode and isEmpty look
 * only at aid, so two records with the same aid but different text compare equal.
 */
package com.yy.huanju.micseatdec.proto;

import com.yy.huanju.R;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.ResourceUtils;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class AFInfo implements Marshallable {
    public static int URI;
    public static int TYPE_SVGA = 1;
    public static int TYPE_STATISTIC = 0;
    /**
     * 挂件id
     */
    public int aid = 0;

    /**
     * 挂件名称
     */
    public String name = "";

    /**
     * 标题
     */
    public String title = "";

    /**
     * 描述
     */
    public String description = "";

    /**
     * url
     */
    public String imgurl = "";

    public String cover = "";

    /**
     * 在线展示时间
     */
    public long onlineTime;

    /**
     * 状态
     */
    public int status;

    public int type;

    /**
     * 排序
     */
    public long sortTime;

    /**
     * 是否使用
     */
    public int usingStatus;

    /**
     * 挂件有效期时间
     */
    public long startTime;
    public long endTime;

    /**
     * Extra string key/value pairs, written last on the wire. The map starts empty rather than
     * null, so size and marshall can run on a fresh instance.
     */
    public Map<String, String> field = new HashMap<String, String>();

    @Override
    public int size() {
        // The fixed-width parts add up to 48 bytes: aid, status, type and usingStatus at 4 bytes
        // each, plus onlineTime, sortTime, startTime and endTime at 8 bytes each. The strings and
        // the map add their encoded lengths. A field added here without matching steps in marshall
        // and unmarshall makes the computed size disagree with the bytes written.
        return ProtoCodec.calcMarshallSize(name)
                + 4
                + ProtoCodec.calcMarshallSize(title)
                + ProtoCodec.calcMarshallSize(description)
                + ProtoCodec.calcMarshallSize(imgurl)
                + ProtoCodec.calcMarshallSize(cover)
                + 8
                + 4
                + 4
                + 8
                + 4
                + 8
                + 8
                + ProtoCodec.calcMarshallSize(field);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(aid);
        ProtoCodec.marshall(out, name);
        ProtoCodec.marshall(out, title);
        ProtoCodec.marshall(out, description);
        ProtoCodec.marshall(out, imgurl);
        ProtoCodec.marshall(out, cover);
        out.putLong(onlineTime);
        out.putInt(status);
        out.putInt(type);
        out.putLong(sortTime);
        out.putInt(usingStatus);
        out.putLong(startTime);
        out.putLong(endTime);
        ProtoCodec.marshall(out, field, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads in exactly the marshall order. A short buffer raises BufferUnderflowException,
        // which is rethrown as InvalidProtocolData so callers handle one failure type.
        try {
            aid = in.getInt();
            name = ProtoCodec.readString(in);
            title = ProtoCodec.readString(in);
            description = ProtoCodec.readString(in);
            imgurl = ProtoCodec.readString(in);
            cover = ProtoCodec.readString(in);
            onlineTime = in.getLong();
            status = in.getInt();
            type = in.getInt();
            sortTime = in.getLong();
            usingStatus = in.getInt();
            startTime = in.getLong();
            endTime = in.getLong();
            ProtoCodec.unMarshall(in, field, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public boolean isEmpty() {
        // A fresh instance has aid 0, so a record that was never filled reports empty.
        return aid == 0;
    }

    public CharSequence getRemainingTime() {
        // endTime is compared with the clock in seconds. Whole days are truncated and then bumped
        // by one. With 90000 s left, 90000/86400 = 1, shown as 2; with 100 s left it shows 1. With
        // -100 s it also shows 1, because Java integer division truncates toward zero, and only at
        // -86400 s does the count reach 0.
        long remainingTime = endTime - System.currentTimeMillis() / 1000;
        long remainingDay = (remainingTime / (24 * 60 * 60) + 1);
        return ResourceUtils.getString(R.string.micseatdec_remaining_time, remainingDay);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AFInfo afInfo = (AFInfo) o;
        // Only aid decides equality, matching hashCode, so hash maps and list lookups treat frames
        // with the same aid as one.
        return aid == afInfo.aid;
    }

    @Override
    public int hashCode() {
        return aid;
    }
}
