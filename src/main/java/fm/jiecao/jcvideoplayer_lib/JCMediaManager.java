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
 * 全局唯一的媒体播放管理：持有 MediaPlayer，把它的回调转给当前的播放器（a(listener) 设置），
 * 另外转给统计回调 m。
 */
public class d_2 implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    public static final String TAG = "JieCaoVideoPlayer";

    private static d_2 sInstance;

    /**
     * 播放器回调，由 JCVideoPlayer 实现
     */
    public interface b_2 {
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

    public MediaPlayer c;

    /**
     * 统计用回调，与当前播放器回调并行收到每个事件
     */
    public b_2 m;

    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;

    /**
     * 当前播放器最后一次设置的状态，退出全屏时交还给原播放器
     */
    public int lastState = -1;

    private WeakReference<b_2> listener;
    private WeakReference<b_2> lastListener;

    public static synchronized d_2 d() {
        if (sInstance == null) {
            sInstance = new d_2();
        }
        return sInstance;
    }

    /**
     * 设置接收回调的播放器，原来的播放器记为上一个（退出全屏时回到它）
     */
    public void a(b_2 newListener) {
        b_2 current = a();
        if (current != null && current != newListener) {
            lastListener = new WeakReference<>(current);
        }
        listener = newListener == null ? null : new WeakReference<>(newListener);
    }

    /**
     * 当前接收回调的播放器
     */
    public b_2 a() {
        return listener == null ? null : listener.get();
    }

    /**
     * 进入全屏之前的播放器
     */
    public b_2 b() {
        return lastListener == null ? null : lastListener.get();
    }

    /**
     * 重新创建 MediaPlayer 并异步准备 url
     */
    public void prepare(Context context, String url, Map<String, String> headers, boolean looping) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        e();
        try {
            currentVideoWidth = 0;
            currentVideoHeight = 0;
            c = new MediaPlayer();
            c.setAudioStreamType(AudioManager.STREAM_MUSIC);
            c.setLooping(looping);
            c.setOnPreparedListener(this);
            c.setOnCompletionListener(this);
            c.setOnBufferingUpdateListener(this);
            c.setOnSeekCompleteListener(this);
            c.setOnErrorListener(this);
            c.setOnInfoListener(this);
            c.setOnVideoSizeChangedListener(this);
            c.setScreenOnWhilePlaying(true);
            c.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
            c.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "prepare failed: " + url, e);
            onError(c, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setDisplay(Surface surface) {
        if (c == null) {
            return;
        }
        try {
            c.setSurface(surface);
        } catch (Exception e) {
            Log.w(TAG, "setSurface failed", e);
        }
    }

    /**
     * 释放 MediaPlayer
     */
    public void e() {
        if (c != null) {
            MediaPlayer player = c;
            c = null;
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
        b_2 l = a();
        if (l != null) {
            l.onPrepared();
        }
        if (m != null) {
            m.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        b_2 l = a();
        if (l != null) {
            l.onAutoCompletion();
        }
        if (m != null) {
            m.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        b_2 l = a();
        if (l != null) {
            l.onBufferingUpdate(percent);
        }
        if (m != null) {
            m.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        b_2 l = a();
        if (l != null) {
            l.onSeekComplete();
        }
        if (m != null) {
            m.onSeekComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        b_2 l = a();
        if (l != null) {
            l.onError(what, extra);
        }
        if (m != null) {
            m.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        b_2 l = a();
        if (l != null) {
            l.onInfo(what, extra);
        }
        if (m != null) {
            m.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        currentVideoWidth = width;
        currentVideoHeight = height;
        b_2 l = a();
        if (l != null) {
            l.onVideoSizeChanged();
        }
        if (m != null) {
            m.onVideoSizeChanged();
        }
    }
}
