package com.drarario.daily.host;

import android.media.MediaRecorder;
import android.os.SystemClock;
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
 * the host hears nothing, so each frame's bits after its header are 0).
 * Robolectric's recorder keeps its state only. The chat's VoiceRecorder is instrumented (robolectric.properties), so
 * the length it measures by System.currentTimeMillis is on that clock too.
 */
@Implements(MediaRecorder.class)
public class ShadowMediaRecorderFile extends ShadowMediaRecorder {
    private static final int FRAME_MS = 20;
    private static final int MODE_12_2 = 7;
    private static final int FRAME_BYTES = 32;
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
        if (getState() != STATE_RECORDING || getOutputFormat() != MediaRecorder.OutputFormat.AMR_NB) {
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
}
