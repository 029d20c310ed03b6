/*
 * Reads, creates, sizes and deletes local files and directories, and copies a stream into a file
 * while computing its MD5. The public methods swallow, log or print errors rather than throw them,
 * and report failure through the return value: a partial string, false or 0. Directory deletion
 * walks an explicit stack instead of recursing, while sizing recurses through subdirectories.
 */
package sg.bigo.web.webcache.core.util;

import sg.bigo.web.webcache.core.WebCacheLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

public final class FileUtils {
    public static String readFileToString(String path) {
        StringBuffer fileData = new StringBuffer();
        appendFileLines(fileData, path);
        return fileData.toString();
    }

    private static void appendFileLines(StringBuffer fileData, String path) {
        BufferedReader reader = null;
        InputStream fis = null;
        try {
            fis = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            // Lines are decoded with the platform default charset and each gets a trailing "\n". A
            // last line without a newline therefore gains one, and "\r\n" endings become "\n". If
            // reading fails midway, the lines read so far are returned.
            while ((line = reader.readLine()) != null) {
                fileData.append(line).append("\n");
            }
        } catch (Exception e) {
            WebCacheLog.error(e.toString());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                WebCacheLog.error(e.toString());
            }
        }
    }

    /**
     * 创建文件，如果父文件夹不存在，则新建之
     *
     * @param path 文件的全路径
     * @return 文件创建的状态
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        // Any existing file is deleted first, so on success the path holds a new empty file. A
        // path ending in a separator returns false only after that deletion has happened.
        if (file.exists()) {
            file.delete();
        }
        if (path.endsWith(File.separator)) {
            return false;
        }
        if (!file.getParentFile().exists()) { // 如果父目录不存在，创建父目录
            if (!file.getParentFile().mkdirs()) {
                return false;
            }
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies inputStream into file through a DigestInputStream, so the MD5 covers exactly the
     * bytes written, and returns it as lowercase hex. Any I/O or digest failure returns null and
     * may leave a partly written file. Closing the digest stream also closes inputStream.
     */
    private static String writeStreamAndDigest(InputStream inputStream, File file) {
        FileOutputStream outputStream = null;
        DigestInputStream digestInputStream = null;
        String fileMd5 = null;
        try {
            if (!file.exists()) file.createNewFile();
            outputStream = new FileOutputStream(file);
            digestInputStream = new DigestInputStream(inputStream, MessageDigest.getInstance("MD5"));
            final byte[] buffer = new byte[4096];
            int readBytes;
            while ((readBytes = digestInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readBytes);
            }
            fileMd5 = Md5Utils.toHex(digestInputStream.getMessageDigest().digest());
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (NoSuchAlgorithmException e) {
        } finally {
            try {
                if (outputStream != null) outputStream.close();
                if (digestInputStream != null) digestInputStream.close();
            } catch (IOException e) {
            }
        }
        return fileMd5;
    }

    private static boolean deleteFile(String path) {
        File f = new File(path);
        return deleteRecursively(f);
    }

    /**
     * Uses the LinkedList as a stack: remove() takes the head and addFirst pushes onto it. A
     * non-empty directory is pushed back beneath its children, so it comes up again only after
     * they are gone. For example, D holding a and b becomes [b, a, D]; b and a are deleted, then D
     * is empty and is deleted. The first failed delete stops the walk and returns false, leaving
     * the rest in place. A missing path counts as success.
     */
    public static boolean deleteRecursively(File f) {
        if (!f.exists()) {
            return true;
        }

        LinkedList<File> list = new LinkedList<>();
        list.addFirst(f);
        while (!list.isEmpty()) {
            File file = list.remove();
            if (!file.isDirectory()) {
                boolean deleteSuccess = file.delete();
                if (!deleteSuccess) {
                    System.err.println("Cannot delete file: " + file.getAbsolutePath());
                    return false;
                }
                continue;
            }
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // A null listing is handled like an empty directory, so deletion of the directory
                // itself is attempted.
                if (files == null || files.length == 0) {
                    boolean deleteSuccess = file.delete();
                    if (!deleteSuccess) {
                        System.err.println("Cannot delete directory: " + file.getAbsolutePath());
                        return false;
                    }
                    continue;
                }
                list.addFirst(file);
                for (File subFile : files) {
                    list.addFirst(subFile);
                }
            }
        }
        return true;
    }

    /**
     * Returns the byte total as a double. A missing path, or any exception while sizing, gives 0.
     */
    public static double getSize(String path) {
        double size = 0;
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        try {
            if (file.isDirectory()) {
                size = sizeOfDirectory(file);
            } else {
                size = sizeOfFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private static long sizeOfDirectory(File file) throws Exception {
        File[] fileList = file.listFiles();
        long rtnDouble = 0;

        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                rtnDouble += sizeOfDirectory(fileList[i]);
            } else {
                rtnDouble += sizeOfFile(fileList[i]);
            }
        }
        return rtnDouble;
    }

    private static long sizeOfFile(File file) throws Exception {
        long rtnDouble = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            // The size is whatever available() reports on a freshly opened stream.
            rtnDouble = fis.available();
            fis.close();
        } else {
            rtnDouble = 0;
        }
        return rtnDouble;
    }
}
