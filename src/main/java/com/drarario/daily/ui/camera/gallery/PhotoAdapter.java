package com.drarario.daily.ui.camera.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarario.daily.R;
import com.drarario.daily.logic.camera.model.PhotoItem;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 画廊相片网格的适配器：每格显示一张相片的缩略图，三列等宽的方格。
 */
public class PhotoAdapter extends BaseAdapter {

	private static final String TAG = "PhotoAdapter";

	private final List<PhotoItem> items = new ArrayList<PhotoItem>();
	private final Context context;
	private final int itemSize;

	public PhotoAdapter(Context context) {
		this.context = context;
		// Three square columns share the screen width minus the grid padding on both sides.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.album_content_gridview_padding_horizontal);
		itemSize = (ScreenUtil.getScreenWidth(context) - padding * 2) / 3;
	}

	/**
	 * Copies the given photos, so later changes to the caller's list do not reach the grid until
	 * the next call.
	 */
	public void setItems(List<PhotoItem> photos) {
		items.clear();
		if (photos != null) {
			items.addAll(photos);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PhotoItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			holder = new ViewHolder();
			holder.photoImage = (ImageView) convertView.findViewById(R.id.gallery_sample_image);
			holder.selectedMask = convertView.findViewById(R.id.item_album);
			holder.checkMark = convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This grid only shows photos; selection marks belong to the picker screen.
		holder.selectedMask.setVisibility(View.GONE);
		holder.checkMark.setVisibility(View.GONE);
		bindPhoto(holder.photoImage, getItem(position));
		return convertView;
	}

	private void bindPhoto(final ImageView photoImage, PhotoItem photo) {
		final String uri = photo == null ? null : photo.getImageUri();
		// The view's tag holds the uri it shows or loads, so a recycled cell drops a late bitmap
		// that belongs to the photo it showed before.
		photoImage.setTag(uri);
		photoImage.setImageResource(R.drawable.cover_default_170);
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		ImageUtils.loadImageAsync(Uri.parse(uri), itemSize, itemSize, new ImageUtils.OnBitmapLoadedListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				if (bitmap != null && TextUtils.equals(uri, (String) photoImage.getTag())) {
					photoImage.setImageBitmap(bitmap);
				}
			}
		});
	}

	static final class ViewHolder {
		ImageView photoImage;
		View selectedMask;
		View checkMark;
	}
}
