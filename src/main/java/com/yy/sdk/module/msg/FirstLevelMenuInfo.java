/*
 * Holds one first-level menu entry, with a name, a jump URL and a list of SecondLevelMenuInfo
 * children, and carries it in three encodings: Android Parcel, Java serialization and the
 * Marshallable byte-buffer form. The Parcel and byte-buffer code each handle the fields in the
 * same order, name, URL, then list, and reading must follow the order of writing.
 */
package com.yy.sdk.module.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class FirstLevelMenuInfo implements Parcelable, Serializable, Marshallable {

  public String menuName;
  public String jumpUrl;
  /**
   * Starts empty, so size and marshall work on a freshly built object.
   */
  public List<SecondLevelMenuInfo> secondLevelMenuInfos = new ArrayList<SecondLevelMenuInfo>();

  /* Parcelable interface */
  public static final Parcelable.Creator<FirstLevelMenuInfo> CREATOR = new Parcelable.Creator<FirstLevelMenuInfo>() {
    @Override
    public final FirstLevelMenuInfo createFromParcel(final Parcel source) {
      FirstLevelMenuInfo info = new FirstLevelMenuInfo();
      info.menuName = source.readString();
      info.jumpUrl = source.readString();
      info.secondLevelMenuInfos = new ArrayList<SecondLevelMenuInfo>();
      // Items are loaded with the class loader of this anonymous Creator class.
      source.readList(info.secondLevelMenuInfos, getClass().getClassLoader());
      return info;
    }

    @Override
    public final FirstLevelMenuInfo[] newArray(final int size) {
      return new FirstLevelMenuInfo[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(menuName);
    dest.writeString(jumpUrl);
    dest.writeList(secondLevelMenuInfos);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public int size() {
    // Sum of the three fields' encoded sizes; it must equal what marshall writes, since it is what
    // a caller sizes the buffer by.
    return IProtoHelper.calcMarshallSize(menuName) + IProtoHelper.calcMarshallSize(jumpUrl) + IProtoHelper
        .calcMarshallSize(secondLevelMenuInfos);
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    IProtoHelper.marshall(out, menuName);
    IProtoHelper.marshall(out, jumpUrl);
    IProtoHelper.marshall(out, secondLevelMenuInfos, SecondLevelMenuInfo.class);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      menuName = IProtoHelper.unMarshallShortString(in);
      jumpUrl = IProtoHelper.unMarshallShortString(in);
      IProtoHelper.unMarshall(in, secondLevelMenuInfos, SecondLevelMenuInfo.class);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

}
