/*
 * Shows topics as ReleasePostTagItemView rows in a RecyclerView with a single view type. Selection
 * is a toggle held in each topic's selectTopic field as 1 or 0, with at most one topic set to 1. A
 * row click and selectTopic both run the same loop over the list under its lock, and a refresh
 * follows. A row click then reports the clicked topic to the TopicListSelectListener. setTopics
 * clears and refills the adapter's own list but does not request a refresh.
 */
package com.drarario.daily.ui.post;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;

public final class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    Topics topics = new Topics();

    private static final int VIEW_TYPE_TOPIC = 2;

    public interface TopicListSelectListener {
        public void onTopicSelected(Topic topic);
    }

    TopicListSelectListener listener;

    public TopicListAdapter(Context ctx) {
        super();
        this.context = ctx;
        this.topics.clear();
    }

    /**
     * Returns null for an empty list, which setData then receives; otherwise the position is used
     * directly as an index.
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
     * viewType is not used because every row is the same tag view.
     */
    private RecyclerView.ViewHolder createViewHolder(int viewType) {
        View convertView = createItemView();
        RecyclerView.ViewHolder holder = new TopicListAdapter.TopicListViewHolder(convertView);
        Object result = holder;
        return (RecyclerView.ViewHolder) result;
    }

    private View createView() {
        return createItemView();
    }

    private View createItemView() {
        ReleasePostTagItemView tagItemView = new ReleasePostTagItemView(this.context);
        return tagItemView;
    }

    /**
     * Binding sets the row's topic and replaces its click handler, and any exception raised while
     * binding is printed rather than propagated.
     */
    private void bindTopicViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicListViewHolder topicViewHolder = (TopicListViewHolder) holder;
        final Topic topic = getTopic(position);
        if (topicViewHolder != null) {
            try {
                if (topicViewHolder.tagItemView != null) {
                    topicViewHolder.tagItemView.setData(topic);
                    topicViewHolder.tagItemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A click does nothing while no listener is set or the row was bound
                            // without a topic.
                            if (topic != null && topicViewHolder.tagItemView != null
                                    && listener != null
                                    && topicViewHolder.tagItemView instanceof ReleasePostTagItemView) {
                                if (topics != null) {
                                    synchronized (topics) {
                                        // Toggle example: clicking B while A is selected sets B to
                                        // 1 and A to 0, and clicking B again sets every topic to
                                        // 0.
                                        for (Topic tp : topics) {
                                            if (tp.id == topic.id && !tp.isSelectTopic()) {
                                                tp.selectTopic = 1;
                                            } else {
                                                tp.selectTopic = 0;
                                            }
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                                // The listener is told about the clicked topic whether the click
                                // selected it or cleared it.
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
     * A null or empty argument leaves the list empty; no change notification is sent here.
     */
    public void setTopics(Topics tops) {
        if (this.topics != null) {
            this.topics.clear();
        }
        if (tops == null || tops.isEmpty()) {
            return;
        }
        addTopics(tops);
    }

    /**
     * The incoming list is locked while it is copied so it is not read midway through another
     * synchronized change.
     */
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
     * Toggles the given topic; all other topics are deselected.
     */
    public void selectTopic(Topic topic) {
        // Same toggle rule as a row click, but the topic is not checked for null, and a refresh
        // always follows.
        if (topics == null) {
            return;
        }
        synchronized (topics) {
            for (Topic tp : topics) {
                if (tp.id == topic.id && !tp.isSelectTopic()) {
                    tp.selectTopic = 1;
                } else {
                    tp.selectTopic = 0;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(final TopicListSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (topics == null) {
            return 0;
        }
        return topics.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createViewHolder(type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopicViewHolder(holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row reports the same type, so RecyclerView can recycle any row for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_TOPIC;
    }

    /**
     * The item view must be a ReleasePostTagItemView, because the constructor casts it.
     */
    public static final class TopicListViewHolder extends RecyclerView.ViewHolder {
        public ReleasePostTagItemView tagItemView;

        public TopicListViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                tagItemView = (ReleasePostTagItemView) itemView;
            }
        }
    }
}
