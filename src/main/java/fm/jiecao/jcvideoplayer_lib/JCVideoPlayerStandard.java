/*
 * Extends the base player with a title bar, thumbnail, cover, loading spinner and a thin bottom
 * progress bar, and sets their visibility from the player state. setStateAndUi picks the views for
 * each state. PLAYING schedules a delayed hide of the controls on a main-looper Handler. NORMAL,
 * ERROR, PAUSE and AUTO_COMPLETE cancel that hide and force the controls visible. Taps on the
 * surface or thumbnail toggle the controls, and setControlsVisible keeps mControlsVisible, both
 * bars, the start button and the thin bar in step and reports changes to an optional
 * ControlViewCallback. The public methods use the views looked up in init, so they work only after
 * init has run.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarario.xiaozu.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

/**
 * 标准播放器界面：标题栏（返回、标题、更多）、底部控制栏、缩略图、封面、加载圈、底部细进度条。
 * 播放中控制栏 2.5 秒后自动隐藏，点击画面切换显示。
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    /**
     * Milliseconds from the latest scheduling call to the automatic hide; each new schedule
     * restarts the full 2.5 s.
     */
    private static final int DISMISS_CONTROL_VIEW_DELAY = 2500;

    /**
     * 控制栏显示/隐藏的回调
     */
    public interface ControlViewCallback {
        void onControlsVisibilityChanged(boolean controlsVisible);
    }

    public ImageView backButton;
    public ImageView moreButton;
    public SimpleDraweeView thumbImageView;
    public SimpleDraweeView coverImageView;
    public TextView titleTextView;
    public ProgressBar bottomProgressBar;
    public ProgressBar loadingProgressBar;

    /**
     * Optional; while null, visibility changes are simply not reported.
     */
    private ControlViewCallback mControlViewCallback;
    /**
     * Read together with mControlsVisible: the thin bar shows only when this is true and the
     * controls are hidden.
     */
    private boolean mBottomProgressBarEnable = true;
    private boolean mTopContainEnable = true;
    /**
     * Once overrideBackButton has run this stays true, and setUp stops changing the back button's
     * visibility, so the caller's choice survives later setUp calls.
     */
    private boolean mBackButtonOverridden = false;
    /**
     * Starts true; setControlsVisible compares against it to decide whether the callback fires.
     */
    private boolean mControlsVisible = true;

    /**
     * Bound to the main looper so the hide runnable always touches views on the UI thread.
     */
    private final Handler mDismissHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismissControlView = new Runnable() {
        @Override
        public void run() {
            // The state can change during the delay; in idle, error and completed states the
            // controls must stay visible, so a late run does nothing there.
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                setControlsVisible(false);
            }
        }
    };

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jc_video_player_standard;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        backButton = (ImageView) findViewById(R.id.back);
        moreButton = (ImageView) findViewById(R.id.more);
        titleTextView = (TextView) findViewById(R.id.title);
        thumbImageView = (SimpleDraweeView) findViewById(R.id.thumb);
        coverImageView = (SimpleDraweeView) findViewById(R.id.cover);
        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);

        thumbImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public boolean setUp(String url, Map<String, String> mapHeadData, Object... objects) {
        // A false from the base setup is passed on as is, and the title and icons are left
        // untouched.
        if (!super.setUp(url, mapHeadData, objects)) {
            return false;
        }
        // objects[0] is the title; a missing or null first element clears the title instead of
        // keeping the previous one.
        if (objects != null && objects.length > 0 && objects[0] != null) {
            titleTextView.setText(objects[0].toString());
        } else {
            titleTextView.setText("");
        }
        // Fullscreen gets a close icon and a visible back button, inline a crop icon and a hidden
        // one, unless the back button was overridden.
        if (mIfCurrentIsFullscreen) {
            fullscreenButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            if (!mBackButtonOverridden) {
                backButton.setVisibility(View.VISIBLE);
            }
        } else {
            fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
            if (!mBackButtonOverridden) {
                backButton.setVisibility(View.GONE);
            }
        }
        return true;
    }

    public void setControlViewCallback(ControlViewCallback callback) {
        mControlViewCallback = callback;
    }

    /**
     * 控制栏隐藏时是否在底部显示细进度条
     */
    public void bottomProgressBarEnable(boolean enable) {
        mBottomProgressBarEnable = enable;
        // Takes effect at once, using the current control visibility.
        updateBottomProgressBar();
    }

    /**
     * 是否随控制栏显示标题栏
     */
    public void topContainEnable(boolean enable) {
        mTopContainEnable = enable;
        // Only the top bar is affected; while the controls are hidden it stays invisible even when
        // enabled.
        topContainer.setVisibility(enable && mControlsVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 底部控制栏距底边的距离（让出外部面板的高度）
     */
    public void updateBottomContainerMargin(int bottomMargin) {
        ViewGroup.LayoutParams params = bottomContainer.getLayoutParams();
        // Layout params without margins are left as they are, so the call then does nothing.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottomMargin;
            bottomContainer.setLayoutParams(params);
        }
    }

    /**
     * 设置返回按钮的可见性；listener 不为空时替换默认的退出全屏
     */
    public void overrideBackButton(int visibility, View.OnClickListener listener) {
        mBackButtonOverridden = true;
        backButton.setVisibility(visibility);
        // A null listener restores this view's onClick, which sends R.id.back to backFullscreen.
        backButton.setOnClickListener(listener != null ? listener : this);
    }

    /**
     * 设置更多按钮的可见性和点击处理
     */
    public void overrideMoreButton(int visibility, View.OnClickListener listener) {
        moreButton.setVisibility(visibility);
        // Unlike the back button, a null listener here just removes click handling.
        moreButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In the idle state a thumbnail tap starts playback through the start button's own click
        // path. After completion it toggles the controls. In other states it does nothing.
        if (id == R.id.thumb) {
            if (mCurrentState == CURRENT_STATE_NORMAL) {
                if (JC_BURIED_POINT instanceof JCBuriedPointStandard) {
                    ((JCBuriedPointStandard) JC_BURIED_POINT).b();
                }
                startButton.performClick();
            } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                toggleControls();
            }
            return;
        }
        // Surface taps are handled here and never reach super.onClick.
        if (id == R.id.surface_container) {
            if (JC_BURIED_POINT instanceof JCBuriedPointStandard) {
                if (mIfCurrentIsFullscreen) {
                    ((JCBuriedPointStandard) JC_BURIED_POINT).j();
                } else {
                    ((JCBuriedPointStandard) JC_BURIED_POINT).i();
                }
            }
            toggleControls();
            return;
        }
        if (id == R.id.back) {
            backFullscreen();
            return;
        }
        // Other ids go to the base class; after a start tap the hide timer restarts, so the
        // controls fade 2.5 s after that interaction.
        super.onClick(v);
        if (id == R.id.start) {
            scheduleDismissControlView();
        }
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // Runs after the base update, so these settings win over whatever the base set for the
        // same views.
        switch (state) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                cancelDismissControlView();
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                thumbImageView.setVisibility(View.VISIBLE);
                coverImageView.setVisibility(View.VISIBLE);
                setControlsVisible(true);
                break;
            // Preparing and buffering leave control visibility and any pending hide as they were.
            case CURRENT_STATE_PREPAREING:
                startButton.setVisibility(View.INVISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);
                thumbImageView.setVisibility(View.INVISIBLE);
                coverImageView.setVisibility(View.VISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_pause);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                thumbImageView.setVisibility(View.INVISIBLE);
                coverImageView.setVisibility(View.INVISIBLE);
                scheduleDismissControlView();
                break;
            case CURRENT_STATE_PAUSE:
                cancelDismissControlView();
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                thumbImageView.setVisibility(View.INVISIBLE);
                coverImageView.setVisibility(View.INVISIBLE);
                setControlsVisible(true);
                break;
            // Thumbnail and cover keep the visibility the previous state gave them.
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                startButton.setVisibility(View.INVISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelDismissControlView();
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                thumbImageView.setVisibility(View.VISIBLE);
                setControlsVisible(true);
                // Sets the thin bar to 100 instead of leaving it at the last reported progress.
                bottomProgressBar.setProgress(100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setProgressAndTime(int progress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, currentTime, totalTime);
        // Copies the base progress into the thin bar so progress stays visible while the controls
        // are hidden.
        bottomProgressBar.setProgress(progress);
    }

    @Override
    protected void setBufferProgress(int percent) {
        super.setBufferProgress(percent);
        bottomProgressBar.setSecondaryProgress(percent);
    }

    @Override
    protected void resetProgressAndTime() {
        super.resetProgressAndTime();
        // Clears both primary and buffer progress so the next video starts with an empty thin bar.
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
    }

    @Override
    public void backFullscreen() {
        // Cancelled first so a pending hide cannot fire while the view leaves fullscreen.
        cancelDismissControlView();
        super.backFullscreen();
    }

    private void toggleControls() {
        setControlsVisible(!mControlsVisible);
        // Only showing starts a timer. Hiding leaves any pending run, which would just set false
        // again without a callback.
        if (mControlsVisible) {
            scheduleDismissControlView();
        }
    }

    private void setControlsVisible(boolean visible) {
        // The views are updated even when nothing changed, but the callback fires only on a real
        // change; PAUSE reached twice calls this with true twice and reports once.
        boolean changed = visible != mControlsVisible;
        mControlsVisible = visible;
        bottomContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        topContainer.setVisibility(visible && mTopContainEnable ? View.VISIBLE : View.INVISIBLE);
        // The start button follows the controls only while playing or paused; setStateAndUi fixes
        // its visibility in the other states.
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            startButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        updateBottomProgressBar();
        if (changed && mControlViewCallback != null) {
            mControlViewCallback.onControlsVisibilityChanged(visible);
        }
    }

    private void updateBottomProgressBar() {
        bottomProgressBar.setVisibility(mBottomProgressBarEnable && !mControlsVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private void scheduleDismissControlView() {
        // Removing first keeps at most one hide pending, so the delay counts from the latest call.
        cancelDismissControlView();
        mDismissHandler.postDelayed(mDismissControlView, DISMISS_CONTROL_VIEW_DELAY);
    }

    private void cancelDismissControlView() {
        mDismissHandler.removeCallbacks(mDismissControlView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending hide so the runnable, which references this view, does not run after
        // the view has left its window.
        cancelDismissControlView();
    }
}
