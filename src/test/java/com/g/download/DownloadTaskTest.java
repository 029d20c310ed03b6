/*
 * Runs DownloadTask synchronously against a local HTTP server that answers every path with a body
 * of the requested size. The helper points the Downloader singleton at a temporary directory and
 * replaces its DAO with a proxy. It also registers a proxy callback that records the total carried
 * by each onProgress call. It then runs the task on the test thread and idles the main looper
 * before returning the task. The tests check the finished status and the progress totals.
 */
package com.g.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A download from a local server, its progress reports and its end. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Test
    public void aFastDownloadFinishes() throws Exception {
        // 2 MiB; the list of totals is not looked at here.
        DownloadTaskInfo task = download(2 * 1024 * 1024, new ArrayList<Long>());
        assertEquals(DownloadTaskInfo.STATUS_FINISHED, task.status);
    }

    @Test
    public void progressCarriesTheFileSize() throws Exception {
        List<Long> totals = new ArrayList<>();
        download(300 * 1024, totals);
        // A 300 KiB download must give exactly two progress reports, the first already carrying
        // the full size of 307200 bytes.
        assertEquals(2, totals.size());
        assertEquals(Long.valueOf(300 * 1024), totals.get(0));
    }

    /** Downloads size bytes, adding the total size of each progress report to totals. */
    private static DownloadTaskInfo download(final int size, final List<Long> totals) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The declared length lets the client learn the total size before the body arrives.
            exchange.sendResponseHeaders(200, size);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[size]);
            }
        });
        server.start();
        try {
            Downloader manager = Downloader.getInstance();
            manager.config = new DownloadConfig();
            manager.config.downloadPath = Files.createTempDirectory("download").toString();
            // Every DAO method answers null, so the task runs with no database behind it.
            manager.database = (TaskDao) Proxy.newProxyInstance(TaskDao.class.getClassLoader(),
                    new Class<?>[] {TaskDao.class}, (proxy, method, args) -> null);
            DownloadTaskInfo task = new DownloadTaskInfo();
            task.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pack.zip";
            manager.callbacks.put(task, (DownloadCallback) Proxy.newProxyInstance(
                    DownloadCallback.class.getClassLoader(), new Class<?>[] {DownloadCallback.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("onProgress")) {
                            // The total size is the third argument of onProgress.
                            totals.add((Long) args[2]);
                        }
                        return null;
                    }));

            new DownloadTask(manager, task).run();
            // Runs any callbacks the task posted to the main looper before the task is returned.
            shadowOf(Looper.getMainLooper()).idle();
            return task;
        } finally {
            // Stopped in finally, so a failing download does not leave the port bound.
            server.stop(0);
        }
    }
}
