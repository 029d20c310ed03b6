/*
 * Carries a protocol message between processes, either as a decoded ProtoMessage or as
 * little-endian raw bytes with a class name and seq. mOutType records the form the receiving side
 * should end up with. writeToParcel writes mOutType and then a second byte naming what the parcel
 * really holds. The Parcel constructor reads both bytes. When the out type is IPROTOCOL it
 * rebuilds the message by reflection from the class name. When it is RAW it keeps the bytes and
 * seq as they came. Subclasses append their own fields after this payload.
 */
package sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.util.ReportThrottle;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.ProtocolInstanceHolder;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class IPCProtocolBaseEntity extends IPCEntity implements Parcelable {
    private static final String TAG = "IPCProtocolBaseEntity";
    public final static byte DATA_TYPE_UNSPECIFIED = 0;// 未指明，在进程间传输时需要指明
    public final static byte DATA_TYPE_NULL = 1;// 使用NULL作为参数
    public final static byte DATA_TYPE_IPROTOCOL = 2;// 使用IProtocol作为参数
    public final static byte DATA_TYPE_RAW = 3;// 使用私有协议作为参数
    /**
     * Both public constructors replace this with NULL, RAW or IPROTOCOL; the Parcel constructor
     * copies whatever the sender wrote.
     */
    private byte mOutType = DATA_TYPE_UNSPECIFIED;
    private ProtoMessage mProtocol;
    private ByteBuffer mRawData;
    private int mSeq;
    private String mClzName;

    protected IPCProtocolBaseEntity(Parcel in) {
        super(in);
        // outType is the form the sender asked for; nowType is what was actually written into the
        // payload.
        byte outType = mOutType = in.readByte();
        byte nowType = in.readByte();
        switch (nowType) {
            case DATA_TYPE_NULL: {
                break;
            }
            case DATA_TYPE_IPROTOCOL:
            case DATA_TYPE_RAW: {
                mClzName = in.readString();
                // The length int written before the array sizes the buffer that readByteArray
                // fills.
                byte[] temp = new byte[in.readInt()];
                in.readByteArray(temp);
                // Read in every branch so that subclass fields which follow start at the right
                // position; only the RAW branch keeps the value.
                int seq = in.readInt();
                switch (outType) {
                    case DATA_TYPE_IPROTOCOL: {
                        mRawData = ByteBuffer.wrap(temp);
                        mRawData.order(ByteOrder.LITTLE_ENDIAN);
                        // Uses mClzName just read. On failure the method logs, and mProtocol may
                        // stay null while mRawData still holds the bytes.
                        raw2iProtocol();
                        break;
                    }
                    case DATA_TYPE_RAW: {
                        mRawData = ByteBuffer.wrap(temp);
                        mRawData.order(ByteOrder.LITTLE_ENDIAN);
                        mSeq = seq;
                        break;
                    }
                    default: {
                        // Reached for an out type of NULL or UNSPECIFIED. The bytes are dropped
                        // and mRawData stays null.
                        Logger.error(TAG, "unexpected outType! curType: " + nowType + ", outType: " + outType);
                        break;
                    }
                }
                break;
            }
            default: {
                Logger.error(TAG, "unexpected curType! curType: " + nowType + ", outType: " + outType);
                break;
            }
        }
    }

    /**
     * A null buffer forces DATA_TYPE_NULL whatever isRawProtocol says; otherwise the flag picks
     * RAW or IPROTOCOL.
     */
    public IPCProtocolBaseEntity(ByteBuffer data, int seq, String clzName, boolean isRawProtocol) {
        mRawData = data;
        mSeq = seq;
        mClzName = clzName;
        mProtocol = null;
        mOutType = mRawData == null ? DATA_TYPE_NULL : (isRawProtocol ? DATA_TYPE_RAW : DATA_TYPE_IPROTOCOL);
    }

    /**
     * mClzName stays null here; when this entity is written, the class name comes from the
     * message's own class instead.
     */
    public IPCProtocolBaseEntity(ProtoMessage protocol, boolean isRawProtocol) {
        mProtocol = protocol;
        mRawData = null;
        mSeq = 0;
        mOutType = mProtocol == null ? DATA_TYPE_NULL : (isRawProtocol ? DATA_TYPE_RAW : DATA_TYPE_IPROTOCOL);
    }

    public ProtoMessage getIProtocol() {
        return mProtocol;
    }

    public ByteBuffer getRawData() {
        return mRawData;
    }

    public int getSeq() {
        return mSeq;
    }

    /**
     * Does nothing if the holder or the raw bytes are missing, or if a message is already decoded,
     * so repeat calls decode at most once. A failed unmarshall is logged and reported. Outside
     * release builds it is rethrown as a RuntimeException; in release builds mProtocol keeps the
     * instance that failed to fill.
     */
    public void raw2iProtocol(ProtocolInstanceHolder holder) {
        if (holder == null || mRawData == null || mProtocol != null) {
            return;
        }

        mProtocol = holder.getNewInstance();
        // Unmarshalling starts at byte offset 10 of the buffer, so the first 10 bytes are not
        // passed to the message.
        mRawData.position(10);
        try {
            mProtocol.unmarshall(mRawData);
        } catch (InvalidProtocolData e) {
            Logger.error(TAG, "unmarshall failed", e);
            ReportThrottle.reportThrottled(mProtocol.uri(), 2, TAG);
            if (!AppConfig.getInstance().releaseVer) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Same decode as the holder variant, but the class is found by name. It needs both mRawData
     * and mClzName and does nothing once mProtocol is set.
     */
    public void raw2iProtocol() {
        if (mRawData == null || mClzName == null || mProtocol != null) {
            return;
        }

        Class<?> class2 = null;
        try {
            // initialize=false loads the class without running its static initialisers; they run
            // later at newInstance.
            class2 = Class.forName(mClzName, false, IPCProtocolBaseEntity.class.getClassLoader());
        } catch (ClassNotFoundException e1) {
            Logger.error(TAG, "unmarshall failed as class not found", e1);
        }
        // Rejecting non-ProtoMessage classes here means the cast below cannot throw
        // ClassCastException.
        if (class2 != null && !ProtoMessage.class.isAssignableFrom(class2)) {
            Logger.error(TAG, "unmarshall failed as class is not a ProtoMessage: " + mClzName);
            class2 = null;
        }
        if (class2 != null) {
            try {
                // Needs an accessible no-argument constructor; if instantiation throws, mProtocol
                // stays null.
                mProtocol = (ProtoMessage) class2.newInstance();
                mRawData.position(10);
                mProtocol.unmarshall(mRawData);
            } catch (InstantiationException e) {
                Logger.error(TAG, "new instance failed", e);
            } catch (IllegalAccessException e) {
                Logger.error(TAG, "new instance failed", e);
            } catch (InvalidProtocolData e) {
                Logger.error(TAG, "unmarshall failed", e);
                ReportThrottle.reportThrottled(mProtocol.uri(), 2, TAG);
                if (!AppConfig.getInstance().releaseVer) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Layout after the base fields: out-type byte, payload-type byte, then for a non-null payload
     * the class name, a length int, the byte array and a seq int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(mOutType);
        byte type;
        // A decoded message wins over raw bytes, so an entity holding both is sent as IPROTOCOL.
        if (mProtocol != null) {
            type = DATA_TYPE_IPROTOCOL;
        } else if (mRawData != null) {
            type = DATA_TYPE_RAW;
        } else {
            type = DATA_TYPE_NULL;
        }
        dest.writeByte(type);
        switch (type) {
            case DATA_TYPE_NULL: {
                // nothing to write
                break;
            }
            case DATA_TYPE_IPROTOCOL: {
                dest.writeString(mProtocol.getClass().getCanonicalName());
                // The message is re-encoded here, and its own seq() is written, not mSeq.
                ByteBuffer byteBuffer = ProtoCodec.encode(mProtocol.uri(), mProtocol);
                dest.writeInt(byteBuffer.capacity());
                dest.writeByteArray(byteBuffer.array());
                dest.writeInt(mProtocol.seq());
                break;
            }
            case DATA_TYPE_RAW: {
                dest.writeString(mClzName);
                // The stored length is the buffer's capacity, and array() sends the whole backing
                // array.
                dest.writeInt(mRawData.capacity());
                dest.writeByteArray(mRawData.array());
                dest.writeInt(mSeq);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IPCProtocolBaseEntity> CREATOR = new Parcelable.Creator<IPCProtocolBaseEntity>() {
        @Override
        public IPCProtocolBaseEntity createFromParcel(Parcel in) {
            return new IPCProtocolBaseEntity(in);
        }

        @Override
        public IPCProtocolBaseEntity[] newArray(int size) {
            return new IPCProtocolBaseEntity[size];
        }
    };
}
