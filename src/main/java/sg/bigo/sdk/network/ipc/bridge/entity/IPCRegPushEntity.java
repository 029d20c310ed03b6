/*
 * Registers interest in pushes. It sends the class name of the expected message and a
 * callbackCode, and carries no protocol payload. Both fields follow the base serial and timestamp
 * in the parcel, in the same order for writing and reading.
 */
package sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCRegPushEntity extends IPCEntity implements Parcelable {
    public String resClzName;
    public int callbackCode;

    public IPCRegPushEntity(String resClzName, int callbackCode) {
        this.resClzName = resClzName;
        this.callbackCode = callbackCode;
    }

    protected IPCRegPushEntity(Parcel in) {
        super(in);
        // A null resClzName survives the round trip, because writeString and readString both
        // handle null.
        this.resClzName = in.readString();
        this.callbackCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.resClzName);
        dest.writeInt(this.callbackCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IPCRegPushEntity> CREATOR = new Parcelable.Creator<IPCRegPushEntity>() {
        @Override
        public IPCRegPushEntity createFromParcel(Parcel in) {
            return new IPCRegPushEntity(in);
        }

        @Override
        public IPCRegPushEntity[] newArray(int size) {
            return new IPCRegPushEntity[size];
        }
    };
}
