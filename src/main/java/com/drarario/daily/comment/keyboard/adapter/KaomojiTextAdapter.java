/*
 * Renders kaomoji as plain-text cells: each non-delete item's field b is shown in a TextView. Taps
 * go through n as ItemType.emojiType, the type createEmoticonListener inserts as text. It shares
 * the view-holder reuse and the height clamping of the other adapters, but keeps the k and h it
 * inherits.
 */
package com.drarario.daily.comment.keyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.comment.keyboard.ItemType;
import com.drarario.xiaozu.R;

import sj.keyboard.data.EmoticonPageEntity;

public class KaomojiTextAdapter extends sj.keyboard.a.a_2<sj.keyboard.data.a_2> {

    public KaomojiTextAdapter(Context context, EmoticonPageEntity pageEntity, sj.keyboard.b.a_2 onBigEmoticonClickListener) {
        super(context, pageEntity, onBigEmoticonClickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final KaomojiTextViewHolder holder;
        // The recycled view's holder is reused when one is offered; otherwise
        // view_item_emoticon_text is inflated and its views are cached in the tag.
        if (convertView == null) {
            holder = new KaomojiTextViewHolder();
            convertView = e.inflate(R.layout.view_item_emoticon_text, null);
            holder.rootView = convertView;
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ly_root);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (KaomojiTextViewHolder) convertView.getTag();
        }
        final boolean isDelBtn = a(position);
        final sj.keyboard.data.a_2 emoticon = f_3.get(position);
        if (isDelBtn) {
            // The delete slot only gets the background; its text view is neither cleared nor
            // hidden in this branch.
            holder.rootLayout.setBackgroundResource(R.drawable.bg_emoticon);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            if (emoticon != null) {
                holder.contentText.setText(emoticon.b);
                holder.rootLayout.setBackgroundResource(R.drawable.bg_emoticon);
            }
        }
        // Set again on every bind so that the click reports this position's item and delete flag.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (n != null) {
                    n.a(emoticon, ItemType.emojiType, isDelBtn);
                }
            }
        });

        // 更新条目尺寸
        if (c != k) {
            // The text view's height is forced to k only when c differs from k.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, k);
            holder.contentText.setLayoutParams(layoutParams);
        }
        // As in the other adapters, i and j are filled once from k and h and then kept.
        i = i != 0 ? i : (int) (k * h);
        j = j != 0 ? j : k;
        // k 50 and h 1.2 give i 60 and j 50. A parent measured at 120 with g_3.b of 3 yields 40,
        // which is raised to 50.
        int height = Math.max(Math.min(((View) parent.getParent()).getMeasuredHeight() / g_3.b, i), j);
        holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return convertView;
    }

    /**
     * Same sizing steps as at the end of getView.
     */
    private void updateItemLayout(KaomojiTextViewHolder holder, ViewGroup parent) {
        if (c != k) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, k);
            holder.contentText.setLayoutParams(layoutParams);
        }
        i = i != 0 ? i : (int) (k * h);
        j = j != 0 ? j : k;
        int height = Math.max(Math.min(((View) parent.getParent()).getMeasuredHeight() / g_3.b, i), j);
        holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public static final class KaomojiTextViewHolder {
        public View rootView;
        public LinearLayout rootLayout;
        public TextView contentText;
    }
}
