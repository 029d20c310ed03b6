/*
 * Encodes and decodes the caller profile as a nested piece of a larger message, so it has no seq
 * or uri of its own. marshall writes the fixed fields in declaration order followed by the two
 * strings, unmarshall reads them back in that same order, and size adds the fixed count to the
 * string sizes. Any change to a field's type or position changes the byte count in size.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Caller profile sent at the end of a dial request: location, network, device and the caller's
 * capability flags. Fixed part is 35 bytes, then mccMnc and model as length-prefixed strings.
 */
public final class CallerStatInfo implements Marshallable {

    /**
     * Every field from here up to useMonthFee has a fixed width, and these widths produce the 35
     * in size; changing a field's type means recounting.
     */
    public int longitude;
    public int latitude;
    public short countryType;
    public int callServiceId;
    public short linkdRtt;
    public short channel;
    public byte wifiSignal;
    public byte networkType;
    /** Bit 0x1 SIM card, 0x2 private line, 0x4 wifi voice, 0x8 airplane mode, 0x10 mic permission. */
    public int flags;
    public int versionCode;
    public byte vipTrialReqMode;
    public byte emulatorBits;
    public int reserved;
    public byte useMonthFee;
    public String mccMnc;
    public String model;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The write order must match unmarshall step for step. A short, a byte or an int put in
        // the wrong place shifts every later field.
        out.putInt(longitude);
        out.putInt(latitude);
        out.putShort(countryType);
        out.putInt(callServiceId);
        out.putShort(linkdRtt);
        out.putShort(channel);
        out.put(wifiSignal);
        out.put(networkType);
        out.putInt(flags);
        out.putInt(versionCode);
        out.put(vipTrialReqMode);
        out.put(emulatorBits);
        out.putInt(reserved);
        out.put(useMonthFee);
        // The two strings go last, after all fixed fields, which is what lets size treat the first
        // 35 bytes as constant.
        ProtoCodec.marshall(out, mccMnc);
        ProtoCodec.marshall(out, model);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // This reads the same sequence that marshall writes, with each get sized to its
            // field's type.
            longitude = in.getInt();
            latitude = in.getInt();
            countryType = in.getShort();
            callServiceId = in.getInt();
            linkdRtt = in.getShort();
            channel = in.getShort();
            wifiSignal = in.get();
            networkType = in.get();
            flags = in.getInt();
            versionCode = in.getInt();
            vipTrialReqMode = in.get();
            emulatorBits = in.get();
            reserved = in.getInt();
            useMonthFee = in.get();
            // The strings are read only after all fixed fields, matching the write order.
            mccMnc = ProtoCodec.readString(in);
            model = ProtoCodec.readString(in);
        } catch (BufferUnderflowException e) {
            // A buffer that ends mid-profile becomes a protocol error, and fields already read
            // keep their values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 4+4+2+4+2+2+1+1+4+4+1+1+4+1 = 35
        return 35 + ProtoCodec.calcMarshallSize(mccMnc) + ProtoCodec.calcMarshallSize(model);
    }

    @Override
    public String toString() {
        // reserved is left out of the text, and the strings print as null when unset.
        return "[lng:" + longitude + ", lat:" + latitude + ", countryType:" + countryType
                + ", callServiceId:" + callServiceId + ", linkdRtt:" + linkdRtt
                + ", channel:" + channel + ", wifiSignal:" + wifiSignal
                + ", networkType:" + networkType + ", flags:" + flags
                + ", versionCode:" + versionCode + ", vipTrialReqMode:" + vipTrialReqMode
                + ", emulatorBits:" + emulatorBits + ", useMonthFee:" + useMonthFee
                + ", mccMnc:" + mccMnc + ", model:" + model + "]";
    }
}
