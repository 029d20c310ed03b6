package com.drarario.daily.voice;

import com.drarario.daily.FeedScreensTest;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voice tests' host: the app with HostApplication; each test closes the screens it opened and signs out. */
@RunWith(RobolectricTestRunner.class)
public abstract class VoiceTest {
    @After
    public void finishScreensAndSignOut() throws InterruptedException {
        FeedScreensTest.signOutAndWait();
    }
}
