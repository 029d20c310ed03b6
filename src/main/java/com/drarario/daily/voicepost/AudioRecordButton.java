/*
 * Press-and-hold button that records a voice clip of up to sixty seconds and shows a dialog with a
 * level animation, a cancel hint and a countdown for the last ten seconds. On touch down, the
 * shared VoiceRecorder2 gets this button's listener. When the recorder reports that it has
 * started, mHandler builds the dialog and begins a half-second tick that advances mTime, posts
 * level updates and posts completion at sixty seconds. Sliding away from the button switches to
 * the cancel state. Lifting the finger then discards a short or cancelled clip, or stops the
 * recorder and reports the clip through AudioFinishRecorderListener.
 */
package com.drarario.daily.voicepost;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.drarario.daily.logic.camera.CameraStorage;
import com.drarario.daily.permission.PermissionRequester;
import com.drarario.daily.permission.PermissionResult;
import com.drarario.daily.util.Logger;
import com.drarario.daily.voicepost.VoiceRecorder2.RecordStateListener;
import com.drarario.xiaozu.R;
import com.yy.huanju.permission.PermissionUtils;

public class AudioRecordButton extends AppCompatTextView {

    /**
     * These states decide which dialog elements are visible; changeState ignores a request for the
     * state that is already current.
     */
    private static final int STATE_NORMAL = 1;

    private static final int STATE_RECORDING = 2;

    private static final int STATE_WANT_CANCEL = 3;

    /**
     * Pixels the finger may move above or below the button before the gesture counts as a cancel;
     * there is no horizontal margin.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private AudioFinishRecorderListener mAudioFinishRecorderListener;


    private RecordVoiceDialog mDialogManager;

    private VoiceRecorder2 mMediaRecorderManager;

    private int mCurState = STATE_NORMAL;

    private boolean isRecording = false;

    /**
     * Starts as true so that a touch up before the recorder has started skips the whole finish
     * path.
     */
    private boolean isComplete = true;

    /**
     * Recorded seconds, counted only by ticks in steps of 0.5 rather than read from a clock, so
     * after three ticks it is 1.5.
     */
    private float mTime;

    private static final int MSG_AUDIO_PREPARED = 0x110;

    private static final int MSG_VOICE_CHANGED = 0x111;

    private static final int MSG_DIALOG_DISMISS = 0x112;

    private static final int MSG_AUDIO_COMPLETE = 0x113;

    /**
     * The caller must set this to true before touch up for the clip to be kept; reset() clears it,
     * so it has to be set again for every recording.
     */
    private boolean mReady;

