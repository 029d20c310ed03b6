/*
 * Downloads remote files (gift sounds, share images and other images) into app storage folders and
 * reports the outcome. Local file names come from getFilenameForKey, which turns a URL into a
 * stable name, so the paths built by getSoundPath, getShareImagePath and getDownloadHeadPhotoPath
 * match files written earlier. The asynchronous entry points do their file setup first, then post
 * the blocking transfer to Daemon.otherHandler(). Results reach the DownloadFileResponseHandler
 * through downloadImageSuccess or downloadImageFail, which post to the main looper. pullShareImage
 * feeds AppCfgFetcher's share-image lookup into this same download path.
 */
package com.yy.huanju.commonModel;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.huanju.MyApplication;
import com.yy.huanju.fgservice.AppCfgFetcher;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.util.Daemon;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;


public class Downloader {
    private static final String TAG = "Downloader";
    public static final String PROTOCOL_HTTPS = "https";

    /**
     * Callback for the asynchronous downloads; the methods here invoke it on the main thread, and
     * a null handler is ignored.
     */
    public interface DownloadFileResponseHandler {
        void onSuccess();

        void onFailure();
    }

    /**
     * Brings the sound folder in line with keys. Files whose names match no key's hashed name plus
     * ".mp3" are deleted, and each expected name not yet on disk is fetched on the calling thread
     * with the blocking download(String, String). An empty list returns at once and leaves
     * existing files untouched.
     */
    public static void downloadGiftSound(List<String> keys) {
        if (keys.isEmpty()) {
            return;
        }
        String sdPath = StorageManager.getSoundFolder();
        File sdDir = new File(sdPath);

        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        // listFiles returns null when the folder cannot be read, and in that case nothing is
        // cleaned up or downloaded.
        File[] fileList = sdDir.listFiles();
        if (fileList == null)
            return;

        List<String> curFilenameList = new ArrayList<String>();
        for (String key : keys) {
            String filename = Downloader.getFilenameForKey(key).concat(".mp3");
            curFilenameList.add(filename);
        }
        List<String> fileListStr = new ArrayList<String>();
        for (File f : fileList) {
            String sss = f.getName();
            fileListStr.add(sss);
            if (!curFilenameList.contains(sss)) {
                f.delete();
            }
        }
        for (String curName : curFilenameList) {
            if (fileListStr.contains(curName))
                continue;
            // curFilenameList was built in the same order as keys, so a name's index gives back
            // the URL it came from.
            download(keys.get(curFilenameList.indexOf(curName)),
                    sdPath.concat(curName));
        }
    }

    /**
     * Uses the same naming scheme as downloadGiftSound, so this path points at the file that
     * method writes for the key.
     */
    public static String getSoundPath(String key) {
        String sdPath = StorageManager.getSoundFolder();
        String filename = Downloader.getFilenameForKey(key).concat(".mp3");
        return sdPath.concat(filename);
    }

