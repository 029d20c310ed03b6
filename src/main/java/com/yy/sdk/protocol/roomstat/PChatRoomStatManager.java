/*
 * Collects per-room login and session statistics for a chat-room client, persists them to a file
 * in app storage, and hands them to the RoomAppService for upload. init() loads the stored
 * PChatRoomStat or builds a new one from device and app details, closes any room record left open
 * by the previous run, and starts a 30-minute upload timer on the main looper. initRoomStat()
 * appends a new PEachRoomStat and makes it the current record (mRoomStat); the setters then fill
 * it as login moves through its steps, the app goes to background and back, and the user logs out.
 * Most setters that change state rewrite the whole PChatRoomStat to the file on an RxJava io
 * thread. A record whose failErrorCode is still 999 counts as open: uploads leave it out and put
 * it back afterwards.
 */
package com.yy.sdk.protocol.roomstat;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import com.lorlator.mobile.mediasdk.YYMediaApi;

import io.reactivex.Completable;
import io.reactivex.internal.observers.CallbackCompletableObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sg.bigo.common.AppContext;
import sg.bigo.hello.room.app.RoomAppService;
import sg.bigo.hello.room.app.RoomStatManager;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.util.DeviceId;

/**
 * Implements RoomStatManager as a lazily created singleton; init() must run before any other
 * method, because nearly every path reads mContent, mAppToolProvider or mContext.
 */
public class PChatRoomStatManager implements RoomStatManager {
    private static final int STAT_VERSION = 3;

    /**
     * One fixed file under the app's internal files directory holds the whole serialized
     * PChatRoomStat; each write replaces it and clearSerializableData() deletes it.
     */
    private static final String CHATROOM_STAT_DAT = AppContext.getContext().getFilesDir().toString()
            + "/chatroom_stat.dat";

    private static volatile PChatRoomStatManager sInstance;

    private static final String PREF_NAME = "p_chat_room_stat";
    private static final String LAST_BACK_GROUND_TIME_STAMP_SP_KEY = "last_back_ground_time_stamp";


    private Context mContext;
    private boolean mIsInited;

    /**
     * Wall-clock milliseconds recorded by setExclsiveChatroomTime(); setLogoutChatRoomTimeStamp()
     * subtracts it from the logout time to fill the per-room field of the same name.
     */
    private long exclsiveChatroomTime;

    private PChatRoomStat mContent;
    private PEachRoomStat mRoomStat;

    private RoomAppService mAppToolProvider;

    /**
     * 30 * 60 seconds, which is 1,800,000 ms between timer uploads.
     */
    private static final long kPersistentInterv = TimeUnit.SECONDS.toMillis(30 * 60);

