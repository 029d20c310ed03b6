/*
 * Lazily builds and caches the views of one inbox timeline item. The root layout is inflated on
 * first demand. Each message kind (text, picture, voice, card, call) sits in its own ViewStub,
 * which is inflated only when that kind is first needed. The widget getters search inside their
 * section and cache what they find. An andInflate flag of false means "return only what already
 * exists", so it never creates views. The visibility setters inflate a section only when it is
 * being shown.
 */
package com.yy.huanju.chat.message;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.widget.textview.VariableFontTextView;

/**
 * ViewHolder (inbox message timeline)
 */
public class InBoxViewHolder{

    /**
     * Used only to inflate the root layout; if it is null, the root is never created and every
     * getter returns null.
     */
    private Context mContext;
    //for binding the data with this view
    private YYMessage mMsgData;
    private View mRootView;
    private View voiceLayout;
    private TextView textWarming;
    private TextView nickName;
    private YYAvatar avatar;
    private LinearLayout textChild;
    private RelativeLayout picChild;
    private LinearLayout voiceChild;
    private LinearLayout callChild;
    private LinearLayout cardChild;
    private ImageView callState;
    private VariableFontTextView callStateText;
    private VariableFontTextView voiceDuration;
    private ImageView unreadVoice;
    private ImageView voiceLeft;
    private VariableFontTextView textMessage;
    private TextView textMessagePreventdeFraudNew;
    private SimpleDraweeView picture;
    
    /**
     * Finds the stub by its id and inflates it. Inflating replaces the stub in the hierarchy, so a
     * later findViewById for the stub id returns null and a repeated call does nothing.
     */
    private void inflate(int resource){
        if(getRootView(true) != null){
            ViewStub mViewStub = (ViewStub)getRootView(true).findViewById(resource);  
            if(mViewStub !=null){  
                mViewStub.inflate();
            }
        }
    }

    public InBoxViewHolder(Context context) {
        mContext = context;
    }

    /**
     * Falls back to the application-wide context when none is supplied.
     */
    public InBoxViewHolder() {
        mContext = MyApplication.getContext();
    }

    /**
     * The nickname and avatar belong to the root layout itself, not to a stub, so they can be
     * found as soon as the root exists.
     */
    public TextView getNickName(boolean andInflate) {
        if (nickName == null && getRootView(andInflate) != null) {
            nickName = (TextView) getRootView(andInflate).findViewById(R.id.tv_nickname);
        }
        return nickName;
    }

    public YYAvatar getAvatar(boolean andInflate) {
        if (avatar == null && getRootView(andInflate) != null) {
            avatar = (YYAvatar) getRootView(andInflate).findViewById(R.id.iv_avatar_inbox);
        }
        return avatar;
    }

    /**
     * andInflate is tested first, so a false flag inflates neither the root nor the stub. After
     * inflation, the section is looked up by its inflated id, stub_inbox_message_text, not by the
     * stub id.
     */
    public LinearLayout getTextChild(boolean andInflate){
        if (textChild == null && andInflate && getRootView(andInflate) != null){
            inflate(R.id.stub_id_inbox_message_text);
            textChild = (LinearLayout) getRootView(andInflate).findViewById(R.id.stub_inbox_message_text);
        }
        return textChild;
    }

    public RelativeLayout getPicChild(boolean andInflate){
        if (picChild == null && andInflate && getRootView(andInflate) != null){
            inflate(R.id.stub_id_inbox_message_pic);
            picChild = (RelativeLayout) getRootView(andInflate).findViewById(R.id.stub_inbox_message_pic);
        }
        return picChild;
    }

    public LinearLayout getVoiceChild(boolean andInflate){
        if (voiceChild == null && andInflate && getRootView(andInflate) != null){
            inflate(R.id.stub_id_inbox_message_voice);
            voiceChild = (LinearLayout) getRootView(andInflate).findViewById(R.id.stub_inbox_message_voice);
        }
        return voiceChild;
    }
    
    public LinearLayout getCardChild(boolean andInflate){
        if(cardChild == null && andInflate && getRootView(andInflate) != null){
            inflate(R.id.stub_id_inbox_message_card);
            cardChild = (LinearLayout)getRootView(andInflate).findViewById(R.id.stub_inbox_message_card);
        }
        return cardChild;
    }

    public LinearLayout getCallChild(boolean andInflate){
        if (callChild == null && andInflate && getRootView(andInflate) != null){
            inflate(R.id.stub_id_inbox_message_call);
            callChild = (LinearLayout) getRootView(andInflate).findViewById(R.id.stub_inbox_message_call);
        }
        return callChild;
    }

    /**
     * Returns null while the call section has not been inflated and andInflate is false. Once
     * found, the widget is cached and later flags don't matter.
     */
    public ImageView getCallstate(boolean andInflate) {
        if(callState == null && getCallChild(andInflate) != null) {
            callState = (ImageView) getCallChild(andInflate).findViewById(R.id.img_call_states);
        }
        return callState;
    }

