/*
 * Backs a music list with MusicInfoEntity items and leaves view creation, holder setup and binding
 * to MusicListItem. It passes along the item type given at construction and the id of the music
 * now playing. Data can be replaced, appended to or cleared, and each of these triggers a redraw.
 */
package com.yy.huanju.musiccenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yy.huanju.content.entity.MusicInfoEntity;

import java.util.LinkedList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MusicInfoEntity> musicInfoList = new LinkedList<>();
    /**
     * Stays -1 until setPlayingMusicId is called, and is passed to every row when it is bound.
     */
    private long playingMusicId = -1;
    private int mItemType = 0;

    public MusicListAdapter(Context context, int itemType) {
        mContext = context;
        mItemType = itemType;
    }

    @Override
    public int getCount() {
        return musicInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only new views get a holder; recycled ones keep the holder built with mItemType.
        if (view == null) {
            view = MusicListItem.createConvertView(mContext);
            view.setTag(MusicListItem.createViewHolder(view, mItemType));
        }

        MusicInfoEntity info = (MusicInfoEntity) getItem(position);
        MusicListItem.refreshItem(mContext, view, info, playingMusicId);
        return view;
    }

    /**
     * Null is ignored and the current rows stay. Otherwise the given list is kept by reference, so
     * later putNewData and clearData calls modify the caller's list.
     */
    public void resetNewData(List<MusicInfoEntity> musicInfoList) {
        if (musicInfoList == null) {
            return;
        }

        this.musicInfoList = musicInfoList;
        notifyDataSetChanged();
    }

    public void putNewData(List<MusicInfoEntity> musicInfoList) {
        // Empty input returns early without a redraw.
        if (musicInfoList == null || musicInfoList.isEmpty()) {
            return;
        }

        this.musicInfoList.addAll(musicInfoList);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.musicInfoList.clear();
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so rows show the new id only when they are next bound;
     * callers refresh the list themselves.
     */
    public void setPlayingMusicId(long musicId) {
        this.playingMusicId = musicId;
    }
}