    private Handler mUIHandler;
    /**
     * Sends the stats and then reposts itself, so after init() it fires every kPersistentInterv
     * until reset() removes it from the handler.
     */
    private Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("RoomStatManagerInterface", "mRefreshTask run() called");
            sendChatRoomStat();
            mUIHandler.postDelayed(mRefreshTask, kPersistentInterv);
        }
    };

    private PChatRoomStatManager() {

    }

    public static PChatRoomStatManager instance() {
        if (sInstance == null) {
            synchronized (PChatRoomStatManager.class) {
                if (sInstance == null) {
                    sInstance = new PChatRoomStatManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stops the repeating upload task of the current instance before dropping it, so a later
     * instance() call builds a new manager with no timer left running from the old one.
     */
    public static void reset() {
        PChatRoomStatManager old = sInstance;
        if (old != null && old.mUIHandler != null) {
            old.mUIHandler.removeCallbacks(old.mRefreshTask);
        }
        sInstance = null;
    }

    public void init(Context context, RoomAppService appToolProvider) {
        Logger.info("RoomStatManagerInterface", "init() called with: context = [" + context + "]");
        mContext = context;
        mAppToolProvider = appToolProvider;

        // A null result means no file or an unreadable one, and both lead to a fresh PChatRoomStat
        // with the device, OS, SDK and app fields filled once here.
        mContent = getSerializableData();
        if (mContent == null) {
            mContent = new PChatRoomStat();
            mContent.platform = 1;
            mContent.statVersion = STAT_VERSION;
            mContent.deviceId = DeviceId.getDeviceId(mContext);
            mContent.sdkVersionCode = YYMediaApi.getSdkVersionCode();
            mContent.model = Build.MODEL;
            mContent.osVersion = Build.VERSION.RELEASE;
            mContent.vendor = Build.MANUFACTURER;
            mContent.appId = mAppToolProvider.getAppId();
            mContent.clientVersionCode = mAppToolProvider.getAppVersionCode(mContext);
            mContent.clientVersionName = mAppToolProvider.getCurVersionName(mContext);
            mContent.channel = mAppToolProvider.getChannel(mContext);
            mContent.language = mAppToolProvider.getLanguage(mContext);
            mContent.countryCode = mAppToolProvider.countryISOCode(mContext);
            mContent.phoneTotalMemory = Formatter.formatFileSize(
                    mContext, mAppToolProvider.getTotalMemory(mContext));
            mContent.appMaxMemory = Formatter.formatFileSize(
                    mContext, mAppToolProvider.getAppMaxMemory());

        } else {
            // Only the newest record can still be open, because initRoomStat() always appends and
            // makes the new record current.
            if (mContent.roomStats.size() > 0) {
                PEachRoomStat tmpRoomStat = mContent.roomStats.get(mContent.roomStats.size() - 1);
                // The last stored room has no recorded end yet (999): close it now
                if (tmpRoomStat.failErrorCode == 999) {
                    // A crash flag set by the provider marks the record CODE_12 and is cleared so
                    // the next start does not reuse it; otherwise the record is marked CODE_16.
                    if (mAppToolProvider.isCrash()) {
                        tmpRoomStat.failErrorCode = EventCodes.CODE_12;
                        tmpRoomStat.logoutReason = EventCodes.CODE_12;
                        mAppToolProvider.setCrash(false);
                    } else if (tmpRoomStat.failErrorCode != EventCodes.CODE_12) {
                        tmpRoomStat.failErrorCode = EventCodes.CODE_16;
                        tmpRoomStat.logoutReason = EventCodes.CODE_16;
                    }
                    tmpRoomStat.logoutChatRoomTimeStamp = (int) (currentTimeMillis() / 1000);
                    // If the app was in the background when it last stopped, the time from that
                    // background moment to now is added as one more background stay.
                    addBackGroundStayTimes(tmpRoomStat, tmpRoomStat.logoutChatRoomTimeStamp);

                    asyncStorageSerializableData(mContent);
                }
            }
        }
        // The handler is bound to the main looper, so the refresh task, and the upload it starts,
        // run on the UI thread whatever thread calls init().
        mUIHandler = new Handler(Looper.getMainLooper());
        mIsInited = true;
        mUIHandler.postDelayed(mRefreshTask, kPersistentInterv);
    }

    /**
     * Drops all records in memory and deletes the stored file; the device and app fields in
     * mContent are kept.
     */
    public void clearRoomStat() {
        mContent.roomStats.clear();
        clearSerializableData();
    }

    @Override
    public void initRoomStat(Context context, long roomId, int loginReason, int uid) {
        Logger.info("RoomStatManagerInterface", "initRoomStat() called with: context = [" + context + "], roomId = [" + roomId + "], loginReason = [" + loginReason + "], uid = [" + uid + "]");
        // The whole setup runs later on an io thread, so setters called straight after this method
        // may still see the previous mRoomStat, or null on the first room.
        Completable.fromAction(() -> {
            // A full list is uploaded first, so the new record starts a fresh batch (and is the
            // only record if that upload succeeds).
            if (mContent.isRoomStatsListFull()) {
                sendChatRoomStat();
            }

            mContent.uid = uid;
            // The uid goes in the high 32 bits and the low 32 bits of the current millisecond time
            // in the low bits; for example uid 5 gives 5 << 32 = 21474836480 plus those time bits.
            mContent.statId = ((long) uid << 32) | (currentTimeMillis() & 0xffffffffL);
            mRoomStat = new PEachRoomStat();
            mContent.roomStats.add(mRoomStat);

            mRoomStat.netType = (byte) mAppToolProvider.getMyNetworkType(context);
            mRoomStat.roomId = roomId;

            // Login time is kept in whole seconds; the phase-time setters below multiply it by
            // 1000 to measure elapsed milliseconds from it.
            mRoomStat.loginChatRoomtTimeStamp = (int) (currentTimeMillis() / 1000);
            mRoomStat.loginStep = LoginStepCodes.STEP_2;
            setLoginReason(loginReason);
            // The provider's current link addresses are copied in at the start; addLinkdIps() can
            // add more later.
            mRoomStat.linkdIps.addAll(mAppToolProvider.linkAddrs());

            asyncStorageSerializableData(mContent);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    private void setLoginReason(int loginReason) {
        Logger.info("RoomStatManagerInterface", "setLoginReason() called with: loginReason = [" + loginReason + "]");
        mRoomStat.loginReason = (byte)loginReason;
    }

    @Override
    public void setRoomOwnerUid(int roomOwnerUid) {
        if (mRoomStat != null) {
            mRoomStat.roomOwnerUid = roomOwnerUid;
        }
    }

    @Override
    public void setPublicBoardCount(long publicBoardCount) {
        if (mRoomStat != null) {
            mRoomStat.publicBoardCount = publicBoardCount;
        }
    }

    @Override
    public void setReconnectTimes() {
        if (mRoomStat != null) {
            mRoomStat.reconnectTimes++;
        }
    }

    @Override
    public void setIsReconnecting(boolean isReconnecting) {
        if (mRoomStat == null) {
            return;
        }
        if (isReconnecting) {
            mRoomStat.isReconnecting = 1;
        } else {
            mRoomStat.isReconnecting = 0;
        }
    }

    @Override
    public void setLoginStep(byte loginStep) {
        Logger.info("RoomStatManagerInterface", "setLoginStep() called with: loginStep = [" + loginStep + "]");
        if (mRoomStat != null) {
            PEachRoomStat curRoomStat = null;
            if (mRoomStat.loginStep + 1 == loginStep) {
                curRoomStat = mRoomStat;
            } else if (mContent.getPreStats() != null && mContent.getPreStats().loginStep + 1 == loginStep) {
                Logger.info("RoomStatManagerInterface", "setLoginStep() is pre stats");
                curRoomStat = mContent.getPreStats();
            }

            if (curRoomStat != null) {
                curRoomStat.loginStep = loginStep;
                // Reaching STEP_8 closes an open record as CODE_NONE and stamps the logout time;
                // an immediate upload happens only when the record already carries a code other
                // than 999 or CODE_NONE.
                if (loginStep == LoginStepCodes.STEP_8) {
                    if (curRoomStat.failErrorCode == 999) {
                        curRoomStat.failErrorCode = EventCodes.CODE_NONE;
                        curRoomStat.logoutReason = EventCodes.CODE_NONE;
                    }
                    curRoomStat.logoutChatRoomTimeStamp = (int) (currentTimeMillis() / 1000);
                    if (curRoomStat.failErrorCode != 999 && curRoomStat.failErrorCode != EventCodes.CODE_NONE) {
                        sendChatRoomStat();
                    }
                }
            }
        }
        // The file is rewritten even when the step was rejected or no record exists.
        asyncStorageSerializableData(mContent);
    }

    @Override
    public void setLoginError(byte loginStep, int failErrorCode, String errorReason, String errorMethodName) {
        Logger.info("RoomStatManagerInterface", "setLoginError() called with: loginStep = [" + loginStep + "], failErrorCode = [" + failErrorCode + "], errorReason = [" + errorReason + "], errorMethodName = [" + errorMethodName + "]");
        if (mRoomStat == null) {
            return;
        }
        mRoomStat.loginStep = loginStep;
        mRoomStat.failErrorCode = failErrorCode;
        mRoomStat.errorReason = errorReason;
        mRoomStat.errorMethodName = errorMethodName;
        mRoomStat.loginChatRoomtTimeStamp = (int) (currentTimeMillis()/1000);

        sendChatRoomStat();
    }

    @Override
    public void setLoginChatRoomTime() {
        if (mRoomStat == null) {
            return;
        }
        // Milliseconds from the stored login second to now, narrowed to short.
        mRoomStat.loginChatRoomTime = (short) (currentTimeMillis() - mRoomStat.loginChatRoomtTimeStamp * 1000);
    }

    @Override
    public void setProtoHelloLoginRoomReqTime() {
        if (mRoomStat != null) {
            mRoomStat.protoHelloLoginRoomReqTime = (short) (currentTimeMillis() - mRoomStat.loginChatRoomtTimeStamp * 1000);
        }
    }

    @Override
    public void setProtoJoinMediaGroupCallTime() {
        if (mRoomStat != null) {
            // Subtracting the earlier phase makes this the duration of its own phase: with the
            // hello request at 300 ms after login and this call at 800 ms, the stored value is
            // 500.
            mRoomStat.protoJoinMediaGroupCallTime = (short) (currentTimeMillis() - mRoomStat.loginChatRoomtTimeStamp * 1000 - mRoomStat.protoHelloLoginRoomReqTime);
        }
    }

    @Override
    public void setProtoJoinMediaChannelTime() {
        if (mRoomStat != null) {
            // Same pattern as above, one phase further: both earlier phase durations are
            // subtracted, so only the time since the previous phase ended remains.
            mRoomStat.protoJoinMediaChannelTime = (short) (currentTimeMillis() - mRoomStat.loginChatRoomtTimeStamp * 1000 -
                    mRoomStat.protoHelloLoginRoomReqTime - mRoomStat.protoJoinMediaGroupCallTime);
        }
    }

    @Override
    public void setStartSdkTime() {
        if (mRoomStat != null) {
            // Subtracts all three earlier phase durations, leaving only the time since the
            // media-channel phase ended.
            mRoomStat.startSdkTime = (short) (currentTimeMillis() - mRoomStat.loginChatRoomtTimeStamp * 1000 -
                    mRoomStat.protoHelloLoginRoomReqTime - mRoomStat.protoJoinMediaGroupCallTime - mRoomStat.protoJoinMediaChannelTime);
        }
    }

    @Override
    public void setLogoutRoomInfo(int logoutReason) {
        Logger.info("RoomStatManagerInterface", "setLogoutRoomInfo() called with: logoutReason = [" + logoutReason + "]");
        // Only an open record takes the logout reason, which is written to both failErrorCode and
        // logoutReason; a record already closed by an error or by STEP_8 keeps its values.
        if (mRoomStat != null) {
            if (mRoomStat.failErrorCode == 999) {
                mRoomStat.failErrorCode = logoutReason;
                mRoomStat.logoutReason = logoutReason;
                mRoomStat.logoutChatRoomTimeStamp = (int) (currentTimeMillis() / 1000);
                addBackGroundStayTimes(mRoomStat, mRoomStat.logoutChatRoomTimeStamp);
            }
        }
        asyncStorageSerializableData(mContent);
    }

    @Override
    public void setLogoutChatRoomTimeStamp() {
        if (mRoomStat != null) {
            mRoomStat.logoutChatRoomTimeStamp = (int) (currentTimeMillis() / 1000);
            // The logout second is scaled back to milliseconds and the start stored by
            // setExclsiveChatroomTime() is subtracted; if that setter never ran the start is 0.
            mRoomStat.exclsiveChatroomTime = (short) ((mRoomStat.logoutChatRoomTimeStamp * 1000) - exclsiveChatroomTime);
        }
    }

    @Override
    public void setExclsiveChatroomTime() {
        exclsiveChatroomTime = System.currentTimeMillis();
    }

    @Override
    public void setLogoutChatRoomTime() {
        if (mRoomStat != null) {
            // Milliseconds since the logout second recorded by setLogoutChatRoomTimeStamp(); that
            // method must run first or the base is whatever timestamp the record holds.
            mRoomStat.logoutChatRoomTime = (short) (currentTimeMillis() - mRoomStat.logoutChatRoomTimeStamp * 1000);
        }
    }

    @Override
    public void addConnectedMsIps(String connectedMsIps) {
        if (mRoomStat != null) {
            mRoomStat.connectedMsIps.add(connectedMsIps);
        }
    }

    @Override
    public void setForeGroundChannged(boolean isForeGround, int curTimeStamp) {
        if (mRoomStat == null) {
            return;
        }

        if (isForeGround) {
            mRoomStat.isBackGroundFinally = 0;
            int backGroundTimeStamp = getLastBackGroundTimeStamp();
            // A stored value of 0 means no background moment has been saved yet, so no stay is
            // added.
            if (backGroundTimeStamp != 0) {
                mRoomStat.backGroundStayTimes.add(curTimeStamp - backGroundTimeStamp);
            }
        } else {
            // Memory figures are taken at the moment of going to background and stored as
            // formatted size strings.
            mRoomStat.isBackGroundFinally = 1;
            mRoomStat.phoneAvailMemory = Formatter.formatFileSize(
                    mContext, mAppToolProvider.getPhoneAvailMemory(mContext));
            mRoomStat.appAllocatedMemory = Formatter.formatFileSize(
                    mContext, mAppToolProvider.getAppAllocatedMemory());
            mRoomStat.appFreeMemory = Formatter.formatFileSize(
                    mContext, mAppToolProvider.getAppFreeMemory());
            saveLastBackGroundTimeStamp(curTimeStamp);
        }
        asyncStorageSerializableData(mContent);
    }

    private void addBackGroundStayTimes(PEachRoomStat stats, int curTimeStamp) {
        int lastBackGroundTimeStamp = getLastBackGroundTimeStamp();
        // Only a record whose last recorded state was background gets a final stay, measured up to
        // the given end second.
        if (stats == null || stats.isBackGroundFinally != 1 || lastBackGroundTimeStamp == 0) {
            return;
        }
        stats.backGroundStayTimes.add(curTimeStamp - lastBackGroundTimeStamp);
    }

    private void saveLastBackGroundTimeStamp(int tsInSec) {
        mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(LAST_BACK_GROUND_TIME_STAMP_SP_KEY, tsInSec)
                .apply();
    }

    private int getLastBackGroundTimeStamp() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getInt(LAST_BACK_GROUND_TIME_STAMP_SP_KEY, 0);
    }

    /**
     * Once the flag is 1 it stays 1 for that record; later calls with false do not reset it.
     */
    @Override
    public void setIsBackGroundOnce(boolean isBackGroundOnce) {
        if (mRoomStat != null) {
            if (mRoomStat.isBackGroundOnce == 1) {
                return;
            }
            if (isBackGroundOnce) {
                mRoomStat.isBackGroundOnce = 1;
            } else {
                mRoomStat.isBackGroundOnce = 0;
            }
        }
    }

    @Override
    public void setMemoryAlertLevel(int memoryAlertLevel) {
        if (mRoomStat != null) {
            mRoomStat.memoryAlertLevel = memoryAlertLevel;
            asyncStorageSerializableData(mContent);
        }
    }

    @Override
    public void addLinkdIps(String linkdIps) {
        if (mRoomStat != null) {
            mRoomStat.linkdIps.add(linkdIps);
        }

    }

    /**
     * The whole list is sent when the current record has reached STEP_8 or carries an end code;
     * otherwise the open current record is kept out.
     */
    private void sendChatRoomStat() {
        if (mRoomStat == null) {
            return;
        }
        if (mRoomStat.loginStep == LoginStepCodes.STEP_8) {
            sendChatRoomStat(true);
        } else if (mRoomStat.failErrorCode != 999) {
            sendChatRoomStat(true);
        } else {
            sendChatRoomStat(false);
        }
    }

    private void sendChatRoomStat(boolean isAllSend) {
        Logger.info("RoomStatManagerInterface", "sendChatRoomStat() called with: isAllSend = [" + isAllSend + "]");
        // No records means nothing to send, so the provider is not called at all.
        if (mContent == null || mContent.roomStats == null || mContent.roomStats.size() == 0) {
            return;
        }
        List<PEachRoomStat> stats = null;
        if (!isAllSend) {
            if (mContent.roomStats.size() <= 0) {
                return;
            }
            // Keep the room still in progress out of the report and put it back afterwards
            stats = new ArrayList<>();
            // The current record is the last element because initRoomStat() appends it.
            stats.add(mContent.roomStats.remove(mContent.roomStats.size() - 1));
        }

        // On success every record and the stored file are cleared; on failure records stay and go
        // with the next upload. The number passed is forwarded to the provider as given.
        if (mAppToolProvider.sendChatRoomStats(mContent, 129224)) {
            clearRoomStat();
        }

        // After a successful send the held-back record becomes the only entry again; it is written
        // back so the file keeps it even though clearRoomStat() deleted the file.
        if (stats != null) {
            mContent.roomStats.addAll(stats);
            asyncStorageSerializableData(mContent);
        }

    }

    /**
     * Writes happen off the calling thread; an error in the write is only logged, and the caller
     * never learns whether it saved.
     */
    private void asyncStorageSerializableData(PChatRoomStat content) {
        Completable.fromAction(()
                -> storageSerializableData(content))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new CallbackCompletableObserver(e -> Logger.error("RoomStatManagerInterface", e.getMessage()), () -> {}));
    }

    /**
     * Synchronized so the io-thread writes started by many setters replace the file one at a time
     * rather than interleaving their bytes.
     */
    private synchronized void storageSerializableData(PChatRoomStat content) {
        File file = new File(CHATROOM_STAT_DAT);
        // If the file is missing and cannot be created, the write is skipped and the data lives
        // only in memory until the next write.
        if (!file.exists()) {
            boolean success = false;
            try {
                success = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!success) {
                return;
            }
        }
        FileOutputStream fileOut = null;
        try {
            // Opening a FileOutputStream truncates the file, so each write stores the complete
            // current object and nothing from earlier writes.
            fileOut = new FileOutputStream(file.toString());
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            try {
                out.writeObject(content);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failure to open, deserialize or cast is printed and yields null, which init() treats the
     * same as having no file.
     */
    private static PChatRoomStat getSerializableData() {
        File file = new File(CHATROOM_STAT_DAT);
        if (!file.exists()) {
            return null;
        }
        PChatRoomStat content = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file.toString());
            ObjectInputStream in = new ObjectInputStream(fileIn);
            try {
                content = (PChatRoomStat) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    private void clearSerializableData() {
        // The result of delete() is ignored; records in memory are unaffected.
        File file = new File(CHATROOM_STAT_DAT);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * All timing in this class reads the clock through this method, except
     * setExclsiveChatroomTime(), which calls System.currentTimeMillis() directly.
     */
    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
