/*
 * Shows the themes between the indexes start and end of a list as grid cells, each with an image
 * and a name. setThemes swaps the list and range and refreshes the grid, and getItem and getItemId
 * add start to each position. The theme that ThemeManager reports as current gets a selection
 * overlay, and its name is replaced by the close label.
 */
package com.yy.huanju.chatroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.R;
import com.yy.huanju.theme.ThemeImageUtil;
import com.yy.huanju.theme.ThemeManager;
import com.yy.sdk.module.theme.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class MasterAdapter extends BaseAdapter {
    static class ViewHolder {
        SimpleDraweeView image;
        TextView name;
        SimpleDraweeView current;
    }
    
    private Context mContext;
    private int mStart;
    private int mEnd;
    
    private List<ThemeInfo> mThemes = new ArrayList<ThemeInfo>();
    
    private View mMusicIconView;
    
    public MasterAdapter(Context context){
        mContext = context;
    }
    
    @Override
    public int getCount() {
        // Count is the width of the range: start 8 and end 12 give 4 cells, with position 0
        // showing theme 8. end must not exceed the list size, or getItem throws for the last
        // positions.
        return mEnd - mStart;
    }

    public void setThemes(List<ThemeInfo> themes, int start, int end){
        mThemes = themes;
        mStart = start;
        mEnd = end;
        notifyDataSetChanged();
    }
    
    @Override
    public Object getItem(int position) {
        position = position + mStart;
        return mThemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the absolute list index rather than the cell position.
        return position + mStart;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled cells reuse the ViewHolder kept in their tag, so the views are only looked up
        // once per cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_controller, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.controller_img);
            viewHolder.current = (SimpleDraweeView) convertView.findViewById(R.id.controller_img_select);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_emotion);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        ThemeInfo theme = (ThemeInfo) getItem(position);
        if(theme != null){
            ThemeImageUtil.setTheme(theme, theme.defaultImageIndex, viewHolder.image);
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.name.setVisibility(View.VISIBLE);
            String name = theme.cnName;

            if (theme.id == ThemeManager.getInstance().getCurrentThemeId()) {
                name = mContext.getResources().getString(R.string.plugin_theme_close);
                viewHolder.current.setVisibility(View.VISIBLE);
            } else {
                viewHolder.current.setVisibility(View.GONE);
            }
            viewHolder.name.setText(name);
        }
        return convertView;
    }
    
    public View getMusicView(){
        return mMusicIconView;
    }
    
}
