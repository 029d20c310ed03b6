/*
 * Asks the other side of the IPC bridge to drop a push registration. The registration is named
 * only by its callback code, which goes into the parcel after whatever the parent entity writes.
 */
package sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model use to Unregister  Push data.
 *
 */
public class IPCUnRegPushEntity extends IPCEntity implements Parcelable {
    /**
     * Relies on the parent's no-argument constructor, so callbackCode is the only value set here.
     */
    public IPCUnRegPushEntity(int callbackCode) {
        this.callbackCode = callbackCode;
    }

    /**
     * Callback唯一值
     *
     */
    public int callbackCode;

    /**
     * Must read the code after the parent fields, matching the order in writeToParcel.
     */
    protected IPCUnRegPushEntity(Parcel in) {
        super(in);
        callbackCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(callbackCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IPCUnRegPushEntity> CREATOR = new Creator<IPCUnRegPushEntity>() {
        @Override
        public IPCUnRegPushEntity createFromParcel(Parcel in) {
            return new IPCUnRegPushEntity(in);
        }

        @Override
        public IPCUnRegPushEntity[] newArray(int size) {
            return new IPCUnRegPushEntity[size];
        }
    };
}
