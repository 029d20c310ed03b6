/*
 * Supplies the rows of an Android chat room list: an optional entrance row at position 0 that
 * leads to the user's own room or to room creation, ordinary room rows bound into RoomItemView,
 * and an interest row of image tiles for a room whose extra data has type 4. Callers fill the
 * state first through setters and update or reset methods: the rooms, the owner contacts, and maps
 * keyed by room id for theme ids, limited-gift info, room flags and extras. The list then calls
 * getCount and getView, which read that state to build each row. The room setters append rather
 * than replace, so resetRooms must come first when a list is to be swapped.
 */
package com.yy.huanju.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.chatroom.vote.ExpandAdapter;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.mainpage.model.RoomItemModel;
import com.yy.huanju.mainpage.view.RoomItemView;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.search.SearchActivity;
import com.yy.huanju.search.SearchResultAdapter;
import com.yy.huanju.theme.ThemeImageUtil;
import com.yy.huanju.theme.ThemeManager;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.chatroom.RoomInfoExtra;
import com.yy.sdk.module.theme.ThemeInfo;
import com.yy.sdk.protocol.gift.LimitedRoomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.network.util.JsonFieldReader;

public class RoomItemAdapter extends BaseAdapter {
    private Activity mActivity;
    private boolean isExitRoom;
    private boolean isExitRoomMyRoom;
    private long existRoomId;
    /**
     * Room id to theme index; only values above zero are looked up in ThemeManager by getThemeUri.
     */
    private Map<Long, Integer> themeList;
    /**
     * Rooms in this set are bound with their time text hidden.
     */
    private HashSet<Long> defRoomIds;
    /**
     * Room id to limited room info; a non-empty giftImgUrl overrides the theme image for that
     * room.
     */
    public Map<Long, LimitedRoomInfo> limitedRoomInfoList;
    /**
     * Room id to flag byte; a value of 1 marks a KTV room, whose fixed icon wins over theme and
     * gift images.
     */
    public Map<Long, Byte> mRoomFlag;
    private boolean mNoRoom;
    private boolean mHasCreatedRoom;
    /**
     * String resource id of the entrance label; it stays 0 until setHasCreatedRoom is called, and
     * 0 means no entrance row and no shift of room positions.
     */
    private int mMyRoomEntranceStr;
    /**
     * Per-room extras; roomType 4 marks an interest row, and its extras map holds the tile JSON
     * read by getInterestList.
     */
    private Map<Long, RoomInfoExtra> mRoomExtraMap = new HashMap<>();
    private Context mContext;
    private Timer mFlashTimer;
    /**
     * Room list in display order; get(i) on a LinkedList walks the list, so each bind costs time
     * linear in the position.
     */
    private LinkedList<RoomInfo> rooms = new LinkedList();
    /**
     * Owner contacts keyed by owner uid, used for the avatar and the fallback room name.
     */
    private EnhanceSparseArray<ContactInfoStruct> roomInfos;
    public int empty_height;
    private String mPageId;
    /**
     * Picks the main-page layouts and icons for the entrance row and is passed on to RoomItemView.
     */
    private boolean fromMain = false;

    /**
     * The application context is used for inflating and resources, while the Activity is kept for
     * starting activities and opening profiles.
     */
    public RoomItemAdapter(Activity activity) {
        this.themeList = new HashMap();
        this.limitedRoomInfoList = new HashMap();
        this.mRoomFlag = new HashMap();
        this.defRoomIds = new HashSet();
        this.roomInfos = new EnhanceSparseArray();
        this.mActivity = activity;
        this.mContext = this.mActivity.getApplicationContext();
    }

    public RoomItemAdapter(Activity activity, boolean fromMain) {
        this.themeList = new HashMap();
        this.limitedRoomInfoList = new HashMap();
        this.mRoomFlag = new HashMap();
        this.defRoomIds = new HashSet();
        this.roomInfos = new EnhanceSparseArray();
        this.mActivity = activity;
        this.mContext = this.mActivity.getApplicationContext();

        this.fromMain = fromMain;
    }

    /**
     * Replaces the set reference; later changes to the caller's set show up here.
     */
    public synchronized void setDefRoomIds(HashSet<Long> hashSet) {
        this.defRoomIds = hashSet;
    }

