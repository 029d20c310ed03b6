/*
 * A popup window that shows two sort choices from the popup_gift_select layout. Tapping the view
 * with id tv_gift_sort_value sends 0 to the listener, and tapping tv_gift_sort_time sends 1.
 * Either tap then closes the popup. The listener is optional and can be set at any time before a
 * tap.
 */
package com.drarario.daily.user.info.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarario.xiaozu.R;

public final class GiftSortPopupWindow extends PopupWindow {
    private View popupView;

    public GiftSortPopupWindow(Context argContext) {
        LayoutInflater inflater = (LayoutInflater) argContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * 获取窗口的布局
         */
        popupView = inflater.inflate(R.layout.popup_gift_select, null);
        this.setContentView(popupView);
        // Both dimensions wrap the inflated content, so the popup takes the size its layout
        // measures to.
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Being focusable and touchable outside lets a touch outside the popup close it, in
        // addition to the closing done by each option's click.
        this.setOutsideTouchable(true);

        sortValueTv = (TextView) popupView.findViewById(R.id.tv_gift_sort_value);
        sortValueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortListener != null) {
                    sortListener.onGiftSortSelect(0);
                }
                // The popup closes whether or not a listener was set, so a tap with no listener
                // just dismisses it.
                dismiss();
            }
        });
        sortTimeTv = (TextView) popupView.findViewById(R.id.tv_gift_sort_time);
        sortTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortListener != null) {
                    sortListener.onGiftSortSelect(1);
                }
                dismiss();
            }
        });
    }

    private TextView sortValueTv;
    private TextView sortTimeTv;

    /**
     * The sort code is 0 for the tv_gift_sort_value view and 1 for the tv_gift_sort_time view.
     */
    public interface GiftSortSelectListener {
        void onGiftSortSelect(int sort);
    }

    /**
     * This field is package-private and stays null until setSortListener is called; both click
     * handlers check it before use.
     */
    GiftSortSelectListener sortListener;

    public final void setSortListener(GiftSortSelectListener giftSortSelectListener) {
        sortListener = giftSortSelectListener;
    }
}
