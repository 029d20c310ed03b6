/*
 * Grid adapter for one page of prop gifts. It copies the given slice into its own list and binds
 * each gift's image URL, name and vm_count into a row view. getView inflates the layout only when
 * no view can be reused and keeps the three child views in a ViewHolder tag, so reused views skip
 * the lookups.
 */
package com.yy.huanju.chatroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.R;
import com.yy.sdk.module.prop.YuanBaoGiftInfo;

import java.util.ArrayList;
import java.util.List;

public class PropSinglePageAdapter extends BaseAdapter {

    private static final String TAG = "PropSinglePageAdapter";
    private List<YuanBaoGiftInfo> mContentItemList = new ArrayList<>();

    /**
     * Copying the elements keeps the page separate from later changes to the source list.
     */
    public PropSinglePageAdapter(List<YuanBaoGiftInfo> giftList) {
        mContentItemList.addAll(giftList);
    }

    @Override
    public int getCount() {
        return mContentItemList.size();
    }

    @Override
    public YuanBaoGiftInfo getItem(int position) {
        return mContentItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = View.inflate(parent.getContext(), R.layout.item_chat_room_bottom_prop, null);
            holder = new ViewHolder();
            holder.draweeView = (SimpleDraweeView) view.findViewById(R.id.iv_prop);
            holder.propName = (TextView) view.findViewById(R.id.tv_prop_name);
            holder.propCost = (TextView) view.findViewById(R.id.tv_prop_cost);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        setContent(holder, position);

        return view;
    }

    private void setContent(ViewHolder holder, int position) {
        YuanBaoGiftInfo giftInfo = mContentItemList.get(position);
        // A null entry leaves a reused view showing the previous gift's content.
        if (giftInfo == null) {
            return;
        }

        holder.draweeView.setImageURI(giftInfo.img_url);
        holder.propName.setText(giftInfo.name);
        holder.propCost.setText(String.valueOf(giftInfo.vm_count));
    }

    static class ViewHolder {
        SimpleDraweeView draweeView;
        TextView propName;
        TextView propCost;
    }
}
