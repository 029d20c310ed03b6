/*
 * Checks how the MediaPlayerManager singleton reacts to phone-state broadcasts. The test writes a
 * WAV file, sets it up as a single voice and plays it, then sends ringing and idle states through
 * the application. It idles the main looper after each broadcast so the player's receiver sees it.
 * A call's end must resume only playback the call itself paused, and a pause by the user must
 * survive a call. The @After release frees the shared player before the next test.
 */
package com.drarario.daily.voicepost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerTest {
    @After
    public void releasePlayer() {
        MediaPlayerManager.getInstance().release();
    }

    /** A call pauses the voice that plays and its end resumes it; a voice the user paused stays paused through a call. */
    @Test
    public void aCallsEndResumesOnlyTheVoiceTheCallPaused() throws Exception {
        MediaPlayerManager player = MediaPlayerManager.getInstance();
        player.initPlayer();
        ArrayList<Voice> voices = new ArrayList<>();
        // A one-voice list built from the 10-second file.
        voices.add(new Voice(10f, 0, wav(10).getPath()));
        assertTrue(player.setUpVoices(1L, voices, 0));
        player.playVoice("test");
        // Lets work posted to the main looper run before isPlaying is checked.
        idle();
        assertTrue(player.isPlaying());

        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(player.isPlaying());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(player.isPlaying());

        player.pausePlayback();                     // the user's pause
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse("a voice the user paused played again when a call ended", player.isPlaying());
    }

    private static void call(String state) {
        // Sent through the application in the same form as the system's phone-state broadcast,
        // then idled so the receiver has run before the caller checks the player.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A silent WAV file (8 kHz, 8-bit mono) this many seconds long. */
    private static File wav(int seconds) throws Exception {
        // The header follows the RIFF/WAVE layout: fmt chunk size 16, format 1 (PCM), 1 channel,
        // and a byte rate equal to the sample rate, since each 8-bit mono sample is one byte.
        // Block align is 1 and there are 8 bits per sample.
        int rate = 8000;
        // One byte per sample, so 10 seconds gives 80000 data bytes and an 80044-byte buffer once
        // the 44-byte header is added.
        int data = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data,
        // which is 80036 for 10 seconds.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        // The same cache file name is used on every call, so each call overwrites the last file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }
}
