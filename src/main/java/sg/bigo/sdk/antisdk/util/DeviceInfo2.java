/*
 * Collects device and app attributes as short strings or numbers: the Android ID, screen size, a
 * SHA-256 hash of the installed APK, the installer package, and the install and update times,
 * along with hex and length helpers. Most lookups catch their failures and return a fallback
 * instead of throwing: null, an empty string, false or 0. The APK hash reads the whole package
 * file through a digest stream, so it does file I/O proportional to the APK size.
 */
package sg.bigo.sdk.antisdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public final class DeviceInfo2 {
    private static final int MAX_LENGTH = 128;

    private static boolean isMainThread() {
        // The current thread is the main thread only when its looper is the main looper; a thread
        // without a looper gets null and so gives false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static boolean isPackageInstalled(Context context, String pkg) {
        // Returns false for a null context or an empty name, and also for any lookup failure such
        // as a package that is not found.
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    public static String getAndroidId(Context context) {
        String str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // Maps a null setting to an empty string, so callers never get null here.
        return str == null ? "" : str;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Gives width then height in pixels joined by an underscore, e.g. 1080 by 2340 becomes
        // "1080_2340".
        return String.format("%d_%d", Integer.valueOf(displayMetrics.widthPixels), Integer.valueOf(displayMetrics.heightPixels));
    }

    public static String getApkSha256Base64(Context context) {
        byte[] bArr = getApkSha256(context);
        if (bArr == null || bArr.length <= 0) {
            return null;
        }
        // Flag 2 is Base64.NO_WRAP, so the 32-byte digest becomes a single 44-character line with
        // no newline.
        return Base64.encodeToString(bArr, 2);
    }

    public static byte[] getApkSha256(Context context) {
        // The path of the app's own APK file, hashed in full.
        String str = context.getPackageCodePath();
        try {
            return digestFile(str, "SHA-256");
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    private static byte[] digestFile(String filePath, String algorithm) {
        FileInputStream fileInputStream = null;
        DigestInputStream digestInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            digestInputStream = new DigestInputStream(fileInputStream, messageDigest);
            byte[] buffer = new byte[1024];
            // Every read passes the bytes through the digest, so the loop body is empty; the loop
            // just drains the file to the end.
            while (digestInputStream.read(buffer) != -1) {
            }
            return messageDigest.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The digest stream is closed first; closing it also closes the file stream, so the
            // second close has no further effect.
            if (digestInputStream != null) {
                try {
                    digestInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    public static String getInstallerPackage(Context context) {
        try {
            // Returns null when the platform has no installer on record or when the call throws.
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Throwable unused) {
            return null;
        }
    }

    public static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 when the package info cannot be found.
            return 0L;
        }
    }

    public static long getLastUpdateTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex characters becomes one byte, e.g. "1f" gives (1 << 4) + 15 = 31;
            // the input needs an even length, or charAt(i + 1) runs past the end.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 255 makes the byte unsigned, e.g. -1 becomes 255, which gives "ff".
            int v = b & 255;
            sb.append(hexDigits[v >>> 4]).append(hexDigits[v & 15]);
        }
        return sb.toString();
    }

    public static String truncate(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return raw;
        }
        // Strings of 128 characters or more are cut to their first 127; null and empty strings are
        // returned unchanged.
        if (raw.length() >= MAX_LENGTH) {
            return raw.substring(0, 127);
        }
        return raw;
    }
}
