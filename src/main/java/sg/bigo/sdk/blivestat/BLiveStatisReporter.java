/*
 * Queues statistics records as Base64 strings, persists them and posts them over HTTP with
 * retries. Callers add encoded buffers or info objects to pendingList, which is written to a cache
 * file. sendPendingBatch then moves entries into sendingList, up to the number of free HTTP slots.
 * Each entry is decoded, gzipped, passed through the cipher and posted. Its SendCallback either
 * removes it from sendingList or, once retries run out, moves it back to the tail of pendingList.
 * Both lists survive restarts through their cache files, and the constructor folds everything left
 * from a previous run back into pendingList.
 */
package sg.bigo.sdk.blivestat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.blivestat.base.UploadApi;
import sg.bigo.sdk.blivestat.info.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.StatsInfoFiller;
import sg.bigo.sdk.blivestat.device.AesCipher;
import sg.bigo.sdk.blivestat.device.CacheFileStore;
import sg.bigo.sdk.blivestat.device.DeviceUtils;
import sg.bigo.sdk.blivestat.device.HttpUtils;
import sg.bigo.sdk.blivestat.device.StatisLogger;
import sg.bigo.svcapi.proto.ProtoCodec;

// 统计数据上报: 缓存待发送的 proto 数据串, 通过 HTTP 发送并重试
public final class BLiveStatisReporter {
    private static final String TAG = "BLiveStatisHttpSender";

    /**
     * Guards pendingList and its cache file, as LOCK_SENDING does for sendingList; code that needs
     * both takes them one after the other, never nested.
     */
    static final Object LOCK_PENDING = new Object();
    static final Object LOCK_SENDING = new Object();
    /**
     * Delay before the attempt made with one retry level left; RETRY_DELAY_LONG is used before the
     * last attempt.
     */
    private static final long RETRY_DELAY_SHORT = TimeUnit.SECONDS.toMillis(3);
    private static final long RETRY_DELAY_LONG = TimeUnit.SECONDS.toMillis(5);
    /**
     * Once pendingList holds this many entries, trimPending drops the first 25 (500 / 20) before
     * another is added.
     */
    private static final int MAX_PENDING_SIZE = 500;
    private static final int MAX_RETRY_COUNT = 20;

    /**
     * Starting level for each request: from 2, a request is tried at most four times (see retry in
     * sendWithRetry).
     */
    private static final int MAX_RETRY_LEVEL = 2;

    private static final String ENCRYPT_KEY = "YOUR_AES_KEY_16B";

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");
    private static String primaryUrl = "https://stats-primary.example/stats";
    private static String backupUrl = "http://203.0.113.10:9210/stats";
    private static String userAgent = "StatsClient-Android";

    /**
     * A null result from encrypt in sendContent means that body goes out unencrypted.
     */
    private volatile AesCipher cipher = new AesCipher(ENCRYPT_KEY.getBytes());

    /**
     * Entries waiting to be sent, taken from the head; priority entries are inserted at the head.
     */
    LinkedList<String> pendingList = new LinkedList<>();
    /**
     * Entries handed to the HTTP client that are neither confirmed nor requeued yet.
     */
    LinkedList<String> sendingList = new LinkedList<>();
    private Context context;
    private String pendingCacheFile = "";
    private String sendingCacheFile = "";
    /**
     * Refreshed from HttpUtils.getQueuedCallCount on each sendPendingBatch; free slots are this
     * minus the running call count.
     */
    private int batchLimit;
    /**
     * Counts every failed attempt, not every entry, and resets to 0 on any 200 or 400 response;
     * RetryTask stops starting batches once it reaches 20.
     */
    int failCount = 0;

    /**
     * Gates sending and retries; kept current by networkReceiver.
     */
    private boolean networkAvailable = true;
    private BroadcastReceiver networkReceiver;
    private static BLiveStatisReporter INSTANCE;

    public String backupHost = "";
    public ScheduledFuture flushFuture = null;
    BLiveStatSdk.StatusCallback statsListener;

    /**
     * Writes pendingList to its cache file while holding LOCK_PENDING, so it cannot interleave
     * with queue changes.
     */
    private Runnable savePendingTask = new Runnable() {
        @Override
        public void run() {
            synchronized (LOCK_PENDING) {
                savePending(pendingList);
            }
        }
    };

