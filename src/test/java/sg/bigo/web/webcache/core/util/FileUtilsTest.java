/*
 * Checks that deleteRecursively removes, and reports true for, a directory whose only entry is a
 * symbolic link to a file that does not exist.
 */
package sg.bigo.web.webcache.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The timeout fails the test instead of letting it hang if deletion never returns.
     */
    @Test(timeout = 10000)
    public void deletesDirectoryHoldingBrokenLink() throws Exception {
        File dir = tmp.newFolder("cache");
        Files.createSymbolicLink(new File(dir, "gone").toPath(), new File(dir, "missing").toPath());

        assertTrue(FileUtils.deleteRecursively(dir));
        assertFalse(dir.exists());
    }
}
