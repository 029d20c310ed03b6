/*
 * Keeps the in-memory set of room emotions whose resources passed validation, and sends emotions
 * to the server. A fetch asks the server for the emotion group, then posts the result to a private
 * HandlerThread. There downloadResources parses SVGA items on the Daemon handler and downloads,
 * unzips and checks zip-based items. It then swaps the survivors into mEmotionInfos and notifies
 * listeners on the main thread. sendEmotion and sendEmotionDelay look emotions up in that list, so
 * a fetch must have finished first. reset tears everything down and drops the singleton, so the
 * next getInstance builds a fresh manager and worker thread.
 */
package com.yy.huanju.emotion;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import com.yy.huanju.MyApplication;
import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.commonModel.FileUtil;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.EmotionLet;
import com.yy.huanju.svgaplayer.SVGAParser;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.http.HttpManager;
import com.yy.sdk.module.emotion.EmotionGroupInfo;
import com.yy.sdk.module.emotion.EmotionInfo;
import com.yy.sdk.module.emotion.ISlotMachineEmoticonResult;
import com.yy.sdk.util.Daemon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import sg.bigo.hello.room.RoomInfo2;

public class EmotionManager {
    /**
     * 600,000 ms; fetchAllEmotions refuses to call the server again until this much time has
     * passed since the last accepted fetch.
     */
    public static final int TEN_MINUTES = 1000 * 60 * 10;
    public static final String TAG = "EmotionManager";

    /**
     * Created lazily by getInstance and set back to null by reset.
     */
    private static EmotionManager mInstance;

    /**
     * Registered callbacks, without duplicates. Every fetch, send and failure result is fanned out
     * to each non-null entry in list order.
     */
    private List<EmotionListener> mEmotionListeners = new ArrayList<EmotionListener>();

    /**
     * Holds only emotions whose resources validated. downloadResources replaces the contents as a
     * whole. Multi-step readers lock on this list object, because iterating a synchronizedList
     * needs the caller to hold its monitor.
     */
    public List<EmotionInfo> mEmotionInfos = Collections.synchronizedList(new ArrayList<EmotionInfo>());

    private Timer mRevTimer;
    private Timer mSendTimer;
    /**
     * mSendDelayCount is the number of one-second timer ticks left before a delayed send fires;
     * cancelEmotionSend reads it to decide whether to cancel.
     */
    private int mRevDelayCount;
    private int mSendDelayCount;

    private EmotionGroupInfo mEmotionGroup;
    /**
     * Wall-clock ms of the last fetch that passed the ten-minute check; reset sets it back to 0 so
     * the next fetch always proceeds.
     */
    private long mLastFetchEmotionTime;

    /**
     * Downloads and unzips run here on a single worker thread, so emotion batches are processed
     * one after another, never in parallel.
     */
    private Handler ioHandler;
    private Handler mainThread;
    /**
     * version is the configVersion of the newest group received and names the storage folders;
     * currentVersion is the version whose emotions are now in mEmotionInfos.
     */
    private int version = 0;
    private int currentVersion = 0;

    /**
     * The worker HandlerThread starts here and runs until reset quits its looper.
     */
    private EmotionManager() {
        HandlerThread thread = new HandlerThread("EmotionThread");
        thread.start();
        ioHandler = new Handler(thread.getLooper());
        mainThread = new Handler(Looper.getMainLooper());
    }

    /**
     * Locked on the class, so concurrent first calls still build only one manager.
     */
    public synchronized static EmotionManager getInstance() {
        if (mInstance == null) {
            mInstance = new EmotionManager();
        }
        return mInstance;
    }

    public synchronized void addEmotionListener(EmotionListener listener) {
        if (listener != null) {
            // A listener already in the list is not added a second time.
            if (mEmotionListeners.indexOf(listener) < 0) {
                mEmotionListeners.add(listener);
            }
        }
    }

    public void cancelEmotionRev() {
        if (mRevTimer != null) {
            mRevTimer.cancel();
        }
    }

    public void cancelEmotionSend() {
        // Cancels only while the countdown is still above zero, meaning the delayed send has not
        // gone out yet.
        if (mSendDelayCount > 0 && mSendTimer != null) {
            mSendTimer.cancel();
        }
    }

    public void clearEmotionListener() {
        mEmotionListeners.clear();
    }

