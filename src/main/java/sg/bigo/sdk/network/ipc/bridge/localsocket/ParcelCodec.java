/*
 * Converts IPC entities to and from the byte frames carried over the local socket. encode writes
 * the entity into an Android Parcel and marshalls it. It then prefixes an 8-byte little-endian
 * header: the total frame length, then a type code chosen by the entity's class. decode rebuilds
 * an entity from a marshalled body with the given Creator, after the socket reader has already
 * stripped the header.
 */
package sg.bigo.sdk.network.ipc.bridge.localsocket;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

public final class ParcelCodec {
    private static final int HEADER_SIZE = 8;

    /**
     * Checks the classes in a fixed order. An entity of none of the six classes gets -1000.
     */
    private static int typeCodeOf(Parcelable entity) {
        if (entity instanceof IPCPushEntity) {
            return -1001;
        }
        if (entity instanceof IPCRegPushEntity) {
            return -1002;
        }
        if (entity instanceof IPCRemoveSendEntity) {
            return -1003;
        }
        if (entity instanceof IPCRequestEntity) {
            return -1004;
        }
        if (entity instanceof IPCResponseEntity) {
            return -1005;
        }
        if (entity instanceof IPCUnRegPushEntity) {
            return -1006;
        }
        return -1000;
    }

    // 帧格式: 总长度(4 字节, 小端) + fakeUri(4 字节) + Parcel 数据
    public static ByteBuffer encode(Parcelable entity) {
        int fakeUri = typeCodeOf(entity);
        Parcel p = Parcel.obtain();
        entity.writeToParcel(p, 0);
        byte[] body = p.marshall();
        // The Parcel is recycled right after marshall, so only the byte copy outlives this call.
        p.recycle();
        ByteBuffer byteBuffer = ByteBuffer.allocate(body.length + 8);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The length field counts the header too: a 100-byte body gives 108, and the reader cuts
        // exactly that many bytes.
        byteBuffer.putInt(byteBuffer.capacity());
        byteBuffer.putInt(fakeUri);
        byteBuffer.put(body);
        return byteBuffer;
    }

    private static byte[] marshall(Parcelable parcelableEntity) {
        Parcel p = Parcel.obtain();
        parcelableEntity.writeToParcel(p, 0);
        byte[] bytes = p.marshall();
        p.recycle();
        return bytes;
    }

    private static Parcel toParcel(byte[] bytes) {
        Parcel p = Parcel.obtain();
        p.unmarshall(bytes, 0, bytes.length);
        p.setDataPosition(0);
        return p;
    }

    public static <T> T decode(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        p.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so rewinding to 0 lets
        // createFromParcel read from the first byte.
        p.setDataPosition(0);
        T entity = creator.createFromParcel(p);
        p.recycle();
        return entity;
    }
}
