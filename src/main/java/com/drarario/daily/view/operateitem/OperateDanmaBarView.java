/*
 * Builds a bar with a comment hint and three icon tabs (danmaku, like and share) inflated from a
 * fixed layout. Taps on the hint and the tabs are forwarded to one OperateTabItemClickListener.
 * The listener is read at click time, so it may be set later or left null. The tab titles are
 * disabled at setup, and the public setters change the tabs' selected state or the like title
 * text.
 */
package com.drarario.daily.view.operateitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.xiaozu.R;

public class OperateDanmaBarView extends RelativeLayout {
    private static final String         TAG                         = "OperateDanmaBarView";

    private Context                     mContext;

    private OperateView                 mOperateDanma;
    private OperateView                 mOperateLike;
    private OperateView                 mOperateShare;

    private OperateTabItemClickListener mOperateTabItemClickListener;

    /**
     * Public and static, so one value is shared by every instance of this class.
     */
    public static int                   mSelectedTab                = 0;

    public OperateDanmaBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initViews();
    }

    public OperateDanmaBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    public OperateDanmaBarView(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_danma_bar_operate, this, true);

        // The hint view is not kept in a field; its only role here is to forward taps.
        view.findViewById(R.id.hint_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onCommentHintClick();
                }
            }
        });

        // The layout must hold OperateView views at these ids, or the cast throws or the next call
        // hits a null.
        mOperateDanma = (OperateView) view.findViewById(R.id.tab_danma);
        mOperateDanma.setIcon(R.drawable.drawable_operate_danmaku);
        // Each tab gets a 0 title that is then disabled with GONE, so the bar shows icons only.
        mOperateDanma.setTitle("0");
        mOperateDanma.enableTitle(false, View.GONE);
        mOperateDanma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onDanmakuClick();
                }
            }
        });

        mOperateLike = (OperateView) view.findViewById(R.id.tab_like);
        mOperateLike.setIcon(R.drawable.drawable_operate_like);
        mOperateLike.setTitle("0");
        mOperateLike.enableTitle(false, View.GONE);
        mOperateLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onLikeClick();
                }
            }
        });

        mOperateShare = (OperateView) view.findViewById(R.id.tab_share);
        mOperateShare.setIcon(R.drawable.drawable_operate_share);
        mOperateShare.setTitle("0");
        mOperateShare.enableTitle(false, View.GONE);
        mOperateShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateTabItemClickListener) {
                    mOperateTabItemClickListener.onShareClick();
                }
            }
        });
    }

    /**
     * Toggles only the like tab's selected state; the danmaku tab is handled separately by
     * setDanmaku.
     */
    public void setLike(boolean like) {
        mOperateLike.setSelected(like);
    }

    public void setDanmaku(boolean danmaku) {
        mOperateDanma.setSelected(danmaku);
    }

    public void setLikeCount(int count) {
        // Clamps negatives to 0 (so -1 becomes 0), then only updates the title text. The title's
        // visibility stays as enableTitle set it in initViews.
        count = count < 0 ? 0 : count;
        mOperateLike.setTitle("" + count);
    }

    public void setOnOperateTabItemClickListener(OperateTabItemClickListener listener) {
        // Null is accepted and turns every tap into a no-op.
        mOperateTabItemClickListener = listener;
    }
}
