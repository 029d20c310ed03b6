/*
 * Packet for a text chat message with five int fields and two strings. Each string is written as a
 * 4-byte length followed by its bytes. A null or empty string is written as length 0 and read back
 * as null. size() has to count the same bytes that writeString produces.
 */
package sg.bigo.sdk.message.service.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class TextChatPacket implements Marshallable {

    /**
     * Covers the five 4-byte ints fromUid, seqNo, appId, flagA and flagB; the string length
     * prefixes are added separately in size().
     */
    private static final int HEADER_LENGTH = 20;

    public static final String TYPE_NAME = "ImTextChatX";

    public int fromUid;
    public String text;
    public int seqNo;
    public int appId;
    public String senderName;
    public int flagA;
    public int flagB;

    private static void writeString(ByteBuffer buffer, String text) {
        if (text != null) {
            // getBytes() uses the platform default charset, and readString decodes with the same
            // default, so size() and marshall have to convert in the same way.
            byte[] bytes = text.getBytes();
            buffer.putInt(bytes.length);
            buffer.put(bytes);
        } else {
            // A null string and an empty string both write length 0, and both come back as null.
            buffer.putInt(0);
        }
    }

    private static String readString(ByteBuffer buffer) throws InvalidProtocolData {
        int len = buffer.getInt();
        // A length of zero or less returns null without reading any bytes.
        if (len <= 0) {
            return null;
        } else {
            // A length larger than the bytes left is rejected before the array is allocated.
            if (len > buffer.remaining()) {
                throw new InvalidProtocolData("error_len");
            }
            byte[] bytes = new byte[len];
            buffer.get(bytes);
            return new String(bytes);
        }
    }

    @Override
    public int size() {
        // For example, text "hi" with a null senderName gives 20 + 4 + 2 + 4 = 30 bytes.
        int total = HEADER_LENGTH + 4;
        String text = this.text;
        if (text != null) {
            total += text.getBytes().length;
        }
        total += 4;
        String senderName = this.senderName;
        if (senderName != null) {
            total += senderName.getBytes().length;
        }
        return total;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(fromUid);

        writeString(buffer, text);

        buffer.putInt(seqNo);

        buffer.putInt(appId);

        writeString(buffer, senderName);

        buffer.putInt(flagA);
        buffer.putInt(flagB);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            fromUid = buffer.getInt();

            text = readString(buffer);

            seqNo = buffer.getInt();

            appId = buffer.getInt();

            senderName = readString(buffer);

            flagA = buffer.getInt();
            flagB = buffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

}
