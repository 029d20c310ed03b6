/*
 * Backs the recharge option list with PromotionType entries, inflating item_rechange rows and
 * reusing them through a ViewHolder kept in each row's tag. setItems replaces the whole list
 * together with the promotion-badge flag. setSelectedPosition marks a single row. Both call
 * notifyDataSetChanged, so getView redraws every visible row. Each row shows the diamond count,
 * the cost string, an optional gold count and a check mark on the selected row.
 */
package com.yy.huanju.wallet;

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

/**
 * Adapter for the recharge options list
 */
public class RechangeAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PromotionType> promotionTypes = new ArrayList<PromotionType>();
    /**
     * -1 matches no position, so no row shows a check mark until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    /**
     * One flag for the whole list, set by setItems; every row shows or hides its badge alike.
     */
    private boolean isPromtion;

    static class ViewHolder {
        ImageView promotionView;
        TextView masonryText;
        TextView goldText;
        TextView moneyText;
        ImageView selectedView;
    }

    public RechangeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return promotionTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; getItemId and getView rely on
        // this.
        if (position < 0 || position >= promotionTypes.size())
            return null;
        return promotionTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's mRechargeId, so it follows the option rather than its position;
        // out-of-range positions give -1.
        if (getItem(position) != null) {
            PromotionType item = (PromotionType) getItem(position);
            return item.mRechargeId;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rechange, null);
            holder.promotionView = (ImageView) convertView.findViewById(R.id.promotion);
            holder.masonryText = (TextView) convertView.findViewById(R.id.masonry_text);
            holder.goldText = (TextView) convertView.findViewById(R.id.gold_text);
            holder.moneyText = (TextView) convertView.findViewById(R.id.money_text);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.recharge_check);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups on
            // later calls.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PromotionType item = (PromotionType) getItem(position);
        if (item == null)
            return convertView;

        if(isPromtion) {
            holder.promotionView.setVisibility(View.VISIBLE);
        } else {
            holder.promotionView.setVisibility(View.INVISIBLE);
        }

        // 确定字体
        holder.masonryText.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
        holder.goldText.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
        holder.moneyText.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);

        holder.masonryText.setText("" + item.diamond.mMoneyCount);
        // 服务器返回的金额以分为单位
        holder.moneyText.setText(String.format(mContext.getString(R.string.recharge_diamond_cost), "" + item.diamond.mAmountCents));

        // Gold appears only for a positive count. Text is cleared for zero so a recycled row
        // cannot show the previous option's value. For example, 0 hides the field and 50 shows
        // "50".
        if (item.gold.mMoneyCount > 0) {
            holder.goldText.setText("" + item.gold.mMoneyCount);
            holder.goldText.setVisibility(View.VISIBLE);
        } else {
            holder.goldText.setText("");
            holder.goldText.setVisibility(View.INVISIBLE);
        }

        // Every redraw re-checks this, so after setSelectedPosition(3) the row that was marked
        // before loses its check and row 3 gains one.
        if(selectedPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setItems(List<PromotionType> list, boolean isShowPromotion) {
        promotionTypes.clear();
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not shown until setItems runs again. A null list throws in addAll.
        promotionTypes.addAll(list);
        isPromtion = isShowPromotion;
        notifyDataSetChanged();
    }
}
