/*
 * A selectable topic row: it inflates a header showing a topic's cover image, name, selection mark
 * and divider, plus a horizontally scrolling list of that topic's sub-tags. setData binds a Topic
 * into the header and hands its sub-tags to the list adapter. Taps on the header and on list
 * entries both go to one OnItemClickListener, as onTopicClick with the bound topic or onThemeClick
 * with the tapped sub-tag. The listener can be set at any time before a tap; while none is set,
 * taps do nothing.
 */
package com.drarario.daily.ui.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public class ReleaseTeamTypeItemView extends RelativeLayout  {
    private static final String TAG = "ReleaseTeamTypeItemView";
    private Context mContext;

    private View topicView;
    private SimpleDraweeView topicImageIv;
    private TextView topicNameTv;
    private ImageView topicSelectIv;
    private View themeBox;
    private TextView themeTitle;
    private RecyclerView recyclerView;
    private View verticalDividerline;

    /**
     * Starts as an empty Topic rather than null, so a header tap before any setData still reports
     * a non-null object.
     */
    private Topic mTopic = new Topic();

    private TopicListAdapter themeAdapter;

    /**
     * One options object is shared by every bind: the constructors fix its source, placeholder and
     * error drawable, and setData points it at the cover view and sets the URL each time.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    public ReleaseTeamTypeItemView(Context context) {
        super(context);
        mDisplayConfig = ImageDisplayer2.newOptions();
        mDisplayConfig.source = "ReleaseTeamTypeItemView";
        mDisplayConfig.placeholderRes = R.drawable.cover_default_120;
        mDisplayConfig.errorRes = R.drawable.cover_default_120;
        mContext = context;
        // initView inflates through mContext, so it must run after mContext is assigned.
        initView();
    }

    public ReleaseTeamTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDisplayConfig = ImageDisplayer2.newOptions();
        mDisplayConfig.source = "ReleaseTeamTypeItemView";
        mDisplayConfig.placeholderRes = R.drawable.cover_default_120;
        mDisplayConfig.errorRes = R.drawable.cover_default_120;
        mContext = context;
        initView();
    }

    public ReleaseTeamTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDisplayConfig = ImageDisplayer2.newOptions();
        mDisplayConfig.source = "ReleaseTeamTypeItemView";
        mDisplayConfig.placeholderRes = R.drawable.cover_default_120;
        mDisplayConfig.errorRes = R.drawable.cover_default_120;
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // lookups below find them inside this row.
        View parent = inflater.inflate(com.drarario.xiaozu.R.layout.item_release_team_type_view, this, true);

        topicView = parent.findViewById(com.drarario.xiaozu.R.id.topic_view);
        topicImageIv = (SimpleDraweeView) parent.findViewById(com.drarario.xiaozu.R.id.topic_image_iv);

        topicNameTv = (TextView) parent.findViewById(com.drarario.xiaozu.R.id.topic_name_tv);
        topicNameTv.setTextColor(getResources().getColor(R.color.color_gray_no_1_all_textcolor));

        topicSelectIv = (ImageView) parent.findViewById(com.drarario.xiaozu.R.id.topic_select_iv);
        verticalDividerline = parent.findViewById(com.drarario.xiaozu.R.id.vertical_divider_line);
        topicSelectIv.setSelected(false);
        topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前点击的是父主题，当前显示的子主题为mTopic的子主题
                if (onItemClickListener != null) {
                    // mTopic is read when the tap happens, so the topic from the latest setData
                    // call is reported.
                    onItemClickListener.onTopicClick(mTopic);
                }
            }
        });

        themeBox = parent.findViewById(com.drarario.xiaozu.R.id.theme_box);
        themeBox.setBackgroundColor(getResources().getColor(R.color.color_gray_no_6_all_background));
        themeTitle = (TextView) parent.findViewById(com.drarario.xiaozu.R.id.theme_title);
        themeTitle.setTextColor(getResources().getColor(R.color.color_gray_no_2_all_textcolor));


        recyclerView = (RecyclerView) parent.findViewById(com.drarario.xiaozu.R.id.release_topic_theme_view);
        initRecycler();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Sub-tags scroll sideways within the row instead of stacking under the header.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        themeAdapter = new TopicListAdapter(mContext);
        recyclerView.setAdapter(themeAdapter);

        // Sub-tag picks reach the caller as onThemeClick, so the caller can tell them apart from
        // header taps, which arrive as onTopicClick.
        themeAdapter.listener = new TopicListAdapter.TopicListSelectListener() {
            @Override
            public void onTopicSelected(Topic topic) {
                if (onItemClickListener != null) {
                    onItemClickListener.onThemeClick(topic);
                }
            }
        };
    }

    public void setData(Topic topic) {
        // A null topic changes nothing, so the previous binding and list stay on screen.
        if (topic != null) {
            mTopic = topic;

            mDisplayConfig.view = topicImageIv;
            ImageDisplayer2.display(mDisplayConfig.setUrl(mTopic.cover));

            // A null or empty name shows as "" on the name label.
            String topicName = TextUtils.isEmpty(mTopic.name) ? "" : mTopic.name;
            topicNameTv.setText(topicName);

            // The topic's selectEnable flag alone drives the header's selected look.
            setThemeVisible(mTopic.selectEnable);

            // The adapter's data is replaced and fully refreshed only when sub-tags are non-null;
            // otherwise it keeps its current list.
            if (topic.subTags != null) {
                themeAdapter.setTopics(topic.subTags);
                themeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Every call hides the theme box. For example, isSelect true selects the icon and header,
     * hides the divider and uses the white background; false shows the divider and uses the gray
     * background.
     */
    private void setThemeVisible(boolean isSelect) {
        try {
            themeBox.setVisibility(GONE);
            topicSelectIv.setSelected(isSelect);
            verticalDividerline.setVisibility(isSelect == true ? View.GONE : View.VISIBLE);
            topicView.setSelected(isSelect);
            if (!isSelect) {
                topicView.setBackgroundColor(getResources().getColor(R.color.color_gray_no_5_all_background));
            } else {
                topicView.setBackgroundColor(getResources().getColor(R.color.color_white_no_1_all_background));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one listener, and each call to the setter replaces the previous one.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks for this row: onTopicClick receives the bound parent topic, and onThemeClick
     * receives the sub-tag tapped in the list.
     */
    public interface OnItemClickListener {
        void onTopicClick(Topic topic);
        void onThemeClick(Topic topic);
    }
}
