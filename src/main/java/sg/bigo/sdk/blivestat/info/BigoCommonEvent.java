/*
 * Statistic event holding timestamps, coordinates, network type, an event id and two string maps.
 * fillInfo fills in the time, network and location. marshall writes three longs, then net,
 * log_extra, event_id and event_info in that order, and unmarshall reads them back in the same
 * order. size counts the same fields and leaves out recordTime, which is never serialized. The
 * constructor seeds log_extra with "initialize" set to "false".
 */
package sg.bigo.sdk.blivestat.info;

import android.content.Context;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.b.f;
import sg.bigo.sdk.blivestat.h.d_2;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class BigoCommonEvent implements Serializable, sg.bigo.sdk.blivestat.info.basestat.proto.a_2 {
    /**
     * time prefers the adjusted timestamp, while recordTime always comes from the local clock.
     */
    public long time;
    public long recordTime;
    public long lng;
    public long lat;
    public String net;
    public String event_id;
    public Map<String, String> log_extra;
    public Map<String, String> event_info;

    public BigoCommonEvent() {
        log_extra = new HashMap<>();
        log_extra.put("initialize", "false");
    }

    @Override
    public int size() {
        // 24 covers the three 8-byte longs; the remaining terms must match what marshall writes,
        // field for field.
        return 24 + ProtoCodec.calcMarshallSize(net) + ProtoCodec.calcMarshallSize(log_extra) + ProtoCodec.calcMarshallSize(event_id) + ProtoCodec.calcMarshallSize(event_info);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer _buf) {
        _buf.putLong(time);
        _buf.putLong(lng);
        _buf.putLong(lat);
        ProtoCodec.marshall(_buf, net);
        ProtoCodec.marshall(_buf, log_extra, String.class);
        ProtoCodec.marshall(_buf, event_id);
        ProtoCodec.marshall(_buf, event_info, String.class);
        return _buf;
    }

    @Override
    public void unmarshall(ByteBuffer _buf) throws InvalidProtocolData {
        try {
            time = _buf.getLong();
            lng = _buf.getLong();
            lat = _buf.getLong();
            net = ProtoCodec.readString(_buf);
            // New maps replace the old ones, so the constructor's "initialize" entry survives only
            // if the decoded data contains it.
            log_extra = new HashMap<String, String>();
            ProtoCodec.unMarshall(_buf, log_extra, String.class, String.class);
            event_id = ProtoCodec.readString(_buf);
            event_info = new HashMap<>();
            ProtoCodec.unMarshall(_buf, event_info, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return 268801;
    }

    @Override
    public String toString() {
        return "BigoCommonEvent{" +
                "time='" + time + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", net='" + net + '\'' +
                ", log_extra=" + log_extra +
                ", event_id='" + event_id + '\'' +
                ", event_info=" + event_info +
                '}';
    }

    public void fillInfo(Context context, f blStatisInfo){
        // An adjusted timestamp of 0 counts as unavailable and falls back to
        // System.currentTimeMillis.
        if (blStatisInfo != null && blStatisInfo.getCommonInfoProvider().getAdjustedTs() != 0) {
            time = blStatisInfo.getCommonInfoProvider().getAdjustedTs();
        } else {
            time = System.currentTimeMillis();
        }
        recordTime = System.currentTimeMillis();
        // With a null context, net keeps its previous value, which is null on a new instance.
        if (context != null) {
            net = d_2.a(d_2.a(context));
        }
        // Without info, lng and lat stay at their previous values, which are 0 on a new instance.
        if (blStatisInfo != null) {
            lng = blStatisInfo.getCommonInfoProvider().getLongitude();
            lat = blStatisInfo.getCommonInfoProvider().getLatitude();
        }
    }
}
