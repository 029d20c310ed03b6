/*
 * Supplies square image tiles for a hot-search list. Each HotSearchRoomItem carries text and an
 * image url. getView inflates the hot-search item layout and loads the item's url into its square
 * image view. The items themselves are held by the ExpandAdapter base class.
 */
package com.yy.huanju.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.vote.ExpandAdapter;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.image.SquareNetworkImageView;

public class HotSearchAdapter extends ExpandAdapter<HotSearchAdapter.HotSearchRoomItem> {
    private Context mContext;

    public static class HotSearchRoomItem {
        public String text;
        public String url;
    }

    public HotSearchAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View content = LayoutInflater.from(this.mContext).inflate(R.layout.item_recommend_hot_search, (ViewGroup) null);
        SquareNetworkImageView imageView = (SquareNetworkImageView) content.findViewById(R.id.net_image_view);
        // Four square items per screen width
        int width = OsUtil.getScreenWidth() / 4;
        // The width is the screen width divided by four with integer division, so a 1080-pixel
        // screen gives 270 by 270 tiles and any leftover pixels are dropped.
        content.setLayoutParams(new AbsListView.LayoutParams(width, width));
        // A null item still gets a sized tile, just without an image.
        if (getItem(position) != null) {
            imageView.setImageURI(((HotSearchRoomItem) getItem(position)).url);
        }
        return content;
    }
}
