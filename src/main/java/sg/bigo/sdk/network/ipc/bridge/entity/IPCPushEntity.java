/*
 * A push toward a client is a protocol entity plus a callbackCode. Both constructors pass
 * isRawProtocol=true, so the out type is RAW unless the payload is null, in which case it is NULL.
 * callbackCode is written after all base and payload fields, and the Parcel constructor reads it
 * back last in the same order.
 */
package sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;

public class IPCPushEntity extends IPCProtocolBaseEntity implements Parcelable {
    public int callbackCode;

    public IPCPushEntity(ProtoMessage protocol, int callbackCode) {
        super(protocol, true);
        this.callbackCode = callbackCode;
    }

    /**
     * data, seq and clzName are handed unchanged to the raw-buffer base constructor.
     */
    public IPCPushEntity(ByteBuffer data, int seq, String clzName, int callbackCode) {
        super(data, seq, clzName, true);
        this.callbackCode = callbackCode;
    }

    protected IPCPushEntity(Parcel in) {
        super(in);
        this.callbackCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.callbackCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IPCPushEntity> CREATOR = new Parcelable.Creator<IPCPushEntity>() {
        @Override
        public IPCPushEntity createFromParcel(Parcel in) {
            return new IPCPushEntity(in);
        }

        @Override
        public IPCPushEntity[] newArray(int size) {
            return new IPCPushEntity[size];
        }
    };
}
