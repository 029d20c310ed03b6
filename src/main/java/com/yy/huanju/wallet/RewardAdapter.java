/*
 * Feeds a list of recharge options, one row per PromotionType. Each row shows the diamond count,
 * the price, an optional "+N" gold bonus, a first-charge badge and a check mark for the selected
 * row. setItems replaces the backing list and the badge flag, and setSelectedPosition marks one
 * row. Both call notifyDataSetChanged, so getView rebinds every visible row. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.yy.huanju.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.sdk.module.gift.PromotionType;

import java.util.ArrayList;
import java.util.List;

public class RewardAdapter extends BaseAdapter {

    private Context                 mContext;
    /**
     * Owned by the adapter: setItems copies the caller's elements into it, so later changes to the
     * caller's own list do not reach the adapter.
     */
    private ArrayList<PromotionType> promotionTypes = new ArrayList<>();
    /**
     * -1 means no row is checked, because positions start at 0 and getView never sees a negative
     * position.
     */
    private int                     selectedPosition = -1;
    /**
     * One flag for the whole list: when true, every row shows the badge, not just some items.
     */
    private boolean                 isPromtion; //是否加入首冲标记

    public RewardAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return promotionTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // Bounds guard that returns null outside 0..size-1; getItemId and getView both rely on
        // this null.
        if (position >= 0 && position < promotionTypes.size()) {
            return promotionTypes.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The item's mRechargeId serves as the row id, and -1 marks an out-of-range position.
        if (getItem(position) != null) {
            return ((PromotionType) getItem(position)).mRechargeId;
        } else {
            return -1;
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once, when a row is first inflated, and cached in the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reward, null);
            holder.promotionView = (ImageView) convertView.findViewById(R.id.promotion);
            holder.masonryText = (TextView) convertView.findViewById(R.id.masonry_text);
            holder.goldText = (TextView) convertView.findViewById(R.id.gold_text);
            holder.moneyText = (TextView) convertView.findViewById(R.id.money_text);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.recharge_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PromotionType promotionType = (PromotionType) getItem(position);
        // A null item can only come from an out-of-range position; the row is then returned
        // without rebinding.
        if (promotionType == null) return convertView;

        // 首充加标记
        if (isPromtion) {
            holder.promotionView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows with and without it
            // share one layout.
            holder.promotionView.setVisibility(View.INVISIBLE);
        }

        holder.masonryText.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
        holder.goldText.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
        holder.moneyText.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
        holder.masonryText.setText("" + promotionType.diamond.mMoneyCount); // 玉石
        // The raw mAmountCents value is put into the recharge_fs_cost format as a string with no
        // unit conversion, so 600 is shown as "600".
        holder.moneyText.setText(String.format(mContext.getString(R.string.recharge_fs_cost), "" + promotionType.diamond.mAmountCents));
        if (promotionType.gold.mMoneyCount > 0) { // 是否赠送金币
            holder.goldText.setText("+" + promotionType.gold.mMoneyCount);
            holder.goldText.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, because a recycled row may still hold a
            // previous row's "+N".
            holder.goldText.setText("");
            holder.goldText.setVisibility(View.INVISIBLE);
        }

        // 是否选中
        if (selectedPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * 点击选中
     */
    public void setSelectedPosition(int position) {
        // No range check is made; a value outside the list simply matches no row.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 数据更新
     */
    public void setItems(List<PromotionType> promtions, boolean isFirstCharge) {
        // The list is cleared before refilling so that it is replaced, not appended to.
        // selectedPosition is left as it was, so the same index stays checked against the new
        // items.
        promotionTypes.clear();
        promotionTypes.addAll(promtions);
        this.isPromtion = isFirstCharge;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    static class ViewHolder {
        ImageView promotionView;
        TextView masonryText;
        TextView goldText;
        TextView moneyText;
        ImageView selectedView;
    }
}
