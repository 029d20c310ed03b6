/*
 * Records one phone-to-phone call bill: a call id, the caller's and callee's uid and phone, start,
 * answer and end timestamps, a duration, a state and myUid. writeToParcel and readFromParcel
 * define the same fixed field sequence, and CREATOR rebuilds an instance through the private
 * Parcel constructor. toString prints the int fields as unsigned 32-bit values and omits
 * billCallId and myUid.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Pstn2PstnBillData implements Parcelable {
    public String billCallId;
    public String calleePhone;
    public int calleeUid;
    public String callerPhone;
    public int callerUid;
    public int answerTs;
    public int duringTs;
    public int endTs;
    public int myUid;
    public int startTs;
    public int state;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the wire format, and readFromParcel must read it identically. A new field
     * should be appended in both methods at the same position.
     */
    public void writeToParcel(Parcel parcel, int arg1) {
        parcel.writeString(this.billCallId);
        parcel.writeInt(this.callerUid);
        parcel.writeString(this.callerPhone);
        parcel.writeInt(this.calleeUid);
        parcel.writeString(this.calleePhone);
        parcel.writeInt(this.startTs);
        parcel.writeInt(this.answerTs);
        parcel.writeInt(this.endTs);
        parcel.writeInt(this.duringTs);
        parcel.writeInt(this.state);
        parcel.writeInt(this.myUid);
    }

    /**
     * Every field is overwritten, so calling this on an existing instance fully replaces its
     * contents.
     */
    public void readFromParcel(Parcel parcel) {
        this.billCallId = parcel.readString();
        this.callerUid = parcel.readInt();
        this.callerPhone = parcel.readString();
        this.calleeUid = parcel.readInt();
        this.calleePhone = parcel.readString();
        this.startTs = parcel.readInt();
        this.answerTs = parcel.readInt();
        this.endTs = parcel.readInt();
        this.duringTs = parcel.readInt();
        this.state = parcel.readInt();
        this.myUid = parcel.readInt();
    }

    public Pstn2PstnBillData() {
    }

    private Pstn2PstnBillData(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<Pstn2PstnBillData> CREATOR = new Parcelable.Creator() {
        private static Pstn2PstnBillData fromParcel(Parcel parcel) {
            return new Pstn2PstnBillData(parcel);
        }

        private static Pstn2PstnBillData[] createArray(int size) {
            return new Pstn2PstnBillData[size];
        }

        @Override
        public final Object[] newArray(int size) {
            // Returns an array of nulls sized for Parcel's typed-array reads, and each slot is
            // filled afterwards via createFromParcel.
            return new Pstn2PstnBillData[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            return fromParcel(in);
        }
    };

    public String toString() {
        String msg = "";
        // Masking with 4294967295L keeps the low 32 bits of the widened value, so the int is
        // printed as unsigned. For example, -1 prints as 4294967295 and 5 prints as 5.
        return ((((((((msg + "callerUid(" + (((long) this.callerUid) & 4294967295L) + ") ") + "callerPhone(" + this.callerPhone + ") ")
                + "calleeUid(" + (((long) this.calleeUid) & 4294967295L) + ") ")
                + "calleePhone(" + this.calleePhone + ") ")
                + "startTs(" + (((long) this.startTs) & 4294967295L) + ") ")
                + "answerTs(" + (((long) this.answerTs) & 4294967295L) + ") ")
                + "endTs(" + (((long) this.endTs) & 4294967295L) + ") ")
                + "duringTs(" + (((long) this.duringTs) & 4294967295L) + ") ")
                + "state(" + (((long) this.state) & 4294967295L) + ") ";
    }
}
