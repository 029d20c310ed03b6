/*
 * Plays a queue of music ids into the room through RoomSessionManager's karaoke calls, with
 * control exposed through the in-process binder mBinder. Queue edits run under the mQueue lock.
 * Playback transitions go through startCurrentTrack, stopPlayback and setState, which broadcast
 * changes and update a room attribute. Stop reports from the media layer are moved to the main
 * thread, where onTrackStopped uses mStopRequested and a one-second guard after each track start
 * to decide whether playNext should advance.
 */
package com.yy.huanju.musicplayer;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.yy.huanju.content.MyMusicListProvider;
import com.yy.huanju.content.entity.MusicFileUtils;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 房间点歌的播放服务：维护一个按音乐 id 排列的播放队列，通过房间媒体的伴奏（karaoke）接口把当前曲目播进房间。
 * 曲目路径先查“我的音乐”列表（music_id），查不到再按系统媒体库的音频 id 查。
 * 播放状态变化时广播 "com.yy.huanju.music.playstatechanged"，曲目变化时广播 "com.yy.huanju.music.metachanged"。
 */
public class MediaPlaybackService extends Service {

    private static final String TAG = "MediaPlaybackService";

    public static final String PLAYSTATE_CHANGED = "com.yy.huanju.music.playstatechanged";
    public static final String META_CHANGED = "com.yy.huanju.music.metachanged";

    /**
     * Action codes for enqueue; any other value behaves like ACTION_LAST.
     */
    public static final int ACTION_NOW = 1;
    public static final int ACTION_LAST = 3;
    public static final int ACTION_FIRST = 4;

    public static final int MODE_LOOP = 1;
    public static final int MODE_REPEAT = 2;
    public static final int MODE_RANDOM = 3;

    private static final int STATE_STOPPED = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    /**
     * Main-thread handler onto which the media layer's stop callback is posted, so the advance
     * logic runs there.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();
    /**
     * Ordered music ids, duplicates allowed; this list and mQueuePosition are changed only under
     * this list's lock.
     */
    private final List<Long> mQueue = new ArrayList<>();
    /**
     * Index into mQueue of the current track, or -1 when there is none.
     */
    private int mQueuePosition = -1;
    private int mState = STATE_STOPPED;
    private int mPlayMode = MODE_LOOP;
    private String mCurrentPath;
    private String mCurrentTitle;
    /** 由本服务主动停止时不自动切到下一首 */
    private boolean mStopRequested;
    /** 开始播放当前曲目的时间；此后短时间内收到的停止回调属于被切掉的上一首 */
    private long mTrackStartTime;
    /**
     * Stop callbacks arriving within this many milliseconds of a track start are ignored.
     * startCurrentTrack stops the previous track without setting mStopRequested, so this window is
     * what keeps that stop, if it arrives in time, from advancing the new track.
     */
    private static final long SWITCH_GUARD_MS = 1000L;

