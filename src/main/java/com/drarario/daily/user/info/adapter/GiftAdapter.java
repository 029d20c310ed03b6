/*
 * Backs a list widget with gift entries: setGifts refills the adapter's own list and asks for a
 * redraw, getCount and getItem read that list, and getView draws one row per gift with its image,
 * name and count. Recycled rows keep their child views in a holder set as the tag. One shared
 * image request is filled with each row's view and URL just before its display call.
 */
package com.drarario.daily.user.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.xiaozu.R;
import com.yy.sdk.module.gift.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public final class GiftAdapter extends BaseAdapter {

    private static final String TAG = "UserCenterDataGiftAdapter";

    private Context context;

    public List<GiftInfo> gifts = new ArrayList<GiftInfo>();

    /**
     * Set up once in the constructor with placeholder and error drawables; each getView call
     * overwrites its view and URL.
     */
    private ImageDisplayer2.DisplayOptions imageRequest;

    private final static class ViewHolder {

        public SimpleDraweeView image;

        public TextView name;

        public TextView count;

    }


    public GiftAdapter(Context context) {
        imageRequest = ImageDisplayer2.newOptions();
        imageRequest.source = TAG;
        imageRequest.placeholderRes = R.drawable.cover_default_170;
        imageRequest.errorRes = R.drawable.cover_default_170;
        this.context = context;
    }


    public final void setGifts(List<GiftInfo> gifts) {
        // If the field was set to null from outside, the call returns without clearing, copying or
        // notifying.
        if (this.gifts == null) return;

        // Clearing before adding means a null argument empties the list, and the notify call below
        // then redraws it with no rows.
        this.gifts.clear();
        if (gifts != null) {
            this.gifts.addAll(gifts);
        }
        this.notifyDataSetChanged();
    }


    @Override
    public final int getCount() {
        return this.gifts.size();
    }


    @Override
    public final Object getItem(int pos) {
        return this.gifts.get(pos);
    }


    @Override
    public final long getItemId(int pos) {
        // The row position doubles as the id, so an id only matches its gift until the list is
        // refilled.
        return pos;
    }


    @Override
    public final View getView(final int position, View convertView, final ViewGroup container) {
        ViewHolder holder;
        // A null view means nothing to recycle: the row layout is inflated and its three child
        // views are cached in a holder stored as the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.view_user_center_gift_item, null);
            holder = new ViewHolder();
            holder.image  =  (SimpleDraweeView)convertView.findViewById(R.id.item_user_gift_iv);
            holder.name = (TextView)convertView.findViewById(R.id.item_user_gift_name);
            holder.count = (TextView)convertView.findViewById(R.id.item_user_gift_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GiftInfo gift = null;
        if (gifts != null) {
            gift = gifts.get(position);
        }

        if (gift != null) {
            // The image view is set on the shared request before display so the picture goes to
            // this row's view.
            imageRequest.view = holder.image;
            ImageDisplayer2.display(imageRequest.setUrl(gift.mImageUrl));
            holder.name.setText(gift.mName);
            // An mCount of 3 shows as x3.
            holder.count.setText("x" + gift.mCount);
        }

        return convertView;
    }
}
