/*
 * Text chat payload with two length-prefixed strings among fixed ints. marshall writes effects,
 * fontName, color, height, m_strMsg, sd and imid, and unmarshall reads them in that order. The
 * private string helpers encode each string as a 4-byte length plus its bytes in the platform
 * default charset, and size() adds up the same pieces.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.huanjulib.R;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class ImTextChatX implements Marshallable {
    private static final int FixedLength = 20;
    public int color;
    public int effects;
    public String fontName;
    public int height;
    public int imid;
    public String m_strMsg;
    public int sd;

    private String unmarshallString(ByteBuffer in) throws InvalidProtocolData {
        int nLength = in.getInt();
        // A zero or negative length yields null, so an empty string written by marshallString
        // comes back as null.
        if (nLength <= 0) {
            return null;
        }
        // The length is checked before allocating, so a length larger than the rest of the buffer
        // is rejected instead of allocating that many bytes.
        if (nLength > in.remaining()) {
            throw new InvalidProtocolData(String.valueOf(R.string.byte_buffer_too_short));
        }
        byte[] bb = new byte[nLength];
        in.get(bb);
        return new String(bb);
    }

    private void marshallString(ByteBuffer out, String str) {
        if (str != null) {
            byte[] bb = str.getBytes();
            out.putInt(bb.length);
            out.put(bb);
            return;
        }
        // A null string is written as length 0 and is read back as null.
        out.putInt(0);
    }

    @Override
    public int size() {
        // 24 covers effects, the fontName length prefix, color, height, sd and imid; the 4 added
        // next is the m_strMsg length prefix. Example: fontName "ab" with a null message gives 24
        // + 2 + 4 = 30.
        int len = 24;
        if (this.fontName != null) {
            byte[] fontbb = this.fontName.getBytes();
            len = 24 + fontbb.length;
        }
        int len2 = len + 4;
        if (this.m_strMsg != null) {
            byte[] strbb = this.m_strMsg.getBytes();
            len2 += strbb.length;
        }
        return len2 + 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.effects);
        marshallString(out, this.fontName);
        out.putInt(this.color);
        out.putInt(this.height);
        marshallString(out, this.m_strMsg);
        out.putInt(this.sd);
        out.putInt(this.imid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.effects = in.getInt();
            this.fontName = unmarshallString(in);
            this.color = in.getInt();
            this.height = in.getInt();
            this.m_strMsg = unmarshallString(in);
            this.sd = in.getInt();
            this.imid = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
