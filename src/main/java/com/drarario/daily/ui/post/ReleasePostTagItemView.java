/*
 * Shows one tag: it inflates its layout into itself, and setData sets the tag's name and marks the
 * text selected when isSelectTopic() is true; a null topic leaves the view unchanged.
 */
package com.drarario.daily.ui.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.Topic;
import com.drarario.xiaozu.R;

public class ReleasePostTagItemView extends RelativeLayout{
    private TextView tagTv;
    public ReleasePostTagItemView(Context context) {
        super(context);
        initView();
    }

    public ReleasePostTagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReleasePostTagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_post_tag_layout, this, true);
        tagTv = (TextView) view.findViewById(R.id.topic_name);
    }

    public void setData(Topic topic) {
        if (topic != null) {
            tagTv.setText(topic.name);
            tagTv.setSelected(topic.isSelectTopic());
        }
    }
}
