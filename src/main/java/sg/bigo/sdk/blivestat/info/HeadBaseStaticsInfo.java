/*
 * Appends mcc, sdkversion and rom after all that StaticsInfo writes. marshall, size and unmarshall
 * each call super first, so these three fields always come after the parent's.
 */
package sg.bigo.sdk.blivestat.info;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * A record that also carries the mobile country code, the Android API level and the ROM release.
 */
public abstract class HeadBaseStaticsInfo extends StaticsInfo {
    private static final long serialVersionUID = 1L;

    public int mcc;
    public byte sdkversion;
    public String rom;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        super.marshall(out);
        out.putInt(mcc);
        out.put(sdkversion);
        ProtoCodec.marshall(out, rom);
        return out;
    }

    @Override
    public int size() {
        // 4 bytes for the int mcc and 1 for the byte sdkversion, then the encoded size of rom.
        return super.size() + 4 + 1 + ProtoCodec.calcMarshallSize(rom);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // This is outside the try, so InvalidProtocolData from the parent passes through unchanged
        // and these reads never run.
        super.unmarshall(in);
        try {
            mcc = in.getInt();
            sdkversion = in.get();
            rom = ProtoCodec.readString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
