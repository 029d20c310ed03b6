/*
 * Builds a composite comment bar that switches between a voice-recording mode and a text-comment
 * mode, alongside comment, share, more and emoticon tabs, all inflated from the layout given by
 * getLayoutId. Tapping the voice tab swaps in the record button box and the text tab; tapping the
 * text tab swaps them back. Each tap is then forwarded to the shared OperateTabItemClickListener.
 * The comment tab shows a badge derived from the comment count. Getters expose the record button,
 * the comment hint and the emoticon tab so callers can wire up recording and input themselves.
 */
package com.drarario.daily.view.operateitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.voicepost.AudioRecordButton;
import com.drarario.xiaozu.R;

public class OperateCompositeItemBar extends RelativeLayout {
    private final static String         TAG                        = OperateCompositeItemBar.class.getSimpleName();

    private Context                     mContext;

    private View                        mOperateVoiceCommentRequest;
    private AudioRecordButton           recordBtn;
    private TextView                    mOperateTextCommentRequest;

    private OperateNewView              tabVoice;
    private OperateNewView              tabText;
    private OperateNewView              tabComment;
    private OperateNewView              tabShare;
    private OperateNewView              tabMore;
    private OperateNewView              tabEmoticon;

    private OperateTabItemClickListener mOperateTabItemClickListener;

    public OperateCompositeItemBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initViews();
    }

    public OperateCompositeItemBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    public OperateCompositeItemBar(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    private void initViews() {
        // getLayoutId is called from the constructor, so an override runs before the subclass's
        // own fields are initialised. Its layout must provide every id looked up below, or the
        // casts and listener calls fail.
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(), this, true);

        mOperateVoiceCommentRequest = view.findViewById(R.id.record_btn_box);
        recordBtn = (AudioRecordButton) view.findViewById(R.id.record_btn);
        mOperateTextCommentRequest = (TextView) view.findViewById(R.id.hint_comment);
        mOperateTextCommentRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onCommentHintClick();
                }
            }
        });

        tabVoice = (OperateNewView) view.findViewById(R.id.tab_voice_view);
        tabVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode switch happens before the listener is told, so the listener already
                // sees the voice controls showing.
                enableShowVoice(true);
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onVoiceClick();
                }
            }
        });

        tabText = (OperateNewView) view.findViewById(R.id.tab_text_view);
        tabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the voice switch: the text hint and voice tab come back, while the
                // record box and text tab are hidden.
                enableShowVoice(false);
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onTextClick();
                }
            }
        });

        tabComment = (OperateNewView) view.findViewById(R.id.tab_comment);
        tabComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onCommentClick();
                }
            }
        });

        tabShare = (OperateNewView) view.findViewById(R.id.tab_share);
        tabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onShareClick();
                }
            }
        });

        tabMore = (OperateNewView) view.findViewById(R.id.tab_more);
        tabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onMoreClick();
                }
            }
        });

        tabEmoticon = (OperateNewView) view.findViewById(R.id.tab_emoticon);
        tabEmoticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onEmoticonClick();
                }
            }
        });
        // Icons are applied only after all six tabs are found, since setIcon touches each of them.
        setIcon();
    }

    /**
     * Passing true hides the voice tab and the text hint and shows the record box and the text
     * tab; false does the reverse. Either way, exactly one member of each pair is visible
     * afterwards.
     */
    public OperateCompositeItemBar enableShowVoice(boolean hide) {
        enableTabVoice(!hide);
        enableVoiceCommentRequest(hide);
        enableTabText(hide);
        enableCommentRequest(!hide);
        return this;
    }

    public OperateCompositeItemBar enableVoiceCommentRequest(boolean show) {
        mOperateVoiceCommentRequest.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public OperateCompositeItemBar enableCommentRequest(boolean show) {
        mOperateTextCommentRequest.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public OperateCompositeItemBar enableTabVoice(boolean show) {
        tabVoice.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public OperateCompositeItemBar enableTabText(boolean show) {
        tabText.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setCommentCount(int count) {
        // Badge text and visibility both follow the count. Zero or negative hides the badge with
        // GONE; for example, 5 shows 5 and 250 shows 99+.
        tabComment.setBadge(createBadgeText(count));
        tabComment.enableBadge(count > 0, View.GONE);
    }

    public AudioRecordButton getRecordBtn() {
        return recordBtn;
    }

    public TextView getTextCommentEd() {
        return mOperateTextCommentRequest;
    }

    public OperateNewView getTabEmoticon() {
        return tabEmoticon;
    }

    /**
     * Re-applies the default drawable to all six tabs, so calling it again resets any icon a
     * caller has replaced.
     */
    public void setIcon() {
        tabVoice.setIcon(R.drawable.ease_chatting_setmode_voice_btn);
        tabText.setIcon(R.drawable.ease_chatting_setmode_keyboard_btn);
        tabComment.setIcon(R.drawable.tab_comment_icon);
        tabShare.setIcon(R.drawable.tab_share_icon);
        tabMore.setIcon(R.drawable.tab_more_icon);
        tabEmoticon.setIcon(R.drawable.chatting_apps_grey_icon);
    }

    /**
     * Maps a count to badge text: zero or less gives an empty string, 1 to 99 gives the number
     * itself (42 gives 42), and anything above gives 99+ (150 gives 99+).
     */
    private String createBadgeText(int count) {
        String txt = "";
        if (0 >= count) {
            txt = "";
        } else if (0 < count && 99 >= count) {
            txt = "" + count;
        } else {
            txt = "99+";
        }
        return txt;
    }

    public void setOnOperateBarItemClickListener(OperateTabItemClickListener listener) {
        // Replaces the single shared listener. With null, the voice and text tabs still switch
        // modes locally, and the other taps are dropped.
        mOperateTabItemClickListener = listener;
    }

    /**
     * Subclasses may override this, but their layout must still contain every id that initViews
     * looks up.
     */
    protected int getLayoutId() {
        return R.layout.view_item_bar_composite_operate;
    }

}
