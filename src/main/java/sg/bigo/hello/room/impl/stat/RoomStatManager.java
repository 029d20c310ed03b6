/*
 * Collects per-session statistics for one room visit into a PRoomStat and a PMediaStat and hands
 * them to the host for reporting. setup must run first, because start and the memory helpers read
 * appHost. start fills the device and session fields and arms a timer on a shared background
 * thread. Most instance setters and mark methods record only while roomStarted is true, and
 * refresh periodically saves both objects to disk. stop finalizes the totals, reports them and
 * deletes the files; if the process dies before stop, loadStats on the next launch reports the
 * saved copies.
 */
package sg.bigo.hello.room.impl.stat;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.format.Formatter;

import java.util.List;

import com.lorlator.mobile.mediasdk.YYMediaApi;
import sg.bigo.common.AppContext;
import sg.bigo.hello.room.app.RoomAppService;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class RoomStatManager {

    /**
     * Receives the media stats object on each periodic refresh, called from the refresh thread.
     */
    public interface MediaStatListener {
        void onMediaStat(PMediaStat mediaStat);
    }

    static MediaStatListener mediaStatListener;

    private static final String TAG = "RoomStat";

    /**
     * Files under the app files directory holding the latest saved snapshot; refresh and
     * stopOnExit write them, loadStats reads them, and they are deleted after a report.
     */
    static final String ROOM_STAT_FILE = "hello_room_stat.dat";
    static final String MEDIA_STAT_FILE = "hello_media_stat.dat";

    public PRoomStat roomStat = new PRoomStat();
    public PMediaStat mediaStat = new PMediaStat();
    public Context context = AppContext.getContext();
    /**
     * roomStarted gates the recorders, and statReported makes stop and stopOnExit finalize at most
     * once per instance.
     */
    public boolean roomStarted = false;
    public boolean statReported = false;
    private boolean inForeground = true;
    public long startTime = 0;
    /**
     * Zero while in foreground; otherwise the elapsedRealtime at which the current background
     * stretch began.
     */
    private long backgroundStart = 0;
    private static boolean started = false;
    /**
     * Static, so the value survives reset and start copies it into each new session.
     */
    public static byte entryType = 0;
    public static RoomAppService appHost;
    public static volatile RoomStatManager instance;
    private static HandlerThread refreshThread;
    private static Handler refreshHandler;
    /**
     * Lazily creates one shared HandlerThread and Handler, and is synchronized so concurrent
     * callers can't start two threads. Refresh, file deletion and file loading all run one after
     * another on this thread.
     */
    private static synchronized Handler getRefreshHandler(){
        if(refreshThread == null){
            refreshThread = new HandlerThread("room-stat-refresh");
            refreshThread.start();;
        }
        if(refreshHandler == null) {
            refreshHandler = new Handler(refreshThread.getLooper());
        }
        return refreshHandler;
    }


    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static RoomStatManager getInstance() {
        if (instance == null) {
            synchronized (RoomStatManager.class) {
                if (instance == null) {
                    instance = new RoomStatManager();
                }
            }
        }
        return instance;
    }

    private static String formatSeatOperate(int mode, int from, int to, int index) {
        // Masks mode and from to unsigned 32-bit values, while to and index print signed; for
        // example (-1, 2, 3, 0) gives 4294967295_2_3_0.
        return new StringBuilder(String.valueOf(mode & 0xFFFFFFFFL)).append("_").append(String.valueOf(from & 0xFFFFFFFFL)).append("_").append(
                to).append("_").append(index).toString();
    }

    private void recordMicSeatOperate(int mode, int from, int to, int index) {
        if (!this.roomStarted) {
            return;
        }
        // Entries are keyed by the wall-clock milliseconds of the call.
        long now = System.currentTimeMillis();
        String op = formatSeatOperate(mode, from, to, index);
        this.roomStat.micSeatOperate.put(now, op);
    }

    private void recordMuteMicOperate(boolean isMute) {
        if (!this.roomStarted) {
            return;
        }
        long now = System.currentTimeMillis();
        // Stores 0 for mute and 1 for unmute.
        this.roomStat.muteMicOperate.put(now, isMute? (byte)0: (byte)1);
    }

    public static void setup(RoomAppService regService, MediaStatListener statListener) {
        appHost = regService;
        mediaStatListener = statListener;
    }

    /**
     * Must follow setup. Wall-clock seconds go to startTs, while elapsedRealtime goes to
     * startTime, the base that every later mark and total subtracts from.
     */
    public final void start(long roomId, long statId, int uid) {
        //basic info
        roomStat.appId = appHost.getAppId();
        roomStat.deviceId = DeviceId.getDeviceId(context);
        roomStat.netType = (byte) SystemInfoUtils.getNetworkType(context);
        roomStat.clientVersionCode = SystemInfoUtils.getVersionCode(context);
        roomStat.clientVersionName = SystemInfoUtils.getVersionName(context);
        roomStat.sdkVersionCode = YYMediaApi.getSdkVersionCode();
        roomStat.statVersion = (byte) 1;
        roomStat.model =  Build.MODEL;
        roomStat.osVersion = Build.VERSION.RELEASE;

        //room relative init
        roomStat.roomId = roomId;
        roomStat.uid = uid;
        roomStat.isBackGroundFinally = (byte) 0;

        // Stored as human-readable size strings; taken again on the first switch to background.
        roomStat.phoneAvailMemory = Formatter.formatFileSize(context, getAvailMemory(context));
        roomStat.appAllocatedMemory = Formatter.formatFileSize(context, getAppAllocatedMemory());
        roomStat.appFreeMemory = Formatter.formatFileSize(context, getAppFreeMemory());

        //set statId
        roomStat.statId = statId;

        roomStat.startTs = (int) (System.currentTimeMillis() / 1000);
        //set entry type
        roomStat.entryType = entryType;

        mediaStat.appId = roomStat.appId;
        mediaStat.roomId = roomId;
        mediaStat.uid = uid;
        mediaStat.netType = (byte) SystemInfoUtils.getNetworkType(this.context);
        mediaStat.clientVersionCode = SystemInfoUtils.getVersionCode(this.context);
        mediaStat.sdkVersionCode = YYMediaApi.getSdkVersionCode();
        mediaStat.statId = statId;

        startTime = SystemClock.elapsedRealtime();

        roomStarted = true;
        // Cancelling first keeps a repeated start from leaving two pending refreshes; the first
        // fires after 5 s and later ones every 60 s.
        cancelRefresh();
        scheduleRefresh(5 * 1000);
    }

    private static void setEntryType(byte type) {
        entryType = type;
    }

    public final void setRoomRole(byte roomUserType) {
        if (!this.roomStarted) {
            return;
        }
        this.roomStat.roomRole = roomUserType;
    }

    public final void setRoomType(byte roomType) {
        if (!this.roomStarted) {
            return;
        }
        this.roomStat.roomType = roomType;
    }

    public final void setSdkBoundTime(long sdkInitCost) {
        if (!this.roomStarted) {
            return;
        }
        // Stored in 10 ms units as a short, so 1234 ms becomes 123.
        this.roomStat.sdkboundTs = (short) (sdkInitCost / 10);
    }

    public final void setRoomOwner(int uid, boolean isImLord) {
        if (!this.roomStarted) {
            return;
        }
        this.roomStat.roomOwnerUid = uid;
        this.roomStat.ownerStatus = (byte) (isImLord ? 1 : 0);
    }

    private void setPermissionState(byte state) {
        if (!this.roomStarted) {
            return;
        }
        this.roomStat.permissionState = state;
    }

    public final void markCaptureError() {
        if (!this.roomStarted) {
            return;
        }
        this.roomStat.captureErr = (byte) 1;
    }

    private void setMicNum(byte num) {
        if (!this.roomStarted) {
            return;
        }
        // only the first reported value is kept
        if (this.roomStat.micNum == -1) {
            this.roomStat.micNum = num;
        }
    }

    private void onForegroundChanged(boolean foreground) {
        if (!this.roomStarted) {
            return;
        }
        this.inForeground = foreground;
        // isBackGroundFinally follows the latest state, while isBackGroundOnce latches to 1 after
        // any switch to background.
        this.roomStat.isBackGroundFinally = (byte) (!this.inForeground? 1 : 0);
        if (!this.inForeground) {
            this.roomStat.isBackGroundOnce = (byte) 1;
            // Only the first background event of a stretch records the start time and the memory
            // snapshot; repeated background calls leave both alone.
            if (this.backgroundStart == 0) {
                this.backgroundStart = SystemClock.elapsedRealtime();
                this.roomStat.phoneAvailMemory = Formatter.formatFileSize(context, getAvailMemory(context));
                this.roomStat.appAllocatedMemory = Formatter.formatFileSize(context, getAppAllocatedMemory());
                this.roomStat.appFreeMemory = Formatter.formatFileSize(context, getAppFreeMemory());
            }
        } else if (this.backgroundStart != 0) {
            // Closes the stretch in whole seconds: background at 10,000 ms and foreground at
            // 25,500 ms adds 15.
            int stay = (int) ((SystemClock.elapsedRealtime() - this.backgroundStart) / 1000);
            this.roomStat.backGroundStayTimes.add(stay);
            this.backgroundStart = 0;
        }
    }

    private void setMemoryAlertLevel(int level) {
        if (!this.roomStarted) {
            return;
        }
        this.roomStat.memoryAlertLevel = level;
    }

    public final void setLoginRoomResult(byte code) {
        if (!this.roomStarted) {
            return;
        }
        // Only the first result is kept, as the delay since start in 10 ms units.
        if (this.roomStat.loginRoomTs == 0) {
            long loginRoomTs = SystemClock.elapsedRealtime() - this.startTime;
            this.roomStat.loginRoomTs = (short) (loginRoomTs / 10);
            this.roomStat.loginRoomOpRes = code;
        }
    }

    /**
     * Shares the lock with refresh, so once statReported is set, any later refresh cancels itself
     * instead of saving again.
     */
    public final synchronized void stop(int reason) {
        if (!this.roomStarted) {
            return;
        }
        if (!statReported) {
            statReported = true;
            this.roomStat.linkdState = (byte) (appHost !=null && appHost.isConnected()? 1 : 0);
            this.roomStat.networkState = (byte) (SystemInfoUtils.isNetworkConnectedOrConnecting(context)? 1 : 0);
            this.roomStat.stopReason = reason;
            long total = SystemClock.elapsedRealtime() - this.startTime;
            this.roomStat.totalTs = (int) (total / 1000);
            int background = 0;
            for (Integer i : this.roomStat.backGroundStayTimes) {
                background += i;
            }
            // Only background stretches that have ended are subtracted, so one still open at stop
            // counts as foreground time; totalTs 300 with stays of 15 and 40 gives 245.
            this.roomStat.foreGroundTotalTs = this.roomStat.totalTs - background;
            this.mediaStat.totalTs = this.roomStat.totalTs;
            cancelRefresh();
            reportStats(this.roomStat, this.mediaStat);
            // Runs on the refresh thread after the report, so loadStats on a later launch won't
            // report this session a second time.
            getRefreshHandler().post(new Runnable() {
                @Override
                public void run() {
                    StatFileStore.delete(context, ROOM_STAT_FILE);
                    StatFileStore.delete(context, MEDIA_STAT_FILE);
                }
            });
        }
    }

    /**
     * Exit variant that saves the finalized stats instead of reporting them, so loadStats reports
     * them on the next launch; it uses stop reason 1 and also records the current foreground
     * state.
     */
    private void stopOnExit() {
        boolean isRunning = this.roomStarted;
        if (!isRunning) {
            return;
        }
        boolean isFinished = statReported;
        if (!isFinished) {
            statReported = true;
            this.roomStat.linkdState = (byte) (appHost !=null && appHost.isConnected()? 1 : 0);
            this.roomStat.networkState = (byte) (SystemInfoUtils.isNetworkConnectedOrConnecting(context)? 1 : 0);
            this.roomStat.stopReason = 1;
            this.roomStat.isAppForeProcess = (byte) (isAppForeground()? 1 : 0);
            long total = SystemClock.elapsedRealtime() - this.startTime;
            this.roomStat.totalTs = (int) (total / 1000);
            int background = 0;
            for (Integer i : this.roomStat.backGroundStayTimes) {
                background +=  i ;
            }
            this.roomStat.foreGroundTotalTs = this.roomStat.totalTs - background ;
            this.mediaStat.totalTs = this.roomStat.totalTs;
            cancelRefresh();
            StatFileStore.save(context, ROOM_STAT_FILE, this.roomStat);
            StatFileStore.save(context, MEDIA_STAT_FILE, this.mediaStat);
        }
    }

    public final void markSessionLogin() {
        if (!this.roomStarted) {
            return;
        }
        // As with the other mark methods, only the first call is recorded, as the delay since
        // start in 10 ms units.
        if (this.roomStat.sessionLoginTs == 0) {
            long sessionLoginTs = SystemClock.elapsedRealtime() - this.startTime;
            this.roomStat.sessionLoginTs = (short) (sessionLoginTs / 10);
        }
    }

    public final void markMediaLogin() {
        if (!this.roomStarted) {
            return;
        }
        if (this.roomStat.mediaLoginTs == 0) {
            long mediaLoginTs = SystemClock.elapsedRealtime() - this.startTime;
            this.roomStat.mediaLoginTs = (short) (mediaLoginTs / 10);
        }
    }

    public final void markMsConnected() {
        if (!this.roomStarted) {
            return;
        }
        if (this.roomStat.msConnectedTs == 0) {
            long msConnectTs = SystemClock.elapsedRealtime() - this.startTime;
            this.roomStat.msConnectedTs = (short) (msConnectTs / 10);
        }
    }

    public final void markFirstPacketRecv() {
        if (!this.roomStarted) {
            return;
        }
        if (this.roomStat.msFirstPacketRecvTs == 0) {
            long pvtFirstRecvTs = SystemClock.elapsedRealtime() - this.startTime;
            this.roomStat.msFirstPacketRecvTs = (short) (pvtFirstRecvTs / 10);
        }
    }

    public final void markFirstPacketPlay() {
        if (!this.roomStarted) {
            return;
        }
        if (this.roomStat.msFirstPacketPlayTs == 0) {
            long pvtFirstPlayTs = SystemClock.elapsedRealtime() - this.startTime;
            this.roomStat.msFirstPacketPlayTs = (short) (pvtFirstPlayTs / 10);
            // Converts the stored 10 ms units back to milliseconds for the phases between media
            // login, connect, first receive and first play.
            int total = this.roomStat.msFirstPacketPlayTs * 10;
            int totalLogin2FirstPlay = (this.roomStat.msFirstPacketPlayTs - this.roomStat.mediaLoginTs) * 10;
            int totalLogin2Connected = (this.roomStat.msConnectedTs - this.roomStat.mediaLoginTs) * 10;
            int totalConnected2FirstRecv = (this.roomStat.msFirstPacketRecvTs - this.roomStat.msConnectedTs) * 10;
            int totalFirstRecv2FirstPlay = (this.roomStat.msFirstPacketPlayTs - this.roomStat.msFirstPacketRecvTs) * 10;

            new StringBuilder().append("\n## total:").append(total).append("\n## login_2_firstplay:").append(totalLogin2FirstPlay).append(
                    "\n## login_2_connected:").append(totalLogin2Connected).append("\n## connected_2_firstrecv:").append(totalConnected2FirstRecv).append(
                    "\n## firstrecv_2_firstplay:").append(totalFirstRecv2FirstPlay).toString();
        }
    }

    private void markUiInit() {
        if (!this.roomStarted) {
            return;
        }
        if (this.roomStat.uiInitTs == 0) {
            long ts = SystemClock.elapsedRealtime() - this.startTime;
            this.roomStat.uiInitTs = (short) (ts / 10);
        }
    }

    private void markUiLoaded() {
        if (!this.roomStarted) {
            return;
        }
        if (this.roomStat.uiLoadedTs == 0) {
            long ts = SystemClock.elapsedRealtime() - this.startTime;
            this.roomStat.uiLoadedTs = (short) (ts / 10);
        }
    }

    public void scheduleRefresh(int interval) {
        getRefreshHandler().postDelayed(this.refreshTask, interval);
    }

    public void cancelRefresh() {
        getRefreshHandler().removeCallbacks(this.refreshTask);
    }


    /**
     * One task per instance, so cancelRefresh removes only this instance's pending refreshes.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            refresh();
        }
    };

    /**
     * Returns true at once if the tracked flag says foreground. Otherwise it finds this package's
     * process through ActivityManager and treats any of three importance codes as foreground; a
     * null manager or process list yields false.
     */
    boolean isAppForeground() {
        if (this.inForeground) {
            return true;
        }

        Context context =  AppContext.getContext();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.processName.equals(context.getPackageName())
                    && (appProcess.importance == 100
                        || appProcess.importance == 200
                        || appProcess.importance == 325)) {
                return true;
            }
        }
        return false;
    }



    public final synchronized void refresh() {
        // Once the session is stopped or reported, the periodic chain ends here instead of
        // rescheduling.
        if (!this.roomStarted || this.statReported) {
            cancelRefresh();
            return;
        }
        this.roomStat.totalTs = (int) (this.roomStat.startTs + ((SystemClock.elapsedRealtime() - startTime)/1000));
        this.roomStat.isAppForeProcess = (byte) (isAppForeground()? 1 : 0);
        this.mediaStat.totalTs = this.roomStat.totalTs;
        if(mediaStatListener != null) {
            mediaStatListener.onMediaStat(this.mediaStat);
        }
        // Saving every cycle leaves a recent snapshot on disk for loadStats if the process dies
        // before stop.
        StatFileStore.save(this.context, ROOM_STAT_FILE, this.roomStat);
        StatFileStore.save(this.context, MEDIA_STAT_FILE, this.mediaStat);
        scheduleRefresh(60*1000);
    }

    public final void reset() {
        synchronized (RoomStatManager.class) {
            // Installs a fresh singleton for the next session, then clears this old instance's
            // flags and pending refresh; callers still holding the old reference keep a stopped
            // object.
            instance = new RoomStatManager();
            this.roomStarted = false;
            this.statReported = false;
            this.startTime = 0;
            cancelRefresh();
        }
    }


    //---------------stat data upload-----------------------
    private static void reportStats(PRoomStat roomStat, PMediaStat mediaStat) {
        // Does nothing until setup has supplied a host; each stat is queued under its own event
        // code, and a null stat is skipped.
        if (appHost != null) {
            if (roomStat != null) {
                appHost.addReportEvent(11, roomStat);
            }

            if (mediaStat != null) {
                appHost.addReportEvent(12, mediaStat);
            }
        }
    }

    public static void loadStats(final Context context) {
        // The static flag limits this to once per process. Files are deleted before reporting, so
        // the loaded snapshot is reported at most once.
        if (started) {
            return;
        }
        started = true;
        getRefreshHandler().post(new Runnable() {
            @Override
            public void run() {
                PRoomStat roomStat = StatFileStore.load(context, ROOM_STAT_FILE, PRoomStat.class);
                PMediaStat m = StatFileStore.load(context, MEDIA_STAT_FILE, PMediaStat.class);
                StatFileStore.delete(context, ROOM_STAT_FILE);
                StatFileStore.delete(context, MEDIA_STAT_FILE);
                reportStats(roomStat, m);
            }
        });
    }


    public static long getAvailMemory(Context context) {
        // This and the other host-backed memory helpers dereference appHost, so setup must have
        // run.
        return appHost.getPhoneAvailMemory(context);
    }

    private static long getAppMaxMemory() {
        return appHost.getAppMaxMemory();
    }

    public static long getAppAllocatedMemory() {
        return appHost.getAppAllocatedMemory();
    }

    private static long getTotalPss() {
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        return (long)memInfo.getTotalPss();
    }

    public static long getAppFreeMemory() {
        return appHost.getAppFreeMemory();
    }


}
