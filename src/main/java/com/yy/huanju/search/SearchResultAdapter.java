/*
 * Backs a ListView of search results in one of two fixed modes. Mode 0 shows SearchRoomInfo rows
 * and mode 1 shows SearchUserInfo rows. Any other mode shows no rows. Callers add data through the
 * setters. Room results are appended without duplicates, and each duplicate increments a repeat
 * counter. User results are appended as they come, and contact info and user rooms replace the
 * adapter's maps. getView reuses row views through ViewHolder, which fills a row from the list for
 * the current mode. The row's avatar or in-room animation carries the uid as its tag, so onClick
 * can open the profile or enter the room.
 */
package com.yy.huanju.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.StringUtil;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.search.SearchRoomInfo;
import com.yy.sdk.module.search.SearchUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

/**
 * Rows are inflated with a null parent in getView, which this suppression covers.
 */
@SuppressLint("InflateParams")
public class SearchResultAdapter extends BaseAdapter implements OnClickListener {

    private final Activity mActivity;
    /**
     * Chosen once in the constructor and never changed, so a recycled row always shows the same
     * kind of item.
     */
    private int mSearchMode;

    private ArrayList<SearchUserInfo> mUserInfos;
    private ArrayList<SearchRoomInfo> mSearchRoomInfos;
    private Set<SearchRoomInfo> mUniqueRoomInfos;
    private Context mContext;
    private SearchBaseFragment mFragment;
    private EnhanceSparseArray<ContactInfoStruct> mContactInfos;
    private Map<Integer, RoomInfo> mContactRooms;

    /**
     * Number of room results skipped as duplicates since the last clearRepeatCount.
     */
    private int mRepeatCount;

    public class ViewHolder {

        public YYAvatar mYYavatar;
        public LottieAnimationView mInRoomAnimation;
        public TextView mCountOrSignature;
        public TextView mName;
        public TextView mTime;

        public void initViewHolder(View convertView) {
            mYYavatar = (YYAvatar) convertView.findViewById(R.id.item_yyatatar);
            mYYavatar.setErrorImageResId(R.drawable.default_contact_icon);
            mYYavatar.setDefaultImageResId(R.drawable.default_contact_icon);
            mInRoomAnimation = (LottieAnimationView) convertView.findViewById(R.id.item_in_room_animation);
            mCountOrSignature = (TextView) convertView.findViewById(R.id.item_count);
            mName = (TextView) convertView.findViewById(R.id.item_name);
            mTime = (TextView) convertView.findViewById(R.id.item_time);
        }

        public void setContent(int position) {
            int count;
            switch (mSearchMode) {
                // Uses the same count as getCount, so a position past the current list leaves the
                // row unchanged.
                case 0:
                    count = mSearchRoomInfos.size();
                    break;

                case 1:
                    count = mUserInfos.size();
                    break;

                default:
                    count = 0;
            }
            if (position >= count) {
                return;
            }
            String name = null;
            String countOrSignature = null;
            String url = null;

            switch (mSearchMode) {
                case 0: {
                    SearchRoomInfo info = mSearchRoomInfos.get(position);
                    int uid = info.ownerUid;
                    name = info.roomName;
                    countOrSignature = mContext.getString(R.string.search_room_count, String.valueOf(info.userCount));
                    // The room's timestamp is formatted with StringUtil.getTime.
                    mTime.setText(StringUtil.getTime(mContext.getApplicationContext(), info.timeStamp));
                    if (name == null) {
                        name = "";
                    }
                    mName.setText(name);
                    // The owner's avatar URL comes from contact info that may arrive after the
                    // room list. Until then url stays null and setContent runs again after
                    // setContactInfos refreshes the list.
                    ContactInfoStruct contactInfo = mContactInfos.get(uid);
                    if (contactInfo != null) {
                        url = mContactInfos.get(uid).headIconUrl;
                    }
                    // The lock icon is set or cleared on every bind, so a recycled row never keeps
                    // the previous room's icon.
                    setRoomLocked(info);
                    // The owner uid is stored as a tag so onClick can open that user's profile.
                    mYYavatar.setTag(Integer.valueOf(uid));
                    mYYavatar.setOnClickListener(SearchResultAdapter.this);

                }
                break;

                case 1: {
                    SearchUserInfo info = mUserInfos.get(position);
                    int uid = info.uid;
                    SpannableStringBuilder fmtName = getTextSpan(info);
                    mName.setText(fmtName);
                    if (info.signature != null) {
                        countOrSignature = info.signature;
                    } else {
                        countOrSignature = "";
                    }
                    url = info.avatarUrl;
                    initInRoomView(uid);
                    // Time is hidden in user mode. Because the mode is fixed, a user row is never
                    // reused for a room row.
                    mTime.setVisibility(View.GONE);
                }
                break;

                default:
                break;
            }
            mCountOrSignature.setText(countOrSignature);
            mYYavatar.setImageUrl(url);
        }

        private void initInRoomView(int uid) {
            // A user has a room entry only after getRoomListViaUser's reply reaches
            // setContactRooms. Until then the animation stays off.
            if (mContactRooms.get(uid) != null) {
                HelloApp.getInstance().getDrararioAdapter().setInRoomAnimation(mInRoomAnimation, true);
                // Only rows with a room get a tag and a click listener, and onClick looks the room
                // up by this uid.
                mInRoomAnimation.setTag(Integer.valueOf(uid));
                mInRoomAnimation.setOnClickListener(SearchResultAdapter.this);
            } else {
                HelloApp.getInstance().getDrararioAdapter().setInRoomAnimation(mInRoomAnimation, false);
            }
        }

