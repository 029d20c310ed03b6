package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import com.yy.huanju.sharepreference.SharePrefManager;
import java.io.File;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import standin.linkd.LinkdServer;

/** The one-time move of the old chat history, which the app starts with its message SDK. */
public class ImUpgradeTest extends VoiceTest {
    @Test
    public void anOldChatWhoseUserLookupFailsIsMovedOnALaterStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the old chat store holds one conversation; the feed server that names its user is not reachable here
        File dir = new File(app.getFilesDir(), "easemobDB");
        dir.mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(dir, "legacy_im.db"), null);
        old.execSQL("CREATE TABLE conversation (id TEXT PRIMARY KEY, unreadcount INTEGER DEFAULT 0)");
        old.execSQL("INSERT INTO conversation VALUES ('old-peer', 1)");
        old.close();
        Host.waitFor(() -> !SharePrefManager.getNeedUpgradeIM(app), 10);  // the move has begun and waits for a user
        LinkdServer.start();
        assertEquals(0, Host.signIn("upgrade-user"));
        Host.waitFor(() -> SharePrefManager.getNeedUpgradeIM(app), 30);
        assertTrue("the move is still to do", SharePrefManager.getNeedUpgradeIM(app));
    }
}
