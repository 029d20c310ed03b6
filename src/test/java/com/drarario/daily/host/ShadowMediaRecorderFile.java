package com.drarario.daily.host;

import android.media.MediaRecorder;
import android.os.SystemClock;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Host setup: a phone's recorder of sound, its microphone in a quiet room. What it records from start to stop (or
 * a reset while recording), by the looper's clock the app's timers run on, it writes to its output file as AMR-NB
 * (the file format of RFC 4867: its magic, then a frame of 12.2 kbit/s, the encoder's default rate, for each 20 ms;
 * the host hears nothing, so each frame's bits after its header are 0), or for MPEG_4 as an ISO BMFF .m4a: 'ftyp'
 * (brand "M4A "), 'moov' with its 'mvhd' (timescale 1000, the duration in ms), 'mdat' with a silent AAC-LC frame
 * (mono, or a channel pair for 2 channels) for each 1024 samples at the sampling rate set (44100 Hz if none).
 * Robolectric's recorder keeps its state only. The chat's VoiceRecorder is instrumented (robolectric.properties), so
 * the length it measures by System.currentTimeMillis is on that clock too.
 */
@Implements(MediaRecorder.class)
public class ShadowMediaRecorderFile extends ShadowMediaRecorder {
    private static final int FRAME_MS = 20;
    private static final int MODE_12_2 = 7;
    private static final int FRAME_BYTES = 32;
    private static final int AAC_FRAME_SAMPLES = 1024;
    private static final byte[] AAC_SILENT_MONO = {0x01, 0x40, 0x20, 0x07};
    private static final byte[] AAC_SILENT_STEREO = {0x21, 0x10, 0x04, 0x60, (byte) 0x8c, 0x1c};
    private long mStarted;

    @Override
    @Implementation
    protected void start() {
        super.start();
        mStarted = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
        writeRecording();
        super.stop();
    }

    @Override
    @Implementation
    protected void reset() {
        writeRecording();
        super.reset();
    }

    private void writeRecording() {
        if (getState() != STATE_RECORDING) {
            return;
        }
        if (getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4) {
            writeMp4(SystemClock.uptimeMillis() - mStarted);
            return;
        }
        if (getOutputFormat() != MediaRecorder.OutputFormat.AMR_NB) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            byte[] frame = new byte[FRAME_BYTES];
            frame[0] = (byte) (MODE_12_2 << 3 | 1 << 2);   // frame type, quality bit
            for (long at = mStarted + FRAME_MS; at <= SystemClock.uptimeMillis(); at += FRAME_MS) {
                out.write(frame);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void writeMp4(long heldMs) {
        int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 44100;
        byte[] frame = getAudioChannels() == 2 ? AAC_SILENT_STEREO : AAC_SILENT_MONO;
        long frames = heldMs * rate / 1000 / AAC_FRAME_SAMPLES;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
            out.writeInt(24);
            out.writeBytes("ftypM4A ");
            out.writeInt(0);
            out.writeBytes("M4A isom");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.write(new byte[12]);                         // version 0, flags, creation and modification time
            out.writeInt(1000);
            out.writeInt((int) heldMs);
            out.writeInt(0x10000);                           // rate 1.0
            out.writeShort(0x100);                           // volume 1.0
            out.write(new byte[10]);
            for (int m : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
                out.writeInt(m);                             // unity matrix
            }
            out.write(new byte[24]);
            out.writeInt(2);                                 // next track id
            out.writeInt((int) (8 + frames * frame.length));
            out.writeBytes("mdat");
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
