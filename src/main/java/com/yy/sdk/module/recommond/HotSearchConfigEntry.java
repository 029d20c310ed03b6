/*
 * Describes one hot-search entry: an icon URL, a word and a string-to-string map of extras. It can
 * travel over the wire via marshall/unmarshall, between processes as a Parcelable, or through Java
 * serialization. The wire and parcel writers both emit icon URL, then word, then map, and each
 * reader mirrors that order.
 */
package com.yy.sdk.module.recommond;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class HotSearchConfigEntry
  implements Parcelable, Serializable, Marshallable
{
  public static final Parcelable.Creator<HotSearchConfigEntry> CREATOR = new Parcelable.Creator<HotSearchConfigEntry>()
  {
    public final HotSearchConfigEntry createFromParcel(Parcel parcel)
    {
      HotSearchConfigEntry entry = new HotSearchConfigEntry();
      entry.iconUrl = parcel.readString();
      entry.hotWord = parcel.readString();
      // readMap fills the map the new entry already owns, using the class loader that loaded this
      // creator.
      parcel.readMap(entry.extras, getClass().getClassLoader());
      return entry;
    }
    
    public final HotSearchConfigEntry[] newArray(int size)
    {
      return new HotSearchConfigEntry[size];
    }
  };
  /**
   * Fixed so that serialized instances stay readable while the class's serializable fields remain
   * compatible.
   */
  private static final long serialVersionUID = 3380204499847535156L;
  public Map<String, String> extras = new HashMap<>();
  public String hotWord = "";
  public String iconUrl = "";
  
  public int describeContents()
  {
    return 0;
  }
  
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    IProtoHelper.marshall(buffer, this.iconUrl);
    IProtoHelper.marshall(buffer, this.hotWord);
    IProtoHelper.marshall(buffer, this.extras, String.class);
    return buffer;
  }
  
  public int size()
  {
    return IProtoHelper.calcMarshallSize(this.iconUrl) + IProtoHelper.calcMarshallSize(this.hotWord) + IProtoHelper.calcMarshallSize(this.extras);
  }
  
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    // trailing fields are optional
    if (buffer.remaining() > 0) {
      this.iconUrl = IProtoHelper.unMarshallShortString(buffer);
    }
    if (buffer.remaining() > 0) {
      this.hotWord = IProtoHelper.unMarshallShortString(buffer);
    }
    if (buffer.remaining() > 0) {
      IProtoHelper.unMarshall(buffer, this.extras, String.class, String.class);
    }
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.iconUrl);
    parcel.writeString(this.hotWord);
    parcel.writeMap(this.extras);
  }
  
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("HotSearchConfigEntry iconUrl=" + this.iconUrl);
    builder.append("  hotWord=" + this.hotWord);
    // extras is public and can be replaced with null, so its size is printed only when the map is
    // present.
    if (this.extras != null) {
      builder.append("  extras size=" + this.extras.size());
    }
    return builder.toString();
  }
}