    /**
     * Appends to the current rooms, so calling it twice with the same list shows each room twice.
     */
    public synchronized void setDefRooms(LinkedList<RoomInfo> linkedList) {
        this.rooms.addAll(linkedList);
    }

    public void setExistRoomId(long existRoomId) {
        this.existRoomId = existRoomId;
    }

    public void setExitRoom(boolean isExitRoom) {
        this.isExitRoom = isExitRoom;
    }

    public void setExitRoomMyRoom(boolean isExitRoomMyRoom) {
        this.isExitRoomMyRoom = isExitRoomMyRoom;
    }

    public void setPageId(String pageId) {
        this.mPageId = pageId;
    }

    public void setRoomInfos(EnhanceSparseArray<ContactInfoStruct> enhanceSparseArray) {
        this.roomInfos = enhanceSparseArray;
    }

    /**
     * Either value sets a non-zero label, so once this has been called the entrance row is shown
     * and room positions move down by one.
     */
    public void setHasCreatedRoom(boolean hasCreatedRoom) {
        this.mHasCreatedRoom = hasCreatedRoom;
        if (this.mHasCreatedRoom) {
            this.mMyRoomEntranceStr = R.string.entering_my_room;
        } else {
            this.mMyRoomEntranceStr = R.string.mainpage_create_room;
        }
    }

    /**
     * Only takes effect while an entrance label is set; then getCount reports just the entrance
     * row.
     */
    public void setNoRoom(boolean noRoom) {
        this.mNoRoom = noRoom;
    }

