package com.drarario.daily.host;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Host setup: a phone's player of sound, its speaker. What the app hands it (a file's path or descriptor, a file:
 * uri, an http url, which it fetches, or a context's uri, read through its content resolver, as an app's raw
 * resource) it reads, and it plays it for the length that file's format gives, then completes: AMR-NB (RFC 4867's
 * magic, then frames of 20 ms, each as long as its frame type says), MPEG-4 (ISO BMFF, the duration over the
 * timescale of moov's mvhd) or WAV (RIFF/WAVE: the data chunk's size over the fmt chunk's byte rate; chunks are an
 * id and a little-endian size, padded to an even length). A file it cannot read or whose format it does not know fails
 * as on a phone, with an IOException from setDataSource.
 * Robolectric's player plays only sources described to it (a MediaInfo); this describes each from its file.
 */
@Implements(MediaPlayer.class)
public class ShadowMediaPlayerFile extends ShadowMediaPlayer {
    /** The bytes after its header byte of an AMR-NB frame of each frame type (15: no data). */
    private static final int[] AMR_NB_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    @Override
    @Implementation
    protected void setDataSource(String path) throws IOException {
        try (InputStream in = path.startsWith("http") ? new URL(path).openStream()
                : new FileInputStream(path.startsWith("file:") ? Uri.parse(path).getPath() : path)) {
            describe(DataSource.toDataSource(path), in.readAllBytes());
        }
        super.setDataSource(path);
    }

    @Override
    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        FileInputStream in = new FileInputStream(fd);   // not closed: the descriptor stays the app's
        in.skip(offset);
        describe(DataSource.toDataSource(fd, offset, length), in.readNBytes((int) Math.min(length, Integer.MAX_VALUE - 8)));
        super.setDataSource(fd, offset, length);
    }

    @Override
    @Implementation
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers, List<HttpCookie> cookies)
            throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            describe(DataSource.toDataSource(context, uri, headers, cookies), in.readAllBytes());
        }
        super.setDataSource(context, uri, headers, cookies);
    }

    private static void describe(DataSource source, byte[] file) throws IOException {
        int duration = durationOf(file);
        if (duration < 0) {
            throw new IOException("setDataSource failed.: status=0x80000000");
        }
        addMediaInfo(source, new MediaInfo(duration, 0));
    }

    /** The length in ms of AMR-NB, MPEG-4 or WAV audio; -1 for anything else. */
    private static int durationOf(byte[] file) {
        if (new String(file, 0, Math.min(6, file.length), StandardCharsets.US_ASCII).equals("#!AMR\n")) {
            int ms = 0;
            for (int at = 6; at < file.length; at += 1 + AMR_NB_BYTES[file[at] >> 3 & 15]) {
                ms += 20;
            }
            return ms;
        }
        if (file.length >= 12 && new String(file, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                && new String(file, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
            ByteBuffer le = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
            long byteRate = 0;
            for (long at = 12; at + 8 <= file.length; ) {
                String id = new String(file, (int) at, 4, StandardCharsets.US_ASCII);
                long size = le.getInt((int) at + 4) & 0xffffffffL;
                if (id.equals("fmt ") && size >= 16 && at + 24 <= file.length) {
                    byteRate = le.getInt((int) at + 16) & 0xffffffffL;
                } else if (id.equals("data")) {
                    return byteRate > 0 ? (int) (size * 1000 / byteRate) : -1;
                }
                at += 8 + size + (size & 1);
            }
            return -1;
        }
        ByteBuffer in = ByteBuffer.wrap(file);
        for (int at = 0, end = file.length; at + 8 <= end; ) {
            int size = in.getInt(at);
            String type = new String(file, at + 4, 4, StandardCharsets.US_ASCII);
            if (size < 8 || size > end - at) {
                break;
            } else if (type.equals("moov")) {
                end = at + size;
                at += 8;
            } else if (type.equals("mvhd") && at + 40 <= end) {
                boolean v1 = file[at + 8] == 1;
                long scale = in.getInt(at + (v1 ? 28 : 20)) & 0xffffffffL;
                long units = v1 ? in.getLong(at + 32) : in.getInt(at + 24) & 0xffffffffL;
                return scale > 0 ? (int) (units * 1000 / scale) : -1;
            } else {
                at += size;
            }
        }
        return -1;
    }
}
