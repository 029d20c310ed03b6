/*
 * Checks that StatManager keeps a stat that an earlier run saved to disk alongside one sent while
 * its daemon-thread work is still queued. The test saves one HistoryItem into a temporary files
 * directory and blocks the daemon handler with a latch. It then creates the manager and sends a
 * stat, releases the thread and runs its queue. Both the in-memory history and the history
 * reloaded from the file must then hold two entries.
 */
package sg.bigo.sdk.stat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import com.yy.sdk.stat.HistoryItem;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sg.bigo.sdk.stat.proto.PWeiHuiNormalStats;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.util.DaemonHandlers;

/** Stats saved by an earlier run and stats sent as the sender starts are all kept. */
@RunWith(RobolectricTestRunner.class)
public class StatManagerTest {

    @Test
    public void aStatSentAtStartKeepsTheSavedOnes() throws Exception {
        final File dir = Files.createTempDirectory("stat").toFile();
        // getFilesDir is redirected to a fresh temporary directory, so the saved history is the
        // only file there and no earlier file can change the counts.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                return dir;
            }
        };
        HistoryQueue saved = new HistoryQueue();
        HistoryItem item = new HistoryItem();
        item.mData = new PWeiHuiNormalStats();
        item.uri = PWeiHuiNormalStats.URI;
        saved.add(item);
        saved.save(context);
        // The proxy answers every LinkdManager call without a real link: boolean methods return
        // false, int methods return 0 and all others return null.
        LinkdManager linkd = (LinkdManager) Proxy.newProxyInstance(LinkdManager.class.getClassLoader(),
                new Class<?>[] {LinkdManager.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                        : method.getReturnType() == int.class ? 0 : null);

        // the daemon thread is still busy when the sender starts and a stat is sent
        final CountDownLatch busy = new CountDownLatch(1);
        DaemonHandlers.getDaemonHandler().post(() -> {
            try {
                // This task blocks until countDown, so any work the constructor posts to the
                // daemon handler runs only after the send below.
                busy.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        StatManager manager = new StatManager(context, linkd);
        manager.sendSerializable(new PWeiHuiNormalStats(), 7, 1);
        busy.countDown();
        // idle() runs everything queued on the daemon looper, the manager's start-up work
        // included, before the assertions.
        shadowOf(DaemonHandlers.getDaemonHandler().getLooper()).idle();

        // Two entries means the saved item and the sent stat are both present; one would mean the
        // start-up work and the send overwrote each other.
        assertEquals(2, manager.history.size());
        assertEquals(2, HistoryQueue.load(context).size());
    }
}
