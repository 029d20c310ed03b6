/*
 * Extracts the app's native libraries from a libs.7z asset into a private lib_ext directory and
 * loads them, extracting only when the SDK version code has changed or a file is absent. Each
 * library has a marker file named "<library>_<versionCode>.txt" beside its extracted .so, and the
 * marker's presence means that library was extracted for the current version. copyAsset first
 * copies the archive into the cache directory, guarded by its own version marker, and
 * Compress.decompress then unpacks either the whole ABI folder or one .so. loadLibraries handles
 * the full set and then hands loading to the media and video SDKs, while loadLibrary handles a
 * single library and loads it by absolute path with System.load.
 */
package com.lorlator.mobile.util;

import android.content.Context;

import com.lorlator.mobile.audio.SdkVersion;
import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.videosdk.YYVideo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class LibraryLoader {
    private static final String TAG = "LibraryLoader";

    /**
     * Names of the libraries whose markers loadLibraries checks and rewrites; each corresponds to
     * lib<name>.so inside the archive's ABI folder.
     */
    private static final String[] LIBRARY_NAMES = {
            "audiosdk", "autotoucher", "bigo265mobile",
            "bigofacelib", "bigofacewapper",
            "newaudio", "newvideo", "videosdk",
            "yycommonlib", "yyutil"
    };

    /**
     * Returns false when the archive cannot be copied or decompress reports a nonzero status;
     * otherwise it continues to the SDK loaders and returns true.
     */
    public static boolean loadLibraries(Context applicationContext) {
        SdkVersion.getVersionCode();
        // Counts the libraries whose marker for the current version code is missing; a single
        // missing marker is enough to re-extract the whole ABI folder.
        int count = 0;

        for (String library : LIBRARY_NAMES) {
            File flagFile = new File(applicationContext.getDir("lib_ext", Context.MODE_PRIVATE), library + "_" + SdkVersion.getVersionCode() + ".txt");
            if (!flagFile.exists()) {
                count++;
            }
        }

        if (count > 0) {
            // copy libs.7z
            String abi = getAbi();
            File libs7z = new File(applicationContext.getCacheDir(), "libs.7z");
            String asset7z = libs7z.getAbsolutePath();
            if (copyAsset(applicationContext, "libs.7z", libs7z)) {
                File dstFolder = applicationContext.getDir("lib_ext", Context.MODE_PRIVATE);
                try {
                    // Extracts the entire "armeabi-v7a" folder in one pass; a nonzero return code
                    // is treated as failure, and no markers are written.
                    if (Compress.decompress(asset7z, abi, dstFolder.getAbsolutePath()) != 0) {
                        YyLog.warn(TAG, "failed to decompress " + abi);
                        return false;
                    }
                    // After a full extraction every library gets a fresh marker. Old markers that
                    // start with its name and end in "txt", including those from earlier version
                    // codes, are deleted first, so only the current "<name>_<versionCode>.txt"
                    // remains.
                    for (String library : LIBRARY_NAMES) {
                        File[] files = applicationContext.getDir("lib_ext", Context.MODE_PRIVATE).listFiles();
                        if (files != null) {
                            for (File f : files) {
                                if (f.getName().startsWith(library) && f.getName().endsWith("txt")) {
                                    try {
                                        f.delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        try {
                            new File(applicationContext.getDir("lib_ext", Context.MODE_PRIVATE), library + "_" + SdkVersion.getVersionCode() + ".txt").createNewFile();
                        } catch (Exception e) {
                            YyLog.warn(TAG, "create flag file failed", e);
                        }
                    }
                } catch (Throwable e) {
                    YyLog.warn(TAG, "failed to decompress " + abi, e);
                }
            } else {
                return false;
            }
        }

        // Reached whether or not extraction was needed, so an up-to-date install goes straight to
        // loading.
        YYMediaApi.loadNativeLibraries(applicationContext);
        YYVideo.loadLibraries(applicationContext);

        return true;
    }

    /**
     * Extracts and loads one library. For example, "yyutil" becomes lib_ext/libyyutil.so with
     * marker yyutil_<versionCode>.txt. Returns true only when System.load succeeds on that file.
     */
    public static boolean loadLibrary(Context applicationContext, String library) {
        File nativeLibrary = new File(new File(applicationContext.getApplicationInfo().nativeLibraryDir), "lib" + library + ".so");
        if (nativeLibrary.exists()) {
            nativeLibrary.getAbsolutePath();
        }

        SdkVersion.getVersionCode();
        File flagFile = new File(applicationContext.getDir("lib_ext", Context.MODE_PRIVATE), library + "_" + SdkVersion.getVersionCode() + ".txt");
        File libFile = new File(applicationContext.getDir("lib_ext", Context.MODE_PRIVATE), "lib" + library + ".so");

        // A missing .so or a missing marker forces re-extraction. Stale markers for this library
        // are removed first, so a failed extraction leaves no marker behind.
        if (!(libFile.exists() && flagFile.exists())) {

            File[] files = applicationContext.getDir("lib_ext", Context.MODE_PRIVATE).listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().startsWith(library) && f.getName().endsWith("txt")) {
                        try {
                            f.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // copy libs.7z and extract library
            String abi = getAbi();
            File libs7z = new File(applicationContext.getCacheDir(), "libs.7z");
            String asset7z = libs7z.getAbsolutePath();
            if (copyAsset(applicationContext, "libs.7z", libs7z)) {
                File dstFolder = applicationContext.getDir("lib_ext", Context.MODE_PRIVATE);
                try {
                    // Requests the single archive entry "armeabi-v7a/lib<name>.so" rather than the
                    // whole folder.
                    if (Compress.decompress(asset7z, abi + "/lib" + library + ".so", dstFolder.getAbsolutePath()) != 0) {
                        YyLog.warn(TAG, "failed to decompress " + abi + "/lib" + library + ".so");
                        return false;
                    }
                    try {
                        // The marker is written only after decompress returned 0, so it records a
                        // completed extraction.
                        flagFile.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable e) {
                    YyLog.warn(TAG, "failed to extract " + library, e);
                }
            } else {
                return false;
            }
        }

        // On a load failure the marker is removed, so the next call extracts the file again
        // instead of relying on the broken copy.
        if (libFile.exists() && loadFromPath(libFile.getAbsolutePath())) {
            YyLog.debug(TAG, libFile.getAbsolutePath() + " loaded");
            return true;
        }
        try {
            flagFile.delete();
        } catch (Exception e) {
            YyLog.warn(TAG, "delete file failed");
        }
        YyLog.error(TAG, library + " load failed");
        return false;
    }

    /**
     * Catches Throwable because System.load reports a missing or incompatible file with an Error
     * (UnsatisfiedLinkError), not an Exception.
     */
    private static boolean loadFromPath(String path) {
        try {
            System.load(path);
            return true;
        } catch (Throwable e) {
            YyLog.error(TAG, "Fail to load library", e);
        }
        return false;
    }

    private static boolean loadByName(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            YyLog.error(TAG, "Fail to load library", e);
        }
        return false;
    }

    private static void copyFile(File src, File dst, File flag) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if (dst.exists()) {
                dst.delete();
            }
            if (src.exists()) {
                byte[] buffer = new byte[2048];
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dst.delete();
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (flag != null) {
            try {
                flag.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean extractFromZip(ZipFile zf, String library, File dst, File flag) {
        ZipEntry ze = zf.getEntry("lib/" + "armeabi-v7a" + "/lib" + library + ".so");
        if (ze == null) return false;

        if (dst.exists()) {
            dst.delete();
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = zf.getInputStream(ze);
            out = new FileOutputStream(dst);

            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Throwable e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            flag.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Copies the asset into dst unless both dst and a cache marker "<assetName>.<versionCode>"
     * already exist, in which case it returns true at once. Returns false only when opening,
     * reading or writing the copy throws.
     */
    private static boolean copyAsset(Context context, String assetName, File dst) {
        File versionFile = new File(context.getCacheDir(), assetName + "." + SdkVersion.getVersionCode());
        if (!dst.exists() || !versionFile.exists()) {
            // Removes old version markers. The prefix "libs.7z." does not match the archive file
            // "libs.7z" itself, which is overwritten below.
            File[] files = context.getCacheDir().listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().startsWith("libs.7z.")) {
                        try {
                            f.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            InputStream input = null;
            FileOutputStream output = null;
            try {
                input = context.getAssets().open(assetName);
                output = new FileOutputStream(dst);

                byte[] buffer = new byte[4096];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                // Forces the written bytes to storage before the marker is created, so the marker
                // is not written ahead of the data it vouches for.
                output.getFD().sync();
            } catch (Exception e) {
                YyLog.error(TAG, "failed to copy asset file " + assetName, e);
                return false;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        YyLog.warn(TAG, "close input throws exception", e);
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        YyLog.warn(TAG, "close output throws exception", e);
                    }
                }
            }
            // Created only after a complete copy; if the copy is interrupted the marker is absent
            // and the next call copies again.
            try {
                versionFile.createNewFile();
            } catch (Exception e) {
                YyLog.warn(TAG, "create flag file failed", e);
            }
        }
        return true;
    }

    /**
     * Always returns "armeabi-v7a", the folder name used inside libs.7z, whatever the device's
     * ABI.
     */
    private static String getAbi() {
        return "armeabi-v7a";
    }
}
