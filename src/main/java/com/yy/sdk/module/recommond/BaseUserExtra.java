/*
 * Holds one user's id, sex, avatar, sort key and nickname. It is carried over the wire through
 * marshall/unmarshall and between processes as a Parcelable. Both paths write the fields in the
 * same order: uid, sex, avatar, sort key, nickname. Each reader must read them in exactly that
 * order. fromContactInfoStruct fills the object from a contact record instead.
 */
package com.yy.sdk.module.recommond;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.sdk.http.HttpHelpUtil;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class BaseUserExtra
  implements Parcelable, Marshallable
{
  public static final Parcelable.Creator<BaseUserExtra> CREATOR = new Parcelable.Creator<BaseUserExtra>()
  {
    // Reads the fields in the order writeToParcel writes them. Changing one side without the other
    // shifts every later field.
    public final BaseUserExtra createFromParcel(Parcel parcel)
    {
      BaseUserExtra extra = new BaseUserExtra();
      extra.mUid = parcel.readInt();
      extra.mSex = parcel.readInt();
      extra.mAvatar = parcel.readString();
      extra.mSortKey = parcel.readInt();
      extra.mNickName = parcel.readString();
      return extra;
    }
    
    public final BaseUserExtra[] newArray(int size)
    {
      return new BaseUserExtra[size];
    }
  };
  public String mAvatar = "";
  public String mNickName = "";
  public int mSex = 0;
  public int mSortKey = 0;
  public int mUid = 0;
  
  public int describeContents()
  {
    return 0;
  }
  
  /**
   * The field order here must match unmarshall. size() must count every field written here, so
   * that a buffer sized from it does not overflow.
   */
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.mUid);
    buffer.putInt(this.mSex);
    IProtoHelper.marshall(buffer, this.mAvatar);
    buffer.putInt(this.mSortKey);
    IProtoHelper.marshall(buffer, this.mNickName);
    return buffer;
  }
  
  public int size()
  {
    // uid + sex (8 bytes), sortKey (4 bytes), plus both strings
    return IProtoHelper.calcMarshallSize(this.mAvatar) + 8 + IProtoHelper.calcMarshallSize(this.mNickName) + 4;
  }
  
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    this.mUid = buffer.getInt();
    this.mSex = buffer.getInt();
    this.mAvatar = IProtoHelper.unMarshallShortString(buffer);
    this.mSortKey = buffer.getInt();
    this.mNickName = IProtoHelper.unMarshallShortString(buffer);
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.mUid);
    parcel.writeInt(this.mSex);
    parcel.writeString(this.mAvatar);
    parcel.writeInt(this.mSortKey);
    parcel.writeString(this.mNickName);
  }
  
  public String toString()
  {
    // Masking with 0xFFFFFFFFL prints the uid as unsigned, so an mUid of -1 appears as 4294967295.
    return "UserExtraInfo mUid=" + (0xFFFFFFFFL & this.mUid) + ", mSex=" + this.mSex + ", mNickName=" + this.mNickName + ", mAvatar=" + this.mAvatar + ", mSettle=";
  }
  
  public void fromContactInfoStruct(ContactInfoStruct struct) {
      mUid = struct.uid;
      // The stored sex is the contact's gender plus one, so gender 0 becomes 1 and gender 1
      // becomes 2.
      mSex = struct.gender + 1;
      mAvatar = HttpHelpUtil.composeUrlAndThumb(struct.headIconUrlBig, struct.headIconUrl);
      // A contact supplies no sort key, so it is reset to 0 here.
      mSortKey = 0;
      mNickName = struct.name;
  }
}
