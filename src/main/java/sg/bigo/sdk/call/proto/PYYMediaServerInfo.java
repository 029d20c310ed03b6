/*
 * Carries media server details: three ints, an opaque cookie and two IpInfo lists. The
 * Marshallable methods define a single byte layout, and the Parcelable side reuses it by sizing a
 * byte array with size(), marshalling into it and storing that array in the Parcel; readFromParcel
 * reverses this through unmarshall. size, marshall and unmarshall must therefore keep the same
 * field order for both paths to agree.
 */
package sg.bigo.sdk.call.proto;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.IpInfo;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PYYMediaServerInfo implements Parcelable, Marshallable {

  public int mSrcId;
  public int mPipUid;
  public int mTimestamp;
  /**
   * May be null; toString treats null as length 0, and the codec writes and reads it with its own
   * length framing.
   */
  public byte[] mCookie;
  public List<IpInfo> mMediaProxyInfo = new ArrayList<>();
  public List<IpInfo> mVideoProxyInfo = new ArrayList<>();

  public PYYMediaServerInfo() {
  }

  private PYYMediaServerInfo(Parcel parcel) {
    readFromParcel(parcel);
  }

  @Override
  public String toString() {
    StringBuilder outSB = new StringBuilder();
    outSB.append("mSrcId:" + this.mSrcId);
    outSB.append(" mPipUid:" + this.mPipUid);
    outSB.append(" mTimestamp:" + this.mTimestamp);
    outSB.append(" mCookie.len:" + (this.mCookie == null ? 0 : this.mCookie.length));
    if (this.mCookie != null && this.mCookie.length > 0) {
      // Appending the array object prints its type-and-hash form, not the cookie bytes.
      outSB.append(" mCookie:" + this.mCookie.toString());
    }
    outSB.append(" mMediaProxyInfo.len:" + (this.mMediaProxyInfo == null ? 0 : this.mMediaProxyInfo.size()) + " ");
    if (this.mMediaProxyInfo != null) {
      for (IpInfo it : this.mMediaProxyInfo) {
        outSB.append(it.toString());
      }
      outSB.append("\n");
    }
    outSB.append(" mVideoProxyInfo.len:" + (this.mVideoProxyInfo == null ? 0 : this.mVideoProxyInfo.size()));
    if (this.mVideoProxyInfo != null) {
      for (IpInfo it : this.mVideoProxyInfo) {
        outSB.append(it.toString());
      }
      outSB.append("\n");
    }
    return outSB.toString();
  }

  @Override
  public int size() {
    // 3 * 4 covers mSrcId, mPipUid and mTimestamp; the codec computes the framed size of the
    // cookie and each list, and the result must equal what marshall writes because writeToParcel
    // allocates exactly this many bytes.
    return 3 * 4 + ProtoCodec.calcMarshallSize(mCookie) + ProtoCodec.calcMarshallSize(mMediaProxyInfo)
        + ProtoCodec.calcMarshallSize(mVideoProxyInfo);
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.mSrcId);
    out.putInt(this.mPipUid);
    out.putInt(this.mTimestamp);
    ProtoCodec.marshall(out, this.mCookie);
    // The inner call writes mMediaProxyInfo first and returns the buffer that then takes
    // mVideoProxyInfo, matching the read order in unmarshall.
    return ProtoCodec.marshall(ProtoCodec.marshall(out, mMediaProxyInfo, IpInfo.class),
        mVideoProxyInfo, IpInfo.class);
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.mSrcId = in.getInt();
      this.mPipUid = in.getInt();
      this.mTimestamp = in.getInt();
      this.mCookie = ProtoCodec.unMarshallByteArray(in);
      // Decoded entries go into the existing list objects, so both lists must be non-null before
      // unmarshall runs.
      ProtoCodec.unMarshall(in, this.mMediaProxyInfo, IpInfo.class);
      ProtoCodec.unMarshall(in, this.mVideoProxyInfo, IpInfo.class);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // An array of exactly size() bytes; if size under-counts, marshall overflows the wrapped
    // buffer.
    byte[] buff = new byte[size()];
    marshall(ByteBuffer.wrap(buff));
    // The length is written ahead of the array so readFromParcel can allocate a matching array
    // before calling readByteArray.
    dest.writeInt(buff.length);
    dest.writeByteArray(buff);
  }

  public void readFromParcel(Parcel in) {
    // readByteArray copies into an array it is given, so the array has to match the stored length;
    // the leading int supplies it.
    byte buff[] = new byte[in.readInt()];
    in.readByteArray(buff);
    try {
      unmarshall(ByteBuffer.wrap(buff));
    } catch (InvalidProtocolData e) {
      // Malformed data is only printed, so the object is returned with whatever fields were
      // decoded before the failure.
      e.printStackTrace();
    }
  }

  /**
   * Raw Creator type, so createFromParcel and newArray return Object and Object[] while building
   * PYYMediaServerInfo instances.
   */
  public static final Parcelable.Creator<PYYMediaServerInfo> CREATOR = new Parcelable.Creator() {
    private PYYMediaServerInfo createInstance(Parcel in) {
      return new PYYMediaServerInfo(in);
    }

    @Override
    public Object createFromParcel(Parcel source) {
      return createInstance(source);
    }

    private PYYMediaServerInfo[] createArray(int size) {
      return new PYYMediaServerInfo[size];
    }

    @Override
    public Object[] newArray(int size) {
      return createArray(size);
    }
  };
}
