/*
 * Exercises AudioParams over the LorlaTorData key-value store. Each test starts from freshly
 * initialised SdkConfig, LorlaTorData and AudioParams. One test repeats pause and resume with no
 * assertion, passing as long as no call throws. The other seeds echo-delay history for both player
 * states, then loads and stores the parameters. It checks that the session is added only to the
 * history of the state it began in.
 */
package com.lorlator.mobile.audio.cap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.lorlator.mobile.audio.LorlaTorData;
import com.lorlator.mobile.config.SdkConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioParamsTest {
    @Before
    public void startTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        SdkConfig.init();
        LorlaTorData.init(context);
        // AudioParams is initialised after the store the tests seed and read through
        // LorlaTorData.inst().
        AudioParams.init(context);
    }

    @Test
    public void theAudioPausesAndResumesAnyNumberOfTimes() {
        AudioParams params = AudioParams.inst();
        // A single gain setting made before the loop, the only setting in this test.
        params.setParamsFromIndex(AudioParams.FAR_VOLUME_GAIN, 64);
        // the media engine pauses its audio and resumes it, 40 times, with no other setting in between
        for (int i = 0; i < 40; i++) {
            params.pauseAudioProcedure();
            params.resumeAudioProcedure();
        }
    }

    @Test
    public void aSessionsEchoDelayGoesOnlyIntoTheHistoryOfThePlayerStateItRanIn() {
        LorlaTorData data = LorlaTorData.inst();
        // background (false): three sessions averaging 100 ms; foreground (true): three averaging 200 ms
        put(data, "false", 100, 300);
        put(data, "true", 200, 600);
        AudioParams params = AudioParams.inst();
        params.loadParams();      // a background session starts with its 100 ms
        // Worked through: the background history was 3 sessions summing 300, and the session's 100
        // ms brings the sum to 400 and the count to 4. The foreground values 200, 600 and 3 stay
        // as seeded.
        params.storeAudioParams();

        assertEquals("200", get(data, "stored_sys_delay_true"));
        assertEquals("600", get(data, "stored_normal_sys_delay_sum_true"));
        assertEquals("3", get(data, "stored_normal_count_true"));
        assertEquals("400", get(data, "stored_normal_sys_delay_sum_false"));
        assertEquals("4", get(data, "stored_normal_count_false"));
    }

    private static void put(LorlaTorData data, String state, int delay, int sum) {
        data.put("stored_sys_delay_" + state, String.valueOf(delay).getBytes());
        data.put("stored_normal_sys_delay_sum_" + state, String.valueOf(sum).getBytes());
        // Each state starts with three normal sessions and no abnormal one.
        data.put("stored_normal_count_" + state, "3".getBytes());
        data.put("stored_abnormal_count_" + state, "0".getBytes());
        data.put("sdk_data_version_" + state, "110".getBytes());
    }

    private static String get(LorlaTorData data, String key) {
        // Decoded with the platform default charset, matching the getBytes calls in put.
        return new String(data.get(key));
    }
}
