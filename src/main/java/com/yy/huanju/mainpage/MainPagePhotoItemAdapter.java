/*
 * Feeds a GridView with user photo cells: each cell shows an avatar thumbnail, a "last active"
 * label and a background colour chosen by sex. setData must be called before the grid asks for its
 * count, because getCount reads the list directly. Every cell uses one layout and one view type,
 * and a ViewHolder kept in the view's tag saves repeated view lookups when a cell is reused.
 */
package com.yy.huanju.mainpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.promo.HeaderFillerView;
import com.yy.sdk.http.HttpHelpUtil;
import com.yy.sdk.module.userinfo.UserExtraInfo;

import java.util.List;

public class MainPagePhotoItemAdapter extends BaseAdapter {

    private static final String TAG = "MainPagePhotoItemAdapter";

    public static final String TS_ACTIVE_KEY = "ts_active";

    private List<UserExtraInfo> data;

    private Context context;

    private GridView mGridView = null;

    /**
     * -1 means the image keeps its layout size; only a positive value from setImageSize overrides
     * both sides.
     */
    private int mImageSize = -1;

    private int height = -1;

    private int mPromotionPosition;

    private HeaderFillerView mLastHeaderFillerView;

    public MainPagePhotoItemAdapter(Context context, GridView gridView) {
        super();
        this.context = context;
        this.mGridView = gridView;
        // One fifth-and-a-bit of the screen width. A 1080 px wide screen gives 200.
        height = (int) (context.getResources().getDisplayMetrics().widthPixels / 5.4f);
    }

    public void setImageSize(int size) {
        this.mImageSize = size;
    }

    public void setData(List<UserExtraInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Throws if setData has not been called, because data is still null.
        return data.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A new view is inflated only when no recycled one is offered. Otherwise the holder stored
        // in its tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mainpage_photo_item, parent, false);
            holder = new ViewHolder();
            holder.image = (SquareNetworkImageView) view.findViewById(R.id.mainpage_item_img);
            holder.active = (TextView) view.findViewById(R.id.mainpage_item_activetime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final UserExtraInfo user;
        try {
            user = data.get(position);
        } catch (Exception e) {
            return view;
        }

        // The cast needs the image's parent to be a FrameLayout.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
        if (mImageSize > 0) {
            p.width = mImageSize;
            p.height = mImageSize;
        }
        holder.image.setDefaultImageResId(R.drawable.mainpge_default_icon);
        holder.image.setImageUrl(getSmallIconUrl(user.mAvatar));
        // A user with no ts_active entry is shown as active just now.
        holder.active.setText(getActiveTime(user.mStringMap.get(TS_ACTIVE_KEY)));
        holder.active.setBackgroundColor(getBackgroudColor(user.mSex));
        return view;
    }

    /**
     * 1 picks the man colour, 2 the woman colour, and any other value the unknown colour.
     */
    private int getBackgroudColor(int sex) {
        switch (sex) {
        case 1:
            return context.getResources().getColor(R.color.mainpage_man_icon_bg);
        case 2:
            return context.getResources().getColor(R.color.mainpage_woman_icon_bg);
        default:
            return context.getResources().getColor(R.color.mainpage_unknown_icon_bg);
        }
    }


    protected String getSmallIconUrl(String url) {
        // Uses the thumbnail half of the pair parsed from the avatar URL.
        String thumb = HttpHelpUtil.parseUrlAndThumbFromResult(url).second;
        return thumb;
    }

    /**
     * The timestamp is in milliseconds and both times are cut to whole seconds. A value that fails
     * to parse leaves diff at 0, and a future timestamp makes diff negative; both show just now.
     */
    protected String getActiveTime(String ts) {
        if (TextUtils.isEmpty(ts)) {
            return context.getString(R.string.mainpage_photo_just_now);
        } else {
            long now = 0;
            long tsl = 0;
            long diff = 0;
            try {
                now = System.currentTimeMillis() / 1000;
                tsl = Long.parseLong(ts) / 1000;
                diff = now - tsl;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (diff < 60) {
                return context.getString(R.string.mainpage_photo_just_now);
            } else if (diff < 60 * 60) {
                // Integer division truncates, so 150 s shows 2 minutes. 7300 s shows 2 hours
                // further down. 86400 s or more shows the fixed day-ago text (1天前).
                diff /= 60;
                return context.getString(R.string.mainpage_photo_minute_ago, String.valueOf(diff));
            } else if (diff < 24 * 60 * 60) {
                diff /= 60;
                // Divides twice, from seconds to minutes to hours.
                diff /= 60;
                return context.getString(R.string.mainpage_photo_hour_ago, String.valueOf(diff));
            } else {
                return context.getString(R.string.mainpage_photo_day_ago);
            }

        }
    }

    class ViewHolder {
        SquareNetworkImageView image;
        TextView active;
    }
}