        private SpannableStringBuilder getTextSpan(SearchUserInfo info) {
            int nickLength = 0;
            int heloidLength = 0;
            if (info.nickName == null) {
                nickLength = 0;
            } else {
                nickLength = info.nickName.length();
            }
            // The highlight spans the text that follows the nickname. Its end index assumes the
            // formatted string holds three characters besides the nickname and the id.
            String heloidStr = String.valueOf(info.helloid);
            heloidLength = heloidStr.length();
            String name = mContext.getString(R.string.search_user_name, info.nickName, info.helloid);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(name);

            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(
                    R.color.search_text_color));
            // Example: nickname "Tom" (3) and helloid 12345 (5) give a span from 3 to 2 + 3 + 5 +
            // 1 = 11.
            spanBuilder.setSpan(span, nickLength, 2 + nickLength + heloidLength + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The second argument true makes 14 a size in density-independent pixels.
            spanBuilder.setSpan(new AbsoluteSizeSpan(14, true), nickLength, 2 + nickLength + heloidLength + 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return spanBuilder;
        }

        private void setRoomLocked(SearchRoomInfo info) {
            if (info.isLocked == 1) {
                Drawable lock = mContext.getResources().getDrawable(R.drawable.mainpage_room_lock_icon);
                // setCompoundDrawables draws using the drawable's own bounds, so they must be set
                // first or the icon has no size.
                lock.setBounds(0, 0, lock.getMinimumWidth(), lock.getMinimumHeight());
                mName.setCompoundDrawables(null, null, lock, null);
            } else {
                mName.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public SearchResultAdapter(Activity activity, int mode) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mUserInfos = new ArrayList<SearchUserInfo>();
        mContactInfos = new EnhanceSparseArray<ContactInfoStruct>();
        mSearchRoomInfos = new ArrayList<SearchRoomInfo>();
        // Allocated here but not used by any method.
        mUniqueRoomInfos = new HashSet<SearchRoomInfo>();
        mContactRooms = new HashMap<Integer, RoomInfo>();
        mSearchMode = mode;
    }

    public void setFragment(SearchBaseFragment fragment) {
        mFragment = fragment;
    }

    public int getSearchMode() {
        return mSearchMode;
    }

    public void setUserInfos(ArrayList<SearchUserInfo> userInfos) {
        // User results are appended without a duplicate check, unlike setRoomInfos.
        mUserInfos.addAll(userInfos);
        notifyDataSetChanged();
    }

    public void setRoomInfos(ArrayList<SearchRoomInfo> infos) {
        for (SearchRoomInfo item : infos) {
            // Duplicates are found with contains, so the test depends on SearchRoomInfo's equals.
            // Each skipped item adds one to mRepeatCount.
            if (mSearchRoomInfos.contains(item) == false) {
                mSearchRoomInfos.add(item);
            } else {
                mRepeatCount++;
            }
        }
        notifyDataSetChanged();
    }

    public void clearRepeatCount() {
        mRepeatCount = 0;
    }

    public int getRepeatCount() {
        return mRepeatCount;
    }

    public void setContactInfos(EnhanceSparseArray<ContactInfoStruct> infos) {
        // The given object is kept, not copied, so later changes to it are visible on the next
        // refresh, and clear() empties it.
        mContactInfos = infos;
        notifyDataSetChanged();
    }

    public void setContactRooms(final Map<Integer, RoomInfo> infos) {
        mContactRooms = infos;
        notifyDataSetChanged();
        // Each uid's room is passed to the drarario adapter on a work thread, after the list refresh
        // has been requested.
        final Map<Integer, RoomInfo> snapshot = infos == null ? null : new HashMap<Integer, RoomInfo>(infos);
        TaskExecutor.getInstance().execute(TaskType.WORK, () -> {
            if (snapshot != null && !snapshot.isEmpty()) {
                for (Integer item : snapshot.keySet()) {
                    HelloApp.getInstance().getDrararioAdapter().updateUserRoom(item.intValue(), snapshot.get(item));
                }
            }
        });
    }

    public void clear() {
        // mRepeatCount is not reset here. clearRepeatCount resets it.
        mSearchRoomInfos.clear();
        mUserInfos.clear();
        mContactInfos.clear();
        mContactRooms.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        switch (mSearchMode) {
            case 0:
                return mSearchRoomInfos.size();
            case 1:
                return mUserInfos.size();
            default:
                return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        switch (mSearchMode) {
            case 0:
                return mSearchRoomInfos.get(position);

            case 1:
                return mUserInfos.get(position);

            default:
                // Modes other than 0 and 1 have no rows, so this branch is reached only if a list
                // view asks anyway.
                return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The first use inflates the row and keeps its ViewHolder in the view's tag. Recycled rows
        // get the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, null);
            holder = new ViewHolder();
            holder.initViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rows set a click listener only on these two views. The tag set during binding holds the
        // uid.
        if (id == R.id.item_in_room_animation) {
            if (mFragment != null) {
                // Before the room is entered, the jump source is recorded as 10. Nothing happens
                // when no fragment is set.
                SharePrefManager.setJumpToRoomSource(mContext, 10);
                RoomSessionManager.getInstance().enterRoom(mContactRooms.get(v.getTag()));
            }
        } else if (id == R.id.item_yyatatar) {
            // Opens the room owner's profile, using the uid set on the avatar in setContent.
            HelloApp.getInstance().getDrararioAdapter().openUserProfile(mActivity, 0L,
                    ((Integer) v.getTag()).intValue(), 0L);

        }
    }
}
