/*
 * Builds a list header view by inflating a layout into itself and colouring its background, bottom
 * divider and text. The constructors call initView, which stores the divider and text view and
 * sets their colours. The lifecycle, data and transform overrides only pass their calls on to the
 * superclass.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.comment.TransformExItemView;
import com.drarario.xiaozu.R;

public class TransformItemVideoMoreViewHeader extends TransformExItemView {

    private static final String TAG = TransformItemVideoMoreViewHeader.class.getSimpleName();

    /**
     * Each of the three constructors runs initView after the superclass constructor, so the
     * children exist however the view is created.
     */
    public TransformItemVideoMoreViewHeader(Context context) {
        super(context);
        initView();
    }

    public TransformItemVideoMoreViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TransformItemVideoMoreViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The header's own textView and bottomLine are not touched here.
     */
    @Override
    public void setData(Post post, Comment comment) {
        super.setData(post, comment);
    }

    @Override
    public void applyItemTransformTo(Comment info) {
        super.applyItemTransformTo(info);
    }

    private TextView textView;
    private View bottomLine;

    protected View initView() {
        // With attachToRoot set to true, inflate returns the root, which is this header. So view,
        // and the value initView returns, is the header itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.listview_video_more_item_head, this, true);
        bottomLine = view.findViewById(R.id.line_bottom);
        textView = (TextView) view.findViewById(R.id.text_view);

        // These colours come from another package's resource class, not from the R imported above.
        view.setBackgroundColor(getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_background));
        bottomLine.setBackgroundColor(getResources().getColor(com.yy.huanju.R.color.color_view_divider_line));
        textView.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_black_no_2_all_textcolor));
        return view;
    }

}
