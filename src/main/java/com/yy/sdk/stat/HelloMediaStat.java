/*
 * Carries one set of media call counters as a statistics record and converts it to and from a flat
 * binary layout. The constructor copies each counter from a PMediaStat. marshall appends the
 * counters after the fields the base class writes, and unmarshall reads them back in the same
 * order. size reports how many bytes marshall adds, so a caller can size the buffer before
 * writing. All three methods must keep the same field order and widths, or a record written by one
 * side is misread by the other.
 */
package com.yy.sdk.stat;

import java.nio.ByteBuffer;

import sg.bigo.hello.room.impl.stat.PMediaStat;
import sg.bigo.sdk.blivestat.info.BaseStaticsInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class HelloMediaStat extends BaseStaticsInfo {
    /**
     * Same value that uri() returns as a literal, so changing one without the other makes them
     * disagree.
     */
    static final int URI = 272385;
    public int audioDeviceStatus;
    public int linkRecvPackets;
    public int linkRecvPacketsLoss;
    public short msRTTAvg;
    public short msRTTMax;
    public short msRTTMin;
    public int msDisconnectedTime;
    public int msPlaySilentTime;
    public int msPlayVoiceTime;
    public int msRecvLossPkgs;
    public int msRecvPkgs;
    public int msSendPkgs;
    public int msSendSilentTime;
    public int msSendVoiceTime;
    public int playFrames;
    public int playFramesLoss;
    public int recorderDiscardFrame;
    public int sdkVersionCode;
    public long statId;
    public int totalTs;

    public int size() {
        // 8 bytes for statId, 64 for sixteen ints at 4 bytes each (fifteen counters plus
        // audioDeviceStatus) and 6 for the three RTT shorts. That is 78 bytes on top of the base
        // record, which matches what marshall writes.
        return ((super.size() + 8) + 64) + 6;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        // Base fields go first and unmarshall reads them first too, so the offset of every field
        // below depends on this order.
        super.marshall(out);
        out.putLong(this.statId);
        out.putInt(this.sdkVersionCode);
        out.putInt(this.totalTs);
        out.putInt(this.msDisconnectedTime);
        out.putInt(this.msPlayVoiceTime);
        out.putInt(this.msPlaySilentTime);
        out.putInt(this.msSendVoiceTime);
        out.putInt(this.msSendSilentTime);
        out.putInt(this.msSendPkgs);
        out.putInt(this.recorderDiscardFrame);
        out.putInt(this.msRecvPkgs);
        out.putInt(this.msRecvLossPkgs);
        out.putInt(this.linkRecvPackets);
        out.putInt(this.linkRecvPacketsLoss);
        out.putInt(this.playFrames);
        out.putInt(this.playFramesLoss);
        out.putShort(this.msRTTAvg);
        out.putShort(this.msRTTMax);
        out.putShort(this.msRTTMin);
        out.putInt(this.audioDeviceStatus);
        return out;
    }

    public void unmarshall(ByteBuffer inBuffer) throws InvalidProtocolData {
        super.unmarshall(inBuffer);
        // Each read mirrors one put in marshall, in the same order and width. A buffer shorter
        // than the record makes ByteBuffer throw BufferUnderflowException part way through,
        // leaving the earlier fields already set.
        this.statId = inBuffer.getLong();
        this.sdkVersionCode = inBuffer.getInt();
        this.totalTs = inBuffer.getInt();
        this.msDisconnectedTime = inBuffer.getInt();
        this.msPlayVoiceTime = inBuffer.getInt();
        this.msPlaySilentTime = inBuffer.getInt();
        this.msSendVoiceTime = inBuffer.getInt();
        this.msSendSilentTime = inBuffer.getInt();
        this.msSendPkgs = inBuffer.getInt();
        this.recorderDiscardFrame = inBuffer.getInt();
        this.msRecvPkgs = inBuffer.getInt();
        this.msRecvLossPkgs = inBuffer.getInt();
        this.linkRecvPackets = inBuffer.getInt();
        this.linkRecvPacketsLoss = inBuffer.getInt();
        this.playFrames = inBuffer.getInt();
        this.playFramesLoss = inBuffer.getInt();
        this.msRTTAvg = inBuffer.getShort();
        this.msRTTMax = inBuffer.getShort();
        this.msRTTMin = inBuffer.getShort();
        this.audioDeviceStatus = inBuffer.getInt();
    }

    public HelloMediaStat(PMediaStat pMediaStat) {
        this.statId = pMediaStat.statId;
        this.sdkVersionCode = pMediaStat.sdkVersionCode;
        this.totalTs = pMediaStat.totalTs;
        this.msDisconnectedTime = pMediaStat.msDisconnectedTime;
        this.msPlayVoiceTime = pMediaStat.msPlayVoiceTime;
        this.msPlaySilentTime = pMediaStat.msPlaySilentTime;
        this.msSendVoiceTime = pMediaStat.msSendVoiceTime;
        this.msSendSilentTime = pMediaStat.msSendSilentTime;
        this.msSendPkgs = pMediaStat.msSendPkgs;
        this.recorderDiscardFrame = pMediaStat.recorderDiscardFrame;
        this.msRecvPkgs = pMediaStat.msRecvPkgs;
        this.msRecvLossPkgs = pMediaStat.msRecvLossPkgs;
        this.linkRecvPackets = pMediaStat.linkRecvPackets;
        this.linkRecvPacketsLoss = pMediaStat.linkRecvPacketsLoss;
        this.playFrames = pMediaStat.playFrames;
        this.playFramesLoss = pMediaStat.playFramesLoss;
        this.msRTTAvg = pMediaStat.msRTTAvg;
        this.msRTTMax = pMediaStat.msRTTMax;
        this.msRTTMin = pMediaStat.msRTTMin;
        this.audioDeviceStatus = pMediaStat.audioDeviceStatus;
    }

    public int uri() {
        return 272385;
    }
}
