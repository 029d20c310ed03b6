/*
 * Shows a room's gift history as a list, one row per gift, with sender, recipient, gift name and
 * count, relative time and gift icon. getView builds or reuses a row through ViewHolder, then
 * fillGiftData fills it using the span helpers and getActiveTime. When isRoomOwnerOrAdmin is true,
 * each row also shows a kick button that opens a confirm dialog from performKickUser. After a
 * confirmed kick, the target's uid and nickname are left in currentKickUid and currentKickNickName
 * so the hosting screen can match the server's kick reply to this request.
 */
package com.yy.huanju.chatroom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.huanju.R;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.RoomInfo2;

public class ChatroomGiftAdapter extends BaseAdapter {

    private static final String TAG = "ChatroomGiftAdapter";
    Context mContext;
    /**
     * The adapter's own copy of the rows. It stays null until setGiftList is called, and getCount
     * reports 0 while it is null.
     */
    private ArrayList<ChatroomGiftItem> giftLists = null;
    private long mRoomId = 0;
    private int mOwnerId = 0;
    private List<Integer> mAdminList;

    /**
     * Set only after a confirmed kick of someone other than the current user. The listening
     * activity reads these two fields to decide whether a kick result refers to this adapter's
     * request.
     */
    public int currentKickUid = 0;
    public String currentKickNickName = "";

    public ChatroomGiftAdapter(Context context, long roomId) {
        mContext = context;
        mRoomId = roomId;
    }

    /**
     * Stores a shallow clone of the list. Later changes to the caller's list do not change the
     * rows, and clearGiftList empties only this copy; the item objects themselves are still
     * shared.
     */
    public void setGiftList(ArrayList<ChatroomGiftItem> list) {
        giftLists = (ArrayList<ChatroomGiftItem>) list.clone();
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public void setOwnerId(int ownerId) {
        mOwnerId = ownerId;
    }

    public void setAdminList(List<Integer> adminList) {
        mAdminList = adminList;
    }

    /**
     * Empties the adapter's copy in place. It does not call notifyDataSetChanged, so a visible
     * list refreshes only when it next asks for views.
     */
    public void clearGiftList() {
        if (giftLists != null) {
            giftLists.clear();
        }
    }

    @Override
    public int getCount() {
        if (giftLists == null) {
            return 0;
        } else {
            return giftLists.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return giftLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Guards the case where getView is called with no rows; it inflates a fresh empty-state
        // view each time and does not reuse convertView.
        if (giftLists == null || giftLists.size() == 0) {
            return LayoutInflater.from(mContext).inflate(R.layout.item_chatroom_gift_empty, null);
        }
        final ChatroomGiftItem item = giftLists.get(position);
        View view = convertView;
        ViewHolder holder = null;
        // A recycled view with no tag is treated as not reusable, such as the empty-state view,
        // and a new row is inflated. The kick button starts hidden and only becomes visible below.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_chatroom_giftlist, null);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();
            holder.avatar = (SquareNetworkImageView) view.findViewById(R.id.item_room_gift_avatar);
            holder.fromName = (TextView) view.findViewById(R.id.item_gift_from);
            holder.toName = (TextView) view.findViewById(R.id.item_gift_to);
            holder.giftName = (TextView) view.findViewById(R.id.item_gift_giftname);
            holder.time = (TextView) view.findViewById(R.id.item_room_gift_time);
            holder.kickFromUser = (Button) view.findViewById(R.id.btn_room_gift_kickout);
            holder.kickFromUser.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Visibility is only ever set to VISIBLE here. A recycled row keeps whatever state it had
        // before, and the click listener is replaced on each bind so it always points at the
        // current position's item.
        boolean isOwnerUser = isRoomOwnerOrAdmin();
        if (isOwnerUser) {
            holder.kickFromUser.setVisibility(View.VISIBLE);
            holder.kickFromUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performKickUser(item);
                }
            });
        }

