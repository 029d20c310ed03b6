/*
 * Implements a floating mini music player view that switches between a small spinning disk and a
 * wider control panel, and reports button clicks and volume changes to listeners set by its owner.
 * The constructor inflates both layouts as children and starts in disk mode. The first layout pass
 * after each attach places the two children, because their widths are only known then.
 * switchViewMode slides one child out and the other in, and updatePlayStatus starts or stops the
 * disk's endless rotation. closePlayer cancels every animator, drops both listeners and hides the
 * view.
 */
package com.yy.huanju.musicplayer.miniplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.yy.huanju.R;
import com.yy.huanju.util.Log;

public class MiniMusicPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "MiniMusicPlayer";
    /**
     * View modes and play statuses; the class body mostly uses the literal values 1 and 2 in place
     * of these names.
     */
    public static final int VIEW_MODE_DISK = 1;
    public static final int VIEW_MODE_PANEL = 2;
    public static final int PLAY_STATUS_PLAYING = 1;
    public static final int PLAY_STATUS_NO_PLAYING = 2;
    /**
     * Starts as 2 (not playing); updatePlayStatus and closePlayer change it, and the disk rotation
     * follows it.
     */
    private int mCurPlayStatus;

    /**
     * Callbacks for panel button clicks, each given this player and the clicked view; a null
     * observer means clicks only do the view's own work, such as collapsing to the disk.
     */
    public interface MusicPanelObserver {
        void onCloseButtonClick(MiniMusicPlayer miniMusicPlayer, View view);

        void onHiddenButtonClick(MiniMusicPlayer miniMusicPlayer, View view);

        void onNextButtonClick(MiniMusicPlayer miniMusicPlayer, View view);

        void onPlayListButtonClick(MiniMusicPlayer miniMusicPlayer, View view);

        /**
         * playStatus is the status at the moment of the click; the player does not toggle its own
         * status, so the owner is expected to call updatePlayStatus afterwards.
         */
        void onPlayStatusClick(MiniMusicPlayer miniMusicPlayer, View view, int playStatus);

        void onVolumeButtonClick(MiniMusicPlayer miniMusicPlayer, View view);
    }

    /**
     * Cubic Bézier timing curve shared by the four slide animations built in toModeDisk and
     * toModePanel.
     */
    private Interpolator easeInOutInterpolator;
    /**
     * Built lazily on the first animated switch and then reused; their keyframe start values are
     * the translations read when they were built, and closePlayer nulls them so the next use
     * rebuilds them.
     */
    private AnimatorSet mAnimatorSetToModeDisk;
    private AnimatorSet mAnimatorSetToModePanel;
    private int mCurViewMode;
    private ImageButton mDiskBtn;
    private View mDiskLayout;
    /**
     * Endless rotation of mDiskBtn, created on first use by updateDiskAnimate and dropped by
     * closePlayer.
     */
    private ObjectAnimator mDiskRotationAnim;
    private long mCurDiskRotationAnimPlayingTime;
    /**
     * True once initViewMode has run after the latest attach; cleared on attach and detach so the
     * next layout pass places the children again.
     */
    private boolean isLayout;
    private MusicPanelObserver mMusicPanelObserver;
    private ImageButton mPanelCloseBtn;
    private ImageButton mPanelHiddenBtn;
    private ImageButton mPanelMenuBtn;
    private View mPanelLayout;
    private ImageButton mPanelNextBtn;
    private ImageButton mPanelPlayStatusBtn;
    private ImageButton mPanelVolumeBtn;
    private SeekBar mVolumeSeekBar;
    /**
     * Receives the volume seek bar events, which this view gets first and passes on; may be null.
     */
    private OnSeekBarChangeListener mVolumeOnSeekBarChangeListener;
    private TextView mTrackName;
    private TextView mMusicType;

    public MiniMusicPlayer(Context context) {
        this(context, null);
    }

    public MiniMusicPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniMusicPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The four numbers are the curve's two control points.
        this.easeInOutInterpolator = PathInterpolatorCompat.create(0.645f, 0.045f, 0.355f, 1.0f);
        this.isLayout = false;
        // 2 is the not-playing status.
        this.mCurPlayStatus = 2;
        init();
    }

    private void init() {
        // Inflated with attachToRoot false so the layouts get this FrameLayout's layout params,
        // then added explicitly below.
        this.mDiskLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_min_music_player_disk, this, false);
        this.mDiskBtn = (ImageButton) this.mDiskLayout.findViewById(R.id.mini_music_player_disk);
        this.mDiskLayout.setOnClickListener(this);
        this.mPanelLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_min_music_player_panel, this, false);
        this.mPanelCloseBtn = (ImageButton) this.mPanelLayout.findViewById(R.id.mini_music_player_close_btn);
        this.mPanelHiddenBtn = (ImageButton) this.mPanelLayout.findViewById(R.id.mini_music_player_hidden_btn);
        this.mPanelVolumeBtn = (ImageButton) this.mPanelLayout.findViewById(R.id.mini_music_player_volume_btn);
        this.mPanelPlayStatusBtn = (ImageButton) this.mPanelLayout.findViewById(R.id.mini_music_player_play_status_btn);
        this.mPanelNextBtn = (ImageButton) this.mPanelLayout.findViewById(R.id.mini_music_player_next_btn);
        this.mPanelMenuBtn = (ImageButton) this.mPanelLayout.findViewById(R.id.mini_music_player_play_list_btn);
        this.mVolumeSeekBar = (SeekBar) this.mPanelLayout.findViewById(R.id.mini_music_player_volume_seekbar);
        this.mTrackName = (TextView) this.mPanelLayout.findViewById(R.id.mini_music_player_title);
        this.mMusicType = (TextView) this.mPanelLayout.findViewById(R.id.mini_music_type);
        this.mPanelCloseBtn.setOnClickListener(this);
        this.mPanelHiddenBtn.setOnClickListener(this);
        this.mPanelVolumeBtn.setOnClickListener(this);
        this.mPanelPlayStatusBtn.setOnClickListener(this);
        this.mPanelNextBtn.setOnClickListener(this);
        this.mPanelMenuBtn.setOnClickListener(this);
        this.mVolumeSeekBar.setOnSeekBarChangeListener(this);
        // The disk is added last, so it is drawn above the panel where the two overlap.
        addView(this.mPanelLayout);
        addView(this.mDiskLayout);
        // Only records disk mode here; the children are positioned later in onLayout, since
        // getWidth() is still 0 at this point.
        setCurViewMode(1);
        // The layout editor preview still shows the disk even without a real layout pass.
        if (isInEditMode()) {
            initViewMode(1);
            show();
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.isLayout = false;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.isLayout = false;
    }

    /**
     * Runs initViewMode once per attach, after super has laid out the children, so the
     * translations of minus a child's width hide it with its real size.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!this.isLayout) {
            initViewMode(getCurViewMode());
            this.isLayout = true;
        }
    }

    /**
     * Always returns true, so touches on the player never pass to the views beneath it, even where
     * no child handles them.
     */
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Places the two children for a mode without animating: the visible child sits at translation
     * 0 and the other is GONE and shifted left by its own width. For example, a panel 300 px wide
     * in disk mode gets translationX -300. A mode other than 1 or 2 is recorded but moves nothing.
     */
    private void initViewMode(int viewMode) {
        setCurViewMode(viewMode);
        if (viewMode != 1) {
            if (viewMode == 2) {
                this.mDiskLayout.setTranslationX(-((float) this.mDiskLayout.getWidth()));
                this.mPanelLayout.setTranslationX(0.0f);
                this.mPanelLayout.setVisibility(View.VISIBLE);
                this.mDiskLayout.setVisibility(View.GONE);
                updateDiskAnimate();
            }
            return;
        }
        this.mDiskLayout.setTranslationX(0.0f);
        this.mPanelLayout.setTranslationX(-((float) this.mPanelLayout.getWidth()));
        this.mPanelLayout.setVisibility(View.GONE);
        this.mDiskLayout.setVisibility(View.VISIBLE);
        // Before the first layout pass, the disk asks for a layout so it gets measured.
        if (!this.isLayout) {
            this.mDiskLayout.requestLayout();
        }
        updateDiskAnimate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hidden() {
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        return true;
    }

    /**
     * Resets the player to its idle state: not playing, play icon shown, no animators, no
     * listeners, disk mode, and hidden.
     */
    public void closePlayer() {
        this.mCurPlayStatus = 2;
        this.mPanelPlayStatusBtn.setImageResource(R.drawable.btn_mini_music_player_play);
        if (this.mDiskRotationAnim != null) {
            this.mDiskRotationAnim.cancel();
            this.mDiskRotationAnim.removeAllListeners();
            this.mDiskRotationAnim = null;
        }
        if (this.mAnimatorSetToModeDisk != null) {
            this.mAnimatorSetToModeDisk.cancel();
            this.mAnimatorSetToModeDisk.removeAllListeners();
            // Listeners on the child animations are separate from the set's own listeners, so they
            // are removed one by one.
            if (!this.mAnimatorSetToModeDisk.getChildAnimations().isEmpty()) {
                for (Animator item : this.mAnimatorSetToModeDisk.getChildAnimations()) {
                    item.removeAllListeners();
                }
            }
            this.mAnimatorSetToModeDisk = null;
        }
        if (this.mAnimatorSetToModePanel != null) {
            this.mAnimatorSetToModePanel.cancel();
            this.mAnimatorSetToModePanel.removeAllListeners();
            if (!this.mAnimatorSetToModePanel.getChildAnimations().isEmpty()) {
                for (Animator item2 : this.mAnimatorSetToModePanel.getChildAnimations()) {
                    item2.removeAllListeners();
                }
            }
            this.mAnimatorSetToModePanel = null;
        }
        // Both listeners are cleared, so an owner that reopens the player must set them again.
        setMusicPanelObserver(null);
        setVolumeOnSeekBarChangeListener(null);
        // Does nothing if the mode is already disk.
        switchViewMode(1, false);
        hidden();
    }

    public void setMusicTrackName(CharSequence name) {
        this.mTrackName.setText(name);
    }

    /**
     * A programmatic progress change still reaches onProgressChanged, and from there the volume
     * listener, with fromUser false.
     */
    public void setVolumeProgress(int progress) {
        this.mVolumeSeekBar.setProgress(progress);
    }

    /**
     * Posted to the label's message queue, so the text is set on the UI thread after the label is
     * ready. TextUtils.isEmpty treats null as empty, so a null or empty accompanyUrl shows the
     * local label. Otherwise a voiceScore of 1 shows the accompaniment label, and any other score
     * hides the label.
     */
    public void setMusicType(final String accompanyUrl, final int voiceScore) {
        this.mMusicType.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(accompanyUrl)) {
                    MiniMusicPlayer.this.mMusicType.setText(R.string.music_type_local);
                    MiniMusicPlayer.this.mMusicType.setVisibility(View.VISIBLE);
                } else if (voiceScore == 1) {
                    MiniMusicPlayer.this.mMusicType.setText(R.string.music_type_accompaniment);
                    MiniMusicPlayer.this.mMusicType.setVisibility(View.VISIBLE);
                } else {
                    MiniMusicPlayer.this.mMusicType.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing when the status is unchanged. A value other than 1 or 2 is still stored, with
     * the icon left as it was, and it stops the disk because updateDiskAnimate only rotates on 1.
     */
    public void updatePlayStatus(int playStatus) {
        if (getCurPlayStatus() != playStatus) {
            switch (playStatus) {
                case 1:
                    this.mPanelPlayStatusBtn.setImageResource(R.drawable.btn_mini_music_player_pause);
                    break;
                case 2:
                    this.mPanelPlayStatusBtn.setImageResource(R.drawable.btn_mini_music_player_play);
                    break;
            }
            setCurPlayStatus(playStatus);
            updateDiskAnimate();
        }
    }

    /**
     * Returns false only when already in the requested mode. The mode is recorded as soon as the
     * switch starts, before any animation ends. An unknown mode is logged, changes nothing and
     * still returns true.
     */
    public boolean switchViewMode(int viewMode, boolean animate) {
        if (viewMode == this.mCurViewMode) {
            return false;
        }
        switch (viewMode) {
            case 1:
                toModeDisk(animate);
                setCurViewMode(1);
                break;
            case 2:
                toModePanel(animate);
                setCurViewMode(2);
                break;
            default:
                Log.i(TAG, "switchViewMode[unKnow View mode]");
                break;
        }
        return true;
    }

    public MusicPanelObserver getMusicPanelObserver() {
        return this.mMusicPanelObserver;
    }

    public MiniMusicPlayer setMusicPanelObserver(MusicPanelObserver musicPanelObserver) {
        this.mMusicPanelObserver = musicPanelObserver;
        return this;
    }

    public MiniMusicPlayer setVolumeOnSeekBarChangeListener(OnSeekBarChangeListener volumeOnSeekBarChangeListener) {
        this.mVolumeOnSeekBarChangeListener = volumeOnSeekBarChangeListener;
        return this;
    }

    /**
     * Lazily builds the rotation, then keeps it in line with the play status: it starts on 1 if
     * not already started and is cancelled otherwise. The keyframes run from the rotation at build
     * time to that value plus 360, so over 3000 ms with a linear interpolator the disk turns at
     * 120 degrees per second. The animation repeats from its start forever, and every later start
     * reuses these same keyframe values.
     */
    private void updateDiskAnimate() {
        if (this.mDiskRotationAnim == null) {
            this.mDiskRotationAnim = ObjectAnimator.ofPropertyValuesHolder(this.mDiskBtn, PropertyValuesHolder.ofKeyframe(View.ROTATION, new Keyframe[]{Keyframe.ofFloat(0.0f, this.mDiskBtn.getRotation()), Keyframe.ofFloat(1.0f, 360.0f + this.mDiskBtn.getRotation())}));
            this.mDiskRotationAnim.setDuration(3000);
            this.mDiskRotationAnim.setInterpolator(new LinearInterpolator());
            this.mDiskRotationAnim.setRepeatCount(ValueAnimator.INFINITE);
            this.mDiskRotationAnim.setRepeatMode(ValueAnimator.RESTART);
        }
        if (getCurPlayStatus() == 1) {
            if (!this.mDiskRotationAnim.isStarted()) {
                this.mDiskRotationAnim.start();
            }
        } else if (this.mDiskRotationAnim.isStarted()) {
            this.mDiskRotationAnim.cancel();
        }
    }

    /**
     * Animated switch: the panel slides left by its width in 350 ms and is set GONE, then the disk
     * slides to 0 in 150 ms, 500 ms in all. The disk is made visible and its rotation updated when
     * its slide begins. A second call while the set is running does nothing. Without animation,
     * both children jump straight to their final state.
     */
    private void toModeDisk(boolean animate) {
        if (animate) {
            if (this.mAnimatorSetToModeDisk == null) {
                PropertyValuesHolder mDiskHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, new Keyframe[]{Keyframe.ofFloat(0.0f, this.mDiskLayout.getTranslationX()), Keyframe.ofFloat(1.0f, 0.0f)});
                PropertyValuesHolder mPanelHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, new Keyframe[]{Keyframe.ofFloat(0.0f, this.mPanelLayout.getTranslationX()), Keyframe.ofFloat(1.0f, (float) (-this.mPanelLayout.getWidth()))});
                ObjectAnimator panelHiddenAnim = ObjectAnimator.ofPropertyValuesHolder(this.mPanelLayout, new PropertyValuesHolder[]{mPanelHolder});
                panelHiddenAnim.setDuration(350);
                panelHiddenAnim.setInterpolator(this.easeInOutInterpolator);
                panelHiddenAnim.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        MiniMusicPlayer.this.mPanelLayout.setVisibility(View.GONE);
                    }
                });
                ObjectAnimator diskShowAnim = ObjectAnimator.ofPropertyValuesHolder(this.mDiskLayout, new PropertyValuesHolder[]{mDiskHolder});
                diskShowAnim.setDuration(150);
                diskShowAnim.setInterpolator(this.easeInOutInterpolator);
                diskShowAnim.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        MiniMusicPlayer.this.mDiskLayout.setVisibility(View.VISIBLE);
                        MiniMusicPlayer.this.updateDiskAnimate();
                    }
                });
                this.mAnimatorSetToModeDisk = new AnimatorSet();
                this.mAnimatorSetToModeDisk.playSequentially(new Animator[]{panelHiddenAnim, diskShowAnim});
            }
            // Once a set has finished, isStarted is false again, so calling start here replays the
            // same keyframes.
            if (!this.mAnimatorSetToModeDisk.isStarted()) {
                this.mAnimatorSetToModeDisk.start();
                return;
            }
            return;
        }
        this.mPanelLayout.setVisibility(View.GONE);
        this.mDiskLayout.setVisibility(View.VISIBLE);
        this.mPanelLayout.setTranslationX(-((float) this.mPanelLayout.getWidth()));
        this.mDiskLayout.setTranslationX(0.0f);
        updateDiskAnimate();
    }

    /**
     * Mirror of toModeDisk: the disk slides out over 150 ms and is set GONE, and then the panel
     * slides in over 350 ms, becoming visible as it starts. The rotation is updated after the disk
     * slide ends.
     */
    private void toModePanel(boolean animate) {
        if (animate) {
            if (this.mAnimatorSetToModePanel == null) {
                PropertyValuesHolder mDiskHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, new Keyframe[]{Keyframe.ofFloat(0.0f, this.mDiskLayout.getTranslationX()), Keyframe.ofFloat(1.0f, (float) (-this.mDiskLayout.getWidth()))});
                PropertyValuesHolder mPanelHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, new Keyframe[]{Keyframe.ofFloat(0.0f, this.mPanelLayout.getTranslationX()), Keyframe.ofFloat(1.0f, 0.0f)});
                ObjectAnimator diskHiddenAnim = ObjectAnimator.ofPropertyValuesHolder(this.mDiskLayout, new PropertyValuesHolder[]{mDiskHolder});
                diskHiddenAnim.setDuration(150);
                diskHiddenAnim.setInterpolator(this.easeInOutInterpolator);
                diskHiddenAnim.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        MiniMusicPlayer.this.mDiskLayout.setVisibility(View.GONE);
                        MiniMusicPlayer.this.updateDiskAnimate();
                    }
                });
                ObjectAnimator panelShowAnim = ObjectAnimator.ofPropertyValuesHolder(this.mPanelLayout, new PropertyValuesHolder[]{mPanelHolder});
                panelShowAnim.setDuration(350);
                panelShowAnim.setInterpolator(this.easeInOutInterpolator);
                panelShowAnim.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        MiniMusicPlayer.this.mPanelLayout.setVisibility(View.VISIBLE);
                    }
                });
                this.mAnimatorSetToModePanel = new AnimatorSet();
                this.mAnimatorSetToModePanel.playSequentially(new Animator[]{diskHiddenAnim, panelShowAnim});
            }
            if (!this.mAnimatorSetToModePanel.isStarted()) {
                this.mAnimatorSetToModePanel.start();
                return;
            }
            return;
        }
        this.mPanelLayout.setVisibility(View.VISIBLE);
        this.mDiskLayout.setVisibility(View.GONE);
        this.mPanelLayout.setTranslationX(0.0f);
        this.mDiskLayout.setTranslationX(-((float) this.mDiskLayout.getWidth()));
        updateDiskAnimate();
    }

    public int getCurPlayStatus() {
        return this.mCurPlayStatus;
    }

    public MiniMusicPlayer setCurPlayStatus(int curPlayStatus) {
        this.mCurPlayStatus = curPlayStatus;
        return this;
    }

    public int getCurViewMode() {
        return this.mCurViewMode;
    }

    /**
     * Besides storing the mode, gives the track title focus and the selected state only in panel
     * mode; the selected state is what a marquee-ellipsized TextView needs in order to scroll.
     * Leaving panel mode takes both away.
     */
    public MiniMusicPlayer setCurViewMode(int curViewMode) {
        this.mCurViewMode = curViewMode;
        if (this.mCurViewMode == 2) {
            this.mTrackName.requestFocus();
            this.mTrackName.setSelected(true);
        } else {
            this.mTrackName.clearFocus();
            this.mTrackName.setSelected(false);
        }
        return this;
    }

    /**
     * Dispatches by view id. The disk id only opens the panel with animation. The hidden button
     * collapses to the disk before telling the observer. Every other button only notifies the
     * observer, and only if one is set.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mini_music_player_disk_con) {
            switchViewMode(2, true);
        } else if (id == R.id.mini_music_player_hidden_btn) {
            switchViewMode(1, true);
            if (this.mMusicPanelObserver != null) {
                this.mMusicPanelObserver.onHiddenButtonClick(this, v);
            }
        } else if (id == R.id.mini_music_player_close_btn) {
            if (this.mMusicPanelObserver != null) {
                this.mMusicPanelObserver.onCloseButtonClick(this, v);
            }
        } else if (id == R.id.mini_music_player_play_list_btn) {
            if (this.mMusicPanelObserver != null) {
                this.mMusicPanelObserver.onPlayListButtonClick(this, v);
            }
        } else if (id == R.id.mini_music_player_next_btn) {
            if (this.mMusicPanelObserver != null) {
                this.mMusicPanelObserver.onNextButtonClick(this, v);
            }
        } else if (id == R.id.mini_music_player_play_status_btn) {
            if (this.mMusicPanelObserver != null) {
                this.mMusicPanelObserver.onPlayStatusClick(this, v, this.mCurPlayStatus);
            }
        } else if (id == R.id.mini_music_player_volume_btn) {
            if (this.mMusicPanelObserver != null) {
                this.mMusicPanelObserver.onVolumeButtonClick(this, v);
            }
        }
    }

    /**
     * Forwards only events from the volume seek bar, and only when a volume listener is set; the
     * next two callbacks work the same way.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.mini_music_player_volume_seekbar) {
            if (this.mVolumeOnSeekBarChangeListener != null) {
                this.mVolumeOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.mini_music_player_volume_seekbar) {
            if (this.mVolumeOnSeekBarChangeListener != null) {
                this.mVolumeOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.mini_music_player_volume_seekbar) {
            if (this.mVolumeOnSeekBarChangeListener != null) {
                this.mVolumeOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        }
    }
}
