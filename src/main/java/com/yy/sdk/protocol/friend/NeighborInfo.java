/*
 * Nearby-user entry holding a uid, a name and an int distance, which can travel both as a protocol
 * record and as an Android Parcel. The wire form and the parcel form write the same three fields
 * in the same order: uid, name, distance. CREATOR rebuilds instances through the private Parcel
 * constructor, which delegates to readFromParcel, so parcel reading lives in one place. Equality
 * and hashing look only at uid, so two entries for one user with different names or distances
 * compare equal.
 */
package com.yy.sdk.protocol.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class NeighborInfo implements Parcelable, Marshallable {
    /**
     * Required by Parcelable; newArray only allocates, and createFromParcel reads fields in
     * writeToParcel's order.
     */
    public static final Creator<NeighborInfo> CREATOR = new Creator<NeighborInfo>() {
        public final NeighborInfo createFromParcel(Parcel source) {
            return new NeighborInfo(source);
        }

        public final NeighborInfo[] newArray(int size) {
            return new NeighborInfo[size];
        }
    };
    public int distance;
    public String name;
    public int uid;

    /**
     * Depends only on uid, which keeps it consistent with equals.
     */
    public int hashCode() {
        return this.uid + 31;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.uid == ((NeighborInfo) obj).uid;
    }

    /**
     * Two 4-byte ints (uid and distance) plus the encoded length of the name.
     */
    public int size() {
        return IProtoHelper.calcMarshallSize(this.name) + 8;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        IProtoHelper.marshall(out, this.name);
        out.putInt(this.distance);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            // The name sits between the two ints, the same position marshall gives it, and is read
            // with IProtoHelper's short-string reader.
            this.name = IProtoHelper.unMarshallShortString(in);
            this.distance = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "[neighbor,uid:" + this.uid + ",name:" + this.name + ",distance:" + this.distance + "]";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.name);
        dest.writeInt(this.distance);
    }

    /**
     * Must read the fields in exactly the order writeToParcel wrote them, or values shift into the
     * wrong fields.
     */
    public void readFromParcel(Parcel source) {
        this.uid = source.readInt();
        this.name = source.readString();
        this.distance = source.readInt();
    }

    public NeighborInfo() {
    }

    private NeighborInfo(Parcel in) {
        readFromParcel(in);
    }
}