    /**
     * Merges into the existing map and overwrites keys already present; a null map is ignored.
     */
    public void updateRoomListThemeStatus(Map<Long, Integer> map) {
        if (map != null && map.entrySet() != null) {
            for (Map.Entry<Long, Integer> entry : map.entrySet()) {
                this.themeList.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void updateRoomListlimitedStatus(Map<Long, LimitedRoomInfo> map) {
        if (map != null && map.entrySet() != null) {
            for (Map.Entry<Long, LimitedRoomInfo> entry : map.entrySet()) {
                this.limitedRoomInfoList.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Merges over existing flags, without the null check the theme and limited updates make.
     */
    public void updateRoomFlag(Map<Long, Byte> map) {
        this.mRoomFlag.putAll(map);
    }

    public synchronized void resetThemes() {
        this.themeList.clear();
    }

    public synchronized void resetlimiteds() {
        this.limitedRoomInfoList.clear();
    }

    public synchronized void resetRoomFlag() {
        this.mRoomFlag.clear();
    }

    public synchronized void resetRoomExtraMap() {
        this.mRoomExtraMap.clear();
    }

    /**
     * Merges the entries in; an empty map leaves the current extras unchanged.
     */
    public synchronized void setRoomExtraMap(Map<Long, RoomInfoExtra> map) {
        if (!map.isEmpty()) {
            this.mRoomExtraMap.putAll(map);
        }
    }

    public void setRooms(LinkedList<RoomInfo> linkedList) {
        this.rooms.addAll(linkedList);
    }

    public synchronized void resetRooms() {
        this.rooms.clear();
    }

    // The "my room" entrance, when shown, takes position 0.
    public int getCount() {
        // With 5 rooms and an entrance label the count is 6; with mNoRoom also set it is 1
        // whatever the room count; with no label it is 5 and mNoRoom is ignored.
        if (this.mNoRoom && this.mMyRoomEntranceStr != 0) {
            return 1;
        }
        if (this.mMyRoomEntranceStr != 0) {
            return this.rooms.size() + 1;
        }
        return this.rooms.size();
    }

    /**
     * Takes a room index, not an adapter position; getView subtracts one first while the entrance
     * row is shown.
     */
    public RoomInfo getItem(int i) {
        return (RoomInfo) this.rooms.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Inflates a fresh row on every call, with no recycling; i is a room index whose extras entry
     * must exist, which getView checks through isInterestRoom before calling this.
     */
    private View initInterestRoomView(int i) {
        View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.item_roomlist_type_interest, null);
        GridView gridView = (GridView) inflate.findViewById(R.id.gv_interest_content);
        final InterestRoomAdapter interestRoomAdapter = new InterestRoomAdapter(this.mContext);
        gridView.setAdapter(interestRoomAdapter);
        interestRoomAdapter.setDatas(getInterestList(this.mRoomExtraMap.get(Long.valueOf(getItem(i).roomId)).extras));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The last item opens the full interest room list.
                if (i == interestRoomAdapter.getCount() - 1) {
                    // The list-page event is reported only when a page id is set, whereas the
                    // search event below is sent whatever the page id.
                    if (!(RoomItemAdapter.this.mPageId == null || TextUtils.isEmpty(RoomItemAdapter.this.mPageId))) {
                        BLiveStatSdk.getInstance().reportEvent("0100090", BigoStatUtil.setEventMap(RoomItemAdapter.this.mPageId, MainPageRoomListFragment.class, InterestRoomListActivity.class.getSimpleName(), null));
                    }
                    Intent intent = new Intent(RoomItemAdapter.this.mContext, InterestRoomListActivity.class);
                    // The title comes from the text of the last tile, the one that was tapped.
                    intent.putExtra("interest_room_list_page_title", ((InterestRoomItem) interestRoomAdapter.getItem(i)).text);
                    RoomItemAdapter.this.mActivity.startActivity(intent);
                    return;
                }
                // Any other tile reports its text and then opens search with that text as the
                // query.
                BLiveStatSdk.getInstance().reportEvent("0100089", BigoStatUtil.setEventMap(RoomItemAdapter.this.mPageId, MainPageRoomListFragment.class, SearchResultAdapter.class.getSimpleName(), ((InterestRoomItem) interestRoomAdapter.getItem(i)).text));
                Intent searchIntent = new Intent(RoomItemAdapter.this.mContext, SearchActivity.class);
                searchIntent.putExtra("search_room_content", ((InterestRoomItem) interestRoomAdapter.getItem(i)).text);
                RoomItemAdapter.this.mActivity.startActivity(searchIntent);
            }
        });
        return inflate;
    }

    /**
     * Builds a fresh tile view for every position and loads the tile image from the item's url.
     */
    static class InterestRoomAdapter extends ExpandAdapter<InterestRoomItem> {
        public InterestRoomAdapter(Context context) {
            super(context);
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.item_roomlist_type_interest_item, null);
            ((SquareNetworkImageView) inflate.findViewById(R.id.net_image_view)).setImageUrl(((InterestRoomItem) getItem(i)).url);
            return inflate;
        }
    }

    /**
     * One tile parsed from JSON: the key "icon" fills url, and "text", "smallIcon" and "bigIcon"
     * fill the same-named fields; only url and text are read in this adapter.
     */
    static class InterestRoomItem {
        String bigIcon;
        String smallIcon;
        String text;
        String url;

        InterestRoomItem() {
        }
    }

    /**
     * Reads keys "1" up to the map size, so keys outside that run are skipped: for {"1", "x"} the
     * size is 2, so "1" and "2" are read and "2" yields a null JSON string. A tile whose reading
     * throws is dropped while the rest continue; a null map gives an empty list.
     */
    private List<InterestRoomItem> getInterestList(Map<String, String> map) {
        ArrayList arrayList = new ArrayList();
        if (map != null) {
            int size = map.size() + 1;
            // Entries are keyed "1".."n", each holding a JSON object.
            for (int i = 1; i < size; i++) {
                InterestRoomItem interestRoomItem = new InterestRoomItem();
                String json = map.get(String.valueOf(i));
                try {
                    interestRoomItem.url = JsonFieldReader.getJsonValue(json, "icon");
                    interestRoomItem.text = JsonFieldReader.getJsonValue(json, "text");
                    interestRoomItem.smallIcon = JsonFieldReader.getJsonValue(json, "smallIcon");
                    interestRoomItem.bigIcon = JsonFieldReader.getJsonValue(json, "bigIcon");
                    arrayList.add(interestRoomItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    /**
     * False when the room is null, has no extras entry, or its type is not 4.
     */
    private boolean isInterestRoom(int i) {
        RoomInfoExtra roomInfoExtra;
        RoomInfo item = getItem(i);
        return (item == null || (roomInfoExtra = this.mRoomExtraMap.get(Long.valueOf(item.roomId))) == null || roomInfoExtra.roomType != 4) ? false : true;
    }

    List<InterestRoomItem> getInterestRooms() {
        return getInterestRooms(false);
    }

    /**
     * Returns the tiles of the first type-4 room in list order, or an empty list when none exists.
     * With removeRoom true that room is also taken out of rooms, so it no longer gets a row and
     * getCount drops by one.
     */
    List<InterestRoomItem> getInterestRooms(boolean removeRoom) {
        RoomInfoExtra roomInfoExtra;
        for (int i = 0; i < this.rooms.size(); i++) {
            RoomInfo roomInfo = this.rooms.get(i);
            if (!(roomInfo == null || (roomInfoExtra = this.mRoomExtraMap.get(Long.valueOf(roomInfo.roomId))) == null || roomInfoExtra.roomType != 4)) {
                List<InterestRoomItem> interestList = getInterestList(this.mRoomExtraMap.get(Long.valueOf(getItem(i).roomId)).extras);
                if (!removeRoom) {
                    return interestList;
                }
                this.rooms.remove(i);
                return interestList;
            }
        }
        return new ArrayList();
    }

    /**
     * Builds a new RoomItemModel on every bind. A non-empty room name is shown as it is; otherwise
     * the owner's name plus a default suffix is used; without a contact the raw room name is shown
     * even if empty, and the avatar url stays empty.
     */
    private void fillRoomData(RoomInfo roomInfo, RoomItemView roomItemView, int i) {
        String roomName;
        RoomItemModel roomItemModel = new RoomItemModel();
        roomItemModel.setThemeUri(getThemeUri(roomInfo));
        roomItemModel.setTimeText(getTime(roomInfo.timeStamp));
        roomItemModel.setCountText(roomInfo.userCount + this.mContext.getResources().getString(R.string.people_in_room));
        roomItemModel.setRoomText(roomInfo.roomName);
        roomItemModel.setIsLocked(roomInfo.isLocked);
        roomItemModel.setShowTime(!this.defRoomIds.contains(Long.valueOf(roomInfo.roomId)));
        ContactInfoStruct contactInfoStruct = this.roomInfos.get(roomInfo.ownerUid);
        String headIconUrl = "";
        if (contactInfoStruct != null) {
            headIconUrl = contactInfoStruct.headIconUrl;
            String contactName = contactInfoStruct.name;
            if (!TextUtils.isEmpty(roomInfo.roomName)) {
                roomName = roomInfo.roomName;
            } else {
                roomName = contactName + this.mContext.getResources().getString(R.string.chatroom_defalut_roomname_title);
            }
        } else {
            roomName = roomInfo.roomName;
        }
        roomItemModel.setAvatarUrl(headIconUrl);
        roomItemModel.setNameText(roomName);
        // Copied into a final local for the listener; because the listener is replaced on every
        // bind, a recycled view opens the profile of the room it was last bound to.
        final int ownerUid = roomInfo.ownerUid;
        roomItemView.getYyAvatar().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HelloApp.getInstance().getDrararioAdapter().openUserProfile(RoomItemAdapter.this.mActivity, 0L, ownerUid, 0L);
            }
        });
        roomItemView.setData(roomItemModel);
    }

    /**
     * Precedence is KTV icon, then gift image, then theme image, then null. A room with theme 3
     * and a gift url gets the gift url; if its flag is also 1 it gets the KTV drawable instead.
     */
    private Uri getThemeUri(RoomInfo roomInfo) {
        ThemeInfo indexTheme;
        boolean isKtvRoom = false;
        Uri uri = null;
        if (this.themeList.get(Long.valueOf(roomInfo.roomId)) != null) {
            int intValue = this.themeList.get(Long.valueOf(roomInfo.roomId)).intValue();
            if (intValue > 0 && (indexTheme = ThemeManager.getInstance().indexTheme(intValue)) != null) {
                uri = ThemeImageUtil.getThemeUri(indexTheme, indexTheme.listImageIndex);
            }
        }
        if (!(this.limitedRoomInfoList == null || this.limitedRoomInfoList.get(Long.valueOf(roomInfo.roomId)) == null)) {
            LimitedRoomInfo limitedRoomInfo = this.limitedRoomInfoList.get(Long.valueOf(roomInfo.roomId));
            if (limitedRoomInfo != null && !TextUtils.isEmpty(limitedRoomInfo.giftImgUrl)) {
                uri = Uri.parse(limitedRoomInfo.giftImgUrl);
            }
        }
        if (!(this.mRoomFlag.get(Long.valueOf(roomInfo.roomId)) == null || this.mRoomFlag.get(Long.valueOf(roomInfo.roomId)).byteValue() != 1)) {
            isKtvRoom = true;
        }
        if (isKtvRoom) {
            // Resource URI built from the package name, so it points at this app's home_icon_ktv
            // drawable.
            return Uri.parse("android.resource://" + MyApplication.getContext().getPackageName() + "/drawable/home_icon_ktv");
        }
        return uri;
    }

    /**
     * Treats i as elapsed seconds: 59 gives just_now, 60 to 119 give minute_ago, 150 gives "2"
     * plus minutes_ago, 3600 to 7199 give hour_ago, 7200 gives "2" plus hours_ago, and 86400 or
     * more give day_ago whatever the number of days. Negative values also give just_now.
     */
    private String getTime(int i) {
        if (((long) i) < 60) {
            return this.mContext.getResources().getString(R.string.just_now);
        }
        if (((long) i) < 3600) {
            int minutes = i / 60;
            if (((long) minutes) == 1) {
                return this.mContext.getResources().getString(R.string.minute_ago);
            }
            return minutes + this.mContext.getResources().getString(R.string.minutes_ago);
        } else if (((long) i) < 86400) {
            int minutes = i / 60;
            if (((long) (minutes / 60)) == 1) {
                return this.mContext.getResources().getString(R.string.hour_ago);
            }
            return (minutes / 60) + this.mContext.getResources().getString(R.string.hours_ago);
        } else {
            return this.mContext.getResources().getString(R.string.day_ago);
        }
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View entranceView;
        View itemView;
        // Position 0 is the entrance row only while a label is set; every other position maps to
        // room index i - 1 with the entrance, or i without it.
        if (i != 0 || this.mMyRoomEntranceStr == 0) {
            // A room of type 4 is the interest row (its tiles), not a room row.
            if (isInterestRoom(this.mMyRoomEntranceStr != 0 ? i - 1 : i)) {
                return initInterestRoomView(this.mMyRoomEntranceStr != 0 ? i - 1 : i);
            }
            // Only a RoomItemView is reused; entrance and interest rows fail the instanceof test,
            // so they are never rebound as room rows.
            if (view == null || !(view instanceof RoomItemView)) {
                itemView = new RoomItemView(this.mContext, this.fromMain);
            } else {
                itemView = view;
            }
            if (this.mMyRoomEntranceStr != 0) {
                RoomInfo roomInfo = this.rooms.get(i - 1);
                fillRoomData(roomInfo, (RoomItemView) itemView, i);
            } else {
                RoomInfo roomInfo = this.rooms.get(i);
                fillRoomData(roomInfo, (RoomItemView) itemView, i);
            }
            return itemView;
        }
        // The main-page layout is the default, and the other layout is used when fromMain is
        // false.
        int layoutId = R.layout.fs_item_room_entermyroom;
        if (!this.fromMain) {
            layoutId = R.layout.item_room_entermyroom;
        }
        View inflate = LayoutInflater.from(this.mContext).inflate(layoutId, null);
        ((TextView) inflate.findViewById(R.id.tv_my_room_entrance)).setText(this.mMyRoomEntranceStr);
        YYAvatar avatar = (YYAvatar) inflate.findViewById(R.id.item_my_room_avatar);
        if (this.fromMain) {
            avatar.setImageResource(R.drawable.fs_icon_room_list_my);
            entranceView = inflate;
        } else {
            avatar.setImageResource(R.drawable.icon_room_list_my);
            entranceView = inflate;
        }
        return entranceView;
    }

    /**
     * Cancels the timer and clears the field, so later calls do nothing until a new timer is set.
     */
    public void cancleFlashTimer() {
        Timer timer = this.mFlashTimer;
        if (timer != null) {
            timer.cancel();
            this.mFlashTimer = null;
        }
    }
}
