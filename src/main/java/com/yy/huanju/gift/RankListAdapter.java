/*
 * Binds a RankHelloListInfo's user list to ListView rows, showing rank, name, either signature or
 * fan count, avatar and a rank-change arrow. RankFragment sets the type with setmType, supplies
 * data with setRankHelloListInfo and then calls notifyDataSetChanged. getView reuses row views
 * through a ViewHolder tag and fills them in updateView.
 */
package com.yy.huanju.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.yy.huanju.R;
import com.yy.huanju.image.YYAvatar;
import com.yy.sdk.module.userinfo.RankHelloListInfo;
import com.yy.sdk.module.userinfo.RankUserInfo;

public class RankListAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * Stays CHARISMA until setmType is called; only POPULARITY changes what the rows show.
     */
    protected RankModel.RankType mType = RankModel.RankType.CHARISMA;
    protected RankHelloListInfo mRankHelloListInfo;
    private Drawable mUpDrawable;
    private Drawable mDownDrawable;

    public void setmType(RankModel.RankType mType) {
        this.mType = mType;
    }

    protected class ViewHolder {
        TextView rankingTextView;
        TextView nameTextView;
        TextView signnameTextView;
        TextView rankingChangedTextView;
        YYAvatar mAvatarImageView;
    }


    /**
     * Bounds are set here because setCompoundDrawables draws with each drawable's existing bounds;
     * without them the arrows would have zero size.
     */
    public RankListAdapter(Context context) {
        mContext = context;
        mUpDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.rank_up, null);
        mDownDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.rank_down, null);
        mDownDrawable.setBounds(0, 0, mDownDrawable.getIntrinsicWidth(), mDownDrawable.getIntrinsicHeight());
        mUpDrawable.setBounds(0, 0, mUpDrawable.getIntrinsicWidth(), mUpDrawable.getIntrinsicHeight());
    }

    /**
     * Rejects null with IllegalArgumentException; the caller must still call notifyDataSetChanged
     * to redraw.
     */
    public void setRankHelloListInfo(RankHelloListInfo info) {
        if(info == null) {
            throw new IllegalArgumentException("info can not be null");
        }
        mRankHelloListInfo = info;
    }

    @Override
    public int getCount() {
        // Without data the list is empty.
        if (mRankHelloListInfo == null) return 0;
        return mRankHelloListInfo.mUserInfos.size();
    }

    @Override
    public Object getItem(int i) {
        if (mRankHelloListInfo == null) return 0;
        return mRankHelloListInfo.mUserInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are cached in a ViewHolder stored as the tag;
        // a recycled row reads that tag back instead of searching again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_rank_listitem, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.rankingTextView = (TextView) view.findViewById(R.id.rank_ranking);
            viewHolder.nameTextView = (TextView) view.findViewById(R.id.rank_name);
            viewHolder.signnameTextView = (TextView) view.findViewById(R.id.rank_signname);
            viewHolder.rankingChangedTextView = (TextView) view.findViewById(R.id.tv_rank_ranking_change);
            viewHolder.mAvatarImageView = (YYAvatar) view.findViewById(R.id.rank_avatar);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        updateView(viewHolder, i);
        return view;
    }

    protected void updateView(ViewHolder viewHolder, int i) {
        RankUserInfo userInfo = (RankUserInfo) getItem(i);
        viewHolder.rankingTextView.setText(String.valueOf(userInfo.mRankNow));
        viewHolder.nameTextView.setText(userInfo.mNickName);
        // Popularity rows show the fan count from mValue through the self_fans_num string; other
        // types show the user's signature.
        if (mType == RankModel.RankType.POPULARITY) {
            viewHolder.signnameTextView.setText(mContext.getString(R.string.self_fans_num, userInfo.mValue));
        } else {
            viewHolder.signnameTextView.setText(userInfo.mSignName);
        }
        viewHolder.mAvatarImageView.setImageUrl(userInfo.mAvatarThumbnail);

        int rankChangedSize = userInfo.getRankChangedSize();
        // The arrow shows only when the rank changed and this is not the user's first rank. A
        // positive change gets the down arrow and a negative one the up arrow, each with the
        // absolute amount; e.g. -2 shows the up arrow and "2".
        if (rankChangedSize != 0 && !userInfo.isFirstRank()) {
            if (rankChangedSize > 0) {
                viewHolder.rankingChangedTextView.setVisibility(View.VISIBLE);
                viewHolder.rankingChangedTextView.setCompoundDrawables(mDownDrawable, null, null, null);
                viewHolder.rankingChangedTextView.setText(String.valueOf(Math.abs(rankChangedSize)));
            } else {
                viewHolder.rankingChangedTextView.setVisibility(View.VISIBLE);
                viewHolder.rankingChangedTextView.setCompoundDrawables(mUpDrawable, null, null, null);
                viewHolder.rankingChangedTextView.setText(String.valueOf(Math.abs(rankChangedSize)));
            }
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the row layout.
            viewHolder.rankingChangedTextView.setVisibility(View.INVISIBLE);
        }
    }
}
