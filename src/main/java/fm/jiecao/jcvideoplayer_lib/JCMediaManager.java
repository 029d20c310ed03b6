/*
 * Keeps one process-wide MediaPlayer and passes each of its callbacks to the player view
 * registered as the current listener, then to the optional statistics listener. Listeners are held
 * by weak reference, so a view that has been collected stops getting events without being
 * unregistered. setListener remembers the previous listener so a fullscreen view can hand playback
 * back to it, and lastState carries the state across that handoff. Callers must call setListener
 * before prepare, because the asynchronous prepare and error callbacks go to whoever is current
 * when they fire.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 全局唯一的媒体播放管理：持有 MediaPlayer，把它的回调转给当前的播放器（setListener(listener) 设置），
 * 另外转给统计回调 statisticsListener。
 */
public class JCMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    public static final String TAG = "JieCaoVideoPlayer";

    /**
     * Created lazily by instance() and never reset, so one manager is shared by every player view.
     */
    private static JCMediaManager sInstance;

    /**
     * 播放器回调，由 JCVideoPlayer 实现
     */
    public interface JCMediaPlayerListener {
        void onPrepared();

        void onCompletion();

        void onAutoCompletion();

        void onBufferingUpdate(int percent);

        void onSeekComplete();

        void onError(int what, int extra);

        void onInfo(int what, int extra);

        void onVideoSizeChanged();

        void onBackFullscreen();
    }

    /**
     * Null before the first prepare and after releaseMediaPlayer, so the player views check it
     * before calling into it.
     */
    public MediaPlayer mediaPlayer;

    /**
     * 统计用回调，与当前播放器回调并行收到每个事件
     */
    public JCMediaPlayerListener statisticsListener;

    /**
     * Set by onVideoSizeChanged and reset to 0 by prepare and release, so 0 x 0 means no size is
     * known yet.
     */
    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;

    /**
     * 当前播放器最后一次设置的状态，退出全屏时交还给原播放器
     */
    public int lastState = -1;

    /**
     * Weak references: a listener that has been garbage-collected reads as null from the getters.
     */
    private WeakReference<JCMediaPlayerListener> listener;
    private WeakReference<JCMediaPlayerListener> lastListener;

    public static synchronized JCMediaManager instance() {
        if (sInstance == null) {
            sInstance = new JCMediaManager();
        }
        return sInstance;
    }

    /**
     * 设置接收回调的播放器，原来的播放器记为上一个（退出全屏时回到它）
     */
    public void setListener(JCMediaPlayerListener newListener) {
        // Calling again with the same listener does not overwrite lastListener with itself, so
        // repeated setListener(this) keeps the earlier player. Passing null still records the
        // current listener as last.
        JCMediaPlayerListener current = getListener();
        if (current != null && current != newListener) {
            lastListener = new WeakReference<>(current);
        }
        listener = newListener == null ? null : new WeakReference<>(newListener);
    }

    /**
     * 当前接收回调的播放器
     */
    public JCMediaPlayerListener getListener() {
        return listener == null ? null : listener.get();
    }

    /**
     * 进入全屏之前的播放器
     */
    public JCMediaPlayerListener getLastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    /**
     * 重新创建 MediaPlayer 并异步准备 url
     */
    public void prepare(Context context, String url, Map<String, String> headers, boolean looping) {
        // A null or empty url leaves the current MediaPlayer untouched and sends no callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Any earlier player is released first, so at most one MediaPlayer exists at a time.
        releaseMediaPlayer();
        try {
            currentVideoWidth = 0;
            currentVideoHeight = 0;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // The application context is used rather than the caller's context, and the headers go
            // to the data source with the parsed url.
            mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
            // Returns at once; success arrives later as onPrepared and failure as onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "prepare failed: " + url, e);
            // A setup failure reaches the listeners by the same path as a playback error, with
            // MEDIA_ERROR_UNKNOWN and extra 0.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setDisplay(Surface surface) {
        if (mediaPlayer == null) {
            return;
        }
        // A failing setSurface is only logged, so a surface change cannot throw into the view.
        try {
            mediaPlayer.setSurface(surface);
        } catch (Exception e) {
            Log.w(TAG, "setSurface failed", e);
        }
    }

    /**
     * 释放 MediaPlayer
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // The field is cleared before release(), so it is null even if release throws.
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                player.release();
            } catch (Exception e) {
                Log.w(TAG, "release failed", e);
            }
        }
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Every callback goes to the current listener first, then to statisticsListener; either
        // one may be absent.
        JCMediaPlayerListener l = getListener();
        if (l != null) {
            l.onPrepared();
        }
        if (statisticsListener != null) {
            statisticsListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        JCMediaPlayerListener l = getListener();
        if (l != null) {
            // The media reaching its end is forwarded as onAutoCompletion; the listener's
            // onCompletion is kept for a view that is stopped by another view or by
            // releaseAllVideos.
            l.onAutoCompletion();
        }
        if (statisticsListener != null) {
            statisticsListener.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        JCMediaPlayerListener l = getListener();
        if (l != null) {
            l.onBufferingUpdate(percent);
        }
        if (statisticsListener != null) {
            statisticsListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        JCMediaPlayerListener l = getListener();
        if (l != null) {
            l.onSeekComplete();
        }
        if (statisticsListener != null) {
            statisticsListener.onSeekComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        JCMediaPlayerListener l = getListener();
        if (l != null) {
            l.onError(what, extra);
        }
        if (statisticsListener != null) {
            statisticsListener.onError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        JCMediaPlayerListener l = getListener();
        if (l != null) {
            l.onInfo(what, extra);
        }
        if (statisticsListener != null) {
            statisticsListener.onInfo(what, extra);
        }
        // Returning false leaves the info unhandled; the listeners are notified either way.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is stored before the listeners are notified, so they can read the new width and
        // height from this manager.
        currentVideoWidth = width;
        currentVideoHeight = height;
        JCMediaPlayerListener l = getListener();
        if (l != null) {
            l.onVideoSizeChanged();
        }
        if (statisticsListener != null) {
            statisticsListener.onVideoSizeChanged();
        }
    }
}
