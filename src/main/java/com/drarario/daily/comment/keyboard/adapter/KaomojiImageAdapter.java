/*
 * Renders cells whose items are shown as images. Each non-delete item's field a goes to the image
 * loader for the cell's ImageView, and taps are reported through n as ItemType.imageType. The
 * constructor replaces k with the item_emoticon_size_big dimension and h with 1.6, which widens
 * the height range computed at the end of each bind. bindItem repeats the binding part of getView
 * but does no sizing.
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

import java.io.IOException;

import sj.keyboard.data.EmoticonPageEntity;

public class KaomojiImageAdapter extends sj.keyboard.a.a_2<sj.keyboard.data.a_2> {

    /**
     * Copied into h, so the height cap i works out to k times this value once i is first filled.
     */
    protected final double sizeRatio = 1.6;
    public KaomojiImageAdapter(Context context, EmoticonPageEntity pageEntity, sj.keyboard.b.a_2 onBigEmoticonClickListener) {
        super(context, pageEntity, onBigEmoticonClickListener);
        // Assigned after super returns, so these values override whatever the base constructor
        // left in k and h.
        k = (int) context.getResources().getDimension(R.dimen.item_emoticon_size_big);
        h = sizeRatio;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final KaomojiImageViewHolder holder;
        if (convertView == null) {
            holder = new KaomojiImageViewHolder();
            convertView = e.inflate(R.layout.view_item_emoticon_image, null);
            holder.rootView = convertView;
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ly_root);
            holder.emoticonImage = (ImageView) convertView.findViewById(R.id.iv_emoticon);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (KaomojiImageViewHolder) convertView.getTag();
        }
        final boolean isDelBtn = a(position);
        final sj.keyboard.data.a_2 emoticon = f_3.get(position);
        if (isDelBtn) {
            // The delete slot draws icon_del in the same ImageView as the emoticons, since this
            // holder has no separate delete icon view.
            holder.emoticonImage.setImageResource(R.drawable.icon_del);
            holder.emoticonImage.setBackgroundResource(R.drawable.bg_emoticon);
        } else {
            if (emoticon != null) {
                // If loading fails, the exception is printed and the image is cleared, but the
                // background is still set.
                try {
                    sj.keyboard.utils.imageloader.a_2.a(holder.emoticonImage.getContext()).a(emoticon.a, holder.emoticonImage);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    holder.emoticonImage.setImageDrawable(null);
                }
                holder.emoticonImage.setBackgroundResource(R.drawable.bg_emoticon);
            }
        }
        // createEmoticonListener does not handle imageType, so with that listener only the delete
        // slot has an effect here.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (n != null) {
                    n.a(emoticon, ItemType.imageType, isDelBtn);
                }
            }
        });

        // 更新条目尺寸
        if (c != k) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, k);
            holder.emoticonImage.setLayoutParams(layoutParams);
        }
        i = i != 0 ? i : (int) (k * h);
        j = j != 0 ? j : k;
        // If item_emoticon_size_big resolves to 60 px and i and j are still zero, then i =
        // (int)(60 × 1.6) = 96 and j = 60. A 300-pixel parent with g_3.b of 2 gives 150, capped at
        // 96.
        int height = Math.max(Math.min(((View) parent.getParent()).getMeasuredHeight() / g_3.b, i), j);
        holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return convertView;
    }

    /**
     * Same sizing block as at the end of getView, applied to a given holder.
     */
    private void updateItemLayout(KaomojiImageViewHolder holder, ViewGroup parent) {
        if (c != k) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, k);
            holder.emoticonImage.setLayoutParams(layoutParams);
        }
        i = i != 0 ? i : (int) (k * h);
        j = j != 0 ? j : k;
        int height = Math.max(Math.min(((View) parent.getParent()).getMeasuredHeight() / g_3.b, i), j);
        holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Matches getView's binding, except that a failed load leaves the previous drawable in the
     * ImageView instead of clearing it.
     */
    private void bindItem(int position, final KaomojiImageViewHolder holder) {
        final boolean isDelBtn = a(position);
        final sj.keyboard.data.a_2 emoticon = f_3.get(position);
        if (isDelBtn) {
            holder.emoticonImage.setImageResource(R.drawable.icon_del);
            holder.emoticonImage.setBackgroundResource(R.drawable.bg_emoticon);
        } else {
            if (emoticon != null) {
                try {
                    sj.keyboard.utils.imageloader.a_2.a(holder.emoticonImage.getContext()).a(emoticon.a, holder.emoticonImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.emoticonImage.setBackgroundResource(R.drawable.bg_emoticon);
            }
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (n != null) {
                    n.a(emoticon, ItemType.imageType, isDelBtn);
                }
            }
        });
    }

    public static final class KaomojiImageViewHolder {
        public View rootView;
        public LinearLayout rootLayout;
        public ImageView emoticonImage;
        public TextView contentText;
    }
}
