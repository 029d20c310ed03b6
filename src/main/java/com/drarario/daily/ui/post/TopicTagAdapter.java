/*
 * Shows topic tags as ReleasePostTagItemView rows in a RecyclerView with single selection by
 * position. Each topic's selectEnable flag decides its row's selected state. A row click and
 * selectTag both set the flag on exactly the chosen index and clear all others, and each then
 * refreshes the list. A row click also reports the topic to the TopicTagSelectListener. Unlike a
 * toggle, clicking the selected tag again keeps it selected.
 */
package com.drarario.daily.ui.post;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;

public class TopicTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = TopicTagAdapter.class.getSimpleName();

    private Context context;
    Topics topics = new Topics();

    private static final int VIEW_TYPE_TAG = 2;

    public interface TopicTagSelectListener {
        public void onTopicSelected(Topic topic);
    }

    TopicTagSelectListener listener;

    public TopicTagAdapter(Context ctx) {
        super();
        this.context = ctx;
        this.topics.clear();
    }

    /**
     * Returns null for an empty list; otherwise the position is used directly as an index.
     */
    private Topic getTopic(int position) {
        if (topics == null || topics.size() == 0) {
            return null;
        }
        return topics.get(position);
    }

    private int getTopicCount() {
        if (topics == null) {
            return 0;
        }
        return topics.size();
    }

    /**
     * viewType is not used because only one row type exists.
     */
    private RecyclerView.ViewHolder createTagViewHolder(int viewType) {
        View convertView = createTagItemView();
        RecyclerView.ViewHolder holder = new TopicTagAdapter.TopicTagViewHolder(convertView);
        Object result = holder;
        return (RecyclerView.ViewHolder) result;
    }

    private View createTagView() {
        return createTagItemView();
    }

    private View createTagItemView() {
        ReleasePostTagItemView tagItemView = new ReleasePostTagItemView(this.context);
        return tagItemView;
    }

    /**
     * Binding sets the item's topic, shows the topic's selectEnable flag as the item's selected
     * state, and attaches a click listener.
     */
    private void bindTagViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TopicTagViewHolder topicViewHolder = (TopicTagViewHolder) holder;
        final Topic topic = getTopic(position);
        if (topicViewHolder != null) {
            try {
                if (topicViewHolder.tagItemView != null) {
                    topicViewHolder.tagItemView.setData(topic);
                    // Setting the selected state on every bind keeps a recycled row from showing
                    // the selection of the topic it showed before.
                    topicViewHolder.tagItemView.setSelected(topic != null && topic.selectEnable);
                    topicViewHolder.tagItemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (topic != null && topicViewHolder.tagItemView != null
                                    && listener != null
                                    && topicViewHolder.tagItemView instanceof ReleasePostTagItemView) {
                                if (topics != null) {
                                    // Uses the position captured at bind time; with five topics, a
                                    // click on row 2 leaves only index 2 selected.
                                    for (int i = 0; i < topics.size(); i++) {
                                        ((Topic) topics.get(i)).selectEnable = position == i;
                                    }
                                    notifyDataSetChanged();
                                }
                                listener.onTopicSelected(topic);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears and refills the adapter's own list without requesting a refresh; a null or empty
     * argument leaves it empty.
     */
    private void setTopics(Topics tops) {
        if (this.topics != null) {
            this.topics.clear();
        }
        if (tops != null && !tops.isEmpty()) {
            addTopics(tops);
        }
    }

    private void addTopics(Topics tops) {
        if (tops != null) {
            synchronized (tops) {
                if (tops != null && !tops.isEmpty()) {
                    this.topics.addAll(tops);
                }
            }
        }
    }

    private Topics getTopics() {
        return topics;
    }

    /**
     * A position outside the list clears every flag, so selectTag(-1) deselects all tags.
     */
    public void selectTag(int position) {
        if (topics == null) {
            return;
        }
        for (int i = 0; i < topics.size(); i++) {
            ((Topic) topics.get(i)).selectEnable = position == i;
        }
        notifyDataSetChanged();
    }

    public void setListener(final TopicTagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Row count follows the list directly, so it changes as soon as the list changes, even before
     * any refresh.
     */
    @Override
    public int getItemCount() {
        if (topics == null) {
            return 0;
        }
        return topics.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createTagViewHolder(type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTagViewHolder(holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single constant type lets any row be reused for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_TAG;
    }

    /**
     * The constructor casts the item view, so only ReleasePostTagItemView rows are accepted.
     */
    public static final class TopicTagViewHolder extends RecyclerView.ViewHolder {
        public ReleasePostTagItemView tagItemView;

        public TopicTagViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                tagItemView = (ReleasePostTagItemView) itemView;
            }
        }
    }
}
