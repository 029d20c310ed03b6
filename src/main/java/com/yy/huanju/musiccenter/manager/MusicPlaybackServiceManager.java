/*
 * Keeps one process-wide instance that binds to MediaPlaybackService and forwards playback
 * commands over the IMediaPlaybackService binder. It also keeps the service's queue filled from
 * the local my-music table. init must run before getInstance returns anything but null.
 * startAndBind then creates the connection and starts observing the table, and both a successful
 * connect and every later table change schedule a debounced load. The load runs on a private
 * handler thread and passes the stored music ids to the service in one enqueueList call. Each
 * forwarding method checks the binder first; with no binder, or on RemoteException, it returns a
 * fixed fallback value.
 */
package com.yy.huanju.musiccenter.manager;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.yy.huanju.content.MyMusicListProvider;
import com.yy.huanju.musicplayer.IMediaPlaybackService;
import com.yy.huanju.musicplayer.MediaPlaybackService;

import java.util.ArrayList;
import java.util.List;

public class MusicPlaybackServiceManager {
    /**
     * volatile so that the double-checked creation in init publishes a fully built instance to
     * other threads.
     */
    private static volatile MusicPlaybackServiceManager sInstance;
    private static final String TAG = "MPM";
    private Context mContext;
    private ServiceConnection mServiceConnection;
    /**
     * Binder proxy, set in onServiceConnected and set to null by clearConfig. Null means not
     * connected, and every forwarding method checks it through getService.
     */
    private IMediaPlaybackService mService;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private static final int MSG_TYPE_LOAD_MY_PLAY_LIST = 1000;