    /**
     * The timestamp is updated before the request is sent, so even a failed fetch blocks retries
     * for ten minutes. For example, with a last fetch at time T, a call at T+5 min is skipped and
     * one at T+10 min+1 ms goes ahead; exactly T+10 min is still skipped because the check is
     * strict.
     */
    public void fetchAllEmotions() {
        long curentTime = System.currentTimeMillis();
        boolean isInterval = (curentTime - mLastFetchEmotionTime) > EmotionManager.TEN_MINUTES;
        if (isInterval) {
            Log.i(TAG, "begin fetchAllEmotions");
            mLastFetchEmotionTime = System.currentTimeMillis();
            doFetchAllEmotions();
        } else {
            Log.w(TAG, "fetchAllEmotions interval not ok");
        }
    }

    private void doFetchAllEmotions() {
        EmotionLet.getEmotionGroup(
                getMyUid(),
                new DefaultEmotionResultListener() {
                    @Override
                    public void onGetEmotionGroup(final EmotionGroupInfo emotionGroup) throws RemoteException {
                        Log.i(
                                TAG,
                                String.format(
                                        "onGetEmotionGroup[emotionGroup is null:%s emotionGroup.mEmotionInfos is null:%s]",
                                        emotionGroup == null,
                                        emotionGroup == null || emotionGroup.mEmotionInfos == null));
                        // With no usable group, listeners still get the current sendable list, so
                        // they receive the old data rather than nothing.
                        if (emotionGroup == null || emotionGroup.mEmotionInfos == null) {
                            synchronized (EmotionManager.this) {
                                for (int i = 0; i < mEmotionListeners.size(); i++) {
                                    if (mEmotionListeners.get(i) != null) {
                                        mEmotionListeners.get(i).onSendEmotionInfoList(getSendableEmotions());
                                    }
                                }
                            }
                            return;
                        }
                        // 在工作线程下载资源
                        ioHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i(
                                                TAG,
                                                String.format(
                                                        "onGetEmotionGroup[tempVersion:%s newVersion:%s]",
                                                        version,
                                                        emotionGroup.configVersion));
                                        // version must be updated before downloadResources,
                                        // because that method builds its folder paths from it.
                                        if (version != emotionGroup.configVersion) {
                                            version = emotionGroup.configVersion;
                                        }
                                        downloadResources(emotionGroup.mEmotionInfos);
                                    }
                                });
                    }

