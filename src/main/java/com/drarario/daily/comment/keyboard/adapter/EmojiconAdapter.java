/*
 * Renders each grid cell as a TextView showing the emoji's string, or as icon_del in the delete
 * slot, and reports taps through n as ItemType.emojiType. Cells reuse recycled views through a
 * holder kept in the view tag. Every bind also recomputes the cell height from the inherited
 * fields and the grid parent's measured height.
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

public class EmojiconAdapter extends sj.keyboard.a.a_2<Emojicon> {

    public EmojiconAdapter(Context context, EmoticonPageEntity pageEntity, sj.keyboard.b.a_2 onBigEmoticonClickListener) {
        super(context, pageEntity, onBigEmoticonClickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EmojiconViewHolder holder;
        // Inflation happens only when no recycled view is offered; the holder stored in the tag
        // lets later binds skip findViewById.
        if (convertView == null) {
            holder = new EmojiconViewHolder();
            convertView = e.inflate(R.layout.view_item_emojicon, null);
            holder.rootView = convertView;
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ly_root);
            holder.emojiText = (TextView) convertView.findViewById(R.id.iv_emoticon);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_emoticon_delete);
            convertView.setTag(holder);
        } else {
            holder = (EmojiconViewHolder) convertView.getTag();
        }
        final boolean isDelBtn = a(position);
        final Emojicon emoji = f_3.get(position);
        if (isDelBtn) {
            // Both branches set the delete icon's drawable, because a recycled view may have been
            // a delete slot at its previous position.
            holder.rootLayout.setBackgroundResource(R.drawable.bg_emoticon);
            holder.deleteIcon.setImageResource(R.drawable.icon_del);
            holder.emojiText.setText("");
        } else {
            holder.deleteIcon.setImageResource(com.yy.huanjulib.R.drawable.transparent);
            holder.emojiText.setVisibility(View.VISIBLE);
            if (emoji != null) {
                holder.rootLayout.setBackgroundResource(R.drawable.bg_emoticon);
                holder.emojiText.setText(emoji.getEmoji());
            }
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so emoji cells and the
        // delete cell line up.
        holder.deleteIcon.setVisibility(isDelBtn? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on each bind so that it captures this position's emoji and flag,
        // not those of the view's previous position.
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
        // i and j are assigned only while zero, so the first bind fixes them and later changes to
        // k or h have no effect.
        i = i != 0 ? i : (int) (k * h);
        j = j != 0 ? j : k;
        // The height is the parent's measured height divided by g_3.b and clamped to [j, i]. With
        // k 100 and h 1.5, i is 150 and j 100, and a 600-pixel parent with g_3.b of 3 gives 200,
        // clamped to 150. An unmeasured parent reports 0, so cells take j.
        int height = Math.max(Math.min(((View) parent.getParent()).getMeasuredHeight() / g_3.b, i), j);
        holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return convertView;
    }

    /**
     * Repeats the sizing steps from the end of getView for a holder that is already bound.
     */
    private void updateItemLayout(EmojiconViewHolder holder, ViewGroup parent) {
        if (c != k) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, k);
            holder.emojiText.setLayoutParams(layoutParams);
        }
        i = i != 0 ? i : (int) (k * h);
        j = j != 0 ? j : k;
        int height = Math.max(Math.min(((View) parent.getParent()).getMeasuredHeight() / g_3.b, i), j);
        holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public static final class EmojiconViewHolder {
        public View rootView;
        public LinearLayout rootLayout;
        public TextView emojiText;
        public ImageView deleteIcon;
    }
}
