/*
 * Describes a media session: three ints, an optional cookie and two lists of proxy addresses. It
 * encodes them to a ByteBuffer in that order through Marshallable. For Parcelable, the whole
 * object is first marshalled into a byte array sized by size(), and it is rebuilt from that array
 * by unmarshall. getMediaServerInfo converts the fields into an IpCandidates for callers that use
 * that type.
 */
package com.yy.sdk.proto.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IpInfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import sg.bigo.hello.media.route.IpCandidates;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PYYMediaServerInfo implements Parcelable, Marshallable {
    /**
     * createFromParcel goes through the private constructor, which decodes the byte array that
     * writeToParcel produced.
     */
    public static final Parcelable.Creator<PYYMediaServerInfo> CREATOR = new Parcelable.Creator<PYYMediaServerInfo>() {
        @Override // android.os.Parcelable.Creator
        public final PYYMediaServerInfo createFromParcel(Parcel parcel) {
            return new PYYMediaServerInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final PYYMediaServerInfo[] newArray(int size) {
            return new PYYMediaServerInfo[size];
        }
    };
    /**
     * Null means no cookie; it is written as length 0, and a decoded length of 0 sets it back to
     * null.
     */
    public byte[] mCookie;
    public int mPipUid;
    public int mSrcId;
    public int mTimestamp;
    /**
     * Both proxy lists start empty rather than null, so marshall, unmarshall and
     * getMediaServerInfo can iterate them on a fresh object.
     */
    public Vector<IpInfo> mMediaProxyInfo = new Vector<>();
    public Vector<IpInfo> mVideoProxyInfo = new Vector<>();

    public PYYMediaServerInfo() {
    }

    private PYYMediaServerInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override // java.lang.Object
    public String toString() {
        String str = "mSrcId:" + this.mSrcId;
        str = str + " mPipUid:" + this.mPipUid;
        str = str + " mTimestamp:" + this.mTimestamp;
        str = str + " mCookie.len:" + (this.mCookie == null ? 0 : this.mCookie.length);
        if (this.mCookie != null && this.mCookie.length > 0) {
            str = str + " mCookie:" + Arrays.toString(this.mCookie);
        }
        // Each IpInfo's toString is appended with no separator between entries, followed by a
        // newline.
        str = (str + " mMediaProxyInfo.len:" + (this.mMediaProxyInfo == null ? 0 : this.mMediaProxyInfo.size())) + " ";
        if (this.mMediaProxyInfo != null) {
            Iterator<IpInfo> it = this.mMediaProxyInfo.iterator();
            while (it.hasNext()) {
                str = str + it.next().toString();
            }
            str = str + "\n";
        }
        str = (str + " mVideoProxyInfo.len:" + (this.mVideoProxyInfo == null ? 0 : this.mVideoProxyInfo.size())) + "";
        if (this.mVideoProxyInfo != null) {
            Iterator<IpInfo> it2 = this.mVideoProxyInfo.iterator();
            while (it2.hasNext()) {
                str = str + it2.next().toString();
            }
            str = str + "\n";
        }
        return str;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public int size() {
        // 3 ints plus the cookie length prefix, counted as 14 bytes
        int length = this.mCookie != null ? 2 + this.mCookie.length + 12 : 14;
        // Example: a 5-byte cookie gives 2 + 5 + 12 = 19 bytes before the two proxy lists.
        return ProtoCodec.calcMarshallSize(this.mMediaProxyInfo) + length + ProtoCodec.calcMarshallSize(this.mVideoProxyInfo);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mSrcId);
        byteBuffer.putInt(this.mPipUid);
        byteBuffer.putInt(this.mTimestamp);
        // The cookie is written as a short length followed by its bytes, which unmarshall reads
        // back in the same form.
        if (this.mCookie == null) {
            byteBuffer.putShort((short) 0);
        } else {
            byteBuffer.putShort((short) this.mCookie.length);
            byteBuffer.put(this.mCookie, 0, this.mCookie.length);
        }
        ByteBuffer a = ProtoCodec.marshall(byteBuffer, this.mMediaProxyInfo, IpInfo.class);
        return ProtoCodec.marshall(a, this.mVideoProxyInfo, IpInfo.class);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mSrcId = byteBuffer.getInt();
            this.mPipUid = byteBuffer.getInt();
            this.mTimestamp = byteBuffer.getInt();
            // The short is widened to int, so a prefix of 0x8000 or higher arrives negative and is
            // rejected.
            int i = byteBuffer.getShort();
            if (i < 0) {
                throw new InvalidProtocolData("PYYMediaServerInfo cookie too short");
            }
            if (i > 0) {
                this.mCookie = new byte[i];
                byteBuffer.get(this.mCookie);
            } else {
                this.mCookie = null;
            }
            // Media proxies must be read before video proxies, the same order marshall uses.
            ProtoCodec.unMarshall(byteBuffer, this.mMediaProxyInfo, IpInfo.class);
            ProtoCodec.unMarshall(byteBuffer, this.mVideoProxyInfo, IpInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData((Throwable) e);
        } catch (InvalidProtocolData e) {
            throw e;
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The array is sized exactly by size(), so size() has to match what marshall writes or the
        // wrapped buffer will not fit.
        byte[] bytes = new byte[size()];
        marshall(ByteBuffer.wrap(bytes));
        // The explicit length comes first because readFromParcel reads it to allocate the array
        // before calling readByteArray.
        parcel.writeInt(bytes.length);
        parcel.writeByteArray(bytes);
    }

    public void readFromParcel(Parcel parcel) {
        byte[] bytes = new byte[parcel.readInt()];
        parcel.readByteArray(bytes);
        try {
            unmarshall(ByteBuffer.wrap(bytes));
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }

    /**
     * mSrcId becomes sessionId, mPipUid becomes retries, mTimestamp becomes timeoutMs and the
     * cookie becomes token. Media proxies fill primaryIps and video proxies fill secondaryIps, and
     * the cookie array and port vectors are shared rather than copied.
     */
    public IpCandidates getMediaServerInfo() {
        IpCandidates ipCandidates = new IpCandidates();
        ipCandidates.sessionId = this.mSrcId;
        ipCandidates.retries = this.mPipUid;
        ipCandidates.timeoutMs = this.mTimestamp;
        ipCandidates.token = this.mCookie;
        Iterator<IpInfo> it = this.mMediaProxyInfo.iterator();
        while (it.hasNext()) {
            IpInfo next = it.next();
            sg.bigo.svcapi.proto.IpInfo ipInfo = new sg.bigo.svcapi.proto.IpInfo();
            ipInfo.ip = next.getIP();
            ipInfo.tcpPorts = next.getTcpPorts();
            ipInfo.udpPorts = next.getUdpPorts();
            ipCandidates.primaryIps.add(ipInfo);
        }
        Iterator<IpInfo> it2 = this.mVideoProxyInfo.iterator();
        while (it2.hasNext()) {
            IpInfo next2 = it2.next();
            sg.bigo.svcapi.proto.IpInfo ipInfo2 = new sg.bigo.svcapi.proto.IpInfo();
            ipInfo2.ip = next2.getIP();
            ipInfo2.tcpPorts = next2.getTcpPorts();
            ipInfo2.udpPorts = next2.getUdpPorts();
            ipCandidates.secondaryIps.add(ipInfo2);
        }
        return ipCandidates;
    }
}
