// Stand-in for VasDolly (com.leon.channel, minified a.b = ChannelReaderUtil): reads the channel the packager wrote into this APK (V2 signing-block entry, else V1 zip comment); "" when none.
package com.leon.channel.a;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class b_2 {
    /** ID of the channel entry in the APK Signing Block. */
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final String V1_MAGIC = "ltlovezh";
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static String sCached;

    private b_2() {
    }

    public static synchronized String a(Context context) {
        if (sCached != null) {
            return sCached;
        }
        String channel = "";
        try {
            File apk = new File(context.getApplicationInfo().sourceDir);
            RandomAccessFile raf = new RandomAccessFile(apk, "r");
            try {
                channel = readChannel(raf);
            } finally {
                raf.close();
            }
        } catch (IOException | RuntimeException e) {
            channel = "";
        }
        sCached = channel == null ? "" : channel;
        return sCached;
    }

    private static String readChannel(RandomAccessFile raf) throws IOException {
        long eocd = findEocd(raf);
        if (eocd < 0) {
            return "";
        }
        ByteBuffer eocdBuf = read(raf, eocd, (int) (raf.length() - eocd));
        long cdOffset = eocdBuf.getInt(16) & 0xffffffffL;
        String v2 = readV2(raf, cdOffset);
        if (v2 != null && !v2.isEmpty()) {
            return v2;
        }
        int commentLength = eocdBuf.getShort(20) & 0xffff;
        return readV1(eocdBuf, 22, commentLength);
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The End Of Central Directory record: its signature followed by a comment that ends the file. */
    private static long findEocd(RandomAccessFile raf) throws IOException {
        long fileLength = raf.length();
        int maxBack = (int) Math.min(fileLength, 0xffff + 22);
        ByteBuffer tail = read(raf, fileLength - maxBack, maxBack);
        for (int i = maxBack - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) {
                int commentLength = tail.getShort(i + 20) & 0xffff;
                if (i + 22 + commentLength == maxBack) {
                    return fileLength - maxBack + i;
                }
            }
        }
        return -1;
    }

    private static String readV2(RandomAccessFile raf, long cdOffset) throws IOException {
        if (cdOffset < 32) {
            return null;
        }
        ByteBuffer footer = read(raf, cdOffset - 24, 24);
        if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        long blockSize = footer.getLong(0);
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8) {
            return null;
        }
        long blockStart = cdOffset - blockSize - 8;
        if (blockStart < 0) {
            return null;
        }
        ByteBuffer pairs = read(raf, blockStart + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long len = pairs.getLong();
            if (len < 4 || len > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            int valueLength = (int) (len - 4);
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[valueLength];
                pairs.get(value);
                return new String(value, UTF8);
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }

    /** V1: the zip comment ends with [channel][2-byte length][magic]. */
    private static String readV1(ByteBuffer eocdBuf, int commentStart, int commentLength) {
        byte[] magic = V1_MAGIC.getBytes(UTF8);
        if (commentLength < magic.length + 2) {
            return "";
        }
        int magicStart = commentStart + commentLength - magic.length;
        for (int i = 0; i < magic.length; i++) {
            if (eocdBuf.get(magicStart + i) != magic[i]) {
                return "";
            }
        }
        int channelLength = eocdBuf.getShort(magicStart - 2) & 0xffff;
        int channelStart = magicStart - 2 - channelLength;
        if (channelLength <= 0 || channelStart < commentStart) {
            return "";
        }
        byte[] channel = new byte[channelLength];
        for (int i = 0; i < channelLength; i++) {
            channel[i] = eocdBuf.get(channelStart + i);
        }
        return new String(channel, UTF8);
    }
}
