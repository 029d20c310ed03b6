/*
 * Feeds a grid of chat-room bottom-panel cells, each showing one image and one label from a
 * ChatRoomBottomItem. Callers replace the whole item list with setContentItems, which triggers a
 * redraw. getView then reuses item_grid_controller rows through a ViewHolder kept in the row's
 * tag, and setContent picks where each cell's image and text come from.
 */
package com.yy.huanju.chatroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.R;

import java.util.ArrayList;
import java.util.List;

public class RoomBottomSinglePageAdapter extends BaseAdapter {
    private static final String TAG = "MoreFuncPagesAdapter";
    private Context mContext;

    /**
     * The image comes from url first, then bitmapRes, then bitmap. The label comes from textRes
     * first, then text. A zero resource id counts as unset.
     */
    static class ChatRoomBottomItem {
        String text;
        int textRes;
        String url;
        int bitmapRes;
        Bitmap bitmap;
    }

    static class ViewHolder {
        SimpleDraweeView draweeView;
        TextView text;
    }

    protected List<ChatRoomBottomItem> mItems = new ArrayList<ChatRoomBottomItem>();

    public RoomBottomSinglePageAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces all items with the contents of the given list and notifies the grid. An empty list
     * leaves the current items and view unchanged, and items must not be null because isEmpty is
     * called on it.
     */
    public void setContentItems(List<ChatRoomBottomItem> items) {
        if(!items.isEmpty()) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if(mItems == null) {
            return 0;
        }
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setContentItems calls.
        return position;
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Only a freshly inflated row gets a new ViewHolder; a reused convertView already carries
        // one in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_controller,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.draweeView = (SimpleDraweeView)convertView.findViewById(R.id.controller_img);
            viewHolder.text = (TextView)convertView.findViewById(R.id.tv_emotion);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        setContent(viewHolder,position);
        return convertView;
    }

    private void setContent(ViewHolder viewHolder,int position) {
        ChatRoomBottomItem item = mItems.get(position);
        
        if(item != null) {

            // Image priority is a non-empty url, then a nonzero bitmapRes, then bitmap if it is
            // not null. If none is set, a reused row keeps the image it showed before.
            if (TextUtils.isEmpty(item.url)) {
                if(item.bitmapRes == 0) {
                    if(item.bitmap != null) {
                        viewHolder.draweeView.setImageBitmap(item.bitmap);
                    }
                } else {
                    viewHolder.draweeView.setImageResource(item.bitmapRes);
                }
            } else {
                viewHolder.draweeView.setImageURI(mItems.get(position).url);
            }

            // A nonzero textRes takes precedence over text. When both are unset the label is left
            // untouched, so a reused row keeps its old text.
            if (item.textRes == 0) {
                if (!TextUtils.isEmpty(item.text)) {
                    viewHolder.text.setText(item.text);
                }
            } else {
                viewHolder.text.setText(item.textRes);
            }
        }
    }
}
