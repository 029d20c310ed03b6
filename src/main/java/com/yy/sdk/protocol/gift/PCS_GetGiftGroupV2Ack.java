/*
 * Handles a gift group response whose list holds GiftGroupInfoV2 entries and which ends with an
 * int type. The fields run appId, 64-bit seqId, uid, resCode, information string, group list and
 * then type, in the same order on both paths. size is the 20 fixed bytes of the leading fields,
 * plus the helper sizes of the string and the list, plus 4 more for type.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.GiftGroupInfoV2;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetGiftGroupV2Ack implements ProtoMessage {
    public static final int uri = 12676;
    public int mAppId = 0;
    public String mInformation = "";
    public List<GiftGroupInfoV2> mGiftGroups = new ArrayList();
    public long mSeqId = 0;
    public int mUid = 0;
    public int mResCode = 0;
    /**
     * Defaults to 0 and keeps its previous value when the payload ends right after the group list.
     */
    public int type = 0;

    public int size() {
        return ((IProtoHelper.calcMarshallSize(this.mInformation) + 20) + IProtoHelper.calcMarshallSize(this.mGiftGroups)) + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        IProtoHelper.marshall(out, this.mGiftGroups, GiftGroupInfoV2.class);
        out.putInt(this.type);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mResCode = in.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            this.mGiftGroups.clear();
            IProtoHelper.unMarshall(in, this.mGiftGroups, GiftGroupInfoV2.class);
            // type is optional on the wire. With 0 bytes left it is skipped. With 1 to 3 bytes
            // left, getInt underflows and the whole decode fails as InvalidProtocolData. With 4 or
            // more, the first four are read as type and the rest are left unread.
            if (in.remaining() > 0) {
                this.type = in.getInt();
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return uri;
    }

    public String toString() {
        // Logs only the number of groups, not their contents.
        return "appId = " + this.mAppId + " mSeqId= " + this.mSeqId + "  mUid" + this.mUid + "   mResCode " + this.mResCode + "  mInformation=" + this.mInformation + "  size = " + this.mGiftGroups.size() + " type= " + this.type;
    }
}
