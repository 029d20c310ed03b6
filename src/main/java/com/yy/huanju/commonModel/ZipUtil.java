/*
 * Writes folders into a zip archive by walking them recursively. Each entry is named by its path
 * relative to the folder's parent, so the archive's top level is the folder name. Exceptions are
 * caught and printed, so callers see none even when the archive is partial.
 */
package com.yy.huanju.commonModel;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sg.bigo.common.IoUtils;

public class ZipUtil {

    public static void zipFolder(String srcFolder, String destZipFile) throws Exception {
        ZipOutputStream zip = null;
        FileOutputStream fileWriter = null;

        try {
            fileWriter = new FileOutputStream(destZipFile);
            zip = new ZipOutputStream(fileWriter);

            File srcFolderFile = new File(srcFolder);
            // For a source "/a/b/logs", the base is "/a/b/" and the entry prefix is "logs", giving
            // entries such as logs/x.txt.
            zipFiles(srcFolderFile.getParent() + File.separator, srcFolderFile.getName(), zip);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // the zip stream must be closed first so it can write its central directory
            IoUtils.closeQuietly((Closeable) zip);
            IoUtils.closeQuietly((Closeable) fileWriter);
        }
    }

    public static void zipFolders(String destZipFile, String... srcFolders) throws Exception {
        ZipOutputStream zip = null;
        FileOutputStream fileWriter = null;

        try {
            fileWriter = new FileOutputStream(destZipFile);
            zip = new ZipOutputStream(fileWriter);

            // Each folder adds its own top-level name. Two folders with the same last path segment
            // produce a duplicate entry name, which ZipOutputStream rejects with an exception; the
            // catch absorbs it, and the remaining folders are skipped.
            for (String srcFolder : srcFolders) {
                File srcFolderFile = new File(srcFolder);
                zipFiles(srcFolderFile.getParent() + File.separator, srcFolderFile.getName(), zip);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // the zip stream must be closed first so it can write its central directory
            IoUtils.closeQuietly((Closeable) zip);
            IoUtils.closeQuietly((Closeable) fileWriter);
        }
    }

    /**
     * folderPath stays fixed through the recursion while filePath grows, so every entry name stays
     * relative to the original base.
     */
    private static void zipFiles(String folderPath, String filePath, ZipOutputStream zip) throws Exception {
        if (zip == null) {
            return;
        }

        File file = new File(folderPath + filePath);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(filePath);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                zip.putNextEntry(zipEntry);

                byte[] buffer = new byte[100000];
                int length;

                while ((length = inputStream.read(buffer)) != -1) {
                    zip.write(buffer, 0, length);
                }
            } finally {
                IoUtils.closeQuietly((Closeable) inputStream);
            }
            // Reached only when copying succeeded, since an exception skips it; the input stream
            // is already closed by then.
            zip.closeEntry();
        } else {
            String fileList[] = file.list();
            // An empty directory gets its own entry ending in a separator so it still appears in
            // the archive; a non-empty one appears only through the entries of its files.
            if (fileList.length <= 0) {
                zip.putNextEntry(new ZipEntry(filePath + File.separator));
                zip.closeEntry();
            }

            for (String fileName : fileList) {
                zipFiles(folderPath, filePath + File.separator + fileName, zip);
            }
        }
    }
}
