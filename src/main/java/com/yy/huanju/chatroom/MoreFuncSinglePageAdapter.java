/*
 * Binds the cells of one page of the chat room's bottom function grid. Each ChatRoomBottomItem is
 * shown as an image and a label, and items listed in the red-star list also get a marker. While
 * binding, the adapter reads the current room from RoomSessionManager. From that room it dims the
 * music item and switches the label of the high-quality item. The content list and the red-star
 * list are both replaced or edited through their setters, and each change triggers
 * notifyDataSetChanged.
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
import com.yy.huanju.manager.room.RoomSessionManager;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.hello.room.RoomInfo2;

public class MoreFuncSinglePageAdapter extends BaseAdapter {

    private static final String TAG = "MoreFuncPagesAdapter";
    protected List<ChatRoomBottomItem> mItems = new ArrayList<>();
    private Context mContext;
    /**
     * Holds item ids as decimal strings; setContent matches them against each item's bitmapRes.
     */
    private List<String> mShowRedStarItemList = new ArrayList<>();

    public MoreFuncSinglePageAdapter(Context context) {
        mContext = context;
    }

    /**
     * An empty list is ignored, so the previous items stay on screen.
     */
    public void setContentItems(List<ChatRoomBottomItem> contentItems) {
        if (!contentItems.isEmpty()) {
            mItems.clear();
            mItems.addAll(contentItems);
            notifyDataSetChanged();
        }
    }

    /**
     * An empty input leaves the current red-star list as it is; any other input replaces the whole
     * list.
     */
    public void addRedStarItems(List<String> showRedStarItem) {
        if (!showRedStarItem.isEmpty()) {
            mShowRedStarItemList.clear();
            mShowRedStarItemList.addAll(showRedStarItem);
            notifyDataSetChanged();
        }
    }

    public void addRedStarItem(int itemId) {
        // Adds without checking for a duplicate, and removeRedStarItem removes only the first
        // matching entry.
        mShowRedStarItemList.add(""+itemId);
        notifyDataSetChanged();
    }

    public void removeRedStarItem(int itemId) {
        mShowRedStarItemList.remove(""+itemId);
        notifyDataSetChanged();
    }

    public void clearRedStartItem() {
        mShowRedStarItemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's textRes as its id. A position past the end falls back to the last item,
        // which throws on an empty list.
        return position < mItems.size() ? mItems.get(position).textRes : mItems.get(mItems.size() - 1).textRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_controller, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.controller_img);
            viewHolder.redStarView = convertView.findViewById(R.id.iv_function_red_star);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_emotion);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setContent(viewHolder, position);
        return convertView;
    }

    /**
     * The image comes from the url if one is set, otherwise from bitmapRes, otherwise from the
     * bitmap. The red-star marker is decided only in the bitmapRes branch. The label uses textRes
     * when it is nonzero and falls back to the text string.
     */
    private void setContent(ViewHolder holder, int position) {
        ChatRoomBottomItem item = mItems.get(position);
        if (item != null) {
            if (TextUtils.isEmpty(item.url)) {
                if (item.bitmapRes == 0) {
                    if (item.bitmap != null) {
                        holder.draweeView.setImageBitmap(item.bitmap);
                    }
                } else {
                    if(mShowRedStarItemList.contains(""+item.bitmapRes)) {
                        holder.redStarView.setVisibility(View.VISIBLE);
                    } else {
                        holder.redStarView.setVisibility(View.GONE);
                    }
                    holder.draweeView.setImageResource(item.bitmapRes);
                }
            } else {
                holder.draweeView.setImageURI(mItems.get(position).url);
            }

            if (item.textRes == 0) {
                if (!TextUtils.isEmpty(item.text)) {
                    holder.text.setText(item.text);
                }
            } else {
                holder.text.setText(item.textRes);
            }

            RoomInfo2 roomConfig = RoomSessionManager.getInstance().getCurrentRoom();

            // The music item is dimmed to 0.3 for the image and 0.1 for the label while the
            // current room's status is 1, and is fully opaque otherwise.
            if (item.bitmapRes == R.drawable.chat_room_bottom_more_music) {
                if (roomConfig != null
                        && roomConfig.getStatus() == 1) {
                    holder.draweeView.setAlpha(0.3f);
                    holder.text.setAlpha(0.1f);
                } else {
                    holder.draweeView.setAlpha(1f);
                    holder.text.setAlpha(1f);
                }
            }

            if (item.bitmapRes == R.drawable.chat_room_bottom_more_high_quality) {
                if (roomConfig != null
                        && roomConfig.isPaused()) {
                    holder.text.setText(R.string.chat_room_bottom_close_high_quality);
                    // Writes the chosen label back into the item, so getItemId and toString report
                    // the label that is on screen.
                    item.textRes = R.string.chat_room_bottom_close_high_quality;
                } else {
                    holder.text.setText(R.string.chat_room_bottom_more_high_quality);
                    item.textRes = R.string.chat_room_bottom_more_high_quality;
                }
            }
        }
    }

    public static class ChatRoomBottomItem {

        String url;
        String text;
        Bitmap bitmap;
        public int bitmapRes;
        public int textRes;

        @Override
        public String toString() {
            // Resolves textRes through the application context when it is nonzero and uses the
            // text string otherwise.
            int res = textRes;
            return "ChatRoomBottomItem{" +
                    "text='" + (res == 0 ? text : AppContext.getContext().getString(res)) + '\'' +
                    '}';
        }
    }


    static class ViewHolder {
        SimpleDraweeView draweeView;
        TextView text;
        View redStarView;
    }
}
