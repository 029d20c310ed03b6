/*
 * Draws one recorded voice as a bar whose width grows with the voice's length, along with its
 * length in seconds, a play animation, an optional delete button and a progress bar that can take
 * the place of the length views. setData binds a Voice and its position, and the two clickable
 * parts hand both back through ItemClickListener, so the owner can tell which item was tapped.
 * Callers start and stop the animation themselves.
 */
package com.drarario.daily.voicepost;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;

public class RecordVoiceItemView extends RelativeLayout {

    private Context mContext;

    private TextView voiceTime;
    private View viewLength;
    private ImageView voiceDelIv;
    private ImageView voiceAnimIv;
    private ProgressBar progressBar;
    private ImageView commentGod;

    private Voice mVoice;
    /**
     * -1 when no voice is bound; sent with every click.
     */
    private int mVoiceIndex = -1;
    private int mMinItemWidth;
    private int mMaxItemWidth;
    private AnimationDrawable voiceAnimation;

    public interface ItemClickListener {
        void onVoiceClick(Voice voice, int voiceIndex);

        void onDeleteClick(Voice voice, int voiceIndex);
    }

    /**
     * Set by setOnItemViewClickListener; taps are ignored while it is null.
     */
    private ItemClickListener onItemViewClickListener;

    public RecordVoiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public RecordVoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public RecordVoiceItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        View underlyingView = LayoutInflater.from(mContext).inflate(R.layout.view_item_voice, this, true);

        voiceTime = (TextView) underlyingView.findViewById(R.id.item_recorder_time);
        viewLength = underlyingView.findViewById(R.id.iv_voice);
        voiceAnimIv = (ImageView) underlyingView.findViewById(R.id.iv_voice_anim);
        voiceDelIv = (ImageView) underlyingView.findViewById(R.id.iv_voice_del);
        progressBar = (ProgressBar) underlyingView.findViewById(R.id.voice_recode_anim);
        voiceDelIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemViewClickListener != null) {
                    onItemViewClickListener.onDeleteClick(mVoice, mVoiceIndex);
                }
            }
        });

        viewLength.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemViewClickListener != null) {
                    onItemViewClickListener.onVoiceClick(mVoice, mVoiceIndex);
                }
            }
        });

        commentGod = (ImageView) underlyingView.findViewById(R.id.god_comment);

        // Bar limits are fractions of the screen width read once when the view is built: on a
        // 1080-pixel screen, 216 minimum and 648 maximum.
        mMinItemWidth = (int) (ScreenUtil.getScreenWidth() * 0.2f);
        mMaxItemWidth = (int) (ScreenUtil.getScreenWidth() * 0.6f);
    }

    /**
     * A null voice resets the index to -1 but leaves the text and width of the previous voice on
     * screen.
     */
    public void setData(Voice voice, int index) {
        mVoice = voice;
        mVoiceIndex = index;
        if (voice == null) {
            mVoiceIndex = -1;
        }
        // 设置语音时长
        if (mVoice != null) {
            // Shows the length rounded to whole seconds followed by a double-quote mark, so 12.6
            // shows as 13".
            voiceTime.setText((Math.round(mVoice.time)) + "\"");
            ViewGroup.LayoutParams lp = viewLength.getLayoutParams();
            // Width grows linearly from the minimum: with the 1080-pixel example a 30-second voice
            // gets 216 + 648 / 60 × 30 = 540 pixels and a 60-second one 864.
            lp.width = (int) (mMinItemWidth + mMaxItemWidth / 60f * mVoice.time);
            viewLength.setLayoutParams(lp);
            commentGod.setVisibility(voice.selected ? VISIBLE : GONE);
        }
    }

    public boolean hasVoice() {
        return mVoice != null;
    }

    /**
     * The progress bar swaps with the length, bar and animation views, so only one of the two
     * groups is visible at a time.
     */
    public void enableProgressBar(boolean enable) {
        progressBar.setVisibility(enable ? VISIBLE : GONE);
        voiceTime.setVisibility(enable ? GONE : VISIBLE);
        viewLength.setVisibility(enable ? GONE : VISIBLE);
        voiceAnimIv.setVisibility(enable ? GONE : VISIBLE);
    }

    public void enableDelete(boolean enable) {
        voiceDelIv.setVisibility(enable ? VISIBLE : GONE);
    }

    public void startAnim() {
        // Each call loads a fresh frame animation and keeps it so stopAnim can stop it.
        voiceAnimIv.setImageResource(R.anim.voice_record_anim);
        voiceAnimation = (AnimationDrawable) voiceAnimIv.getDrawable();
        voiceAnimation.start();
    }

    public void stopAnim() {
        // Does nothing before the first startAnim; otherwise it stops the frames and shows a still
        // image.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            voiceAnimIv.setImageResource(R.drawable.post_voice_playing_f3);
        }
    }

    // ==========================================================

    public void setOnItemViewClickListener(ItemClickListener listener) {
        onItemViewClickListener = listener;
    }

}
