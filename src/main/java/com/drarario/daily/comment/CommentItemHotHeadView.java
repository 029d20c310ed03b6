/*
 * Header row for the hot comment section. After inflation, initView looks up its top and bottom
 * dividers and its label text. Binding calls pass unchanged to the superclass, so the header shows
 * whatever its layout defines. A list can call hideTopLine to drop the top divider, for example on
 * the first header.
 */
package com.drarario.daily.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.xiaozu.R;

public class CommentItemHotHeadView extends CommentItemBaseView {

    private static final String TAG = CommentItemHotHeadView.class.getSimpleName();

    /**
     * These views are null until onFinishInflate runs initView, so hideTopLine before that point
     * would throw a NullPointerException.
     */
    private View topLine;
    private View bottomLine;
    private TextView textView;

    public CommentItemHotHeadView(Context context) {
        super(context);
    }

    public CommentItemHotHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemHotHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(Post post, Comment itemDate) {
        super.setData(post, itemDate);
    }

    @Override
    public void applyItemTransformTo(Comment itemData) {
        super.applyItemTransformTo(itemData);
    }

    /**
     * GONE hides the divider and frees its space, so the header content moves up.
     */
    public void hideTopLine() {
        this.topLine.setVisibility(View.GONE);
    }

    /**
     * Unlike its sibling rows, this returns nothing, and lookups of ids missing from the inflated
     * layout give null.
     */
    protected void initView() {
        this.topLine = this.findViewById(R.id.line_top);
        this.bottomLine = this.findViewById(R.id.line_bottom);
        this.textView = (TextView) this.findViewById(R.id.text_view);
    }
}