    /**
     * Blocking fetch of the URL's body into file, creating parent folders as needed. On any
     * exception the partial file is deleted and false is returned.
     */
    public static boolean download(String key, File file) {
        OutputStream out = null;
        InputStream in = null;
        try {
            URL url = new URL(key);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            in = con.getInputStream();
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] b = new byte[64 * 1024];
            int len;
            while ((len = in.read(b)) > 0) {
                out.write(b, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    public static void downloadShareImage(final String sourceUrl, final DownloadFileResponseHandler response) {
        if (TextUtils.isEmpty(sourceUrl)) {
            downloadImageFail(response);
            return;
        }

        // The file work and the network transfer run on Daemon's handler thread, and the result
        // comes back through the main looper.
        Daemon.otherHandler().post(new Runnable() {
            @Override
            public void run() {
                File mPhotoFile = new File(Downloader.getShareImagePath(sourceUrl));
                File parent = mPhotoFile.getParentFile();
                // Every file already in the share folder is removed before the new one is written,
                // so the no-argument getShareImagePath(), which returns the first file listed,
                // finds this image.
                if (parent != null) {
                    File[] files = parent.listFiles();

                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                }

                Log.i(TAG, "downloadShareImage: download file sourceUrl: " + sourceUrl + " path； " + mPhotoFile.getAbsolutePath());
                if (downLoadByHttps(sourceUrl, mPhotoFile)) {
                    Log.i(TAG, "downloadShareImage success");
                    downloadImageSuccess(response);
                } else {
                    downloadImageFail(response);
                }

            }
        });

    }

    /**
     * Posts onFailure to the main looper so that callers on any thread get UI-thread callbacks;
     * downloadImageSuccess below does the same for onSuccess.
     */
    private static void downloadImageFail(final DownloadFileResponseHandler response) {
        if (response == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.onFailure();
            }
        });
    }

    private static void downloadImageSuccess(final DownloadFileResponseHandler response) {
        if (response == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.onSuccess();
            }
        });
    }

    /**
     * Validation, the cached-file check and creation of the empty target all run on the caller's
     * thread; only the transfer is posted to Daemon's handler.
     */
    public static void download(final String resUrl, final String path, final DownloadFileResponseHandler response) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(resUrl)) {
            downloadImageFail(response);
            return;
        }

        final File fImage = new File(path);
        if (fImage.isDirectory()) {
            downloadImageFail(response);
            return;
        }

        // A file already at path counts as a finished download only when its name is the hashed
        // resUrl plus ".jpg". Any other file there is deleted and replaced.
        if (fImage.exists()) {
            String imageName = fImage.getName();
            if (imageName != null && imageName.equals(Downloader.getFilenameForKey(resUrl) + ".jpg")) {
                downloadImageSuccess(response);
                return;
            }
            fImage.delete();
        }

        try {
            File parent = fImage.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            downloadImageFail(response);
            return;
        }

        Daemon.otherHandler().post(new Runnable() {
            @Override
            public void run() {
                if (resUrl.length() > 5 && "https".equalsIgnoreCase(resUrl.substring(0, 5))) {
                    if (downLoadByHttps(resUrl, fImage)) {
                        downloadImageSuccess(response);
                    } else {
                        downloadImageFail(response);
                    }
                } else {
                    if (download(resUrl, fImage)) {
                        downloadImageSuccess(response);
                    } else {
                        downloadImageFail(response);
                    }
                }
            }
        });

    }

    /**
     * The cast to HttpsURLConnection throws for a non-HTTPS URL. That exception is caught like any
     * other: the target file is deleted and false is returned.
     */
    public static boolean downLoadByHttps(String urlStr, File targetFile) {
        URL url = null;
        BufferedInputStream in = null;
        FileOutputStream out = null;
        HttpsURLConnection urlConn;
        try {
            url = new URL(urlStr);
            urlConn = (HttpsURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConn.getInputStream());
            out = new FileOutputStream(targetFile);
            int i;
            byte[] bt = new byte[1024];
            while ((i = in.read(bt)) != -1) {
                out.write(bt, 0, i);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            if (targetFile.exists()) {
                targetFile.delete();
            }
            Log.e(TAG, "downLoadByHttps: " + e.toString());
            return false;
        } finally {
            sg.bigo.common.IoUtils.closeQuietly(in);
            sg.bigo.common.IoUtils.closeQuietly(out);
        }
    }

    /**
     * The body is read from a second stream opened with url.openStream(), not from uc. On failure,
     * the partial target file is deleted.
     */
    public static boolean download(String urlStr, String targetFileUrl) {
        InputStream in = null;
        OutputStream out = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection uc = (HttpURLConnection) url.openConnection();
            uc.connect();
            uc.getContentLength();
            in = new BufferedInputStream(url.openStream());
            out = new FileOutputStream(targetFileUrl);

            int i;
            byte[] bt = new byte[1024];
            while ((i = in.read(bt)) != -1) {
                out.write(bt, 0, i);
            }
            out.flush();
            uc.disconnect();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Exception e " + e);
            e.printStackTrace();
            try {
                File file = new File(targetFileUrl);
                if (file.exists())
                    file.delete();
            } catch (Exception fe) {
                fe.printStackTrace();
            }
            return false;
        } finally {
            sg.bigo.common.IoUtils.closeQuietly(in);
            sg.bigo.common.IoUtils.closeQuietly(out);
        }


    }


    /**
     * Hashes each half of key separately and joins the two decimal values, so the same key gives
     * the same name on every run. Example: "abcd" gives "ab".hashCode() = 3105 and "cd".hashCode()
     * = 3169, so the name is "31053169". For an odd length the second half is one character
     * longer, so "abc" splits into "a" and "bc". A negative hash adds a '-' to the name.
     */
    public static String getFilenameForKey(String key) {
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0,
                firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength)
                .hashCode());
        return localFilename;
    }

    private static String getShareImagePath(String sourceUrl) {
        String sdPath = StorageManager.getShareFolder();
        String filename = Downloader.getFilenameForKey(sourceUrl).concat(".jpg");
        return sdPath.concat(filename);
    }

    private static boolean isShareImageExist(String sourceUrl) {
        File shareImageFile = new File(getShareImagePath(sourceUrl));
        return isFileExist(shareImageFile);
    }

    private static boolean isShareImageExist() {
        String imagePath = Downloader.getShareImagePath();
        if (imagePath == null) {
            return false;
        }

        File shareImageFile = new File(imagePath);
        return isFileExist(shareImageFile);
    }

    /**
     * A zero-length file is deleted and reported missing, so an empty download is fetched again
     * next time. File.length() is also 0 for a file that does not exist, which likewise returns
     * false.
     */
    private static boolean isFileExist(File file) {
        if (file == null) {
            return false;
        }

        long size = file.length();
        boolean result = file.exists();

        Log.i(TAG, "isFileExist: size:" + size + " isExist:" + result);

        if (size == 0) {
            file.delete();
            return false;
        }

        return result;
    }

    public static String getDownloadHeadPhotoPath(String sourceUrl) {
        if (TextUtils.isEmpty(sourceUrl)) {
            return null;
        } else {
            return StorageManager.getDownloadFolder()
                    .concat("headphoto")
                    .concat(File.separator)
                    .concat(Downloader.getFilenameForKey(sourceUrl))
                    .concat(".jpg");
        }
    }

    /**
     * Returns the first entry listed in the share folder, or null when the folder is empty or
     * unreadable. downloadShareImage empties the folder before writing, so this is normally the
     * latest share image.
     */
    public static String getShareImagePath() {
        File files = new File(StorageManager.getShareFolder());
        File[] haha = files.listFiles();
        if (haha != null && haha.length != 0) {
            return haha[0].getAbsolutePath();
        }
        return null;
    }

    /**
     * If a non-empty share image is already on disk, posts success and returns true. Otherwise it
     * starts the remote lookup and returns false, and the lookup's outcome still reaches response.
     */
    public static boolean pullShareImageFromLocal(final DownloadFileResponseHandler response) {
        if (Downloader.isShareImageExist()) {
            downloadImageSuccess(response);
            return true;
        }

        pullShareImage(response);

        return false;
    }

    public static void pullShareImage(final DownloadFileResponseHandler response) {
        Log.i(TAG, "pullShareImage: " + response);
        AppCfgFetcher.getInstance(MyApplication.getContext())
                .pullShareImage(new AppCfgFetcher.DefaultGetShareInfoListener() {
                    @Override
                    public void onGetShareImageSuccess(String sourceUrl) {
                        Log.i(TAG, "onGetShareImageSuccess: " + sourceUrl);
                        if (TextUtils.isEmpty(sourceUrl)) {
                            downloadImageFail(response);
                            return;
                        }

                        // The image is downloaded only when the file named from the URL's hash is
                        // missing or empty.
                        if (Downloader.isShareImageExist(sourceUrl)) {
                            downloadImageSuccess(response);
                        } else {
                            Downloader.downloadShareImage(sourceUrl, response);
                        }
                    }

                    @Override
                    public void onGetShareImageFail(int code) {
                        Log.i(TAG, "onGetShareImageFail: " + code);
                        downloadImageFail(response);
                    }
                });
    }

    /**
     * Scales the activity's "hello_activity.png" by half the screen density. Both branches come to
     * about width × density / 2: density 3 turns a 100-pixel width into 150, and density 1.5 turns
     * it into 75. Returns null when the file is missing or cannot be decoded.
     */
    public static Drawable getDrawableForStore(int activityId) {
        String path = StorageManager.getDownloadFolder(activityId) + File.separator + "hello_activity.png";
        boolean res = StorageManager.isFileExist(path);
        if (res) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return null;
            }
            float scale = Resources.getSystem().getDisplayMetrics().density;
            int newwidth;
            int newheight;
            if (scale / 2 < 1) {
                newwidth = (int) (bitmap.getWidth() * (scale / 2));
                newheight = (int) (bitmap.getHeight() * (scale / 2));
            } else {
                newwidth = (int) (bitmap.getWidth() + bitmap.getWidth() * (scale / 2 - 1));
                newheight = (int) (bitmap.getHeight() + bitmap.getHeight() * (scale / 2 - 1));
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, newwidth, newheight, true);
            Drawable bd = new BitmapDrawable(MyApplication.getContext().getResources(), bitmap);
            return bd;
        }
        return null;
    }

    public static boolean isHelloActivityExist(int activityId) {
        return StorageManager.isFileExist(StorageManager.getDownloadFolder(activityId) + File.separator + "hello_activity.png");
    }


}
