/*
 * Outgoing report message (URI 457) that serializes user, app and device details, a typed
 * description, a title, a picture URL list and a string map in one fixed field order. size() adds
 * the fixed-width fields to the helper-computed size of each string and collection. marshall()
 * writes the fields in that same order. Decoding is not supported.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;

public class PCS_BugStatReport
  implements ProtoMessage
{
  public static final int URI = 457;
  public String appVersion;
  public int appId;
  public int clientIp;
  /**
   * The collections start empty rather than null.
   */
  public HashMap<String, String> extraInfo = new HashMap<>();
  public byte descType;
  public String descInfo;
  public String deviceModel;
  public long helloId;
  public byte mobileOsType = 2;
  public String osVersion;
  public String phoneNo;
  public ArrayList<String> picUrl = new ArrayList<>();
  public int seqId;
  public int timestamp;
  public String title;
  public int uid;

  public int size()
  {
    // The fixed part is four ints (16 bytes), the long helloId (8), the int timestamp (4) and the
    // single bytes descType and mobileOsType, 30 bytes in all. The rest is the helper size of each
    // string, the list and the map.
    return 4 + (4 + (4 + (4 + (8 + IProtoHelper.calcMarshallSize(this.phoneNo)) + IProtoHelper.calcMarshallSize(this.appVersion)) + IProtoHelper.calcMarshallSize(this.deviceModel)) + IProtoHelper.calcMarshallSize(this.osVersion)) + 4 + 1 + IProtoHelper.calcMarshallSize(this.descInfo) + 1 + IProtoHelper.calcMarshallSize(this.title) + IProtoHelper.calcMarshallSize(this.picUrl) + IProtoHelper.calcMarshallSize(this.extraInfo);
  }

  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.uid);
    buffer.putInt(this.seqId);
    buffer.putInt(this.appId);
    buffer.putInt(this.clientIp);
    buffer.putLong(this.helloId);
    IProtoHelper.marshall(buffer, this.phoneNo);
    IProtoHelper.marshall(buffer, this.appVersion);
    IProtoHelper.marshall(buffer, this.deviceModel);
    IProtoHelper.marshall(buffer, this.osVersion);
    buffer.putInt(this.timestamp);
    buffer.put(this.descType);
    IProtoHelper.marshall(buffer, this.descInfo);
    // mobileOsType goes after descInfo, not next to descType, so the wire order differs from the
    // field declaration order.
    buffer.put(this.mobileOsType);
    IProtoHelper.marshall(buffer, this.title);
    IProtoHelper.marshall(buffer, this.picUrl, String.class);
    IProtoHelper.marshall(buffer, this.extraInfo, String.class);
    return buffer;
  }

  public void unmarshall(ByteBuffer buffer)
  {
    throw new UnsupportedOperationException();
  }

  public int seq()
  {
    return this.seqId;
  }

  public void setSeq(int seqId)
  {
    this.seqId = seqId;
  }

  public String toString()
  {
    return "PCS_BugStatReport{uid=" + this.uid + ", seqId=" + this.seqId + ", appId=" + this.appId + ", clientIp=" + this.clientIp + ", helloId=" + this.helloId + ", phoneNo='" + this.phoneNo + '\'' + ", appVersion='" + this.appVersion + '\'' + ", deviceModel='" + this.deviceModel + '\'' + ", osVersion='" + this.osVersion + '\'' + ", timestamp=" + this.timestamp + ", descType=" + this.descType + ", descInfo='" + this.descInfo + '\'' + ", mobileOsType=" + this.mobileOsType + ", title='" + this.title + '\'' + ", picUrl=" + this.picUrl + ", extraInfo=" + this.extraInfo + '}';
  }

  public int uri()
  {
    return 457;
  }
}
