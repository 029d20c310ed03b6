/*
 * Renders each visible slide-menu entry as a list row, pulling the row's data from the
 * SlideMenuManager singleton. A data-set observer reloads mDatas with the manager's visible ids
 * whenever the adapter reports a change. getView reuses rows through a ViewHolder, and setContent
 * then fills in the red-star marker, icon and title for the id at that position.
 */
package com.yy.huanju.slidemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.vote.ExpandAdapter;

public class MainMenuAdapter extends ExpandAdapter<MenuItem.MenuId> {
    private static final String TAG = MainMenuAdapter.class.getSimpleName();

    public MainMenuAdapter(Context context) {
        super(context);
        // On each data-set change, mDatas is replaced with a fresh copy of the manager's in-list
        // ids minus the hidden ones.
        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mDatas = SlideMenuManager.getInstance().getShownMenuInList();
            }
        });
    }

    /**
     * Inflates drawer_list_item only when no recycled row is given; otherwise it reuses the holder
     * stored in the row's tag, so findViewById runs once per row view.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null){
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.drawer_list_item, parent, false);
            holder = new ViewHolder();
            holder.text = ( TextView ) v.findViewById(R.id.text1);
            holder.image = (SimpleDraweeView) v.findViewById(R.id.imageView);
            v.setTag(holder);
        }else{
            holder = ( ViewHolder ) v.getTag();
        }

        setContent(position, holder);
        return v;
    }

    /**
     * Every branch sets both the image and the text, so a recycled row never keeps the previous
     * entry's icon, title or star.
     */
    private void setContent(int position, ViewHolder holder){
        MenuItem.MenuId id = getItem(position);
        //更新红点
        if(SlideMenuManager.getInstance().isShowRedPoint(id)){
            // Puts the red_star drawable on the right of the title; the else branch clears it,
            // because a recycled row may still carry the star.
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_star, 0);
        } else {
            holder.text.setCompoundDrawables(null, null, null, null);
        }
        //更新名字，图片
        MenuItem item = SlideMenuManager.getInstance().findMenuItem(id);
        // An id with no MenuItem in the manager's map gets an empty row rather than a crash.
        if(item == null) {
            holder.image.setImageDrawable(null);
            holder.text.setText("");
            return;
        }
        // An iconRes of 0 is not a valid Android resource id, so it marks a URL-only item; for
        // example, an item built with the String constructor loads its icon from iconUrl.
        if(item.getIconRes() == 0) {
            holder.image.setImageURI(item.getIconUrl());
            holder.text.setText((item.getName()));
            return;
        }
        Drawable drawable = mContext.getResources().getDrawable(item.getIconRes());
        holder.image.setImageDrawable(drawable);
        holder.text.setText(item.getName());
    }

    /**
     * The private constructor still lets the enclosing adapter create holders, because Java grants
     * it access to its nested class's private members.
     */
    static class ViewHolder{
        com.facebook.drawee.view.SimpleDraweeView image;
        TextView text;

        private ViewHolder() {}
    }

}
