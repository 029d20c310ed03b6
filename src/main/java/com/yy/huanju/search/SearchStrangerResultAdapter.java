/*
 * Binds stranger search results to list rows. addData replaces the whole list. setRoomInfo
 * supplies a map keyed by uid that decides which rows show a room icon. The strong-point string
 * given to the constructor is split on "|", and each feature that appears in it gets the selected
 * style. ViewHolder.setContent fills one row from its position. updateRoomView changes one row and
 * the map when a user's room status changes. A tap on a visible room icon calls
 * StartEntryRoomListener with the uid and row position.
 */
package com.yy.huanju.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.StartEntryRoomListener;
import com.yy.huanju.commonModel.TimeUtil;
import com.yy.huanju.image.YYAvatar;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.search.SearchStrangeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchStrangerResultAdapter extends BaseAdapter {
    private List<SearchStrangeInfo> mStrangerInfoList = new ArrayList<SearchStrangeInfo>();
    private Context mContext;
    /**
     * This list stays empty when the constructor gets null. Otherwise it is a fixed-size list from
     * Arrays.asList.
     */
    List<String> strongPointlist;
    private StartEntryRoomListener startEntryRoomListener;
    
    public void setStartEntryRoomListener(StartEntryRoomListener startEntryRoomListener) {
        this.startEntryRoomListener = startEntryRoomListener;
    }

    /**
     * This is keyed by uid and stays null until setRoomInfo runs. setRoomInfo stores the caller's
     * map itself, so removals in updateRoomView also change that map.
     */
    private HashMap<Integer, RoomInfo> roomInfo;

    public SearchStrangerResultAdapter(Context ctx, String strongPoint) {
        strongPointlist = new ArrayList<String>();
        mContext = ctx;
        if (strongPoint != null) {
            // The pipe is escaped because split takes a regex, so "a|b|c" becomes [a, b, c].
            strongPointlist = Arrays.asList(strongPoint.split("\\|"));
        }

    }

    public void setRoomInfo(HashMap<Integer, RoomInfo> roomInfo) {
        this.roomInfo = roomInfo;
        this.notifyDataSetChanged();
    }
    
    public void addData(List<SearchStrangeInfo> data) {
        // Each call replaces the rows instead of appending, and data must not be null.
        mStrangerInfoList.clear();
        mStrangerInfoList.addAll(data);
        this.notifyDataSetChanged();
    }

    public int getUserUid(int viewId) {
        // viewId is a list position, and an index out of range throws.
        return mStrangerInfoList.get(viewId).uid;
    }

    public String getUserName(int viewId) {
        return mStrangerInfoList.get(viewId).nickName;
    }

    @Override
    public int getCount() {
        return mStrangerInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStrangerInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        // A recycled row reuses its ViewHolder from the tag, and a new row is inflated and tagged
        // once.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_stranger_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.initViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.setContent(position);

        return view;
    }

    /**
     * 根据用户是否在房间中更新房间图标
     * 
     * @param view
     *            列表项
     * @param uid
     *            用户ID
     * @param isRoomed
     *            是否在房间中
     */
    public void updateRoomView(View view, int uid, boolean isRoomed) {
        // A user who left a room is dropped from the map so the next rebind hides the icon. This
        // reads roomInfo directly, so setRoomInfo must have run first.
        if (!isRoomed && roomInfo.containsKey(Integer.valueOf(uid))) {
            roomInfo.remove(Integer.valueOf(uid));
        }

        // The given row changes at once. notifyDataSetChanged then rebinds every row from the map,
        // and a true isRoomed adds nothing to the map, so after the rebind the icon follows what
        // the map holds.
        if (view != null) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder != null) {
                if (isRoomed) {
                    viewHolder.mRoomIcon.setVisibility(View.VISIBLE);
                    viewHolder.mRoomIcon.setImageResource(R.drawable.hello_icon_nearby_room);
                } else {
                    viewHolder.mRoomIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        notifyDataSetChanged();
    }

    public class ViewHolder {
        public YYAvatar mYYavatar;
        public ImageView mRoomIcon;
        public TextView mName;
        public TextView mAge;
        public TextView mStrongPoint1;
        public TextView mStrongPoint2;
        public TextView mStrongPoint3;
        public TextView mSignature;
        public TextView mConstellation;

        public void initViewHolder(View view) {
            mYYavatar = (YYAvatar) view.findViewById(R.id.item_stranger_avatar);
            mRoomIcon = (ImageView) view.findViewById(R.id.item_stranger_in_room_icon);
            mName = (TextView) view.findViewById(R.id.item_stranger_name);
            mAge = (TextView) view.findViewById(R.id.item_stranger_age);
            mStrongPoint1 = (TextView) view.findViewById(R.id.item_stranger_strong_point1);
            mStrongPoint2 = (TextView) view.findViewById(R.id.item_stranger_strong_point2);
            mStrongPoint3 = (TextView) view.findViewById(R.id.item_stranger_strong_point3);
            mSignature = (TextView) view.findViewById(R.id.item_stranger_signature);
            mConstellation = (TextView) view.findViewById(R.id.item_stranger_constellation);
        }

        public void setContent(final int position) {
            final SearchStrangeInfo info = mStrangerInfoList.get(position);
            // A null entry leaves the recycled row showing its previous contents.
            if (info != null) {
                mYYavatar.setImageUrl(info.avatar);

                // Names longer than 8 characters are cut to 7 plus "...", so "abcdefghi" becomes
                // "abcdefg..."; an 8-character name is shown whole.
                if (info.nickName != null && info.nickName.length() > 8) {
                    mName.setText(info.nickName.substring(0, 7) + "...");
                } else {
                    mName.setText(info.nickName);
                }

                // Sex 1 and 2 pick a badge background, and any other value keeps the background
                // the recycled view already had.
                if (info.sex == 1) {
                    mAge.setBackgroundResource(R.drawable.hello_icon_sex_male);
                } else if (info.sex == 2) {
                    mAge.setBackgroundResource(R.drawable.hello_icon_sex_female);
                }

                // info.age goes both to getAge here and to the month and date helpers used for the
                // constellation below.
                mAge.setText(String.valueOf(TimeUtil.getAge(info.age)));

                // At most the first three features are shown. Each empty string hides its chip,
                // and features must not be null.
                if (info.features.size() >= 3) {
                    if (TextUtils.isEmpty(info.features.get(0))) {
                        mStrongPoint1.setVisibility(View.GONE);
                    } else {
                        mStrongPoint1.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(info.features.get(1))) {
                        mStrongPoint2.setVisibility(View.GONE);
                    } else {
                        mStrongPoint2.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(info.features.get(2))) {
                        mStrongPoint3.setVisibility(View.GONE);
                    } else {
                        mStrongPoint3.setVisibility(View.VISIBLE);
                    }

                    mStrongPoint1.setText(info.features.get(0));
                    mStrongPoint2.setText(info.features.get(1));
                    mStrongPoint3.setText(info.features.get(2));

                    // A feature gets the selected style only when it exactly matches one of the
                    // search's strong points.
                    setFeatureStatus(1, strongPointlist.contains(info.features.get(0)));
                    setFeatureStatus(2, strongPointlist.contains(info.features.get(1)));
                    setFeatureStatus(3, strongPointlist.contains(info.features.get(2)));

                } else if (info.features.size() == 2) {
                    if (TextUtils.isEmpty(info.features.get(0))) {
                        mStrongPoint1.setVisibility(View.GONE);
                    } else {
                        mStrongPoint1.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(info.features.get(1))) {
                        mStrongPoint2.setVisibility(View.GONE);
                    } else {
                        mStrongPoint2.setVisibility(View.VISIBLE);
                    }

                    // A slot without a feature is hidden, so the text and style it got from an
                    // earlier row stay hidden with it.
                    mStrongPoint3.setVisibility(View.GONE);

                    mStrongPoint1.setText(info.features.get(0));
                    mStrongPoint2.setText(info.features.get(1));

                    setFeatureStatus(1, strongPointlist.contains(info.features.get(0)));
                    setFeatureStatus(2, strongPointlist.contains(info.features.get(1)));
                } else if (info.features.size() == 1) {
                    if (TextUtils.isEmpty(info.features.get(0))) {
                        mStrongPoint1.setVisibility(View.GONE);
                    } else {
                        mStrongPoint1.setVisibility(View.VISIBLE);
                    }
                    mStrongPoint2.setVisibility(View.GONE);
                    mStrongPoint3.setVisibility(View.GONE);

                    mStrongPoint1.setText(info.features.get(0));
                    setFeatureStatus(1, strongPointlist.contains(info.features.get(0)));
                } else {
                    mStrongPoint1.setVisibility(View.GONE);
                    mStrongPoint2.setVisibility(View.GONE);
                    mStrongPoint3.setVisibility(View.GONE);
                }

                // The icon image is set on every bind, but it becomes visible only for a uid in
                // the map.
                mRoomIcon.setImageResource(R.drawable.hello_icon_nearby_room);
                if (roomInfo != null && roomInfo.containsKey(Integer.valueOf(info.uid))) {
                    mRoomIcon.setVisibility(View.VISIBLE);
                    mRoomIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The map and listener are checked again at tap time, because
                            // updateRoomView may have removed the uid after this row was bound.
                            if (roomInfo != null
                                    && roomInfo.containsKey(Integer.valueOf(info.uid))
                                    && startEntryRoomListener != null) {
                                // The position is the one captured when the row was bound.
                                startEntryRoomListener.startEntryRoom(info.uid, position);
                            }
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so row layout does not
                    // shift.
                    mRoomIcon.setVisibility(View.INVISIBLE);
                }

                mSignature.setText(info.signature);

                String constellation = TimeUtil
                        .getAstro(mContext, TimeUtil.getMonthFromInt(info.age), TimeUtil.getDateFromInt(info.age));
                // An empty constellation result hides the label instead of showing blank text.
                if (TextUtils.isEmpty(constellation)) {
                    mConstellation.setVisibility(View.GONE);
                } else {
                    mConstellation.setVisibility(View.VISIBLE);
                    mConstellation.setText(constellation);
                }
            }
        }

        /**
         * The id picks chip 1, 2 or 3, and any other id, or a null context, changes nothing.
         * Selected chips use mainpage_indicator text on btn_tag_sel, and others use white text on
         * btn_tag_nor. Padding is applied after the background because setting a background
         * resource can replace the view's padding.
         */
        private void setFeatureStatus(int id, boolean status) {
            if (mContext != null) {
                // The left dimension is used for both left and right padding, and the top
                // dimension for both top and bottom.
                int feature_padding_left_right = mContext.getResources().getDimensionPixelSize(R.dimen.stranger_result_feature_padding_left);
                int feature_padding_right_top = mContext.getResources().getDimensionPixelSize(R.dimen.stranger_result_feature_padding_top);
                if (id == 1) {
                    if (status) {
                        mStrongPoint1
                                .setTextColor(mContext.getResources().getColor(R.color.mainpage_indicator));
                        mStrongPoint1.setBackgroundResource(R.drawable.btn_tag_sel);
                    } else {
                        mStrongPoint1.setTextColor(mContext.getResources().getColor(R.color.white));
                        mStrongPoint1.setBackgroundResource(R.drawable.btn_tag_nor);
                    }

                    mStrongPoint1.setPadding(feature_padding_left_right, feature_padding_right_top,
                            feature_padding_left_right, feature_padding_right_top);
                } else if (id == 2) {
                    if (status) {
                        mStrongPoint2
                                .setTextColor(mContext.getResources().getColor(R.color.mainpage_indicator));
                        mStrongPoint2.setBackgroundResource(R.drawable.btn_tag_sel);
                    } else {
                        mStrongPoint2.setTextColor(mContext.getResources().getColor(R.color.white));
                        mStrongPoint2.setBackgroundResource(R.drawable.btn_tag_nor);
                    }

                    mStrongPoint2.setPadding(feature_padding_left_right, feature_padding_right_top,
                            feature_padding_left_right, feature_padding_right_top);
                } else if (id == 3) {
                    if (status) {
                        mStrongPoint3
                                .setTextColor(mContext.getResources().getColor(R.color.mainpage_indicator));
                        mStrongPoint3.setBackgroundResource(R.drawable.btn_tag_sel);
                    } else {
                        mStrongPoint3.setTextColor(mContext.getResources().getColor(R.color.white));
                        mStrongPoint3.setBackgroundResource(R.drawable.btn_tag_nor);
                    }

                    mStrongPoint3.setPadding(feature_padding_left_right, feature_padding_right_top,
                            feature_padding_left_right, feature_padding_right_top);
                }
            }

        }
    }

}