    /**
     * This field initializer runs in the constructor, so the no-argument Handler uses the looper
     * of the thread that calls init, and that thread must have a Looper. A change only reschedules
     * the load and does not read the table here.
     */
    private ContentObserver mDBObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            loadMyMusicToPlayList();
        }
    };

    /**
     * Only the first call creates the instance. Later calls ignore their Context and keep the
     * first one.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (MusicPlaybackServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new MusicPlaybackServiceManager(context);
                }
            }
        }
    }

    /**
     * Returns null until init has run.
     */
    public static MusicPlaybackServiceManager getInstance() {
        return sInstance;
    }

    private MusicPlaybackServiceManager(Context context) {
        mContext = context;
        // One dedicated thread per instance, started here and never quit. The database query in
        // loadMyMusicListData runs on it, off the caller's thread.
        mHandlerThread = new HandlerThread("inner");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_TYPE_LOAD_MY_PLAY_LIST) {
                    loadMyMusicListData();
                }
            }
        };
    }

    /**
     * Builds a fresh connection and starts watching the table. startAndBind calls this just before
     * bindService, so the connection passed to bindService is non-null.
     */
    private void resetConfig() {
        Log.i(TAG, "reset config");
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName,
                    IBinder service) {
                Log.i(TAG, "onServiceConnected-Start");
                // The load is scheduled only once the binder exists, because loadMyMusicListData
                // returns early while mService is null.
                mService = IMediaPlaybackService.Stub.asInterface(service);
                loadMyMusicToPlayList();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.i(TAG, "onServiceDisconnected");
                // Clearing both fields here lets a later startAndBind see them as null and bind
                // again.
                clearConfig();
            }
        };
        // observer data change of DB
        mContext.getContentResolver().registerContentObserver(MyMusicListProvider.CONTENT_URI, false, mDBObserver);
    }

    /**
     * Sets both fields to null, which is the state startAndBind needs before it binds again. It
     * also stops observing the table, so table changes no longer schedule loads.
     */
    private void clearConfig() {
        Log.i(TAG, "clear config");
        mServiceConnection = null;
        mService = null;
        mContext.getContentResolver().unregisterContentObserver(mDBObserver);
    }

    /**
     * Returns true only when it starts a new bind. With a live service or a pending connection it
     * does nothing and returns false.
     */
    public boolean startAndBind() {
        if (mService == null && mServiceConnection == null) {
            Log.i(TAG, "bind MediaPlaybackService");
            resetConfig();
            final Intent intent = new Intent(mContext, MediaPlaybackService.class);
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            return true;
        }
        return false;
    }

    public void stopAndUnbind() {
        Log.i(
                TAG,
                "stopAndUnbind " + ", mService = " + mService + " mServiceConnection = "
                        + mServiceConnection);
        // A pending bind has a connection but no service yet; it is unbound here as well.
        if (mServiceConnection != null) {
            // unbindService must receive the same connection object that was bound, so
            // clearConfig, which drops that object, runs last.
            mContext.unbindService(mServiceConnection);
            final Intent intent = new Intent(mContext, MediaPlaybackService.class);
            mContext.stopService(intent);
            clearConfig();
        }
    }

    private IMediaPlaybackService getService() {
        return mService;
    }

    /**
     * Shared path for play, enqueueToFirst and enqueueToLast, each of which passes its own fixed
     * action value through unchanged. The call is dropped without notice when not connected.
     */
    private void enqueue(long musicId, int action) {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                service.enqueue(musicId, action);
            } catch (RemoteException e) {
                Log.e(TAG, "enqueue failure!!!");
                e.printStackTrace();
            }
        }
    }

    public void enqueueToLast(long musicId) {
        enqueue(musicId, 3);
    }

    public void enqueueToFirst(long musicId) {
        enqueue(musicId, 4);
    }

    public void play(long musicId) {
        enqueue(musicId, 1);
    }

    private void loadMyMusicToPlayList() {
        // Debounce: removing the pending message before sending a new one 50 ms ahead folds a
        // burst of changes into one load. For example, three table changes 10 ms apart produce a
        // single load about 50 ms after the last change.
        mHandler.removeMessages(MSG_TYPE_LOAD_MY_PLAY_LIST);
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_LOAD_MY_PLAY_LIST, 50);
    }

    /**
     * Runs on the inner handler thread. It is reached only through the message that
     * loadMyMusicToPlayList schedules.
     */
    private void loadMyMusicListData() {
        IMediaPlaybackService service = getService();
        if (service == null) {
            Log.e(TAG, "service null.");
            return;
        }
        Log.i(TAG, "start load music list data.");
        Cursor cursor = null;
        List<Long> musicList = new ArrayList<Long>();
        try {
            ContentResolver resolver = mContext.getContentResolver();
            // only need music id
            cursor = resolver.query(MyMusicListProvider.CONTENT_URI,
                    new String[]{"music_id"}, null, null, "_id ASC");
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("music_id");
                while (cursor.moveToNext()) {
                    musicList.add(cursor.getLong(columnIndex));
                }
            }
            // An empty table sends nothing, so the service's queue stays as it was.
            if (!musicList.isEmpty()) {
                int musicSize = musicList.size();
                long[] musicIds = new long[musicSize];
                for (int i = 0; i < musicSize; ++i) {
                    // Fills the array back to front, so the row with the highest _id comes first.
                    // Rows read as [7, 8, 9] reach the service as [9, 8, 7].
                    musicIds[i] = musicList.get(musicSize - 1 - i);
                }
                service.enqueueList(musicIds);
            }
        } catch (Exception e) {
            // A failure in the query or in enqueueList is printed and swallowed, and the cursor is
            // still closed in finally.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Log.i(TAG, "load music list data finish.");
    }

    public void play() {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                service.play();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                service.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopWithoutCloseCursor() {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                service.stopWithoutCloseCursor();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 when not connected or when the remote call fails.
     */
    public long getPlayMusicId() {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                return service.getPlayMusicId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public void setVolume(int volume) {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                service.setVolume(volume);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to 0 when there is no binder or the call fails, as getProgress and getDuration
     * also do.
     */
    public int getVolume() {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                return service.getVolume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void setPlayMode(int mode) {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                service.setPlayMode(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to mode 1 when the binder is missing or the call fails. Callers cannot tell this
     * fallback from a real mode 1.
     */
    public int getPlayMode() {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                return service.getPlayMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * @param progress like music play progress
     */
    public void setProgress(int progress) {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                service.setPlayProgress(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public long getProgress() {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                return service.progress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public long getDuration() {
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                return service.duration();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void skipToNext(){
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                service.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying(){
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                return service.isPlaying();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isPaused(){
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                return service.isPaused();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reports true (stopped) whenever the service is unreachable, while isPlaying and isPaused
     * report false in that case.
     */
    public boolean isStopped(){
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                return service.isStopped();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns the service's queue position, or -1 when there is no binder or the call fails.
     */
    public int getPlayPosition(){
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                return service.getQueuePosition();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns null when not connected or on RemoteException.
     */
    public String getTrackName(){
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                return service.getTrackName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void removeTrack(long id){
        IMediaPlaybackService service = getService();
        if (service != null) {
            try {
                service.removeTrack(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not related to the no-argument clearConfig. It empties the preferences file named after the
     * uid, so uid 1234 clears "1234_Music". apply writes the change asynchronously.
     */
    public void clearConfig(int uid){
        String prefName = uid + "_Music";
        SharedPreferences prefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

}