    private Runnable saveSendingTask = new Runnable() {
        @Override
        public void run() {
            synchronized (LOCK_SENDING) {
                saveSending(sendingList);
            }
        }
    };

    /**
     * The receiver is built first, then the constructor returns early if the SDK has no
     * application context, leaving the lists empty, INSTANCE unset and no receiver registered.
     */
    private BLiveStatisReporter() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Connectivity is re-read from the stored context rather than the intent; on
                // connect a batch is scheduled so entries queued while offline go out.
                networkAvailable = DeviceUtils.isNetworkConnected(BLiveStatisReporter.this.context);
                StatisLogger.info("network changed: " + networkAvailable);
                if (networkAvailable) {
                    TaskScheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            sendPendingBatch();
                        }
                    });
                } else {
                    Log2.info("BLiveStatisSDK", "NetWork is unavailable");
                }
            }
        };
        Context context = BLiveStatSdk.getInstance().appContext;
        if (context == null) {
            return;
        }
        this.context = context;
        batchLimit = HttpUtils.getQueuedCallCount();
        if (BLiveStatSdk.debugEnabled) {
            pendingCacheFile = "statis_cache_file";
            sendingCacheFile = "statis_sending_cache_file";
        } else {
            // Outside debug mode the cache names carry hostPort, so each host and port pair keeps
            // its own files.
            pendingCacheFile = "statis_cache_file_" + BLiveStatSdk.hostPort;
            sendingCacheFile = "statis_sending_cache_file_" + BLiveStatSdk.hostPort;
            UploadApi.generateSession();
        }
        synchronized (BLiveStatisReporter.class) {
            // Entries that were in flight at the last exit are placed first, then older pending
            // ones; sendingList is emptied and both files rewritten so nothing is loaded twice
            // next run.
            pendingList.clear();
            // 旧 pref 中的历史数据与缓存文件一并回填到 pending 中, 随后两个 pref 被清除.
            pendingList.addAll(loadSendingPending());
            pendingList.addAll(loadBackupPending());
            sendingList.clear();
            savePending(pendingList);
            saveSending(sendingList);
        }

        INSTANCE = this;
        networkAvailable = DeviceUtils.isNetworkConnected(context);
        registerNetworkReceiver();
    }

    /**
     * Holder idiom: the constructor runs on the first getInstance call, and class initialisation
     * makes that happen once.
     */
    public static BLiveStatisReporter getInstance() {
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        static BLiveStatisReporter instance = new BLiveStatisReporter();

        private InstanceHolder() {}
    }

    /**
     * Repeats the constructor's recovery: in-flight entries ahead of pending ones, sending cache
     * emptied, both files rewritten.
     */
    private void reloadPendingData() {
        synchronized (BLiveStatisReporter.class) {
            pendingList.clear();
            pendingList.addAll(loadSendingPending());
            pendingList.addAll(loadBackupPending());
            sendingList.clear();
            savePending(pendingList);
            saveSending(sendingList);
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter intent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intent);
    }

    /**
     * 设置备份的host
     */
    public void setBackupHost(String host) {
        this.backupHost = host;
        Log2.info("BLiveStatisSDK", "backup host=" + host);
    }

    /**
     * 获取设置好的备份host
     */
    public String getBackupHost() {
        return this.backupHost;
    }

    /**
     * Outcome of one entry: onSuccess after a 200 or 400 response or when the entry cannot be
     * decoded, onFailure6 once retries run out or the network is down.
     */
    interface SendListener {
        void onSuccess();

        void onFailure6();
    }

    public void setStatsListener(BLiveStatSdk.StatusCallback l) {
        statsListener = l;
    }

    /**
     * Decodes the stored Base64 entry, gzips it, encrypts it when the cipher returns bytes, and
     * posts it with a User-Agent carrying the uid.
     */
    private void sendContent(String url, String content, SendListener l) {
        byte[] bodyBuffer;

        try {
            bodyBuffer = Base64.decode(content, Base64.DEFAULT);
        } catch (Exception e) {
            Logger.error(TAG, "decode base64", e);
            bodyBuffer = null;
        }

        // An entry that is not valid Base64 counts as success, so SendCallback removes it from
        // sendingList and it is never requeued.
        if (null == bodyBuffer) {
            l.onSuccess();
            return;
        }

        Request.Builder b = new Request.Builder();
        // The uid is masked to its unsigned 32-bit value, so -1 is sent as 4294967295.
        b.header("User-Agent", userAgent + " " + (StatsInfoFiller.getUid() & 0xFFFFFFFFL));

        byte[] gzipBytes = gzipCompress(bodyBuffer);

        // If gzip fails, the raw bytes go out without the Content-Encoding header.
        if (null != gzipBytes) {
            bodyBuffer = gzipBytes;
            b.header("Content-Encoding", "gzip");
        }
        boolean encrypt = false;

        // Encryption wraps the gzipped bytes; the encrypt flag tells appendEncryptParam which form
        // was sent.
        byte[] encrypted = cipher.encrypt(bodyBuffer);
        if (null != encrypted) {
            bodyBuffer = encrypted;
            encrypt = true;
        }

        RequestBody body = RequestBody.create(TEXT_PLAIN, bodyBuffer);
        // append encrypted query parameter
        url = DeviceUtils.appendEncryptParam(url, encrypt);
        b.url(url).method("POST", body);
        sendWithRetry(MAX_RETRY_LEVEL, b.build(), l);
    }

    /**
     * Returns the gzip form of the bytes, or null when writing fails; close errors, including a
     * null stream when construction threw, are swallowed.
     */
    private static byte[] gzipCompress(byte[] bodyBuffer) {
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gos = null;
        byte[] result = null;
        try {
            bos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(bos);
            gos.write(bodyBuffer);
            gos.finish();
            result = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                gos.close();
            } catch (Exception e) {
            }
            try {
                bos.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Posts asynchronously; each failure or response other than 200/400 spends one level through
     * retry. Trace from 2: fail, resend at once with 1; fail, resend after 3 s with 0; fail,
     * resend after 5 s with -1; fail, onFailure6.
     */
    private void sendWithRetry(final int leftRetry, final Request request, final SendListener l) {
        int tag = request.tag(Object.class) == null ? UUID.randomUUID().hashCode() : request.tag(Object.class).hashCode();
        final long startTimeMs = SystemClock.elapsedRealtime();
        Call call = HttpUtils.getClient().newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "Failed:" + e + ",retry time:" + leftRetry + ",url:" + request.url());
                StatisLogger.info("send stat faild:" + e + " (" + request.url() + ")");
                // The status listener hears of failures only while the network is thought
                // available.
                if (null != statsListener && networkAvailable) {
                    statsListener.onFailure();
                }
                // Offline, no retry is made and the entry goes straight back through onFailure6.
                if (networkAvailable && leftRetry >= 0) {
                    retry(leftRetry, request, l);
                } else {
                    if (l != null) {
                        l.onFailure6();
                    }
                }
                failCount++;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                StatisLogger.info("send stat done (" + request.url() + ")" + "errorCode:" + response.code());
                // The body is never read, so the response is closed at once; code() stays readable
                // afterwards.
                response.close();

                if (null != statsListener) {
                    int elapseMs = (int) (SystemClock.elapsedRealtime() - startTimeMs);
                    statsListener.onResponse(response.code(), elapseMs);
                }
                // 400 is handled like 200: the entry counts as delivered and failCount resets, so
                // a rejected request is not retried.
                if (response.code() != 200 && response.code() != 400) {
                    Logger.warn(TAG, "Response:code=" + response.code() + ",url=" + request.url());
                    if (networkAvailable && leftRetry >= 0) {
                        retry(leftRetry, request, l);
                    } else {
                        if (l != null) {
                            l.onFailure6();
                        }
                    }
                    failCount++;
                } else {
                    if (l != null) {
                        l.onSuccess();
                    }
                    if (response.code() == 400) {
                        Log2.info("BLiveStatisSDK", "HTTP Response Code = 400");
                    }
                    failCount = 0;
                }
            }

            private void retry(final int i, final Request r, final SendListener l) {
                Request request2 = r;
                // While the SDK reports not enabled, retries switch the URL scheme to https.
                if (!BLiveStatSdk.isEnabled()) {
                    request2 = forceScheme(r);
                }
                // The first failure, at level 2, retries immediately; lower levels wait before
                // resending.
                if (i == MAX_RETRY_LEVEL) {
                    sendWithRetry(i - 1, request2, l);
                    return;
                }
                if (i >= 0) {
                    final Request finalRequest2 = request2;
                    TaskScheduler.scheduleDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendWithRetry(i - 1, finalRequest2, l);
                        }
                    }, i == 1 ? RETRY_DELAY_SHORT : RETRY_DELAY_LONG);
                }
            }
        });
    }

    /**
     * Returns the request unchanged if it is already https, else a copy with only the scheme
     * changed.
     */
    private static Request forceScheme(Request request) {
        if (request.url().isHttps()) {
            return request;
        }
        HttpUrl.Builder builder = request.url().newBuilder();
        // force https
        builder.scheme("https");
        return request.newBuilder().url(builder.build()).build();
    }

    private void queueBuffer(ByteBuffer data) {
        addEncodedBuffer(data, false);
    }

    private void queueInfo(BaseStaticsInfo info) {
        addInfo(info, false);
    }

    /**
     * Null or zero-limit buffers are ignored; otherwise the whole array from array() is
     * Base64-encoded, queued, persisted and a batch attempted. Priority puts the entry at the head
     * so it is sent next.
     */
    public void addEncodedBuffer(ByteBuffer data, boolean priority) {
        if (null == data || data.limit() <= 0) {
            return;
        }
        String encodeStr = "";
        try {
            encodeStr = Base64.encodeToString(data.array(), Base64.DEFAULT);
        } catch (Exception e) {
            return;
        }
        // Nothing is queued when the encoding is empty or threw.
        if (TextUtils.isEmpty(encodeStr)) {
            return;
        }
        synchronized (LOCK_PENDING) {
            trimPending();
            if (priority) {
                pendingList.add(0, encodeStr);
            } else {
                pendingList.add(encodeStr);
            }
            savePending(pendingList);
        }
        sendPendingBatch();
    }

    /**
     * @param priority insert into head of pending list.<br/>
     */
    public void addInfo(BaseStaticsInfo info, boolean priority) {
        // Same queueing as addEncodedBuffer, but the info object is proto-encoded by encodeInfo
        // first.
        if (info == null) {
            return;
        }
        synchronized (LOCK_PENDING) {
            trimPending();
            if (priority) {
                pendingList.add(0, encodeInfo(info));
            } else {
                pendingList.add(encodeInfo(info));
            }
            savePending(pendingList);
        }
        sendPendingBatch();
    }

    /**
     * Callers hold LOCK_PENDING. Drops the 25 head entries, the oldest unless priority inserts put
     * newer ones there; e.g. 500 entries become 475 before the new one is added.
     */
    private void trimPending() {
        if (pendingList.size() >= MAX_PENDING_SIZE) {
            pendingList.subList(0, MAX_PENDING_SIZE / 20).clear();
        }
    }

    /**
     * Cancels any earlier flush before scheduling a new one, so one flush at most is outstanding
     * through flushFuture.
     */
    public void rescheduleFlush() {
        TaskScheduler.cancel(flushFuture);
        flushFuture = null;
        flushFuture = TaskScheduler.schedule(flushTask);
    }

    public Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            sendPendingBatch();
        }
    };

    /**
     * Copies capacity() bytes from the buffer's current position, so the buffer from ProtoCodec
     * must be positioned at 0 and filled to capacity.
     */
    private static String encodeInfo(BaseStaticsInfo info) {
        ByteBuffer buffer = ProtoCodec.encode(info.uri(), info);
        byte[] bytes = new byte[buffer.capacity()];
        buffer.get(bytes);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Moves as many head entries as there are free HTTP slots from pendingList to sendingList,
     * starting a send for each; returns at once when offline or no slot is free.
     */
    public void sendPendingBatch() {
        if (!networkAvailable) {
            return;
        }
        // E.g. a queued-call count of 5 with 2 running gives left = 3, so at most three entries
        // move.
        batchLimit = HttpUtils.getQueuedCallCount();
        int left = batchLimit - HttpUtils.getRunningCallCount();
        if (left <= 0) {
            return;
        }

        List<String> sending = new ArrayList<>();
        synchronized (LOCK_PENDING) {
            boolean changed = false;
            // left-- > 0 tests before decrementing, so exactly left entries move when enough are
            // pending.
            while (!pendingList.isEmpty() && left-- > 0) {
                sending.add(pendingList.remove(0));
                changed = true;
            }
            if (changed) {
                savePending(pendingList);
            }
        }
        if (!sending.isEmpty()) {
            synchronized (LOCK_SENDING) {
                boolean changed = false;
                for (String s : sending) {
                    // Empty strings leave pendingList but are never sent or tracked.
                    if (!TextUtils.isEmpty(s)) {
                        // onSendSuccess and requeueEntry also take LOCK_SENDING, so on another
                        // thread they wait until this loop has added the entry.
                        sendEntry(s);
                        sendingList.add(s);
                        changed = true;
                    }
                }
                if (changed) {
                    saveSending(sendingList);
                }
            }
        }
    }

    /**
     * remove(entry) drops the first equal string, so duplicate entries each need their own
     * success.
     */
    void onSendSuccess(String entry) {
        synchronized (LOCK_SENDING) {
            if (sendingList.size() > 0) {
                sendingList.remove(entry);
                saveSending(sendingList);
            }
        }
        // 上一包发送成功后立即发送下一包
        sendPendingBatch();
    }

    private void scheduleRemoveSent(String entry) {
        TaskScheduler.schedule(new RemoveSentTask(this, entry));
    }

    /**
     * Moves a failed entry to the tail of pendingList, behind entries queued meanwhile; it is
     * added there even if sendingList was empty.
     */
    void requeueEntry(String entry) {
        synchronized (LOCK_SENDING) {
            if (sendingList.size() > 0) {
                sendingList.remove(entry);
                saveSending(sendingList);
            }
        }
        synchronized (LOCK_PENDING) {
            pendingList.add(entry);
            savePending(pendingList);
        }
    }

    private void sendEntry(String entry) {
        // With BLiveStatSdk.isEnabled() the static backupUrl is used; otherwise primaryUrl after
        // HttpUtils.transformHost applies backupHost.
        String url = BLiveStatSdk.isEnabled() ? backupUrl : HttpUtils.transformHost(primaryUrl, backupHost);
        this.sendContent(url, entry, new SendCallback(this, entry));
    }

    /**
     * Rewrites the whole pending cache file from the list; callers hold LOCK_PENDING, or the class
     * lock during recovery.
     */
    private void savePending(LinkedList<String> dialogFormList) {
        CacheFileStore.writeCacheLines(context, dialogFormList, pendingCacheFile);
    }

    // 从 pref 及 pending 缓存文件读出所有的proto串
    private LinkedList<String> loadBackupPending() {

        LinkedList<String> backupPending = new LinkedList<>();
        // The pref holds a space-separated string of entries; it is read once and cleared, then
        // the pending cache file lines are appended.
        String str = PreferenceHelper.getString2(context, PreferenceHelper.KEY_BACKUP_STATIS);
        if (str != null) {
            String arrs[] = str.split(" ");
            Collections.addAll(backupPending, arrs);
            PreferenceHelper.clearPref(context, null, PreferenceHelper.KEY_BACKUP_STATIS);
        }
        List<String> data = CacheFileStore.readCacheLines(context, pendingCacheFile);
        backupPending.addAll(data);
        return backupPending;
    }

    private void saveSending(LinkedList<String> dialogFormList) {
        if (dialogFormList != null) {
            CacheFileStore.writeCacheLines(context, dialogFormList, sendingCacheFile);
        }
    }

    // 从 pref 及 sending 缓存文件读出所有的proto串
    private LinkedList<String> loadSendingPending() {
        LinkedList<String> sendingPending = new LinkedList<>();
        // Same as loadBackupPending, but for KEY_SEND_DATA and the sending cache file.
        String str = PreferenceHelper.getString2(context, PreferenceHelper.KEY_SEND_DATA);
        if (str != null) {
            String arrs[] = str.split(" ");
            Collections.addAll(sendingPending, arrs);
            PreferenceHelper.clearPref(context, null, PreferenceHelper.KEY_SEND_DATA);
        }
        List<String> data = CacheFileStore.readCacheLines(context, sendingCacheFile);
        sendingPending.addAll(data);
        return sendingPending;
    }

    /**
     * Only URLs chosen after this call change; a built request keeps its URL through all its
     * retries.
     */
    public static void setHosts(String primary, String backup) {
        primaryUrl = primary;
        backupUrl = backup;
    }

    public static void setUserAgent(String ua) {
        // Null or empty values are ignored, keeping the previous agent.
        if (!TextUtils.isEmpty(ua)) {
            userAgent = ua;
        }
    }
}
