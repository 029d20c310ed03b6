/*
 * Abstract player view: a subclass supplies the layout, and this class wires its start,
 * fullscreen, progress and time views, runs a state machine and shows video on a TextureView it
 * creates when needed. Only one view at a time is the JCMediaManager listener, and most actions
 * check that this view is that listener before touching the shared MediaPlayer. Starting goes
 * startPlayLocic, prepare, onPrepared and then PLAYING, after which a 300 ms ticker refreshes the
 * progress. Fullscreen runs in a separate activity with another view, and backFullscreen hands the
 * manager and its lastState back to the view that was current before.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.xiaozu.R;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 播放器基类：状态、开始/暂停、进度、全屏切换、纹理显示。界面由子类的布局提供。
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener, TextureView.SurfaceTextureListener, JCMediaManager.JCMediaPlayerListener {

    public static final String TAG = "JieCaoVideoPlayer";

    /**
     * The initial mCurrentState of -1 matches none of these codes, so before setUp the start
     * button only shows the no-url toast.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * Ticker period in milliseconds.
     */
    private static final int PROGRESS_INTERVAL = 300;
    /**
     * Distance in pixels that a touch must travel along one axis before a fullscreen gesture is
     * chosen.
     */
    private static final int THRESHOLD = 80;

    /**
     * 退出全屏页时是否释放播放
     */
    public static boolean IF_RELEASE_WHEN_ON_PAUSE = true;

    /**
     * 非 WiFi 提示本次进程只出现一次
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    /**
     * One callback shared by all player views and set through setJcBuriedPoint; every use checks
     * it for null.
     */
    protected static JCBuriedPoint JC_BURIED_POINT;

    /**
     * Written by setUp and onBackFullscreen directly, and otherwise through setStateAndUi.
     */
    public int mCurrentState = -1;
    public boolean mIfCurrentIsFullscreen = false;
    /**
     * When true, leaving fullscreen releases playback instead of handing it back.
     */
    public boolean mIfFullscreenIsDirectly = false;

    public String mUrl;
    public Object[] mObjects;
    /**
     * setUp clears and refills this map rather than replacing it.
     */
    public Map<String, String> mMapHeadData = new HashMap<>();
    protected boolean mLooping = false;

    public ImageView startButton;
    public SeekBar progressBar;
    public ImageView fullscreenButton;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;
    public JCResizeTextureView textureView;

    protected Surface mSurface;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected AudioManager mAudioManager;
    /**
     * Main-looper handler, so ticker runs touch the views on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The state saved when buffering starts and restored when it ends; -1 means no buffering pause
     * is pending.
     */
    private int mBackUpBufferState = -1;
    /**
     * True only when onStop itself paused playback, so onStart does not resume a pause the user
     * chose.
     */
    private boolean mPausedByStop = false;
    /**
     * While true the ticker skips the bar, so a drag is not overwritten by the playing position.
     * Both the seek bar and the fullscreen gesture set it.
     */
    private boolean mTouchingProgressBar = false;

    private float mDownX;
    private float mDownY;
    private boolean mChangeVolume;
    private boolean mChangePosition;
    private boolean mChangeBrightness;
    private int mDownPosition;
    private int mGestureDownVolume;
    private float mGestureDownBrightness;
    /**
     * Stays -1 until a horizontal drag computes a target; ACTION_UP seeks only when it is 0 or
     * more.
     */
    private int mSeekTimePosition = -1;

    /**
     * The ticker reposts itself only while playing, paused or buffering, so any other state ends
     * the loop without a cancel.
     */
    private final Runnable mProgressTicker = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                    || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                onProgressTick();
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /**
     * The subclass layout must contain every id looked up here, because the listeners are set
     * without null checks.
     */
    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar) findViewById(R.id.progress);
        currentTimeTextView = (TextView) findViewById(R.id.current);
        totalTimeTextView = (TextView) findViewById(R.id.total);
        bottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        textureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        topContainer = (ViewGroup) findViewById(R.id.layout_top);

        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        bottomContainer.setOnClickListener(this);
        textureViewContainer.setOnClickListener(this);
        textureViewContainer.setOnTouchListener(this);

        // The screen size is read once; the gesture math scales drags against it, so a drag across
        // the full width spans the whole duration.
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 设置播放地址。当前正由本播放器播放同一地址时不重置，返回 false。
     */
    public boolean setUp(String url, Map<String, String> mapHeadData, Object... objects) {
        // Example: calling setUp again with the same url while this view is the listener and in
        // PAUSE keeps playback and returns false. In NORMAL, ERROR or AUTO_COMPLETE the view is
        // reset instead.
        if (JCMediaManager.instance().getListener() == this && TextUtils.equals(url, mUrl)
                && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PREPAREING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            return false;
        }
        // setStateAndUi(NORMAL) below cancels the ticker, releases the shared player if this view
        // owns it, and zeroes the progress and times.
        mCurrentState = CURRENT_STATE_NORMAL;
        mUrl = url;
        mObjects = objects;
        mMapHeadData.clear();
        if (mapHeadData != null) {
            mMapHeadData.putAll(mapHeadData);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setLoop(boolean looping) {
        mLooping = looping;
        // The running player is changed only if it belongs to this view; otherwise the flag is
        // used at the next prepare.
        if (JCMediaManager.instance().getListener() == this && JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.setLooping(looping);
        }
    }

    /**
     * 设置状态并刷新界面，子类在此之上更新各控件
     */
    public void setStateAndUi(int state) {
        // The state is copied into the manager only while this view is the listener, and
        // onBackFullscreen reads that copy back.
        mCurrentState = state;
        if (JCMediaManager.instance().getListener() == this) {
            JCMediaManager.instance().lastState = state;
        }
        switch (state) {
            // Only the owning view releases the player, so resetting an idle view never stops
            // another view's playback.
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                if (JCMediaManager.instance().getListener() == this) {
                    JCMediaManager.instance().releaseMediaPlayer();
                }
                resetProgressAndTime();
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                break;
            // All three active states run the ticker; startProgressTimer removes any pending run
            // first, so repeated calls never stack tickers.
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                startProgressTimer();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                if (JCMediaManager.instance().getListener() == this) {
                    JCMediaManager.instance().releaseMediaPlayer();
                }
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                // The ticker has stopped and will not update the bar, so it is set to full and the
                // current time is copied from the total.
                progressBar.setProgress(100);
                currentTimeTextView.setText(totalTimeTextView.getText());
                break;
            default:
                break;
        }
    }

    /**
     * 给纹理容器换上新的 TextureView，显示当前 MediaPlayer 的画面
     */
    public void addTextureView() {
        // A fresh TextureView each time makes onSurfaceTextureAvailable fire again, which is how a
        // new Surface reaches the MediaPlayer.
        if (textureViewContainer.getChildCount() > 0) {
            textureViewContainer.removeAllViews();
        }
        textureView = new JCResizeTextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        textureViewContainer.addView(textureView, layoutParams);
    }

    protected void removeTextureView() {
        if (textureViewContainer.getChildCount() > 0) {
            textureViewContainer.removeAllViews();
        }
        // Removing the view from the window leads to onSurfaceTextureDestroyed, which detaches and
        // releases the Surface.
        textureView = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            if (TextUtils.isEmpty(mUrl)) {
                Toast.makeText(getContext(), "No url", Toast.LENGTH_SHORT).show();
                return;
            }
            // The click depends on the state: NORMAL or ERROR prepares after the WiFi check,
            // PLAYING pauses, PAUSE resumes, and AUTO_COMPLETE replays without the WiFi check.
            // Preparing or buffering ignores the click.
            if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
                // Off WiFi, the dialog starts playback itself if the user confirms; once
                // confirmed, the static flag skips the dialog for the rest of the process.
                if (!isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                // ERROR and NORMAL each report to a different callback.
                if (JC_BURIED_POINT != null) {
                    if (mCurrentState == CURRENT_STATE_ERROR) {
                        JC_BURIED_POINT.b(mUrl, mObjects);
                    } else {
                        JC_BURIED_POINT.a(mUrl, mObjects);
                    }
                }
                startPlayLocic();
            } else if (mCurrentState == CURRENT_STATE_PLAYING) {
                if (JC_BURIED_POINT != null) {
                    JC_BURIED_POINT.c(mUrl, mObjects);
                }
                pause();
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                resume();
            } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                startPlayLocic();
            }
        } else if (id == R.id.fullscreen) {
            if (mIfCurrentIsFullscreen) {
                backFullscreen();
            } else {
                // The flag is cleared before the fullscreen activity starts. It receives the
                // current state, url, headers, subclass and extra objects.
                IF_RELEASE_WHEN_ON_PAUSE = false;
                JCFullScreenActivity.startActivityFromNormal(getContext(), mCurrentState, mUrl, mMapHeadData, getClass(), mObjects);
            }
        }
    }

    /**
     * 开始播放：本播放器成为当前播放器，重新准备地址
     */
    public void startPlayLocic() {
        // A different current view is told onCompletion first. For a JCVideoPlayer this resets it
        // to NORMAL and removes its texture, and because it is still the listener at that point,
        // its setStateAndUi releases the shared MediaPlayer.
        JCMediaManager.JCMediaPlayerListener current = JCMediaManager.instance().getListener();
        if (current != null && current != this) {
            current.onCompletion();
        }
        // This view becomes the listener before prepare, so the onPrepared or onError for this url
        // reaches it; setListener also records the previous view as last.
        JCMediaManager.instance().setListener(this);
        addTextureView();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // PREPAREING must be set before prepare, because onPrepared ignores every other state and
        // a setup failure inside prepare moves straight to ERROR; setting it later would overwrite
        // that ERROR.
        setStateAndUi(CURRENT_STATE_PREPAREING);
        JCMediaManager.instance().prepare(getContext(), mUrl, mMapHeadData, mLooping);
    }

    /**
     * 非 WiFi 网络下播放前的确认
     */
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.s_wifi_disable);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The flag is set only on confirm, so after a cancel the next start asks again.
                WIFI_TIP_DIALOG_SHOWED = true;
                startPlayLocic();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 不点开始按钮直接开始播放（仍先确认非 WiFi 网络）
     */
    public void requestStartPlay() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Ignored while preparing, playing, paused or buffering, so it cannot restart an active
        // player.
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            return;
        }
        if (!isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
            showWifiDialog();
            return;
        }
        startPlayLocic();
    }

    protected void pause() {
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        // pause and resume do nothing unless this view owns a live player, so a click on another
        // view leaves the shared playback alone.
        if (JCMediaManager.instance().getListener() == this && player != null) {
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    protected void resume() {
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        if (JCMediaManager.instance().getListener() == this && player != null) {
            player.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * 页面可见时恢复被 onStop 暂停的播放
     */
    public void onStart() {
        // Resumes only if onStop caused the pause and the state has not changed since; the flag is
        // cleared either way.
        if (mPausedByStop && mCurrentState == CURRENT_STATE_PAUSE) {
            resume();
        }
        mPausedByStop = false;
    }

    /**
     * 页面不可见时暂停正在进行的播放
     */
    public void onStop() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            pause();
            // pause is a no-op when this view is not the listener, so the flag comes from the
            // resulting state rather than being assumed.
            mPausedByStop = mCurrentState == CURRENT_STATE_PAUSE;
        }
    }

    /**
     * 释放本播放器：正在播放的是它时释放全部播放，否则回到初始状态
     */
    public void release() {
        // Example: a view that is current stops the shared player and is itself told onCompletion.
        // A view that is not current is only reset to NORMAL and leaves the other view playing.
        if (JCMediaManager.instance().getListener() == this) {
            releaseAllVideos();
        } else {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    /**
     * 退出全屏：播放交还给进入全屏前的播放器，关闭全屏页
     */
    public void backFullscreen() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        // The ticker stops first so it does not read the player while ownership moves.
        cancelProgressTimer();
        if (mIfFullscreenIsDirectly) {
            releaseAllVideos();
        } else {
            // Handoff: the fullscreen state is stored as lastState, the earlier view becomes the
            // listener again and rebuilds its texture in onBackFullscreen. If there is no earlier
            // view, playback is released.
            JCMediaManager.JCMediaPlayerListener last = JCMediaManager.instance().getLastListener();
            if (last != null && last != this) {
                JCMediaManager.instance().lastState = mCurrentState;
                JCMediaManager.instance().setListener(last);
                last.onBackFullscreen();
            } else {
                releaseAllVideos();
            }
        }
        // The texture is removed after the handoff, so when this view's surface is destroyed it is
        // no longer the listener and leaves the new owner's display alone.
        removeTextureView();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void setJcBuriedPoint(JCBuriedPoint buriedPoint) {
        JC_BURIED_POINT = buriedPoint;
    }

    /**
     * 停止当前播放并释放 MediaPlayer
     */
    public static void releaseAllVideos() {
        // The current listener is told onCompletion before it is cleared, so a JCVideoPlayer
        // resets and, still owning the player, releases it. The final releaseMediaPlayer covers
        // listeners that do not release it themselves.
        JCMediaManager.JCMediaPlayerListener current = JCMediaManager.instance().getListener();
        if (current != null) {
            current.onCompletion();
        }
        JCMediaManager.instance().setListener((JCMediaManager.JCMediaPlayerListener) null);
        JCMediaManager.instance().releaseMediaPlayer();
    }

    /**
     * 是否有播放器正在播放
     */
    public static boolean isRunning() {
        // Only PLAYING counts; a paused or buffering player is reported as not running.
        JCMediaManager.JCMediaPlayerListener current = JCMediaManager.instance().getListener();
        return current instanceof JCVideoPlayer
                && ((JCVideoPlayer) current).mCurrentState == CURRENT_STATE_PLAYING;
    }

    // ---- JCMediaManager.JCMediaPlayerListener ----

    @Override
    public void onPrepared() {
        // A stale prepare is dropped: if the view has left PREPAREING, for example after a reset,
        // the player is not started.
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        if (player != null) {
            player.start();
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onCompletion() {
        // Runs when another view takes over or on releaseAllVideos, not at the end of the media.
        // It resets to NORMAL, releasing the player if this view still owns it, and clears the
        // keep-screen-on flag set at start.
        setStateAndUi(CURRENT_STATE_NORMAL);
        removeTextureView();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onAutoCompletion() {
        if (JC_BURIED_POINT != null) {
            if (mIfCurrentIsFullscreen) {
                JC_BURIED_POINT.e(mUrl, mObjects);
            } else {
                JC_BURIED_POINT.d(mUrl, mObjects);
            }
        }
        // AUTO_COMPLETE keeps the texture; a start click replays through startPlayLocic, which
        // prepares the url again.
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Updates that arrive before playback and reports of zero percent are ignored.
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPAREING && percent != 0) {
            setBufferProgress(percent);
        }
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        // -38 是在错误状态下调用方法的提示，不是播放失败
        if (what != 38 && what != -38) {
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Example: buffering that starts in PLAYING saves 2, and the end of buffering restores
            // PLAYING. If onStop paused in between, the state is no longer buffering and PAUSE is
            // kept.
            mBackUpBufferState = mCurrentState;
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackUpBufferState != -1) {
                if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    setStateAndUi(mBackUpBufferState);
                }
                mBackUpBufferState = -1;
            }
        }
    }

    @Override
    public void onVideoSizeChanged() {
        if (textureView != null) {
            textureView.requestLayout();
        }
    }

    @Override
    public void onBackFullscreen() {
        // Takes the state the fullscreen view left in the manager, applies it again (restarting
        // the ticker when active) and adds a texture so the new Surface gets attached.
        mCurrentState = JCMediaManager.instance().lastState;
        setStateAndUi(mCurrentState);
        addTextureView();
    }

    // ---- TextureView ----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface is kept in mSurface but attached to the player only when this view owns it.
        mSurface = new Surface(surfaceTexture);
        if (JCMediaManager.instance().getListener() == this) {
            JCMediaManager.instance().setDisplay(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (JCMediaManager.instance().getListener() == this) {
            JCMediaManager.instance().setDisplay(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture, since the Surface that
        // wrapped it was just released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    // ---- SeekBar ----

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the ticker during a drag keeps the thumb where the finger puts it.
        mTouchingProgressBar = true;
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        if (JCMediaManager.instance().getListener() == this && player != null
                && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            // The bar holds a percentage, so the target is progress times duration divided by 100;
            // for example, 25 on a 200000 ms video seeks to 50000 ms. The long cast keeps the
            // product from overflowing for long media.
            int time = (int) ((long) seekBar.getProgress() * getDuration() / 100);
            player.seekTo(time);
        }
        // The ticker restarts even when no seek happened; it stops by itself outside the active
        // states.
        startProgressTimer();
    }

    // ---- 全屏手势：横向拖动调进度，右半边竖向调音量，左半边竖向调亮度 ----

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gestures work only in fullscreen and only on the texture container. Returning false lets
        // the normal click handling run.
        if (!mIfCurrentIsFullscreen || v.getId() != R.id.surface_container) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reusing the seek-bar flag stops the ticker from overwriting the bar during any
                // fullscreen touch.
                mTouchingProgressBar = true;
                mDownX = x;
                mDownY = y;
                mChangeVolume = false;
                mChangePosition = false;
                mChangeBrightness = false;
                mSeekTimePosition = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                // The gesture type is fixed once per touch: the first axis to pass THRESHOLD wins,
                // and horizontal is checked first.
                if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                    if (Math.abs(deltaX) >= THRESHOLD) {
                        if (mCurrentState != CURRENT_STATE_ERROR) {
                            mChangePosition = true;
                            mDownPosition = getCurrentPositionWhenPlaying();
                            cancelProgressTimer();
                        }
                    } else if (Math.abs(deltaY) >= THRESHOLD) {
                        // The half is chosen by where the touch went down, not by where it is now.
                        if (mDownX < mScreenWidth * 0.5f) {
                            mChangeBrightness = true;
                            WindowManager.LayoutParams lp = getWindowAttributes();
                            // A negative screenBrightness means the window follows the system
                            // setting, so 0.5 is used as the starting point.
                            mGestureDownBrightness = lp == null || lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
                        } else {
                            mChangeVolume = true;
                            mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                }
                if (mChangePosition) {
                    int totalTime = getDuration();
                    // A full-width drag moves one whole duration. For example, on a 1080 px screen
                    // with a 600000 ms video, a 540 px drag to the right from 60000 ms targets
                    // 360000 ms, which is then clamped to 0 through duration.
                    mSeekTimePosition = (int) (mDownPosition + deltaX * totalTime / mScreenWidth);
                    if (mSeekTimePosition > totalTime) {
                        mSeekTimePosition = totalTime;
                    }
                    if (mSeekTimePosition < 0) {
                        mSeekTimePosition = 0;
                    }
                    currentTimeTextView.setText(stringForTime(mSeekTimePosition));
                    if (totalTime > 0) {
                        progressBar.setProgress((int) ((long) mSeekTimePosition * 100 / totalTime));
                    }
                }
                if (mChangeVolume) {
                    int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Dragging up raises the volume, and a third of the screen height spans the
                    // full range. For example, with a maximum of 15 on a 1920 px screen, dragging
                    // up 128 px adds 3.
                    int deltaV = (int) (max * -deltaY * 3 / mScreenHeight);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
                }
                if (mChangeBrightness) {
                    WindowManager.LayoutParams lp = getWindowAttributes();
                    if (lp != null) {
                        // Uses the same scale as volume: a third of the height moves brightness by
                        // 1.0, clamped to 0.01 through 1.
                        float brightness = mGestureDownBrightness + (-deltaY * 3 / mScreenHeight);
                        lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
                        ((Activity) getContext()).getWindow().setAttributes(lp);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchingProgressBar = false;
                // On release, a horizontal drag seeks only if this view owns the player; the
                // callbacks below fire for whichever gesture ran.
                if (mChangePosition) {
                    MediaPlayer player = JCMediaManager.instance().mediaPlayer;
                    if (JCMediaManager.instance().getListener() == this && player != null && mSeekTimePosition >= 0) {
                        player.seekTo(mSeekTimePosition);
                    }
                    if (JC_BURIED_POINT != null) {
                        JC_BURIED_POINT.f(mUrl, mObjects);
                    }
                }
                if (mChangeVolume && JC_BURIED_POINT != null) {
                    JC_BURIED_POINT.g(mUrl, mObjects);
                }
                if (mChangeBrightness && JC_BURIED_POINT != null) {
                    JC_BURIED_POINT.h(mUrl, mObjects);
                }
                startProgressTimer();
                break;
            default:
                break;
        }
        // The event is consumed only once a gesture has been chosen, so a plain tap still reaches
        // the container's click listener.
        return mChangePosition || mChangeVolume || mChangeBrightness;
    }

    private WindowManager.LayoutParams getWindowAttributes() {
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity) context).getWindow().getAttributes();
        }
        return null;
    }

    // ---- 进度 ----

    protected void startProgressTimer() {
        // Removing first means at most one ticker run is ever queued.
        mHandler.removeCallbacks(mProgressTicker);
        mHandler.post(mProgressTicker);
    }

    protected void cancelProgressTimer() {
        mHandler.removeCallbacks(mProgressTicker);
    }

    private void onProgressTick() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        if (!mTouchingProgressBar) {
            // Percent of the duration, so 30000 of 120000 ms gives 25; a zero duration gives 0
            // instead of dividing by zero.
            int progress = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
            setProgressAndTime(progress, position, duration);
        }
        // Position reports go out only while this view is PLAYING, not while it is paused or
        // buffering, even though the ticker keeps running then.
        if (JC_BURIED_POINT != null && JCMediaManager.instance().getListener() == this && mCurrentState == CURRENT_STATE_PLAYING) {
            JC_BURIED_POINT.a(mUrl, (float) position, (float) duration);
        }
    }

    protected void setProgressAndTime(int progress, int currentTime, int totalTime) {
        progressBar.setProgress(progress);
        currentTimeTextView.setText(stringForTime(currentTime));
        totalTimeTextView.setText(stringForTime(totalTime));
    }

    protected void setBufferProgress(int percent) {
        progressBar.setSecondaryProgress(percent);
    }

    protected void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeTextView.setText(stringForTime(0));
        totalTimeTextView.setText(stringForTime(0));
    }

    public int getCurrentPositionWhenPlaying() {
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        // Returns 0 unless this view owns a player in an active state, and also returns 0 if the
        // player throws IllegalStateException; getDuration follows the same rule.
        if (JCMediaManager.instance().getListener() != this || player == null) {
            return 0;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            try {
                return player.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    public int getDuration() {
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        if (JCMediaManager.instance().getListener() != this || player == null) {
            return 0;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            try {
                return player.getDuration();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    public static String stringForTime(int timeMs) {
        // Zero, negative and 24-hour-or-longer values show as 00:00. For example, 3725000 ms gives
        // 1:02:05 and 65000 ms gives 01:05.
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when the active network is WiFi; having no network also counts as not WiFi, so
        // the dialog shows offline too.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching again while active restarts the ticker that onDetachedFromWindow stopped;
        // detaching does not touch playback itself.
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            startProgressTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelProgressTimer();
    }
}
