/*
 * Builds a bar of four action tabs (like, comment, share and more) from a fixed layout, giving
 * each an icon and an initial title. Every tab click is forwarded to one
 * OperateTabItemClickListener. The listener is read at click time, so it can be set or replaced
 * after construction, and taps are ignored while it is null. Callers update the like state and the
 * like and comment counts through the public setters.
 */
package com.drarario.daily.view.operateitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.xiaozu.R;

public class OperateBarView extends RelativeLayout {
    private static final String         TAG                         = "OperateBarView";

    private Context                     mContext;

    private OperateView                 mOperateLike;
    private OperateView                 mOperateComment;
    private OperateView                 mOperateShare;
    private OperateView                 mOperateMore;

    private OperateTabItemClickListener mOperateTabItemClickListener;

    /**
     * Public and static, so one value is shared by every instance of this class.
     */
    public static int                   mSelectedTab                = 0;

    public OperateBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initViews();
    }

    public OperateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    public OperateBarView(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_bar_operate, this, true);

        // The layout must hold OperateView views at these ids; otherwise the cast throws or the
        // following setIcon call hits a null.
        mOperateLike = (OperateView) view.findViewById(R.id.tab_like);
        mOperateLike.setIcon(R.drawable.drawable_operate_like);
        // The counts show zero until setLikeCount or setCommentCount is called.
        mOperateLike.setTitle("0");
        mOperateLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onLikeClick();
                }
            }
        });

        mOperateComment = (OperateView) view.findViewById(R.id.tab_comment);
        mOperateComment.setIcon(R.drawable.drawable_operate_comment);
        mOperateComment.setTitle("0");
        mOperateComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onCommentClick();
                }
            }
        });

        mOperateShare = (OperateView) view.findViewById(R.id.tab_share);
        mOperateShare.setIcon(R.drawable.drawable_operate_share);
        // Share and more carry no count, so their titles are emptied and disabled with GONE.
        mOperateShare.setTitle("");
        mOperateShare.enableTitle(false, View.GONE);
        mOperateShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onShareClick();
                }
            }
        });

        mOperateMore = (OperateView) view.findViewById(R.id.tab_more);
        mOperateMore.setIcon(R.drawable.drawable_operate_more);
        mOperateMore.setTitle("");
        mOperateMore.enableTitle(false, View.GONE);
        mOperateMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onMoreClick();
                }
            }
        });
    }

    public void setLike(boolean like) {
        // Only toggles the selected state of the like tab; the count is set separately.
        mOperateLike.setSelected(like);
    }

    public void setLikeCount(int count) {
        // Negative counts are clamped, so -3 shows as 0 while 12 shows as 12.
        count = count < 0 ? 0 : count;
        mOperateLike.setTitle("" + count);
    }

    public void setCommentCount(int count) {
        count = count < 0 ? 0 : count;
        mOperateComment.setTitle("" + count);
    }

    public void setOnOperateTabItemClickListener(OperateTabItemClickListener listener) {
        // Null is accepted and turns every tab click into a no-op.
        mOperateTabItemClickListener = listener;
    }
}