    public void setReady(boolean isReady) {
        mReady = isReady;
    }

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDialogManager = new RecordVoiceDialog(context);
        // The recorder is a shared instance, and every constructed button points its output
        // directory at the camera temp directory.
        mMediaRecorderManager = VoiceRecorder2.getInstance();
        mMediaRecorderManager.outputDir = CameraStorage.getTempDir().getAbsolutePath();
        initAudioStateHandlerThread();
        // Wraps the caller's long-click listener. With no caller listener the click is not
        // consumed. With audio permission the click goes to the caller's listener. Without
        // permission, permission is requested and the click is consumed, so the caller's listener
        // does not run on that press.
        mInnerLongClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOuterLongClickListener == null) {
                    return false;
                }

                Logger.debug("AudioRecordButton.onLongClick", "onLongClick");

                // Requires the view to have been created with an Activity context; any other
                // context fails this cast.
                Activity activity = (Activity) context;
                if (PermissionRequester.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                    return mOuterLongClickListener.onLongClick(v);
                } else {
                    PermissionRequester.request(activity, new String[]{Manifest.permission.RECORD_AUDIO}).subscribe(result -> {
                        if (((PermissionResult) result).status != PermissionResult.Status.GRANTED) {
                            PermissionUtils.showRecordPermDialog(activity);
                        }
                    });
                    return true;
                }
            }
        };
    }

    private void initAudioStateHandlerThread() {
        mGetVoiceLevelRunnable = new HandlerThread("get_voice_level");
        mGetVoiceLevelRunnable.start();
        // The level handler is bound to the main looper, so ticks and mHandler messages run on the
        // same thread in posting order.
        mGetVoiceLevelHandler = new VoiceLevelHandler(Looper.getMainLooper());
    }

    /**
     * Created without a looper, this handler binds to the constructing thread's looper and turns
     * recorder and tick events into dialog and listener updates.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    // Pauses shared playback so it does not overlap the recording; complete()
                    // resumes it.
                    MediaPlayerManager.getInstance().pausePlayback();
                    // Build and show the recording dialog unless it is already on screen
                    if (!(mDialogManager.dialog != null && mDialogManager.dialog.isShowing())) {
                        // Cleared for each new dialog so the level animation shows until the
                        // countdown begins.
                        mDialogManager.countdownShown = false;
                        mDialogManager.dialog = new Dialog(mDialogManager.context, R.style.record_voice_dialog);
                        View view = LayoutInflater.from(mDialogManager.context).inflate(R.layout.dialog_record_voice, null);
                        mDialogManager.dialog.setContentView(view);
                        mDialogManager.voiceAnimView = mDialogManager.dialog.findViewById(R.id.recorder_voice_anim);
                        mDialogManager.cancelImage = (ImageView) mDialogManager.dialog.findViewById(R.id.recorder_voice_cancel);
                        mDialogManager.labelText = (TextView) mDialogManager.dialog.findViewById(R.id.recorder_dialog_label);
                        mDialogManager.lengthText = (TextView) mDialogManager.dialog.findViewById(R.id.tv_length);
                        mDialogManager.lengthText.setVisibility(GONE);
                        mDialogManager.dialog.show();
                    }
                    isRecording = true;
                    isComplete = false;
                    if (mAudioFinishRecorderListener != null) {
                        mAudioFinishRecorderListener.onStartRecord();
                    }
                    // A delay of zero runs the first tick at once, adding 0.5 straight away; after
                    // that, each tick reschedules itself every 500 ms.
                    mGetVoiceLevelHandler.sendEmptyMessageDelayed(0, 0);
                    break;
                case MSG_VOICE_CHANGED:
                    mMediaRecorderManager.getAmplitudeLevel(7);
                    if (mDialogManager.dialog != null && mDialogManager.dialog.isShowing()) {
                        // The cast truncates: at mTime 49.5 the result 10.5 becomes 10, so the
                        // countdown starts there and shows 0 at mTime 59.5.
                        int remaining = (int) (60.0f - mTime);
                        // Switch to a countdown for the last ten seconds
                        if (remaining <= 10) {
                            mDialogManager.countdownShown = true;
                            mDialogManager.voiceAnimView.setVisibility(GONE);
                            if (mDialogManager.lengthText.getVisibility() != VISIBLE) {
                                mDialogManager.lengthText.setVisibility(VISIBLE);
                            }
                            String text = mDialogManager.context.getResources().getString(R.string.s_recorder_countdown_text);
                            mDialogManager.lengthText.setText(String.format(text, remaining));
                        }
                    }
                    break;
                case MSG_DIALOG_DISMISS:
                    mDialogManager.dismiss();
                    break;
                case MSG_AUDIO_COMPLETE:
                    // complete() runs before reset() so onFinish still sees isComplete as false.
                    // The reset then makes a later touch up skip the finish path.
                    complete();
                    reset();
                    break;
                default:
                    break;
            }
        }
    };

    private HandlerThread mGetVoiceLevelRunnable;

    private VoiceLevelHandler mGetVoiceLevelHandler;

    final class VoiceLevelHandler extends Handler {

        VoiceLevelHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(android.os.Message msg) {
            // The loop continues only while isRecording is true; once reset() clears it, the next
            // tick does not reschedule.
            if (isRecording) {
                mTime += 0.5f;
                if (mTime >= 60.0f) {
                    // This same tick still posts a level update and reschedules itself, but
                    // complete() then removes the pending tick and reset() clears isRecording.
                    mHandler.sendEmptyMessage(MSG_AUDIO_COMPLETE);
                }

                mHandler.sendEmptyMessage(MSG_VOICE_CHANGED);

                sendEmptyMessageDelayed(0, 500);
            }
        }

    };

    /**
     * Registered on touch down and cleared by reset(). The started callback is passed to mHandler
     * so the dialog is built on that handler's thread, while cancellation calls onError on
     * whichever thread the recorder uses.
     */
    public RecordStateListener listener = new RecordStateListener() {
        @Override
        public void onRecordStarted() {
            mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
        }

        @Override
        public void onRecordCancelled() {
            if (mAudioFinishRecorderListener != null) {
                mAudioFinishRecorderListener.onError();
            }
        }
    };

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            // Touch down only selects the button and sends recorder callbacks here; the recording
            // is not started here, and the dialog appears only when onRecordStarted arrives.
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                mMediaRecorderManager.listener = listener;
                changeState(STATE_RECORDING);
                // Keeps parents such as scrolling containers from taking over the gesture while
                // the finger slides toward cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves before the recorder has started are ignored, so the cancel hint can only
                // appear during a recording.
                if (isRecording) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // isComplete is true when recording never started or the sixty-second limit
                // already finished it; in that case only the selection and interception are
                // restored.
                if (!isComplete) {
                    // Without mReady, the session is ended with reset() alone: the recorder is
                    // neither stopped nor cancelled and no listener is called.
                    if (!mReady) {
                        reset();
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return super.onTouchEvent(event);
                    }

                    // Because the first tick adds 0.5 immediately, mTime reaches 1.0 only about
                    // half a second in; a release before that counts as too short.
                    if (!isRecording || mTime < 1.0f) {
                        // Recording too short: show the hint and dismiss the dialog a second later
                        if (mDialogManager.dialog != null && mDialogManager.dialog.isShowing()) {
                            mDialogManager.voiceAnimView.setVisibility(GONE);
                            mDialogManager.cancelImage.setImageResource(R.drawable.voice_record_time_short_icon);
                            mDialogManager.cancelImage.setVisibility(VISIBLE);
                            mDialogManager.labelText.setText("\u5f55\u97f3\u65f6\u95f4\u8fc7\u77ed");
                            mDialogManager.labelText.setBackgroundResource(R.color.transparent);
                        }
                        mMediaRecorderManager.cancelRecording();

                        // Dismissal waits one second so the short-recording hint stays visible,
                        // while reset() below runs at once.
                        mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1000);
                    } else if (mCurState == STATE_WANT_CANCEL) {
                        // Cancel
                        mDialogManager.dismiss();
                        mMediaRecorderManager.cancelRecording();
                    } else {
                        complete();
                    }
                    reset();
                }
                // 回复标志位
                setSelected(false);

                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.onTouchEvent(event);
    }

    private void complete() {
        // Removing the pending ticks first ends the loop. onFinish fires only while isComplete is
        // still false, so this method must be called before reset().
        mGetVoiceLevelHandler.removeCallbacksAndMessages(null);
        MediaPlayerManager.getInstance().resumePlayback();
        mDialogManager.dismiss();
        mMediaRecorderManager.stop();
        if (mAudioFinishRecorderListener != null && !isComplete) {
            mAudioFinishRecorderListener.onFinish(mTime, mMediaRecorderManager.outputPath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are dropped before the helper thread quits and state is reset, so no tick
        // fires after detach.
        mGetVoiceLevelHandler.removeCallbacksAndMessages(null);
        mGetVoiceLevelRunnable.quit();
        reset();
        super.onDetachedFromWindow();
    }

    /**
     * Returns every flag to idle and detaches the recorder listener so later recorder callbacks no
     * longer reach this button. It does not stop the recorder or dismiss the dialog; callers do
     * that.
     */
    private void reset() {
        isRecording = false;
        mReady = false;
        mTime = 0;
        isComplete = true;
        mMediaRecorderManager.listener = null;
        changeState(STATE_NORMAL);
    }

    public interface AudioFinishRecorderListener {

        void onStartRecord();

        void onFinish(float seconds, String filePath);

        void onError();
    }

    private boolean wantToCancel(int x, int y) {
        // A point past either side edge cancels. Vertically the 50 px margin applies: with height
        // 100, y of -51 or 151 cancels while -50 does not.
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    private void changeState(int state) {
        // The early return makes repeated move events that stay in the same state do nothing; the
        // normal state only records itself and leaves the dialog alone.
        if (mCurState == state) {
            return;
        }
        mCurState = state;
        switch (state) {
            case STATE_NORMAL:
                break;

            case STATE_RECORDING:
                if (isRecording) {
                    if (mDialogManager.dialog != null && mDialogManager.dialog.isShowing()) {
                        // Once the countdown has replaced the level animation, returning from
                        // cancel keeps the animation hidden.
                        mDialogManager.voiceAnimView.setVisibility(mDialogManager.countdownShown ? GONE : VISIBLE);
                        mDialogManager.cancelImage.setVisibility(GONE);
                        mDialogManager.labelText.setText("");
                        mDialogManager.labelText.setBackgroundResource(R.color.transparent);
                    }
                }
                break;
            case STATE_WANT_CANCEL:
                if (mDialogManager.dialog != null && mDialogManager.dialog.isShowing()) {
                    // While the countdown is showing, the cancel icon is not shown and the
                    // countdown text stays visible; only the label background marks the cancel
                    // state.
                    if (!mDialogManager.countdownShown) {
                        mDialogManager.voiceAnimView.setVisibility(GONE);
                        mDialogManager.cancelImage.setVisibility(VISIBLE);
                        mDialogManager.cancelImage.setImageResource(R.drawable.icon_voice_cancel);
                        mDialogManager.lengthText.setVisibility(GONE);
                    }
                    mDialogManager.labelText.setText("");
                    mDialogManager.labelText.setBackgroundResource(R.drawable.voice_cancel_text_background);
                }
                break;
        }
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mAudioFinishRecorderListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Centres a left drawable and the text as one block by shifting the canvas half the spare
        // width: with width 300, text 100, icon 40 and padding 10, the shift is 75.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

    private View.OnLongClickListener mInnerLongClickListener;

    private View.OnLongClickListener mOuterLongClickListener;

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // The caller's listener is stored and the permission wrapper is installed in its place;
        // passing null still installs the wrapper, which then returns false.
        mOuterLongClickListener = listener;
        super.setOnLongClickListener(mInnerLongClickListener);
    }

}
