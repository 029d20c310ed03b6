package com.yy.huanju.commonView.imagepicker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片目录列表：每行封面、目录名与图片数，点击回调目录名和其中的图片。
 */
public class ImageFolderAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(String name, List<LocalMedia> images);
    }

    private final Context mContext;
    private final List<LocalMediaFolder> mFolders = new ArrayList<>();
    private OnItemClickListener mListener;

    public ImageFolderAdapter(Context context) {
        mContext = context;
    }

    public void bindFolder(List<LocalMediaFolder> folders) {
        mFolders.clear();
        if (folders != null) {
            mFolders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    @Override
    public LocalMediaFolder getItem(int position) {
        return mFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        ImageView cover;
        TextView name;
        if (convertView == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12), dp(8), dp(12), dp(8));
            cover = new ImageView(mContext);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(dp(56), dp(56)));
            name = new TextView(mContext);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.leftMargin = dp(12);
            row.addView(name, lp);
        } else {
            row = (LinearLayout) convertView;
            cover = (ImageView) row.getChildAt(0);
            name = (TextView) row.getChildAt(1);
        }
        final LocalMediaFolder folder = mFolders.get(position);
        ThumbnailLoader.load(cover, folder.getFirstImagePath(), dp(56));
        name.setText(folder.getName() + " (" + folder.getImageNum() + ")");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(folder.getName(), folder.getImages());
                }
            }
        });
        return row;
    }
}
