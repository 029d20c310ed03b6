/*
 * Checks how YYMessage.getInstanceAndValidate turns message text into typed messages. An
 * /{rmexpand: prefix followed by JSON gives a YYExpandMessage whose type selects the entity class.
 * Other prefixes and plain text map to other types, and text that cannot be parsed gives null. The
 * second test edits a parsed message, regenerates its text, parses it again and sends it through a
 * Parcel.
 */
package com.yy.huanju.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YYExpandMessageTest {
    /**
     * The rmexpand prefix followed by JSON with type 1, a message, a display text and an
     * image-text entity; has_topbar is left out on purpose.
     */
    private static final String IMG_TEXT = "/{rmexpand:{\"type\":1,\"msg\":\"活动\",\"display_msg\":\"[图文]\","
            + "\"entity\":{\"imgurl\":\"i.png\",\"gotourl\":\"go\",\"resume\":\"r\",\"need_token\":true}}";

    @Test
    public void receivedContentPicksTheMessageTypeAndParsesIt() {
        YYMessage m = YYMessage.getInstanceAndValidate(IMG_TEXT);
        assertTrue(m instanceof YYExpandMessage);
        YYExpandMessage expand = (YYExpandMessage) m;
        assertEquals(YYExpandMessage.EXPAND_TYPE_IMGTEXT_SINGLE, expand.getmType());
        assertEquals("活动", expand.getmMsg());
        assertEquals("[图文]", expand.getDisplayMsg());
        YYExpandMessageEntitySigImgTex entity = (YYExpandMessageEntitySigImgTex) expand.getmEntity();
        assertEquals("i.png", entity.getImgurl());
        assertEquals("go", entity.getGotourl());
        assertTrue(entity.isNeedToken());
        assertTrue(entity.isHasTopbar());                        // default kept when absent

        // Type 21 selects the friend-card entity; its desc array becomes a list of strings.
        YYExpandMessage card = (YYExpandMessage) YYMessage.getInstanceAndValidate("/{rmexpand:{\"type\":21,"
                + "\"entity\":{\"targetUid\":99,\"title\":\"t\",\"desc\":[\"a\",\"b\"]}}");
        YYExpandMessageEntityDrararioFriendCard friend = (YYExpandMessageEntityDrararioFriendCard) card.getmEntity();
        assertEquals(99L, friend.targetUid);
        assertEquals(Arrays.asList("a", "b"), friend.desc);

        assertEquals(YYMessage.TYPE_PICTURE, YYMessage.typeOfMessage("/{rmpicture:x"));
        assertEquals(YYMessage.TYPE_TEXT, YYMessage.typeOfMessage("hello"));
        // JSON cut short after the prefix gives null, not a partly filled message.
        assertNull(YYMessage.getInstanceAndValidate("/{rmexpand:{broken"));
        assertNull(YYMessage.getInstanceAndValidate(""));
    }

    @Test
    public void composedMessageSurvivesTextAndParcel() {
        YYExpandMessage sent = (YYExpandMessage) YYMessage.getInstanceAndValidate(IMG_TEXT);
        sent.setmMsg("新活动");
        // Rebuilds content from the edited fields, so parsing it again shows the new message.
        sent.genMessageText();
        YYExpandMessage again = (YYExpandMessage) YYMessage.getInstanceAndValidate(sent.content);
        assertEquals("新活动", again.getmMsg());
        assertEquals("i.png", ((YYExpandMessageEntitySigImgTex) again.getmEntity()).getImgurl());

        // The uid is set after parsing, to check that it travels through the parcel along with the
        // content.
        again.uid = 7;
        Parcel p = Parcel.obtain();
        again.writeToParcel(p, 0);
        // Rewinds the parcel so CREATOR reads from the start of what was written.
        p.setDataPosition(0);
        YYExpandMessage copy = YYExpandMessage.CREATOR.createFromParcel(p);
        // Returns the parcel to the pool once the copy is built.
        p.recycle();
        assertEquals(7, copy.uid);
        assertEquals(again.content, copy.content);
        // The display text and the entity are rebuilt from the parcel as well.
        assertEquals("[图文]", copy.getDisplayMsg());
        YYExpandMessageEntitySigImgTex e = (YYExpandMessageEntitySigImgTex) copy.getmEntity();
        assertEquals("go", e.getGotourl());
        assertTrue(e.isNeedToken());
    }
}
