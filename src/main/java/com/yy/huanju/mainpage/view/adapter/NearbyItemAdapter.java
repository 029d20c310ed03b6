/*
 * Feeds a list of nearby users into a ListView, one row per NearbyUserInfo with avatar, nickname,
 * age over a gender badge, bio, distance and a room button. getView inflates or reuses a row,
 * keeping its child views in a NeighborInfoHolder stored as the row's tag. fillNeighborData then
 * writes the user at that position into the holder. Taps on the room area go to the
 * ChatRoomBtnClickAction set by the caller, with the row position left in the tapped view's tag.
 * setNeighborsList swaps the whole list and triggers a redraw.
 */
package com.yy.huanju.mainpage.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.NearbyUtil;
import com.yy.huanju.commonModel.TimeUtil;
import com.yy.huanju.image.YYAvatar;
import com.yy.sdk.module.nearby.NearbyUserInfo;

import java.util.LinkedList;

public class NearbyItemAdapter extends BaseAdapter {
    private static final String TAG = "NearbyItemAdapter";
    private Context              mContext;
    /**
     * Starts empty so getCount returns 0 before any list is set.
     */
    private LinkedList<NearbyUserInfo> mNeighborsList = new LinkedList<NearbyUserInfo>();
    private ChatRoomBtnClickAction     mChatRoomBtnClickAction;
    
    public static final int CLICK_ITEM_RIGHT_ROOM_ICON = 0x1000; // 点击附近列表进入房间
    
    public NearbyItemAdapter(Context context) {
        mContext = context;
    }
    
    public void setChatroomBtnClickAction(ChatRoomBtnClickAction action) {
        mChatRoomBtnClickAction = action;
    }
    
    /**
     * Keeps the caller's list object itself rather than a copy, then calls notifyDataSetChanged so
     * the ListView asks for counts and rows again.
     */
    public void setNeighborsList(LinkedList<NearbyUserInfo> neighborsList) {
        mNeighborsList = neighborsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNeighborsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..size-1 give null instead of an index exception.
        if (position >= 0 && position < mNeighborsList.size()) {
            return mNeighborsList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // The placeholder row is built without a holder tag, so a later call that receives it as
        // the recycled view falls into the inflate branch below instead of reusing it.
        if (mNeighborsList == null || mNeighborsList.size() == 0) {
            v = LayoutInflater.from(mContext).inflate(R.layout.hello_nearby_list_item_empty, parent, false);
            return v;
        }
        NeighborInfoHolder holder;
        // Only a recycled view that carries a holder can be reused; any other view is replaced by
        // a freshly inflated row with a new holder.
        if (v == null || v.getTag() == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.hello_nearby_list_item, null);

            holder = new NeighborInfoHolder();
            holder.avatar =   (YYAvatar) v.findViewById(R.id.item_nearby_img_avatar);
            holder.name =  (TextView) v.findViewById(R.id.item_nearby_nickname);
            holder.age =  (TextView) v.findViewById(R.id.item_nearby_age);
            holder.signure =  (TextView) v.findViewById(R.id.item_nearby_signure);
            holder.distance =  (TextView) v.findViewById(R.id.item_nearby_distance);
            holder.roomIcon =  (ImageView) v.findViewById(R.id.item_nearby_room_icon);
            holder.layoutNearbyRight =  (LinearLayout) v.findViewById(R.id.layout_nearby_right);
            v.setTag(holder);
        } else {
            holder = (NeighborInfoHolder) v.getTag();
        }
        fillNeighborData(position, holder);
        return v;
     }
    
    private void fillNeighborData(final int position, NeighborInfoHolder holder) {
        // A null entry gets a neutral row: default avatar, empty name, bio and age, the male badge
        // and the no-room icon.
        NearbyUserInfo info = mNeighborsList.get(position);
        if (info == null) {
            holder.avatar.setImageResource(R.drawable.default_contact_icon);
            holder.name.setText("");
            holder.signure.setText("");
            holder.roomIcon.setImageResource(R.drawable.hello_icon_nearby_room_not);
            holder.age.setBackgroundResource(R.drawable.hello_icon_sex_male);
            holder.age.setText("");
            holder.roomIcon.setImageResource(R.drawable.hello_icon_nearby_room_not);
        } else {
            // Distance formatting is left to NearbyUtil.transferDistance. An empty nickname or bio
            // becomes empty text, so a recycled row does not keep another user's values.
            String distance = NearbyUtil.transferDistance(info.distance);
            holder.distance.setText(distance);
            holder.avatar.setImageUrl(info.avatar);
            if (!TextUtils.isEmpty(info.nick_name)) {
                holder.name.setText(info.nick_name);
            } else {
                holder.name.setText("");
            }
            if (!TextUtils.isEmpty(info.bio)) {
                holder.signure.setText(info.bio);
            } else {
                holder.signure.setText("");
            } 
            // Gender 1 shows the male badge and 2 the female one; other values set no background
            // here.
            if (info.gender == 1) {
                holder.age.setBackgroundResource(R.drawable.hello_icon_sex_male);
            } else if (info.gender == 2) {
                holder.age.setBackgroundResource(R.drawable.hello_icon_sex_female);
            }
            // The age shown is whatever TimeUtil.getAge returns for info.age, turned into a
            // decimal string.
            holder.age.setText(String.valueOf(TimeUtil.getAge(info.age)));
            holder.roomIcon.setImageResource(R.drawable.hello_icon_nearby_room);
            // The position is stored on the tapped view because the callback only receives that
            // view; a listener reads getTag() to find the row.
            holder.layoutNearbyRight.setTag(position);
            // A new listener is set on every bind, replacing the one left from the row's previous
            // position; with no action set, taps do nothing.
            holder.layoutNearbyRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChatRoomBtnClickAction != null) {
                        mChatRoomBtnClickAction.onGoToChatroom(v);
                    }
                }
            });
        }
    }
    
    /**
     * Caches the row's child views, so rebinding a recycled row needs no findViewById lookups.
     */
    static class NeighborInfoHolder {
        YYAvatar  avatar;
        TextView name;
        TextView age;
        TextView signure;
        TextView distance;
        ImageView roomIcon;
        LinearLayout layoutNearbyRight;
    }
    
    /**
     * Receives the tapped room-area view, whose tag holds the Integer row position.
     */
    public interface ChatRoomBtnClickAction {
           void onGoToChatroom(View v);
       }
}
