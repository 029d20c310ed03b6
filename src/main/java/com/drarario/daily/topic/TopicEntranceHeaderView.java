/*
 * Shows a header row with two shortcut entries, ranking and category, and forwards each click to a
 * registered OnEntranceClickListener. The view starts hidden. load ignores its parameter and calls
 * buildView, which makes the view visible, replaces its children with a freshly inflated row and
 * wires both click handlers. releaseView only removes the children.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drarario.daily.api.model.Topics;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.xiaozu.R;

/**
 * 话题头部的快捷入口view
 *
 */
public class TopicEntranceHeaderView extends LinearLayout implements HeaderView {
    @SuppressWarnings("unused")
    private static final String TAG = TopicEntranceHeaderView.class.getSimpleName();
    
    /**
     * Receives the ranking and category entry clicks wired up in buildView.
     */
    public interface OnEntranceClickListener{
        void onEntranceRankClick();
        void onEntranceCategoryClick();
    }
    private OnEntranceClickListener onEntranceViewClickListener;
    
    public TopicEntranceHeaderView(Context context) {
        this(context, null);
    }

    public TopicEntranceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    /**
     * 定制View
     */
    protected void initView() {
        // Hidden with no children until buildView runs.
        setOrientation(VERTICAL);
        removeAllViews();

        // 标准中隐藏快捷入口
        setVisibility(View.GONE);
    }

    /**
     * 增加Child View
     */
    private void addChildViewTo(View child) {
        this.addView(child);
    }

    @Override
    public void releaseView() {
        removeAllViews();
    }

    @Override
    public void buildView() {
        setVisibility(View.VISIBLE);
        // Old children are removed first so repeated loads do not stack rows.
        removeAllViews();
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.view_header_entrance_topics, null);
        topView.findViewById(R.id.entrance_topic_rank)
                .setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // With no listener set, the click does nothing.
                        if (onEntranceViewClickListener != null) {
                            onEntranceViewClickListener.onEntranceRankClick();
                        }
                    }
                });
        topView.findViewById(R.id.entrance_topic_category)
                .setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        if (onEntranceViewClickListener != null) {
                            onEntranceViewClickListener.onEntranceCategoryClick();
                        }
                    }
                });
        // 加入
        addChildViewTo(topView);
    }

    @Override
    public void load(HeaderParam param) {
        // The parameter is not used, so even a null one leads to a build.
        buildView();
    }
    
    /**
     * 设置话题数据（空实现）
     */
    public void setGames(Topics games) {
    }
    
    /**
     * 设置点击监听器
     */
    public void setEntranceViewClickListener(OnEntranceClickListener onEntranceViewClickListener) {
        // Can be set before or after buildView, since the handlers read the field at click time.
        this.onEntranceViewClickListener = onEntranceViewClickListener;
    }

}
