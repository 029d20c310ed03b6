/*
 * Lists team-type topics, each drawn by a ReleaseTeamTypeItemView that is created in code.
 * setTopics copies the given topics into the adapter's own list and refreshes the list. Item
 * clicks go to a TeamTypeListener, with topic clicks forwarded as onTopicClick and theme clicks as
 * onTopicLongClick. selectTopic marks a single topic selected by id through its selectEnable flag.
 */
package com.drarario.daily.ui.post;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;

public final class TeamTypeAdapter extends BaseAdapter {
    private Context context;

    Topics topics = new Topics();

    public TeamTypeAdapter(Context ctx) {
        super();
        this.context = ctx;
    }

    /**
     * The adapter's own list is cleared and refilled, so a null argument empties the list and
     * still triggers a refresh.
     */
    public void setTopics(Topics tops) {
        if (this.topics != null) {
            this.topics.clear();
            if (tops != null) {
                this.topics.addAll(tops);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.topics != null ? this.topics.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Topic getTopic(int pos) {
        return this.topics != null ? this.topics.get(pos) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ReleaseTeamTypeItemView(context);
        }

        final ReleaseTeamTypeItemView itemView = (ReleaseTeamTypeItemView) convertView;
        final Topic topic = getTopic(position);
        itemView.setData(topic);

        // The click handler is replaced on each bind; a null listener makes clicks do nothing.
        itemView.setOnItemClickListener(new ReleaseTeamTypeItemView.OnItemClickListener() {

            @Override
            public void onTopicClick(Topic topic) {
                if (listener != null) {
                    listener.onTopicClick(topic);
                }
            }

            @Override
            public void onThemeClick(Topic theme) {
                if (listener != null) {
                    listener.onTopicLongClick(theme);
                }
            }
        });

        return convertView;
    }

    /**
     * Walks the whole list under its lock, setting selectEnable true for the matching id and false
     * for every other topic.
     */
    public void selectTopic(Topic topic) {
        if (topic == null) {
            return;
        }
        boolean isFound = false;
        synchronized (topics) {
            for (Topic tp : topics) {
                if (topic.id == tp.id) {
                    tp.selectEnable = true;
                    isFound = true;
                } else {
                    tp.selectEnable = false;
                }
            }
        }
        // When no id matches, every flag has still been cleared, but no refresh is requested.
        if (isFound) {
            notifyDataSetChanged();
        }
    }

    public interface TeamTypeListener {
        public void onTopicClick(Topic topic);

        public void onTopicLongClick(Topic theme);
    }

    TeamTypeListener listener;

    public void setListener(final TeamTypeListener listener) {
        this.listener = listener;
    }
}
