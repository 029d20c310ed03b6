/*
 * Checks that VideoParams.toString prints the mode, the primary list's length and entries, then 0
 * for the secondary list that was never set.
 */
package com.lorlator.mobile.videosdk;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class VideoParamsTest {
    @Test
    public void aParamWithoutItsSecondaryListStillPrints() {
        VideoParams params = new VideoParams();
        params.setMode(5);
        params.setPrimaryList(Arrays.asList(80, 443));

        assertEquals("5 2 80 443 0 ", params.toString());
    }
}
