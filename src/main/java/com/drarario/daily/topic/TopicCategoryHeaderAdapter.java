/*
 * Supplies a list widget with one row per topic tag, each showing the tag's cover image and name
 * and reporting a debounced row click to the registered listener. Tags accumulate through addTags
 * into the single tags collection that getCount, getItem and getView all read; nothing here calls
 * notifyDataSetChanged after adding. Image options are built once in the constructor and reused
 * for every row, with the target view and URL set per bind.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.TopicTag;
import com.drarario.daily.api.model.TopicTags;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.header.HeaderParam;
import com.yy.huanju.R;

public final class TopicCategoryHeaderAdapter extends BaseAdapter {
    
    private static final String TAG = "TopicCategoryHeaderAdapter";
    
    private Context context;
    private HeaderParam headerParam;
    
    TopicTags tags = new TopicTags();
    
    /**
     * One options object is shared by all rows; getView sets its view and URL right before each
     * display call, so the placeholder, error image and source stay fixed.
     */
    protected ImageDisplayer2.DisplayOptions imageOptions;
    
    public TopicCategoryHeaderAdapter(Context context, HeaderParam headerParam) {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.placeholderRes = R.drawable.ic_loading_post;
        options.errorRes = R.drawable.ic_loading_post;
        this.imageOptions = options;
        this.context = context;
        this.headerParam = headerParam;
    }

    private TopicTags getTags() {
        return this.tags;
    }
    
    private void clearTags() {
        if (tags != null) {
            tags.clear();
        }
    }
    
    /**
     * Appends to the existing tags rather than replacing them, and does not refresh the list, so
     * the caller must trigger a redraw.
     */
    public final void addTags(TopicTags theTags) {
        if (tags != null) {
            tags.addAll(theTags);
        }
    }
    
    static final class CategoryViewHolder {
        public View container;
        public SimpleDraweeView icon;
        public TextView name;
    }
    
    @Override
    public final int getCount() {
        return tags.size();
    }

    @Override
    public final Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // View-holder pattern: a freshly inflated row stores its holder as the view tag, so a
        // recycled convertView reuses the looked-up children instead of searching again.
        CategoryViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means layout_ attributes on the row root are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(com.drarario.xiaozu.R.layout.view_topic_category_header_item, null);
            holder = new CategoryViewHolder();
            holder.container = convertView.findViewById(com.drarario.xiaozu.R.id.topic_category_item_view);
            holder.icon = (SimpleDraweeView) convertView.findViewById(com.drarario.xiaozu.R.id.topic_icon);
            holder.name = (TextView) convertView.findViewById(com.drarario.xiaozu.R.id.topic_name);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        final TopicTag topicTag = tags.get(position);
        if (topicTag != null) {
            imageOptions.view = holder.icon;
            ImageDisplayer2.display(imageOptions.setUrl(topicTag.cover));
            holder.name.setText(topicTag.name);
            // A new listener is set on each bind, replacing the one from the row's previous tag,
            // so a click always reports the tag currently shown.
            holder.container.setOnClickListener(new DebouncedClickListener() {
                @Override
                public final void onMultiClick(View v) {
                    if (topicTag != null && clickListener != null) {
                        clickListener.onTagClick(v, topicTag);
                    }
                }
            });
        }
        return convertView;
    }
    
    /**
     * Read when a click happens, not when the row is bound, so a listener set after rows exist
     * still receives clicks; null means clicks are ignored.
     */
    OnTagClickListener clickListener;
    
    public final void setOnTagClickListener(OnTagClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(View view, TopicTag topicTag);
    }

}
