/*
 * A request entity carries the message plus its send options: timeout, resend count,
 * multi-response and quick-resend flags, the expected response class and a callbackCode. Identity
 * comes from mHashCode, taken from a counter shared across the process, so equals and hashCode
 * depend on that value alone. callbackCode defaults to that hash, and that is how a parcelled copy
 * still names the original request. The Parcel constructor leaves mHashCode at 0.
 */
package sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.svcapi.ProtoMessage;

public class IPCRequestEntity extends IPCProtocolBaseEntity implements Parcelable {
    /**
     * Seeded from uptime truncated to int. At 5000 ms uptime the first request gets 5001, the next
     * 5002.
     */
    private static AtomicInteger sHashCodeGenerator = new AtomicInteger((int) SystemClock.elapsedRealtime());
    public int opt;
    public int timeout;
    public int resendCount;
    public boolean multiRes;
    public boolean quickResend;
    public String resClzName;
    public int callbackCode;

    private int mHashCode;

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && (obj instanceof IPCRequestEntity)) {
            return mHashCode == ((IPCRequestEntity)obj).mHashCode;
        }
        // For anything that is not an IPCRequestEntity, Object's identity equality applies.
        return super.equals(obj);
    }

    public IPCRequestEntity(ProtoMessage protocol, int opt, int timeout, int resendCount, boolean multiRes, boolean quickResend, String resClzName) {
        super(protocol, true);
        mHashCode = sHashCodeGenerator.addAndGet(1);
        this.opt = opt;
        this.timeout = timeout;
        this.resendCount = resendCount;
        this.multiRes = multiRes;
        this.quickResend = quickResend;
        this.resClzName = resClzName;
        // callbackCode is still 0 at this point, so this stores mHashCode; e.g. a request with
        // hash 5001 gets callbackCode 5001.
        this.callbackCode = getCallbackCode();
    }

    public int getCallbackCode() {
        return callbackCode == 0 ? hashCode() : callbackCode;
    }

    protected IPCRequestEntity(Parcel in) {
        super(in);
        this.opt = in.readInt();
        this.timeout = in.readInt();
        this.resendCount = in.readInt();
        // Booleans travel as one byte; only 1 reads back as true.
        this.multiRes = in.readByte() == 1;
        this.quickResend = in.readByte() == 1;
        this.resClzName = in.readString();
        this.callbackCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.opt);
        dest.writeInt(this.timeout);
        dest.writeInt(this.resendCount);
        dest.writeByte((byte) (this.multiRes ? 1 : 0));
        dest.writeByte((byte) (this.quickResend ? 1 : 0));
        dest.writeString(this.resClzName);
        dest.writeInt(this.callbackCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IPCRequestEntity> CREATOR = new Parcelable.Creator<IPCRequestEntity>() {
        @Override
        public IPCRequestEntity createFromParcel(Parcel in) {
            return new IPCRequestEntity(in);
        }

        @Override
        public IPCRequestEntity[] newArray(int size) {
            return new IPCRequestEntity[size];
        }
    };
}
