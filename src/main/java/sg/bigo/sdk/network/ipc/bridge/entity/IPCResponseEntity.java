/*
 * Carries a response across the IPC bridge. The base entity holds the message or the packed
 * buffer, and this class adds a result type and the callback code that picks which waiting
 * callback receives it. writeToParcel and the Parcel constructor must keep the same field order:
 * the base fields first, then the type byte, then the code.
 */
package sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;

/**
 * 响应
 *
 */
public class IPCResponseEntity extends IPCProtocolBaseEntity implements Parcelable {

    /**
     * The TYPE_ constants below are the values stored in resType.
     */
    public static final byte TYPE_TIMEOUT = 0x00;

    public static final byte TYPE_RESPONSE = 0x01;

    public static final byte TYPE_REMOVE = 0x02;

    public static final byte TYPE_REMOVE_RESET = 0x03;

    /**
     * 回调类型
     *
     */
    public byte resType;

    /**
     * callback的唯一值
     *
     */
    public int callbackCode;

    /**
     * 构造函数(上层)
     *
     * @param ProtoMessage
     *
     * @param callbackCode
     */
    public IPCResponseEntity(ProtoMessage ProtoMessage, byte resType, int callbackCode) {
        super(ProtoMessage, true);
        this.resType = resType;
        this.callbackCode = callbackCode;
    }

    /**
     * 构造函数(底层)
     *  @param data 打包好的数据
     * @param seqId
     * @param uri
     */
    public IPCResponseEntity(ByteBuffer data, int seqId, String uri, byte resType, int callbackCode) {
        super(data, seqId, uri, true);
        this.resType = resType;
        this.callbackCode = callbackCode;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side would misread
     * every field after the base data.
     */
    protected IPCResponseEntity(Parcel in) {
        super(in);
        resType = in.readByte();
        callbackCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(resType);
        dest.writeInt(callbackCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild the entity on the receiving side of the parcel, one
     * object per read or as a sized array.
     */
    public static final Creator<IPCResponseEntity> CREATOR = new Creator<IPCResponseEntity>() {
        @Override
        public IPCResponseEntity createFromParcel(Parcel in) {
            return new IPCResponseEntity(in);
        }

        @Override
        public IPCResponseEntity[] newArray(int size) {
            return new IPCResponseEntity[size];
        }
    };
}
