/*
 * Every IPC message starts from this parcelable base, which carries a serial number and a
 * timestamp. Subclasses call the Parcel constructor and writeToParcel first, so these two fields
 * always open the parcel. initSerialBeforeSend stamps an entity from a counter shared across the
 * process, and resetSerial restarts that counter.
 */
package sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

public class IPCEntity implements Parcelable {
    /**
     * Shared by every entity in the process; incrementAndGet keeps serials distinct across threads
     * until resetSerial runs.
     */
    private static final AtomicInteger sSerialGenerator = new AtomicInteger(0);
    public static void resetSerial() {
        sSerialGenerator.set(0);
    }

    public int serialNum;
    public long timeStamp;
    protected IPCEntity() {
    }

    /**
     * Read order must mirror writeToParcel: the int serial, then the long timestamp.
     */
    protected IPCEntity(Parcel in) {
        serialNum = in.readInt();
        timeStamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serialNum);
        dest.writeLong(timeStamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Call just before sending. After resetSerial the first call yields serial 1, the next 2.
     */
    public void initSerialBeforeSend() {
        serialNum = sSerialGenerator.incrementAndGet();
        timeStamp = SystemClock.elapsedRealtime();
    }

    public static final Parcelable.Creator<IPCEntity> CREATOR = new Creator<IPCEntity>() {
        @Override
        public IPCEntity createFromParcel(Parcel source) {
            return new IPCEntity(source);
        }

        @Override
        public IPCEntity[] newArray(int size) {
            return new IPCEntity[size];
        }
    };
}
