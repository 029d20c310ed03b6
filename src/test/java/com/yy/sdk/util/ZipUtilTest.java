/*
 * Checks that a folder tree zips and unzips intact, including file contents, an empty subfolder
 * and steady progress reports ending at 1.0. It also checks that an entry whose name climbs out of
 * the target folder is refused and not written. The zips are built from real files in a temporary
 * folder.
 */
package com.yy.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipsAFolderAndUnzipsItWithProgress() throws Exception {
        File logs = tmp.newFolder("logs");
        new File(logs, "day").mkdirs();
        new File(logs, "empty").mkdirs();
        // 20,000 bytes of a repeating but varied pattern, so the contents are compared byte by
        // byte across many compression blocks.
        byte[] big = new byte[20000];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 31);
        }
        Files.write(new File(logs, "day/a.bin").toPath(), big);
        Files.write(new File(logs, "b.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        File zip = new File(tmp.getRoot(), "logs.zip");
        ZipUtil.zipFolders(zip.getPath(), logs.getPath());
        // Total uncompressed size is 20,000 bytes from a.bin plus 5 from b.txt; the empty folder
        // adds nothing.
        assertEquals(20005, ZipUtil.getZipFileLength(zip.getPath()));

        final List<Float> progress = new ArrayList<>();
        File out = new File(tmp.getRoot(), "out");
        assertTrue(ZipUtil.unZipFile(out.getPath(), zip.getPath(), new ZipUtil.IUnzipProgressListener() {
            public void progress(float p, long total) {
                // The total passed with each report equals that same uncompressed size.
                assertEquals(20005, total);
                progress.add(p);
            }
        }));
        // The zip keeps the folder's own name, so files land under out/logs.
        assertArrayEquals(big, Files.readAllBytes(new File(out, "logs/day/a.bin").toPath()));
        assertEquals("hello", new String(Files.readAllBytes(new File(out, "logs/b.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(out, "logs/empty").isDirectory());
        // More than two reports, so progress arrives during the copy and not only at its start and
        // end.
        assertTrue(progress.size() > 2);
        assertEquals(1.0f, progress.get(progress.size() - 1), 0f);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) >= progress.get(i - 1));
        }
    }

    @Test
    public void refusesEntriesLeavingTheTargetDir() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            // A name with a parent step: written as given, it would land beside out, in the
            // temporary root.
            z.putNextEntry(new ZipEntry("../outside.txt"));
            z.write("x".getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        File out = new File(tmp.getRoot(), "out");
        assertFalse(ZipUtil.unZipFile(out.getPath(), zip.getPath(), null));
        // Nothing may appear outside the target folder, even though the call has already reported
        // failure.
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
    }
}
