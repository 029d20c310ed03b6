/*
 * Writes a BigoVoiceMessage into a Parcel and rebuilds it through CREATOR, checking that duration
 * and md5 survive.
 */
package sg.bigo.sdk.message.datatype;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A voice message passed through a Parcel keeps what its content says. */
@RunWith(RobolectricTestRunner.class)
public class BigoVoiceMessageTest {

    @Test
    public void parcelKeepsDurationAndMd5() {
        BigoVoiceMessage sent = new BigoVoiceMessage();
        sent.setUrlAndMd5("http://host/a.amr", "abc123");
        sent.setDuration(7);

        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Writing leaves the data position at the end, and createFromParcel reads from the current
        // position, so it is reset to 0 first.
        parcel.setDataPosition(0);
        BigoVoiceMessage got = BigoVoiceMessage.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(7, got.getDuration());
        assertEquals("abc123", got.getMd5());
    }
}
