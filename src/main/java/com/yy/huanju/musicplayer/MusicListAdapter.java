/*
 * Adapts a list of MusicItem to rows showing a title, artist/album text, duration, album art and
 * an add or delete button. Rows are recycled through a ViewHolder stored in each view's tag.
 * bindView refreshes every field, highlights the first match of the current filter in red and
 * records the row position on the operate button. A tap on that button comes back to onClick,
 * which turns the stored position into an item and forwards it to OnMusicListAdapterCallback.
 */
package com.yy.huanju.musicplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private boolean mIsAddMusic;
    /**
     * Never null after construction, because setMusicItem swaps null for an empty list. The
     * caller's list is kept by reference, not copied.
     */
    private List<MusicItem> mMusicItem;
    /**
     * Kept in lower case by setFilter. An empty or null value turns highlighting off.
     */
    private String mFilter;
    /**
     * -1 means no row is selected.
     */
    private int mSelectedPos = -1;
    private BitmapDrawable mDefaultAlbumIcon;
    private OnMusicListAdapterCallback mCallback;


    static class ViewHolder {
        TextView mMusicLabelView;
        TextView mMusicArtistView;
        TextView mDurationView;
        ImageView mAlbumImageView;
        ImageView mItemOperatorView;
    }
    
    /**
     * 定义回调接口
     */
    public interface OnMusicListAdapterCallback {
        void onOperateBtnClick(View btnView, int position, MusicItem data);
    }
    
    /**
     * Constructor
     * @param isAddMusic 为true, 则设置操作图标为添加按钮图标，否则是删除按钮图标
     */
    MusicListAdapter(Context context, boolean isAddMusic) {
        mContext = context;
        mIsAddMusic = isAddMusic;
        mDefaultAlbumIcon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.albumart_mp_unknown_list);
        // Starts with an empty list so getCount works before any data is set.
        setMusicItem(null);
    }
    
    public void setOnMusicListAdapterCallback(OnMusicListAdapterCallback callback) {
        mCallback = callback;
    }
    
    /**
     * clearData empties the same list object that was passed to setMusicItem, which callers may
     * still hold.
     */
    public void release() {
        clearData();
        mContext = null;
        mDefaultAlbumIcon = null;
    }
    
    public void clearData() {
        mMusicItem.clear();
    }
    
    public void setFilter(String filter) {
        mFilter = (filter == null) ? null : filter.toLowerCase();
    }
    
    public void setMusicItem(List<MusicItem> items) {
        mMusicItem = items;
        if (mMusicItem == null) {
            mMusicItem = new ArrayList<MusicItem>();
        }
    }
    
    public void setSelectedPos(int pos){
        // Out-of-range positions are ignored and keep the previous selection.
        if (pos >= 0 && pos < getCount()){
            mSelectedPos= pos;
        }
    }
    
    public int getSelectedPos(){
        return mSelectedPos;
    }
    
    public void removeItem(int pos) {
        Utils.Assert(pos >= 0 && pos < getCount());
        if (pos >= 0 && pos < getCount()){
            mMusicItem.remove(pos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mMusicItem.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return mMusicItem.get(position);
        }
        
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Only a fresh row is inflated. A recycled convertView already holds its ViewHolder.
        if (convertView == null) {
            view = newView(parent);
        } else {
            view = convertView;
        }
        
        bindView(view, position);

        return view;
    }

    private View newView(ViewGroup parent) {
        // Inflating with the parent but without attaching applies the list's layout params to the
        // row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_music_list_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.mAlbumImageView = (ImageView) view.findViewById(R.id.music_item_album);
        holder.mItemOperatorView = (ImageView) view.findViewById(R.id.music_item_operate_btn);
        holder.mMusicLabelView = (TextView) view.findViewById(R.id.music_item_music_label);
        holder.mMusicArtistView = (TextView) view.findViewById(R.id.music_item_artist);
        holder.mDurationView = (TextView) view.findViewById(R.id.music_item_time);
        
        // The adapter is the one click listener for every operate button. Which row was tapped
        // comes from the button's tag.
        holder.mItemOperatorView.setOnClickListener(this);
        
        view.setTag(holder);
        
        return view;
    }
    
    public void bindView(View view, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        MusicItem item = (MusicItem) getItem(position);
        
        boolean isFilter = !TextUtils.isEmpty(mFilter);
        if (isFilter 
                && !TextUtils.isEmpty(item.mTitle)
                && item.mTitle.toLowerCase().contains(mFilter)) {
            // Only the first occurrence is colored. For the title "Love Song" and the filter "so",
            // indexOf gives 5 and red covers characters 5 to 7, which is "So".
            SpannableStringBuilder s = new SpannableStringBuilder(item.mTitle);
            int start = item.mTitle.toLowerCase().indexOf(mFilter);
            ForegroundColorSpan highLightColor = new ForegroundColorSpan(Color.RED);
            s.setSpan(highLightColor, start, start + mFilter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mMusicLabelView.setText(s);
        } else {
            holder.mMusicLabelView.setText(item.mTitle);
        }
        
        if (isFilter 
                && !TextUtils.isEmpty(item.mArtistAndAlbum)
                && item.mArtistAndAlbum.toLowerCase().contains(mFilter)) {
            SpannableStringBuilder s = new SpannableStringBuilder(item.mArtistAndAlbum);
            int start = item.mArtistAndAlbum.toLowerCase().indexOf(mFilter);
            ForegroundColorSpan highLightColor = new ForegroundColorSpan(Color.RED);
            s.setSpan(highLightColor, start, start + mFilter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mMusicArtistView.setText(s);
            
        } else {
            holder.mMusicArtistView.setText(item.mArtistAndAlbum);
        }
        // Integer division by 1000 before formatting turns 215500 into 215.
        holder.mDurationView.setText(MusicUtils.makeTimeString(mContext, item.mDuration / 1000));

        ImageView albumIcon = holder.mAlbumImageView;
        // Without album art, the default icon is used as the background and any image left from a
        // recycled row is cleared.
        if (!item.mHasAlbumIcon) {
            albumIcon.setBackgroundDrawable(mDefaultAlbumIcon);
            albumIcon.setImageDrawable(null);

        } else {
            // The default icon is also passed to the cached-artwork lookup.
            Drawable artwork = MusicUtils.getCachedArtwork(mContext, item.mAlbumId, mDefaultAlbumIcon);
            albumIcon.setImageDrawable(artwork);
        }

        if (mIsAddMusic) {
            holder.mItemOperatorView.setImageResource(R.drawable.icon_music_operate_add);
        } else {
            holder.mItemOperatorView.setImageResource(R.drawable.icon_music_operate_delete);
        }
        
        // 高亮选中行
        if (mSelectedPos >= 0 && mSelectedPos == position ) {
            // The row is highlighted only when mSelectedPos equals this position. The else branch
            // resets the background to transparent, so a recycled row never keeps another row's
            // selection color.
            view.setBackgroundColor(mContext.getResources().getColor(R.color.music_color_bg_item_selected));
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        // Set on each bind because a recycled button may now belong to a different position.
        holder.mItemOperatorView.setTag(position);
    }
    
    @Override
    public void onClick(View view) {
        if (mCallback != null) {
            int position = (Integer) view.getTag();
            MusicItem item = (MusicItem) getItem(position);
            // A stale position that is no longer in the list yields null, and the click is
            // dropped.
            if (item == null) {
                return ;
            }
            mCallback.onOperateBtnClick(view, position, (MusicItem) getItem(position));
        }
        
    }

}