    private final YYMediaApi.KaraokePlayerListener mKaraokeListener = new YYMediaApi.KaraokePlayerListener() {
        @Override
        public void onStart(int state) {
            Log.i(TAG, "karaoke onStart state=" + state);
        }

        @Override
        public void onStop(final int state) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onTrackStopped(state);
                }
            });
        }
    };

    private final IMediaPlaybackService.Stub mBinder = new IMediaPlaybackService.Stub() {
        @Override
        public boolean isPlaying() {
            return mState == STATE_PLAYING;
        }

        @Override
        public boolean isPaused() {
            return mState == STATE_PAUSED;
        }

        @Override
        public boolean isStopped() {
            return mState == STATE_STOPPED;
        }

        @Override
        public void play() {
            MediaPlaybackService.this.play();
        }

        @Override
        public void pause() {
            MediaPlaybackService.this.pause();
        }

        @Override
        public void stop() {
            stopPlayback(true);
        }

        @Override
        public void stopWithoutCloseCursor() {
            stopPlayback(false);
        }

        @Override
        public void next() {
            playNext(true);
        }

        @Override
        public long duration() {
            // Both this and progress report 0 while stopped and otherwise ask the karaoke layer.
            return mState == STATE_STOPPED ? 0 : RoomSessionManager.getInstance().getKaraokeFileDuration();
        }

        @Override
        public long progress() {
            return mState == STATE_STOPPED ? 0 : RoomSessionManager.getInstance().getKaraokeCurrentPlayPosition();
        }

        @Override
        public void setPlayProgress(int progressMs) {
            if (mState != STATE_STOPPED) {
                RoomSessionManager.getInstance().setKaraokeCurrentPlayPosition(progressMs);
            }
        }

        @Override
        public long[] getQueue() {
            synchronized (mQueue) {
                long[] ids = new long[mQueue.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = mQueue.get(i);
                }
                return ids;
            }
        }

        @Override
        public int getQueuePosition() {
            return mQueuePosition;
        }

        @Override
        public void setQueuePosition(int index, boolean play) {
            synchronized (mQueue) {
                if (index < 0 || index >= mQueue.size()) {
                    return;
                }
                mQueuePosition = index;
            }
            // Without play, listeners are told, but mCurrentPath and mCurrentTitle still describe
            // the earlier track until the new one is started.
            if (play) {
                startCurrentTrack();
            } else {
                notifyChange(META_CHANGED);
            }
        }

        @Override
        public void enqueue(long musicId, int action) {
            MediaPlaybackService.this.enqueue(musicId, action);
        }

        @Override
        public void enqueueList(long[] musicIds) {
            MediaPlaybackService.this.enqueueList(musicIds);
        }

        @Override
        public int removeTrack(long musicId) {
            return MediaPlaybackService.this.removeTrack(musicId);
        }

        @Override
        public int removeTracks(int first, int last) {
            return MediaPlaybackService.this.removeTracks(first, last);
        }

        @Override
        public String getTrackName() {
            return mCurrentTitle;
        }

        @Override
        public String getPath() {
            return mCurrentPath;
        }

        @Override
        public long getPlayMusicId() {
            synchronized (mQueue) {
                return mQueuePosition >= 0 && mQueuePosition < mQueue.size() ? mQueue.get(mQueuePosition) : -1;
            }
        }

        @Override
        public void setVolume(int volume) {
            RoomSessionManager.getInstance().setKaraokeVolume(volume);
        }

        @Override
        public int getVolume() {
            return RoomSessionManager.getInstance().getKaraokeVolume();
        }

        @Override
        public void setPlayMode(int mode) {
            if (mode == MODE_LOOP || mode == MODE_REPEAT || mode == MODE_RANDOM) {
                mPlayMode = mode;
            }
        }

        @Override
        public int getPlayMode() {
            return mPlayMode;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The karaoke stop callbacks drive auto-advance, so the listener is set for the service's
        // whole life and cleared in onDestroy.
        RoomSessionManager.getInstance().setKaraokePlayerStatusListener(mKaraokeListener);
    }

    @Override
    public void onDestroy() {
        // Playback is stopped before unregistering, and removing handler callbacks drops stop
        // events still queued for the main thread.
        stopPlayback(true);
        RoomSessionManager.getInstance().setKaraokePlayerStatusListener(null);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void notifyChange(String what) {
        Intent intent = new Intent(what);
        // Limits the broadcast to this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void setState(int state) {
        // Only real changes broadcast; the room attribute call gets 5 on entering playing and 6 on
        // entering any other state.
        if (mState != state) {
            mState = state;
            notifyChange(PLAYSTATE_CHANGED);
            RoomSessionManager.getInstance().modifyRoomAttr(state == STATE_PLAYING ? 5 : 6, "");
        }
    }

    private void enqueue(long musicId, int action) {
        synchronized (mQueue) {
            switch (action) {
                case ACTION_FIRST:
                    // Inserting at the front shifts the current index so it keeps pointing at the
                    // same track: queue [7, 8] at position 1 becomes [5, 7, 8] at position 2.
                    mQueue.add(0, musicId);
                    if (mQueuePosition >= 0) {
                        mQueuePosition++;
                    }
                    break;
                case ACTION_NOW:
                    // An id already queued is reused at its first occurrence instead of being
                    // added again; otherwise it is appended.
                    int index = mQueue.indexOf(musicId);
                    if (index < 0) {
                        mQueue.add(musicId);
                        index = mQueue.size() - 1;
                    }
                    mQueuePosition = index;
                    break;
                case ACTION_LAST:
                default:
                    mQueue.add(musicId);
                    break;
            }
        }
        // Only ACTION_NOW starts playback; the other actions leave the current track and state
        // alone.
        if (action == ACTION_NOW) {
            startCurrentTrack();
        }
    }

    /**
     * 用新列表替换队列；当前曲目仍在新队列中时保持播放位置。
     */
    private void enqueueList(long[] musicIds) {
        long current;
        synchronized (mQueue) {
            // The current id is captured before clearing, so its first occurrence in the new list
            // becomes the new position.
            current = mQueuePosition >= 0 && mQueuePosition < mQueue.size() ? mQueue.get(mQueuePosition) : -1;
            mQueue.clear();
            if (musicIds != null) {
                for (long id : musicIds) {
                    mQueue.add(id);
                }
            }
            mQueuePosition = current == -1 ? -1 : mQueue.indexOf(current);
        }
        // If the current track is missing from the new list while playing or paused, playback
        // stops and the track info is cleared; if it goes missing while stopped, the position just
        // becomes -1.
        if (current != -1 && mQueuePosition == -1 && mState != STATE_STOPPED) {
            stopPlayback(true);
        }
    }

    private int removeTrack(long musicId) {
        int removed = 0;
        boolean removedCurrent = false;
        synchronized (mQueue) {
            // Walking backwards means a removal never shifts an index still to be visited.
            // Example: queue [3, 5, 3, 9] at position 3 with musicId 3 removes indices 2 and 0 and
            // decrements the position twice, leaving [5, 9] at position 1, still on 9, and
            // returning 2.
            for (int i = mQueue.size() - 1; i >= 0; i--) {
                if (mQueue.get(i) == musicId) {
                    mQueue.remove(i);
                    removed++;
                    if (i < mQueuePosition) {
                        mQueuePosition--;
                    } else if (i == mQueuePosition) {
                        // When the current entry itself is removed, the position is left
                        // unchanged, so it names the entry that followed or lies past the end.
                        removedCurrent = true;
                    }
                }
            }
        }
        if (removedCurrent) {
            afterCurrentRemoved();
        }
        return removed;
    }

    private int removeTracks(int first, int last) {
        boolean removedCurrent;
        int removed;
        synchronized (mQueue) {
            // The range is inclusive and clamped to the queue: with 5 entries, (1, 10) removes
            // indices 1 to 4 and returns 4.
            if (last < first) {
                return 0;
            }
            first = Math.max(0, first);
            last = Math.min(last, mQueue.size() - 1);
            if (first > last) {
                return 0;
            }
            removedCurrent = mQueuePosition >= first && mQueuePosition <= last;
            removed = last - first + 1;
            for (int i = last; i >= first; i--) {
                mQueue.remove(i);
            }
            // A position after the range moves down by the count, and one inside it moves to
            // first, the entry that followed the range. With 6 entries at position 4, removing (1,
            // 2) leaves position 2.
            if (mQueuePosition > last) {
                mQueuePosition -= removed;
            } else if (removedCurrent) {
                mQueuePosition = first;
            }
        }
        if (removedCurrent) {
            afterCurrentRemoved();
        }
        return removed;
    }

    /**
     * 正在播放的曲目被移出队列：队列空了就停止，否则播放同一位置上的下一首。
     */
    private void afterCurrentRemoved() {
        boolean wasPlaying = mState == STATE_PLAYING;
        synchronized (mQueue) {
            if (mQueue.isEmpty()) {
                mQueuePosition = -1;
            } else if (mQueuePosition >= mQueue.size() || mQueuePosition < 0) {
                mQueuePosition = 0;
            }
        }
        if (mQueuePosition == -1) {
            stopPlayback(true);
        } else if (wasPlaying) {
            startCurrentTrack();
        } else {
            // When not playing, the karaoke is stopped but the old path and title are kept, then
            // META_CHANGED follows.
            stopPlayback(false);
            notifyChange(META_CHANGED);
        }
    }

    private void play() {
        // Paused resumes in place and playing is a no-op. From stopped, the entry at the current
        // position is started, and an invalid position falls back to the first entry.
        if (mState == STATE_PAUSED) {
            RoomSessionManager.getInstance().resumeKarake();
            setState(STATE_PLAYING);
            return;
        }
        if (mState == STATE_PLAYING) {
            return;
        }
        synchronized (mQueue) {
            if (mQueue.isEmpty()) {
                return;
            }
            if (mQueuePosition < 0 || mQueuePosition >= mQueue.size()) {
                mQueuePosition = 0;
            }
        }
        startCurrentTrack();
    }

    private void pause() {
        if (mState == STATE_PLAYING) {
            RoomSessionManager.getInstance().pauseKarake();
            setState(STATE_PAUSED);
        }
    }

    private void stopPlayback(boolean clearCurrent) {
        // The flag is raised only when the media layer is actually asked to stop, so the stop
        // callback that follows is ignored instead of advancing.
        if (mState != STATE_STOPPED) {
            mStopRequested = true;
            RoomSessionManager.getInstance().stopKaraoke();
        }
        // With clearCurrent false, getPath and getTrackName keep returning the last track.
        if (clearCurrent) {
            mCurrentPath = null;
            mCurrentTitle = null;
        }
        setState(STATE_STOPPED);
    }

    private void startCurrentTrack() {
        long musicId;
        synchronized (mQueue) {
            if (mQueuePosition < 0 || mQueuePosition >= mQueue.size()) {
                return;
            }
            musicId = mQueue.get(mQueuePosition);
        }
        // A track with no playable file stops playback and clears the track info, rather than
        // trying the next entry.
        String[] track = resolveTrack(musicId);
        if (track == null) {
            Log.w(TAG, "no playable file for music " + musicId);
            stopPlayback(true);
            notifyChange(META_CHANGED);
            return;
        }
        if (mState != STATE_STOPPED) {
            RoomSessionManager.getInstance().stopKaraoke();
        }
        // If room media is not usable, the track info is still recorded and announced, but
        // playback stays stopped.
        if (!RoomSessionManager.getInstance().isMediaValid()) {
            Log.w(TAG, "room media not ready, cannot play music " + musicId);
            mCurrentPath = track[0];
            mCurrentTitle = track[1];
            setState(STATE_STOPPED);
            notifyChange(META_CHANGED);
            return;
        }
        mCurrentPath = track[0];
        mCurrentTitle = track[1];
        // A flag left by an earlier requested stop is cleared so it cannot swallow this track's
        // end, and the start time opens the guard window.
        mStopRequested = false;
        mTrackStartTime = SystemClock.elapsedRealtime();
        RoomSessionManager.getInstance().startKaraokeForMusic(mCurrentPath);
        notifyChange(META_CHANGED);
        // Forcing the state to stopped without notification makes the next setState see a change,
        // so switching from one playing track to another still broadcasts PLAYSTATE_CHANGED and
        // sets the room attribute.
        mState = STATE_STOPPED;
        setState(STATE_PLAYING);
    }

    /**
     * 曲目结束（或被媒体层停止）：自己请求的停止不处理，否则按播放模式切到下一首。
     */
    private void onTrackStopped(int state) {
        Log.i(TAG, "karaoke onStop state=" + state + ", requested=" + mStopRequested);
        // Each requested stop swallows the next stop callback and resets the flag.
        if (mStopRequested) {
            mStopRequested = false;
            return;
        }
        // A stop while not playing, such as after a pause, or within the guard window after a
        // start does not advance.
        if (mState != STATE_PLAYING || SystemClock.elapsedRealtime() - mTrackStartTime < SWITCH_GUARD_MS) {
            return;
        }
        playNext(false);
    }

    private void playNext(boolean userRequest) {
        synchronized (mQueue) {
            int size = mQueue.size();
            // Decision order: an empty queue clears the position. Repeat mode on a natural end
            // with a valid position replays the same index. Random mode with more than one entry
            // draws an index different from the current one. Everything else, including a user
            // skip in repeat mode and random mode with one entry, moves to (position + 1) % size.
            if (size == 0) {
                mQueuePosition = -1;
            } else if (mPlayMode == MODE_REPEAT && !userRequest && mQueuePosition >= 0) {
                // 单曲循环：自然结束时重播当前曲目
            } else if (mPlayMode == MODE_RANDOM && size > 1) {
                int next;
                do {
                    next = mRandom.nextInt(size);
                } while (next == mQueuePosition);
                mQueuePosition = next;
            } else {
                // Position 4 of 5 wraps to 0, and position -1 becomes 0.
                mQueuePosition = (mQueuePosition + 1) % size;
            }
        }
        if (mQueuePosition == -1) {
            stopPlayback(true);
        } else {
            startCurrentTrack();
        }
    }

    /**
     * 返回 {路径, 标题}；没有可播放的文件时返回 null。
     */
    private String[] resolveTrack(long musicId) {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            // My-music entries are looked up first by music_id; when music_path is empty, the path
            // is derived from music_url through MusicFileUtils.
            cursor = resolver.query(MyMusicListProvider.CONTENT_URI, new String[]{"music_path", "title", "music_url"},
                    "music_id = ?", new String[]{String.valueOf(musicId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                String title = cursor.getString(1);
                String url = cursor.getString(2);
                if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(url)) {
                    path = MusicFileUtils.getPath(url);
                }
                // Only a path naming an existing regular file counts; otherwise the media store is
                // tried next.
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    return new String[]{path, title};
                }
            }
        } catch (Exception e) {
            // A failed query is logged and falls through to the next source instead of aborting.
            Log.w(TAG, "query my music failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // Fallback: the same id is treated as a media store audio _ID, and its DATA column
            // gives the path.
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE},
                    MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(musicId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    return new String[]{path, cursor.getString(1)};
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "query media store failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
