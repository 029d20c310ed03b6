/*
 * Draws the cells of the page that getEmoticonKeyboard installs, inflating
 * view_item_emojicon_native. Apart from that layout, it binds the same way as EmojiconAdapter.
 * Each cell shows the emoji's string, or icon_del with empty text in the delete slot, and reports
 * taps through n as ItemType.emojiType. createEmoticonListener answers a delete-slot tap with a
 * backspace and inserts only items that are of type sj.keyboard.data.a_2.
 */
package com.drarario.daily.comment.keyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.comment.keyboard.ItemType;
import com.drarario.xiaozu.R;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import sj.keyboard.data.EmoticonPageEntity;

public class NativeEmojiconAdapter extends sj.keyboard.a.a_2<Emojicon> {

    public NativeEmojiconAdapter(Context context, EmoticonPageEntity pageEntity, sj.keyboard.b.a_2 onBigEmoticonClickListener) {
        super(context, pageEntity, onBigEmoticonClickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NativeEmojiconViewHolder holder;
        if (convertView == null) {
            holder = new NativeEmojiconViewHolder();
            // Recycled views skip inflation; their holder is read back from the tag.
            convertView = e.inflate(R.layout.view_item_emojicon_native, null);
            holder.rootView = convertView;
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ly_root);
            holder.emojiText = (TextView) convertView.findViewById(R.id.iv_emoticon);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_emoticon_delete);
            convertView.setTag(holder);
        } else {
            holder = (NativeEmojiconViewHolder) convertView.getTag();
        }
        final boolean isDelBtn = a(position);
        final Emojicon emoji = f_3.get(position);

        // Both branches set the delete icon's drawable, because a recycled cell may switch between
        // being the delete slot and an emoji.
        if (isDelBtn) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_emoticon);
            holder.deleteIcon.setImageResource(R.drawable.icon_del);
            holder.emojiText.setText("");
        } else {
            holder.deleteIcon.setImageResource(com.yy.huanjulib.R.drawable.transparent);
            holder.emojiText.setVisibility(View.VISIBLE);
            // With a null emoji, the text and background keep whatever the recycled view last
            // held.
            if (emoji != null) {
                holder.rootLayout.setBackgroundResource(R.drawable.bg_emoticon);
                holder.emojiText.setText(emoji.getEmoji());
            }
        }
        // On emoji cells the icon is INVISIBLE, so it still takes its layout space.
        holder.deleteIcon.setVisibility(isDelBtn? View.VISIBLE : View.INVISIBLE);
        // The listener captures this bind's emoji and isDelBtn; when n is null, the tap is
        // dropped.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (n != null) {
                    n.a(emoji, ItemType.emojiType, isDelBtn);
                }
            }
        });

        // 更新条目尺寸
        if (c != k) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, k);
            holder.emojiText.setLayoutParams(layoutParams);
        }
        i = i != 0 ? i : (int) (k * h);
        j = j != 0 ? j : k;
        // With k 80 and h 1.25, i is 100 and j 80. A 900-pixel parent with g_3.b of 6 gives 150,
        // capped at 100, so each cell is 100 pixels high.
        int height = Math.max(Math.min(((View) parent.getParent()).getMeasuredHeight() / g_3.b, i), j);
        holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return convertView;
    }

    /**
     * Same height computation as getView, applied to a given holder.
     */
    private void updateItemLayout(NativeEmojiconViewHolder holder, ViewGroup parent) {
        if (c != k) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, k);
            holder.emojiText.setLayoutParams(layoutParams);
        }
        i = i != 0 ? i : (int) (k * h);
        j = j != 0 ? j : k;
        int height = Math.max(Math.min(((View) parent.getParent()).getMeasuredHeight() / g_3.b, i), j);
        holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public static final class NativeEmojiconViewHolder {
        public View rootView;
        public LinearLayout rootLayout;
        public TextView emojiText;
        public ImageView deleteIcon;
    }
}
