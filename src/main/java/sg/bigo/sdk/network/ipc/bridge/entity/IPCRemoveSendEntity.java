/*
 * Asks to remove a pending send, identified by uri and seq, with a mode byte set to MODE_WITH_SEQ
 * or MODE_NO_SEQ. The three fields follow the base serial and timestamp. writeToParcel and the
 * Parcel constructor must keep the same order: mode byte, uri int, seq int.
 */
package sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCRemoveSendEntity extends IPCEntity implements Parcelable {
    // 有seq
    public static final byte MODE_WITH_SEQ = 0x1;
    // 无seq
    public static final byte MODE_NO_SEQ = 0x0;
    public byte mode;
    public int uri;
    public int seq;

    public IPCRemoveSendEntity(byte mode, int uri, int seq) {
        this.mode = mode;
        this.uri = uri;
        this.seq = seq;
    }

    protected IPCRemoveSendEntity(Parcel in) {
        super(in);
        // The mode is a single byte on both sides, matching writeByte.
        this.mode = in.readByte();
        this.uri = in.readInt();
        this.seq = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.mode);
        dest.writeInt(this.uri);
        dest.writeInt(this.seq);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IPCRemoveSendEntity> CREATOR = new Parcelable.Creator<IPCRemoveSendEntity>() {
        @Override
        public IPCRemoveSendEntity createFromParcel(Parcel in) {
            return new IPCRemoveSendEntity(in);
        }

        @Override
        public IPCRemoveSendEntity[] newArray(int size) {
            return new IPCRemoveSendEntity[size];
        }
    };
}
