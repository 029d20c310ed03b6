/*
 * Shows search-history keywords, one row per string, each with a remove button that darkens while
 * pressed. Tapping the button passes that row's keyword to
 * SearchKeywordHistoryManager.removeKeyword. Rows are recycled through a ViewHolder kept in each
 * view's tag. The adapter only reads the list it is given, and updateKeywords swaps in a new list
 * and redraws.
 */
package com.yy.huanju.musiccenter.adapter;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.musiccenter.manager.SearchKeywordHistoryManager;

import java.util.List;

public class KeywordHistoryListAdapter extends BaseAdapter {
    private List<String> keywords;
    private SearchKeywordHistoryManager searchKeywordHistoryManager;

    public KeywordHistoryListAdapter(List<String> keywords, SearchKeywordHistoryManager searchKeywordHistoryManager) {
        this.keywords = keywords;
        this.searchKeywordHistoryManager = searchKeywordHistoryManager;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any history is loaded.
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id follows the row's place in the list, not the keyword
        // shown there.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder from the tag, so the tag must be set on every newly inflated view.
        if (convertView == null) {
            view = View.inflate(parent.getContext(), R.layout.music_search_keyword_history_list_item, null);
            holder = new ViewHolder();
            holder.keywordView = (TextView) view.findViewById(R.id.tv_keyword);
            holder.removeView = (ImageView) view.findViewById(R.id.iv_remove);
            holder.flRemoveView = (FrameLayout) view.findViewById(R.id.fl_remove);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Both listeners are set again on every call with this keyword captured, because a
        // recycled row may have shown a different keyword before.
        final String keyword = keywords.get(position);
        holder.keywordView.setText(keyword);
        final ViewHolder finalHolder = holder;

        holder.flRemoveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The tint is cleared on CANCEL as well as UP, so a gesture that ends without a
                // release does not leave the button darkened.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        finalHolder.removeView.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.MULTIPLY);
                        finalHolder.removeView.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        finalHolder.removeView.getBackground().clearColorFilter();
                        finalHolder.removeView.invalidate();
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });

        holder.flRemoveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not drop the row itself; the list changes only when
                // updateKeywords is called with new data.
                searchKeywordHistoryManager.removeKeyword(keyword);
            }
        });

        return view;
    }

    /**
     * The list is stored by reference. Null is allowed and shows an empty list.
     */
    public void updateKeywords(List<String> keywords) {
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView keywordView;
        ImageView removeView;
        FrameLayout flRemoveView;
    }
}
