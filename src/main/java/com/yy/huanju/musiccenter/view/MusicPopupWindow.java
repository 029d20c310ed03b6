/*
 * Builds a small dropdown menu with one entry for adding local music, and reports a tap on that
 * entry through an OnItemClickListener. The constructor inflates the layout and sizes the window
 * from two dimension resources. showPopupWindow then toggles the window below an anchor view,
 * opening it when hidden and dismissing it when shown.
 */
package com.yy.huanju.musiccenter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarario.daily.logic.click.DebouncedClickListener;
import com.yy.huanju.R;

public class MusicPopupWindow extends PopupWindow {
    
    /**
     * Set through setOnItemClickListener. While it is null, tapping the entry does nothing and the
     * window stays open.
     */
    private OnItemClickListener onItemClickListener;
    
    /**
     * 自定义回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(); 
    }
    
    public MusicPopupWindow(Activity context) {
        //加载布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_add_music_item_layout, null);
        int tmpTabTopHeight = context.getResources().getDimensionPixelOffset(R.dimen.topbar_height);      // 弹出框高度
        int tmpPopOperWidth = context.getResources().getDimensionPixelOffset(R.dimen.avatar_large);      // 操作弹出框宽度
        // The layout is inflated without a parent, so its own root size is not used. Width and
        // height come from the two dimensions read above.
        setContentView(view);
        setWidth(tmpPopOperWidth);
        setHeight(tmpTabTopHeight);
        // Focusable together with outside-touchable lets a touch outside the window dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        //预设屏幕的监听
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // A tap anywhere on the layout that the entry does not take closes the window.
                dismiss();
            }
        });
        
        TextView tmpTextView = (TextView) view.findViewById(R.id.add_local_music_item);
        tmpTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick();
                    dismiss();
                }
            }
        });
    }
    
    /**
     * 自定义回调接口
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    
    /**
     * 显示popupWindow
     * @param parent
     */
    public void showPopupWindow(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        if (!isShowing()) {
            // 以下拉方式显示popupwindow
            showAsDropDown(parent);
        } else {
            dismiss();
        }
    }
}
