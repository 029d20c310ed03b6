/*
 * Vertical header view that stays hidden and empty until it is built, then shows one inflated
 * entrance layout whose clicks are forwarded to a registered listener. Both load and buildView
 * make it visible, clear old children and inflate view_header_recommend_article afresh, so
 * repeated loads leave exactly one child. releaseView removes the children but leaves the view
 * visible. Clicks pass through a DebouncedClickListener and reach the listener only when one has
 * been set.
 */
package com.drarario.daily.ui.post;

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

public class RecommendArticleEntranceHeaderView extends LinearLayout implements HeaderView {

    private static final String TAG = RecommendArticleEntranceHeaderView.class
            .getSimpleName();

    private EntranceViewClickListener onEntranceViewClickListener;

    public RecommendArticleEntranceHeaderView(Context context) {
        this(context, null);
    }

    public RecommendArticleEntranceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from the constructor, so a freshly created header takes no space until buildView is
     * called.
     */
    protected void initView() {
        setOrientation(VERTICAL);
        removeAllViews();
        setVisibility(GONE);
    }

    private void addChildViewTo(View childv) {
        addView(childv);
    }

    @Override
    public void releaseView() {
        removeAllViews();
    }

    @Override
    public void buildView() {
        setVisibility(VISIBLE);

        // Clearing first means repeated buildView calls replace the entrance child instead of
        // stacking copies of it.
        removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent, so the root's layout parameters from the layout file are
        // not applied and addView uses the LinearLayout defaults.
        View v = inflater.inflate(R.layout.view_header_recommend_article, null);
        v.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (onEntranceViewClickListener != null) {
                    onEntranceViewClickListener.onEntranceClick(RecommendArticleEntranceHeaderView.this);
                }
            }
        });
        addChildViewTo(v);
    }

    @Override
    public void load(HeaderParam header) {
        buildView();
    }

    public void setGames(Topics gd) {
    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null stops click
     * forwarding.
     */
    public void setEntranceViewClickListener(EntranceViewClickListener listener) {
        onEntranceViewClickListener = listener;
    }

    public interface EntranceViewClickListener {
        void onEntranceClick(View v);
    }
}