        fillGiftData(item, holder, view);
        return view;
    }

    /**
     * True when the current user's uid equals mOwnerId. Otherwise the result is the isVideoOn flag
     * of the current room from RoomSessionManager, or false when there is no current room.
     * mAdminList is not consulted here.
     */
    private boolean isRoomOwnerOrAdmin() {

        boolean isOwnerUser = false;
        if (ConfigLet.myUid() == mOwnerId) {
            isOwnerUser = true;
        } else {

            RoomInfo2 roomInfo = RoomSessionManager.getInstance().getCurrentRoom();
            if (roomInfo != null) {
                isOwnerUser = roomInfo.isVideoOn();
            }
        }
        return isOwnerUser;
    }

    private void fillGiftData(final ChatroomGiftItem item, ViewHolder holder, View view) {

        final TextView fromName = holder.fromName;
        fromName.setText(item.fromName);
        final TextView toName = holder.toName;
        toName.setText(handleToPersonString(item.toName));
        final TextView time = holder.time;
        String activeTime = getActiveTime(item.timeStamp);
        time.setText(activeTime);
        final SquareNetworkImageView imageView = holder.avatar;
        imageView.setImageUrl(item.giftIconUrl);
        final TextView giftName = holder.giftName;
        giftName.setText(handleGiftNumsString(item.giftName, item.giftCount));
    }

    /**
     * Builds a non-cancelable confirm dialog; the negative button has no listener and just closes
     * it. Kicking yourself is refused with a toast after confirmation. In that case currentKickUid
     * and currentKickNickName keep their earlier values.
     */
    private void performKickUser(final ChatroomGiftItem item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String content = mContext.getString(R.string.chatroom_kick_content, item.fromName);
        builder.setMessage(content);
        builder.setTitle(R.string.chatroom_kick_title);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.chatroom_kick_postitive_btn, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (item.fromUid == ConfigLet.myUid()) {
                    ToastUtils.show(mContext.getString(R.string.chatroom_gift_cannot_kick_youself), Toast.LENGTH_SHORT);
                    return;
                }

                // The request is sent before the target is recorded. The result arrives later
                // through the room listener, which compares the returned uids against
                // currentKickUid.
                RoomSessionManager.getInstance().kickRoomUser(item.fromUid);
                currentKickUid = item.fromUid;
                currentKickNickName = item.fromName;
            }
        });
        builder.setNegativeButton(R.string.chatroom_kick_nagative_btn, null);
        builder.create().show();
    }

    /**
     * Produces "<send prefix> <name>" with only the name colored white. For example, with a
     * 4-character prefix and the name "Amy", the text has 4 + 1 + 3 = 8 characters and the span
     * covers offsets 5 to 8.
     */
    private CharSequence handleToPersonString(String intentsString) {

        String prefixSend = mContext.getString(R.string.chatroom_gift_notify_send);
        String totalStr = prefixSend + " " + intentsString;
        int substrColor = mContext.getResources().getColor(R.color.white);
        // create spannable
        SpannableStringBuilder spannable = new SpannableStringBuilder(totalStr);
        // The +1 accounts for the single space inserted between prefix and name.
        int prefixLength = prefixSend.length() + 1;

        // When the name is null, the concatenation yields the text "null" and no span is applied.
        if (intentsString != null) {
            int start = prefixLength;
            int end = intentsString.length() + prefixLength;

            spannable.setSpan(new ForegroundColorSpan(substrColor),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        }
        return spannable;
    }

    /**
     * Builds "<gift name>  x <count>", with a double space because giftNumStr already starts with
     * a space. The name and the count part get separate colors. For "Rose" and 3 the text is "Rose
     * x 3", 9 characters long; the name span is 0 to 4 and the count span is 5 to 9.
     */
    private CharSequence handleGiftNumsString(String giftName, int giftCounts) {

        String giftNumStr = " x " + giftCounts;
        String totalStr = giftName + " " + giftNumStr;
        int giftNumsColor = mContext.getResources().getColor(R.color.gift_send_to_text_color);
        int giftNameColor = mContext.getResources().getColor(R.color.gift_name);
        // create spannable
        SpannableStringBuilder spannable = new SpannableStringBuilder(totalStr);

        // giftName must not be null here, since its length is used for both span ranges.
        spannable.setSpan(new ForegroundColorSpan(giftNameColor),
                0,
                0 + giftName.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(giftNumsColor),
                1 + giftName.length(),
                1 + giftName.length() + giftNumStr.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * revTime is compared in seconds against the current time. Under 60 seconds, including
     * negative intervals from future timestamps, the result is "just now". Under an hour it gives
     * minutes, under a day whole hours, and anything older a single "day ago" string. For example,
     * 150 s gives 2 minutes, so the text is "2" followed by the minutes-ago string; 7300 s gives
     * 121 minutes, which becomes 2 hours.
     */
    protected String getActiveTime(long revTime) {
        long timeInterval = 0;
        try {
            timeInterval = (System.currentTimeMillis() / 1000L) - revTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timeInterval < 60) {
            return mContext.getString(R.string.just_now);
        }

        if (timeInterval < 3600) {

            long timeBackInMinute = timeInterval / 60;
            if (timeBackInMinute == 1) {
                return mContext.getResources().getString(R.string.minute_ago);
            } else {
                return timeBackInMinute + mContext.getResources().getString(R.string.minutes_ago);
            }

        } else if (timeInterval < 86400) {

            // This value is in minutes, not hours; both branches divide by 60 again, so 3600 to
            // 7199 seconds yields the singular hour string.
            long timeBackInHours = timeInterval / 60;
            if (timeBackInHours / 60 == 1) {
                return mContext.getResources().getString(R.string.hour_ago);
            } else {
                return (timeBackInHours / 60) + mContext.getResources().getString(R.string.hours_ago);
            }
        } else {
            return mContext.getResources().getString(R.string.day_ago);
        }
    }

    /**
     * Cached child views of one row, stored as the row's tag so a recycled view skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        SquareNetworkImageView avatar;
        TextView fromName;
        Button kickFromUser;
        TextView toName;
        TextView giftName;
        TextView time;
    }
}
