/*
 * Backs a grid or list of topic tiles that the user toggles, and reports the chosen topic ids.
 * Callers fill the Topics collection with clearTopics and addTopics. getView then binds each
 * topic's cover, name and selected state, and a tap on the icon flips that topic and redraws the
 * list. Selection is kept only on the Topic objects, so getSelectedTopicIds, selectAll and the tap
 * handler all read and write the same flags.
 */
package com.drarario.daily.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

public final class UserInterestAdapter extends BaseAdapter {
    private static final String TAG = "UserInterestAdapter";
    private Context context;
    /**
     * Starts as an empty collection and is never reassigned in this class, so getCount and getView
     * work before any data arrives.
     */
    private Topics topics = new Topics();
    /**
     * One options object serves every row. getView overwrites its target view and URL just before
     * each display call, so those values only hold for the call that follows.
     */
    protected ImageDisplayer2.DisplayOptions displayConfig;

    public UserInterestAdapter(Context context) {
        ImageDisplayer2.DisplayOptions defaultOptions = ImageDisplayer2.newOptions();
        defaultOptions.source = TAG;
        defaultOptions.placeholderRes = R.drawable.cover_default_170;
        defaultOptions.errorRes = R.drawable.cover_default_170;
        displayConfig = defaultOptions;
        this.context = context;
    }

    private Topics getTopics() {
        return topics;
    }

    /**
     * 清空数据.
     */
    public final void clearTopics() {
        if (topics != null) {
            topics.clear();
        }
    }

    /**
     * 插入数据.
     */
    public final void addTopics(Topics topics) {
        if (this.topics != null) {
            // Appends rather than replaces, so call clearTopics first for a fresh list. No redraw
            // is requested here.
            this.topics.addAll(topics);
        }
    }

    /**
     * 获取已经选中的话题.
     * 
     * @return 话题 id 列表
     */
    public final ArrayList<Long> getSelectedTopicIds() {
        ArrayList<Long> selecteds = new ArrayList<Long>();
        if (topics != null) {
            for (Topic topic : topics) {
                if (topic.selected()) {
                    selecteds.add(topic.id);
                }
            }
        }
        return selecteds;
    }

    /**
     * 全选或全不选; the caller redraws the list.
     */
    public final void selectAll(boolean selected) {
        if (topics != null) {
            for (Topic topic : topics) {
                // Writes 1 or 0 straight into the field instead of using selectedSwitch. The
                // result therefore does not depend on what each topic held before.
                topic.selected = selected ? 1 : 0;
            }
        }
    }

    @Override
    public final int getCount() {
        return topics.size();
    }

    @Override
    public final Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder;
        // A row is inflated and its child views cached only when no recycled view is offered.
        // Recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.view_user_interest_item, null);
            holder = new TopicViewHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.topic_icon);
            holder.topicName = (TextView) convertView.findViewById(R.id.topic_name);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            holder.checkBox = (View) convertView.findViewById(R.id.check_box);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        // Captured as final so the click listener acts on the topic bound at this position. A new
        // listener replaces it whenever the row is rebound.
        final Topic topic = topics.get(position);

        displayConfig.view = holder.icon;
        ImageDisplayer2.display(displayConfig.setUrl(topic.cover));
        holder.topicName.setText(topic.name);
        holder.check.setSelected(topic.selected());
        holder.checkBox.setSelected(topic.selected());
        // Only the icon reacts to taps. The handler flips this topic's flag and calls
        // notifyDataSetChanged, so every visible row rebinds its check marks.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic != null) {
                    topic.selectedSwitch();
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    /**
     * 话题条目 ViewHolder.
     */
    static final class TopicViewHolder {
        public SimpleDraweeView icon;
        public TextView topicName;
        public ImageView check;
        public View checkBox;
    }
}