    public VariableFontTextView getCallStateText(boolean andInflate) {
        if(callStateText == null && getCallChild(andInflate) != null) {
            callStateText = (VariableFontTextView)getCallChild(andInflate).findViewById(R.id.tv_call_inbox);
        }
        return callStateText;
    }

    public VariableFontTextView getTextMessage(boolean andInflate) {
        if(textMessage == null && getTextChild(andInflate) != null){
            textMessage = (VariableFontTextView)getTextChild(andInflate).findViewById(R.id.tv_text_msg_inbox);
        }
        return textMessage;
    }

    public SimpleDraweeView getPicture(boolean andInflate) {
        if(picture == null && getPicChild(andInflate) != null){
            picture = (SimpleDraweeView)getPicChild(andInflate).findViewById(R.id.iv_picture);
        }
        return picture;
    }

    public VariableFontTextView getVoiceDuration(boolean andInflate) {
        if(voiceDuration == null && getVoiceChild(andInflate) != null){
            voiceDuration = (VariableFontTextView)getVoiceChild(andInflate).findViewById(R.id.tv_voice_duration);
        }
        return voiceDuration;
    }

    public ImageView getUnreadVoice(boolean andInflate) {
        if(unreadVoice == null && getVoiceChild(andInflate) != null){
            unreadVoice = (ImageView)getVoiceChild(andInflate).findViewById(R.id.iv_unread_voice);
        }
        return unreadVoice;
    }

    public ImageView getVoiceLeft(boolean andInflate) {
        if(voiceLeft == null && getVoiceChild(andInflate) != null){
            voiceLeft = (ImageView)getVoiceChild(andInflate).findViewById(R.id.iv_voice_left);
        }
        return voiceLeft;
    }
    
    /**
     * Lives inside the voice section, so asking for it with andInflate true inflates that whole
     * section.
     */
    public View getVoiceLayout(boolean andInflate){
        if(voiceLayout == null && getVoiceChild(andInflate) != null){
            voiceLayout = getVoiceChild(andInflate).findViewById(R.id.layout_voice_inbox);
        }
        
        return voiceLayout;
    }

    public TextView getTextWarming(boolean andInflate){
        if(textWarming == null && getTextChild(andInflate) != null){
            textWarming = (TextView)getTextChild(andInflate).findViewById(R.id.tv_text_warming);
        }
        return textWarming;
    }
    
    /**
     * Lives inside the text section, like textMessage and textWarming.
     */
    public TextView getTextMessagePreventdeFraudNew(boolean andInflate) {
        if (textMessagePreventdeFraudNew == null && getTextChild(andInflate) != null) {
            textMessagePreventdeFraudNew = (TextView) getTextChild(andInflate).findViewById(R.id.tv_message_preventdefraud_new);
        }
        return textMessagePreventdeFraudNew;
    }

    /**
     * @param isInflate whether to inflate the layout if it has not been created yet
     */
    public View getRootView(boolean isInflate) {
        // All three conditions must hold: no root yet, a context is available, and the caller
        // allows inflation.
        if (mRootView == null && mContext != null && isInflate){
            mRootView = View.inflate(mContext, R.layout.item_timeline_inbox, null);
        }

        return mRootView;
    }
    
    /**
     * Never inflates. Call it after the root has been created so that a reused item view's
     * getTag() returns this holder.
     */
    public void setSelfTag(){
        if(getRootView(false) != null){
            getRootView(false).setTag(this);
        }
    }
    
    public void setTextChildVisibility(int visibility){
        // VISIBLE or INVISIBLE inflates the section, because both need the views to exist. GONE
        // never inflates, so hiding a section that was never shown creates nothing and leaves it
        // absent.
        boolean andInflate = visibility != View.GONE ? true : false;
        if(getTextChild(andInflate) != null){
            getTextChild(andInflate).setVisibility(visibility);
        }
    }
    
    public void setPicChildVisibility(int visibility){
        boolean andInflate = visibility != View.GONE ? true : false;
        if(getPicChild(andInflate) != null){
            getPicChild(andInflate).setVisibility(visibility);
        }
    }
    
    public void setVoiceChildVisibility(int visibility){
        boolean andInflate = visibility != View.GONE ? true : false;
        if(getVoiceChild(andInflate) != null){
            getVoiceChild(andInflate).setVisibility(visibility);
        }
    }

    public void setCardChildVisibility(int visibility){
        boolean andInflate = visibility != View.GONE ? true : false;
        if(getCardChild(andInflate) != null){
            getCardChild(andInflate).setVisibility(visibility);
        }
    }

    public void setCallChildVisibility(int visibility){
        boolean andInflate = visibility != View.GONE ? true : false;
        if(getCallChild(andInflate) != null){
            getCallChild(andInflate).setVisibility(visibility);
        }
    }

    /**
     * Only stores the message for later getData() calls; nothing in this holder binds it to the
     * views.
     */
    public void setDate(YYMessage msgData) {
        mMsgData = msgData;
    }

    public YYMessage getData() {
        return mMsgData;
    }

}
