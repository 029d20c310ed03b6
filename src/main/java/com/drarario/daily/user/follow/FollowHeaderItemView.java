/*
 * Shows one followed topic as a name with a cover image. initView inflates the layout and caches
 * its views from each constructor, setData fills them from a Topic, and applyItemDivider toggles
 * the divider once the item's position is known.
 */
package com.drarario.daily.user.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public class FollowHeaderItemView extends RelativeLayout {

    private static final String  TAG                = "FollowHeaderItemView";

    private TextView             titleTextView;
    private SimpleDraweeView     coverImageView;

    /**
     * Built by the initializer block before any constructor body runs; the same default cover
     * serves as both placeholder and error image.
     */
    protected ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.placeholderRes = R.drawable.cover_default_120;
        options.errorRes = R.drawable.cover_default_120;
        mDisplayConfig = options;
    }

    public View itemDivider;

    public FollowHeaderItemView(Context context) {
        super(context);

        initView();
    }

    public FollowHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public FollowHeaderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    /**
     * A null topic leaves the previous name and cover in place.
     */
    public void setData(Topic topic) {
        if (topic != null) {
            titleTextView.setText(topic.name);

            ImageDisplayer2.DisplayOptions displayOptions = mDisplayConfig.setUrl(topic.cover);
            displayOptions.view = coverImageView;
            ImageDisplayer2.display(displayOptions);
        }
    }

    /**
     * Shows the divider only when isLastInRow is true. The null check covers a layout in which
     * findViewById found no divider view.
     */
    protected void applyItemDivider(boolean isLastInRow) {
        if (itemDivider != null) {
            itemDivider.setVisibility(isLastInRow ? View.VISIBLE : View.GONE);
        }
    }

    protected void initView() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(com.drarario.xiaozu.R.layout.view_item_header_follow_topic, this, true);
        titleTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.topic_name);
        coverImageView = (SimpleDraweeView) view.findViewById(com.drarario.xiaozu.R.id.topic_icon);
        itemDivider = view.findViewById(com.drarario.xiaozu.R.id.item_view_divider);
    }
}
