/*
 * Control interface for the music playback service, built on Binder for in-process use only. Stub
 * attaches itself as the local interface, and asInterface returns that object or null, with no
 * proxy for calls across processes. MediaPlaybackService's mBinder implements the methods.
 */
package com.yy.huanju.musicplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 点歌播放服务的接口。服务与界面运行在同一进程，{@link Stub#asInterface(IBinder)} 直接取得服务里的实现。
 */
public interface IMediaPlaybackService extends IInterface {

    boolean isPlaying() throws RemoteException;

    boolean isPaused() throws RemoteException;

    boolean isStopped() throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    /** 停止播放但保留当前曲目信息 */
    void stopWithoutCloseCursor() throws RemoteException;

    void next() throws RemoteException;

    long duration() throws RemoteException;

    long progress() throws RemoteException;

    void setPlayProgress(int progressMs) throws RemoteException;

    long[] getQueue() throws RemoteException;

    int getQueuePosition() throws RemoteException;

    void setQueuePosition(int index, boolean play) throws RemoteException;

    /**
     * action：1 立即播放，3 加到队尾，4 加到队首。
     */
    void enqueue(long musicId, int action) throws RemoteException;

    void enqueueList(long[] musicIds) throws RemoteException;

    /**
     * Removes each queued entry with this id and returns how many were removed.
     */
    int removeTrack(long musicId) throws RemoteException;

    /**
     * Removes the inclusive index range first..last after clamping it to the queue, and returns
     * how many entries were removed.
     */
    int removeTracks(int first, int last) throws RemoteException;

    String getTrackName() throws RemoteException;

    String getPath() throws RemoteException;

    /**
     * -1 when the queue position does not point into the queue.
     */
    long getPlayMusicId() throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    int getVolume() throws RemoteException;

    /** 1 列表循环，2 单曲循环，3 随机 */
    void setPlayMode(int mode) throws RemoteException;

    int getPlayMode() throws RemoteException;

    abstract class Stub extends Binder implements IMediaPlaybackService {

        private static final String DESCRIPTOR = "com.yy.huanju.musicplayer.IMediaPlaybackService";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface return this object.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同进程绑定时返回服务本身；对端不在本进程（无法本地调用）时返回 null。
         */
        public static IMediaPlaybackService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so the result is null instead
            // of a proxy.
            return local instanceof IMediaPlaybackService ? (IMediaPlaybackService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
