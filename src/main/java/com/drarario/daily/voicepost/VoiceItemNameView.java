/*
 * Wraps a RecordVoiceItemView with a label naming the voice's user and passes the voice and its
 * index straight through to the inner view. voiceItemView exposes that inner view so callers can
 * set its click listener, animation and other states directly.
 */
package com.drarario.daily.voicepost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.xiaozu.R;

/**
 * 带用户名称的声音播放View
 */
public class VoiceItemNameView extends RelativeLayout {

    private TextView mVoiceCommentUserName;
    private RecordVoiceItemView mVoiceItemView;

    public VoiceItemNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VoiceItemNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceItemNameView(Context context) {
        super(context);
        initView();
    }

    public RecordVoiceItemView voiceItemView() {
        return mVoiceItemView;
    }

    private void initView() {
        View underlyingView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_voice_name, this, true);

        mVoiceCommentUserName = (TextView) underlyingView.findViewById(R.id.voice_comment_user_name);
        mVoiceItemView = (RecordVoiceItemView) underlyingView.findViewById(R.id.voice_comment_item);
    }

    public void setData(Voice voice, int index) {
        // The label is empty when there is no voice or no user; otherwise it is the display name
        // followed by a full-width colon.
        String userName = (voice == null || voice.user == null) ? "" : voice.user.displayName + "：";
        mVoiceCommentUserName.setText(userName);
        mVoiceItemView.setData(voice, index);
    }
}
