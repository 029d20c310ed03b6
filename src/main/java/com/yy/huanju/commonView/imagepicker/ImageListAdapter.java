package com.yy.huanju.commonView.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图网格：每格一张方形缩略图，右上角是选择框（显示选中顺序）。点图片回调 onPictureClick，
 * 点选择框切换选中（最多 maxSelectNum 张），选中变化回调 onChange。
 */
public class ImageListAdapter extends BaseAdapter {

    public interface OnImageSelectChangedListener {
        void onChange(List<LocalMedia> selectImages);

        void onPictureClick(LocalMedia image, int position);
    }

    private static final int COLUMNS = 4;
    private static final int COLOR_SELECTED = 0xFFDA49AE;

    private final Context mContext;
    private final int mMaxSelectNum;
    private final ArrayList<LocalMedia> mImages = new ArrayList<>();
    private final ArrayList<LocalMedia> mSelectedImages = new ArrayList<>();
    private OnImageSelectChangedListener mListener;

    public ImageListAdapter(Context context, int maxSelectNum, boolean showCamera, boolean enablePreview) {
        mContext = context;
        mMaxSelectNum = maxSelectNum;
    }

    public void setOnImageSelectChangedListener(OnImageSelectChangedListener listener) {
        mListener = listener;
    }

    public void bindImages(List<LocalMedia> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        notifyDataSetChanged();
    }

    public void bindSelectImages(List<LocalMedia> images) {
        mSelectedImages.clear();
        if (images != null) {
            mSelectedImages.addAll(images);
        }
        notifyDataSetChanged();
        notifySelectChanged();
    }

    public List<LocalMedia> getImages() {
        return mImages;
    }

    public List<LocalMedia> getSelectedImages() {
        return mSelectedImages;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public LocalMedia getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void notifySelectChanged() {
        if (mListener != null) {
            mListener.onChange(mSelectedImages);
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
    }

    private static final class Holder {
        ImageView picture;
        TextView check;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS
                : mContext.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        Holder holder;
        if (convertView == null) {
            FrameLayout cell = new FrameLayout(mContext);
            holder = new Holder();
            holder.picture = new ImageView(mContext);
            holder.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.picture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            holder.check = new TextView(mContext);
            holder.check.setGravity(Gravity.CENTER);
            holder.check.setTextColor(Color.WHITE);
            holder.check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END);
            lp.setMargins(dp(4), dp(4), dp(4), dp(4));
            cell.addView(holder.check, lp);
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }
        convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));

        final LocalMedia image = mImages.get(position);
        ThumbnailLoader.load(holder.picture, image.getPath(), size);
        bindCheck(holder.check, mSelectedImages.indexOf(image));

        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPictureClick(image, position);
                }
            }
        });
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedImages.contains(image)) {
                    mSelectedImages.remove(image);
                } else if (mSelectedImages.size() < mMaxSelectNum) {
                    mSelectedImages.add(image);
                } else {
                    return;
                }
                notifyDataSetChanged();
                notifySelectChanged();
            }
        });
        return convertView;
    }

    private void bindCheck(TextView check, int selectedIndex) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setStroke(dp(1), Color.WHITE);
        if (selectedIndex >= 0) {
            bg.setColor(COLOR_SELECTED);
            check.setText(String.valueOf(selectedIndex + 1));
        } else {
            bg.setColor(0x66000000);
            check.setText("");
        }
        check.setBackground(bg);
    }
}