                    @Override
                    public void onOpFailed(int uri) throws RemoteException {
                        Log.i(TAG, "get all emotion failure");
                        // On a server failure, listeners get the existing sendable list unchanged.
                        for (int i = 0; i < mEmotionListeners.size(); i++) {
                            if (mEmotionListeners.get(i) != null) {
                                mEmotionListeners.get(i).onSendEmotionInfoList(getSendableEmotions());
                            }
                        }
                    }
                });
    }

    /**
     * Fetches only when nothing is loaded. This path skips the ten-minute check and does not
     * update mLastFetchEmotionTime.
     */
    public void getAllEmotions() {
        if (mEmotionInfos.isEmpty()) {
            doFetchAllEmotions();
        }
    }

    private void downloadResources(final List<EmotionInfo> emotions) {
        // An empty list returns early, leaving the previous mEmotionInfos and currentVersion in
        // place and sending listeners nothing.
        if (emotions.isEmpty()) {
            Log.i(TAG, String.format("downloadResources[can not download]"));
            return;
        }

        Log.i(TAG, "start downloadResources. version:" + version);
        List<EmotionInfo> validEmotionInfos = new ArrayList<EmotionInfo>();
        for (final EmotionInfo emotion : emotions) {
            String emotionZipFolder = StorageManager.getEmotionZipFolder(String.valueOf(version));
            // For zip-based emotions, "<enName>_<id>.zip" must resolve directly inside the zip
            // folder. An enName such as "../x" with id 5 resolves to the folder's parent, so that
            // emotion is skipped.
            if (emotion.mTypeId != EmotionInfo.TYPE.SVGA.ordinal()
                    && !isDirectChild(emotionZipFolder, emotion.enName + "_" + emotion.id + ".zip")) {
                Log.w(TAG, "invalid emotion name. emotion:id=" + emotion.id + ", name=" + emotion.enName);
                continue;
            }
            String emotionZipPath = emotionZipFolder + File.separator + emotion.enName + "_" + emotion.id + ".zip";
            // The trailing separator is required because checkUnZip appends frame file names
            // straight onto this string.
            String emotionUnzipFolder = StorageManager.getEmotionUnzipFolder(String.valueOf(version), emotion.enName + "_" + emotion.id) + File.separator;
            // SVGA emotions count as valid right away. Parsing is only posted to the Daemon
            // handler, and its outcome is not awaited.
            if (emotion.mTypeId == EmotionInfo.TYPE.SVGA.ordinal()) {
                Daemon.handler().post(new Runnable() {
                    @Override
                    public void run() {
                        SVGAParser svgaParser = new SVGAParser(MyApplication.getContext());
                        try {
                            URL url = new URL(emotion.resourceUrl);
                            final String cacheKey = svgaParser.cacheKey(url);
                            // The parse runs only when no serialized cache exists for this URL's
                            // cache key. A malformed URL is just logged, and the emotion stays in
                            // the valid list.
                            if (!StorageManager.isSvgaSerializeFileExists(MyApplication.getContext(), cacheKey)) {
                                    svgaParser.parse(url, true);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                });
                validEmotionInfos.add(emotion);
                continue;
            } else {
                // The download path is taken only when the unzipped folder is missing or fails
                // validation; checkUnZip has already deleted a bad folder.
                if (!checkUnZip(emotionUnzipFolder, emotion)) {
                    boolean needDownload = true;
                    File zipFile = new File(emotionZipPath);
                    if (zipFile.exists()) {
                        // An existing zip is reused if FileUtil.isValid accepts it for
                        // totalImageCount; otherwise it is deleted and fetched again.
                        needDownload = !FileUtil.isValid(zipFile, emotion.totalImageCount);
                        if (needDownload) {
                            // 要重新下载zip文件删掉老文件
                            try {
                                zipFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (needDownload) {
                        // The download blocks this worker thread, and its boolean result is not
                        // used. Whether to unzip depends on the file existing, because a failed
                        // download deletes its partial file.
                        downloadEmotionZip(emotionZipPath, emotion);
                    }
                    if (new File(emotionZipPath).exists()) {
                        unzip(emotionZipPath, emotionUnzipFolder);
                    } else {
                        continue;
                    }
                }
                // Checked again after unzipping: an emotion is kept only if its extracted frames
                // pass validation.
                if (checkUnZip(emotionUnzipFolder, emotion)) {
                    validEmotionInfos.add(emotion);
                }
            }
        }
        Log.i(
                TAG,
                String.format(
                        "downloadResources[validEmotionInfos size:%s]", validEmotionInfos.size()));

        // Clearing and refilling under the list's monitor means getSendableEmotions and
        // indexEmotion, which lock the same object, see either the whole old set or the whole new
        // one. currentVersion changes inside the same block.
        synchronized (mEmotionInfos) {
            currentVersion = version;
            mEmotionInfos.clear();
            mEmotionInfos.addAll(validEmotionInfos);
        }

        // Listeners are always notified on the main thread, each with its own freshly built
        // sendable list.
        mainThread.post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mEmotionListeners.size(); i++) {
                            if (mEmotionListeners.get(i) != null) {
                                mEmotionListeners.get(i).onSendEmotionInfoList(getSendableEmotions());
                            }
                        }
                    }
                });
        Log.i(TAG, "end downloadResources.");
    }

    /**
     * Returns true only when unzipPath is a directory holding exactly totalImageCount entries. It
     * also needs the icon frame and every frame from animationIndexStart to animationIndexEnd
     * inclusive, each named "<enName>_<id>_<index>.png". With start 3 and end 5, frames _3, _4 and
     * _5 are checked. Any failure deletes the folder so the caller downloads again.
     */
    private boolean checkUnZip(String unzipPath, EmotionInfo emotionInfo) {
        File unzip = new File(unzipPath);
        boolean unZipCorrect = false; // true表示解压文件不正确

        if (unzip.exists()) {
            if (unzip.isDirectory()) {
                File[] unzips = unzip.listFiles();
                // If the listing cannot be read, this returns false without deleting anything.
                if (unzips == null || emotionInfo == null) {
                    return false;
                }
                if (unzips.length == emotionInfo.totalImageCount) {
                    // 分析文件是否存在
                    String iconFile = unzipPath + emotionInfo.enName + "_" + emotionInfo.id + "_" + emotionInfo.iconImageIndex + ".png";
                    if (new File(iconFile).exists()) {
                        int indexCount = emotionInfo.animationIndexEnd - emotionInfo.animationIndexStart;
                        indexCount++;
                        // If end is below start, indexCount is zero or less and no frames are
                        // checked, so the folder passes on the entry count and icon alone.
                        if (indexCount > 0) {
                            for (int indexFile = emotionInfo.animationIndexStart; indexFile < emotionInfo.animationIndexEnd + 1; indexFile++) {
                                File iconFileIndex = new File(unzipPath + emotionInfo.enName + "_" + emotionInfo.id + "_" + indexFile + ".png");
                                if (!iconFileIndex.exists()) {
                                    Log.i(TAG, "indexFile=" + indexFile + " not exist. emotion:id=" + emotionInfo.id + ", name=" + emotionInfo.enName);
                                    unZipCorrect = true;
                                    break;
                                }
                            }
                        } else {
                            Log.i(TAG, String.format("checkUnZip[indexCount %s]", indexCount));
                        }
                    } else {
                        Log.i(TAG, "iconFile not exist. emotion:id=" + emotionInfo.id + ", name=" + emotionInfo.enName);
                        unZipCorrect = true;
                    }
                } else {
                    unZipCorrect = true;
                    Log.i(TAG, "totalImageCount is wrong. emotion:id="
                            + emotionInfo.id
                            + ", name=" + emotionInfo.enName
                            + ", unzips.length=" + unzips.length
                            + ", total=" + emotionInfo.totalImageCount);
                }
                if (!unZipCorrect) {
                    return true;
                }
                // 解压的文件不正常，删除解压文件夹和解压文件
                for (File file : unzips) {
                    file.delete();
                }
                unzip.delete();
            } else {
                Log.i(TAG, "unzip is not Directory. emotion:id=" + emotionInfo.id + ", name=" + emotionInfo.enName);
                Log.i(TAG, "remove emotion:id=" + emotionInfo.id + ", name=" + emotionInfo.enName);
                // A plain file sitting where the folder should be is deleted, and the method
                // returns false.
                unzip.delete();
            }
        }
        return false;
    }

    public synchronized void removeEmotionListener(EmotionListener listener) {
        if (listener != null) {
            if (mEmotionListeners.indexOf(listener) >= 0) {
                mEmotionListeners.remove(listener);
            }
        }
    }

    /**
     * Quitting the looper stops the worker thread and drops any download work still queued.
     * Clearing mInstance makes the next getInstance create a new manager with a new thread, so
     * this instance must not be used afterwards.
     */
    public void reset() {
        Log.i(TAG, "reset  called");
        mEmotionListeners.clear();
        mEmotionInfos.clear();
        if (mSendTimer != null) {
            mSendTimer.cancel();
        }
        if (mRevTimer != null) {
            mRevTimer.cancel();
        }
        mRevTimer = null;
        mSendTimer = null;
        mRevDelayCount = 0;
        mSendDelayCount = 0;
        mLastFetchEmotionTime = 0;
        // Once quit, the old ioHandler can no longer run posted work.
        ioHandler.getLooper().quit();
        mInstance = null;
    }

    private int getMyUid() {
        return ConfigCacheInRoom.instance().myUid();
    }

    /**
     * Sends only when the emotion is loaded, its mSendEnable is not 0, and a room is current;
     * otherwise it only logs and returns. The reply is matched to the local EmotionInfo captured
     * here.
     */
    public void sendEmotion(final int emotionId, final int toUid) {
        RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
        final EmotionInfo emotion = indexEmotion(emotionId);
        if (emotion == null || emotion.mSendEnable == 0 || currentRoom == null) {
            Log.i(TAG, String.format("sendEmotion fail[emotion]", (emotion == null ? null : emotion.toString())));
            return;
        }
        EmotionLet.sendEmotion(
                emotionId,
                emotion.mTypeId,
                getMyUid(),
                toUid,
                emotion.mResultIndexStart,
                emotion.mResultIndexEnd,
                currentRoom.getRoomId(),
                new DefaultEmotionResultListener() {
                    @Override
                    public void onSendEmotionReceive(
                            int seqId,
                            int emotionId,
                            int typeId,
                            int rectype,
                            int index,
                            long count)
                            throws RemoteException {
                        for (int i = 0; i < mEmotionListeners.size(); i++) {
                            if (mEmotionListeners.get(i) != null) {
                                mEmotionListeners
                                        .get(i)
                                        .onSendEmotionReceive(emotion, typeId, rectype, index, count);
                            }
                        }
                    }

                    @Override
                    public void onOpFailed(int seqId) throws RemoteException {
                        for (int i = 0; i < mEmotionListeners.size(); i++) {
                            if (mEmotionListeners.get(i) != null) {
                                // On failure, each listener first gets onSendEmotionReceive with a
                                // null emotion and -1 values, then onSendFail with the sequence
                                // id.
                                mEmotionListeners.get(i).onSendEmotionReceive(null, -1, -1, -1, 0);
                                mEmotionListeners.get(i).onSendFail(seqId, null);
                            }
                        }
                    }
                });
    }

    /**
     * Returns without sending when no room is current. Both reply callbacks are empty, so results
     * reach no listener.
     */
    public void sendSlotMachine(final int emoticonId) {
        RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
        if (currentRoom == null) {
            return;
        }
        ISlotMachineEmoticonResult callback =
                new ISlotMachineEmoticonResult.Stub() {
                    @Override
                    public void onSendSlotMachineEmotionReceive(
                            int resCode,
                            int seqId,
                            long roomId,
                            int totalPrize,
                            List emoticonIds,
                            List emoticonResults) throws RemoteException {
                    }

                    @Override
                    public void onOpFailed(int resCode) throws RemoteException {
                    }
                };
        EmotionLet.sendSlotMachineEmotion(emoticonId, emoticonId, currentRoom.getRoomId(), callback);
    }

    /**
     * The timer fires at 0 ms and then every 1000 ms, and each tick with the count above zero just
     * decrements it. With delay 2, the ticks at 0 s and 1 s bring the count from 2 to 0, and the
     * send goes out at about 2 s. Any earlier timer is cancelled first, even when the emotion is
     * not found.
     */
    public void sendEmotionDelay(final int emotionId, final int toUid, final long roomId, int delay) {
        final EmotionInfo emotion = indexEmotion(emotionId);
        mSendDelayCount = delay;
        if (mSendTimer != null) {
            mSendTimer.cancel();
        }
        if (emotion == null) {
            Log.w(TAG, "sendEmotionDelay fail, emotion not loaded. emotionId=" + emotionId);
            return;
        }
        mSendTimer = new Timer();
        mSendTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        if (mSendDelayCount > 0) {
                            mSendDelayCount--;
                            return;
                        }
                        // TimerTask.cancel stops only further runs of this task. The timer thread
                        // itself ends when a reply callback cancels mSendTimer.
                        cancel();
                        // Uses the roomId passed in, not the current room as sendEmotion does.
                        EmotionLet.sendEmotion(
                                emotionId,
                                emotion.mTypeId,
                                getMyUid(),
                                toUid,
                                emotion.mResultIndexStart,
                                emotion.mResultIndexEnd,
                                roomId,
                                new DefaultEmotionResultListener() {
                                    @Override
                                    public void onSendEmotionReceive(
                                            int seqId,
                                            int emotionId,
                                            int typeId,
                                            int rectype,
                                            int index,
                                            long count)
                                            throws RemoteException {
                                        for (int i = 0; i < mEmotionListeners.size(); i++) {
                                            if (mEmotionListeners.get(i) != null) {
                                                mEmotionListeners
                                                        .get(i)
                                                        .onSendEmotionReceive(
                                                                emotion, typeId, rectype, index, count);
                                            }
                                        }
                                        // Cancelling on reply ends the timer's thread.
                                        if (mSendTimer != null) {
                                            mSendTimer.cancel();
                                        }
                                    }

                                    @Override
                                    public void onOpFailed(int seqId) throws RemoteException {
                                        for (int i = 0; i < mEmotionListeners.size(); i++) {
                                            if (mEmotionListeners.get(i) != null) {
                                                mEmotionListeners
                                                        .get(i)
                                                        .onSendEmotionReceive(null, -1, -1, -1, 0);
                                                mEmotionListeners.get(i).onSendFail(seqId, null);
                                            }
                                        }
                                        // On failure the timer is cancelled as well, matching the
                                        // success path.
                                        if (mSendTimer != null) {
                                            mSendTimer.cancel();
                                        }
                                    }
                                });
                    }
                },
                0,
                1000);
    }

    /**
     * Builds a new list on each call, with only the entries whose mSendEnable is 1. Null entries
     * and disabled ones are logged and left out.
     */
    public List<EmotionInfo> getSendableEmotions() {
        List<EmotionInfo> sendableEmotions = new ArrayList<EmotionInfo>();

        synchronized (mEmotionInfos) {
            if (!mEmotionInfos.isEmpty()) {
                for (EmotionInfo emotionInfo : mEmotionInfos) {
                    if (emotionInfo != null) {
                        if (emotionInfo.mSendEnable == 1) {
                            sendableEmotions.add(emotionInfo);
                        } else {
                            Log.i(
                                    TAG,
                                    String.format(
                                            "getSendableEmotions[emotionInfo:%s ]",
                                            emotionInfo.toString()));
                        }
                    } else {
                        Log.i(TAG, String.format("getSendableEmotions[emotionInfo is null]"));
                    }
                }
            }
        }
        return sendableEmotions;
    }

    /**
     * Runs a blocking GET through HttpManager's shared client and streams the body into outPath,
     * overwriting any file there. It returns true once everything is written. A non-2xx status is
     * thrown as an IOException into the catch, which deletes the partial file and returns false.
     * The finally block always closes the sink and the response.
     */
    private boolean downloadEmotionZip(String outPath, EmotionInfo emotionInfo) {
        Response response = null;
        BufferedSink sink = null;
        try {
            Log.i(
                    TAG,
                    "start download emotion zip. emotion:id="
                            + emotionInfo.id
                            + ", name="
                            + emotionInfo.enName);
            Request request =
                    new Request.Builder()
                            .url(emotionInfo.resourceUrl)
                            .method("GET", (RequestBody) null)
                            .build();

            response = HttpManager.getInstance().getHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new IOException("emotion zip http code " + response.code());
            }
            Log.i(
                    TAG,
                    "emotion file length:"
                            + response.body().contentLength()
                            + ". emotion:id="
                            + emotionInfo.id
                            + ", name="
                            + emotionInfo.enName);

            sink = Okio.buffer(Okio.sink(new FileOutputStream(outPath)));

            BufferedSource source = response.body().source();
            sink.writeAll(source);
            sink.flush();
            source.close();
            sink.close();
            Log.i(TAG, "end download emotion zip. emotion:id=" + emotionInfo.id + ", name=" + emotionInfo.enName);
            return true;
        } catch (Exception e) {
            Log.w(TAG, String.format("downloadEmotionZip fail,del zipFile[emotion:id:%s name:%s]", emotionInfo.id, emotionInfo.enName), e);
            // 如果有异常，删除zip文件
            try {
                File zipFile = new File(outPath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return false;
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    private void unzip(String zipPath, String targetDir) {
        FileUtil fileUtil = new FileUtil(zipPath, targetDir);
        fileUtil.unzip();
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links. The result is true only when the
     * resolved file's parent is the folder itself. An IOException returns false, which makes the
     * caller skip the emotion.
     */
    private static boolean isDirectChild(String folder, String fileName) {
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A linear search under the list's lock that returns the first entry with a matching id, or
     * null when none is loaded.
     */
    public EmotionInfo indexEmotion(int emotionId) {
        synchronized (mEmotionInfos) {
            for (int i = 0; i < mEmotionInfos.size(); i++) {
                if (emotionId == mEmotionInfos.get(i).id) {
                    return mEmotionInfos.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns "0" until a download pass has finished for this instance, including after reset
     * creates a new one.
     */
    public String getCurrentVersion() {
        return String.valueOf(currentVersion);
    }

    /**
     * Callbacks are made on whichever thread delivers the result. onSendEmotionInfoList only ever
     * receives the filtered sendable subset.
     */
    public interface EmotionListener {
        void onSendEmotionInfoList(List<EmotionInfo> sendableEmotions);

        void onSendEmotionReceive(
                EmotionInfo emotionType,
                int recTypeValue,
                int recEmotionValue,
                int emotionId,
                long accumCount);

        void onSendFail(int seqId, String especialMsg);
    }

    /**
     * Copies the values in the SparseArray's key order; a null array gives null rather than an
     * empty list.
     */
    private static <C> List<C> asList(SparseArray<C> sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        List<C> arrayList = new ArrayList<C>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            arrayList.add(sparseArray.valueAt(i));
        }
        return arrayList;
    }
}
