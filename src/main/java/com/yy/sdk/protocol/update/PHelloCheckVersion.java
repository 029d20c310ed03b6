/*
 * Encodes a request carrying the client's lang string, OS type, channel, language short, app id,
 * version code and name, phone model, OS version, and a map of extra string pairs. size and
 * marshall walk the same fields in the same order, and that order is the wire layout.
 */
package com.yy.sdk.protocol.update;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PHelloCheckVersion implements ProtoMessage {
    public static final int URI = 156183;
    public int seqId;
    /**
     * lang is a string while language is a separate short, and both are sent.
     */
    public String lang;
    public int osType;
    public String channel;
    public short language;
    public int appId;
    public int versionCode;
    public String versionName;
    public String phoneModel;
    public String osVersion;
    /**
     * Starts as an empty map so marshall always has a map to write, and its values are encoded as
     * String.
     */
    public Map<String, String> extInfo = new HashMap<String, String>();

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // The fixed parts are seqId (4), osType (4), language (2), appId (4) and versionCode (4),
        // and each string and the map add their helper-computed sizes; a field added to marshall
        // must also be added here or the buffer will be sized wrong.
        return 4 +
                IProtoHelper.calcMarshallSize(lang) +
                4 +
                IProtoHelper.calcMarshallSize(channel) +
                2 +
                4 +
                4 +
                IProtoHelper.calcMarshallSize(versionName)+IProtoHelper.calcMarshallSize(phoneModel)
                +IProtoHelper.calcMarshallSize(osVersion)+IProtoHelper.calcMarshallSize(extInfo);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // Wire order: seqId, lang, osType, channel, language, appId, versionCode, versionName,
        // phoneModel, osVersion, extInfo.
        buffer.putInt(seqId);
        IProtoHelper.marshall(buffer, lang);
        buffer.putInt(osType);
        IProtoHelper.marshall(buffer, channel);
        buffer.putShort(language);
        buffer.putInt(appId);
        buffer.putInt(versionCode);
        IProtoHelper.marshall(buffer, versionName);
        IProtoHelper.marshall(buffer, phoneModel);
        IProtoHelper.marshall(buffer, osVersion);
        IProtoHelper.marshall(buffer, extInfo, String.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {

    }

    @Override
    public String toString() {
        return "PHelloCheckVersion{" +
                "seqId=" + seqId +
                ", lang='" + lang + '\'' +
                ", os=" + osType +
                ", channel='" + channel + '\'' +
                ", language=" + language +
                ", appId=" + appId +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", phoneBrand='" + phoneModel + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", extInfo=" + extInfo +
                '}';
    }
}
