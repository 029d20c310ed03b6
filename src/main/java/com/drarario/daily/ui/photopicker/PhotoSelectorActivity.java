/*
 * Lets the user pick photos from the device, building its whole layout in code: a top bar with an
 * album button and a done button, above a photo grid that an album list can cover. MediaLoader
 * reports albums and photos through the two listener fields, which refill the backing lists and
 * refresh the adapters. Selection lives in the SelectedPhotos singleton, which is reset on create,
 * changed by the cell check boxes and read back whenever photos load. The done button returns the
 * selected paths as PhotoModels with RESULT_OK.
 */
package com.drarario.daily.ui.photopicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.ui.photopicker.media.MediaLoader;
import com.drarario.daily.ui.photopicker.media.SelectedPhotos;
import com.drarario.daily.ui.photopicker.model.AlbumModel;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：按相册分组的图片网格。点图片预览，点右上角勾选框选中；"完成"把选中的图片作为结果返回。
 */
public class PhotoSelectorActivity extends BaseFragmentActivity {

	private static final String TAG = "PhotoSelectorActivity";

	/** 全部图片相册的名字，与 MediaLoader 建的第一个相册同名 */
	public static final String ALL_PHOTOS_ALBUM = "\u6700\u8fd1\u7167\u7247";

	/** 结果 Intent 里选中图片列表（ArrayList<PhotoModel>）的 key */
	public static final String KEY_SELECTED_PHOTOS = "photos";

	/**
	 * Also sets each cell's height: screen width divided by this count, e.g. a 1080-pixel-wide
	 * screen gives 360-pixel cells.
	 */
	private static final int GRID_COLUMNS = 3;

	public interface OnPhotosLoadedListener {
		void onPhotosLoaded(List<PhotoModel> photos);
	}

	public interface OnAlbumsLoadedListener {
		void onAlbumsLoaded(List<AlbumModel> albums);
	}

	private MediaLoader mediaLoader;
	private final List<PhotoModel> photos = new ArrayList<PhotoModel>();
	private final List<AlbumModel> albums = new ArrayList<AlbumModel>();
	private String currentAlbum = ALL_PHOTOS_ALBUM;

	private PhotoAdapter photoAdapter;
	private AlbumAdapter albumAdapter;
	private GridView photoGrid;
	private ListView albumList;
	private TextView albumButton;
	private TextView doneButton;

	/**
	 * Reuses the loaded PhotoModel objects and overwrites their checked flag from the paths in
	 * SelectedPhotos, then scrolls the grid back to the top for the new album.
	 */
	private final OnPhotosLoadedListener photosLoadedListener = new OnPhotosLoadedListener() {
		@Override
		public void onPhotosLoaded(List<PhotoModel> loaded) {
			// A load that finishes after the activity started finishing is ignored, so no view is
			// touched on a closing screen.
			if (isFinishing()) {
				return;
			}
			photos.clear();
			for (PhotoModel photo : loaded) {
				// 重新进入相册时保留已选状态
				photo.setChecked(SelectedPhotos.getInstance().containsPath(photo.getOriginalPath()));
				photos.add(photo);
			}
			photoAdapter.notifyDataSetChanged();
			photoGrid.setSelection(0);
		}
	};

	private final OnAlbumsLoadedListener albumsLoadedListener = new OnAlbumsLoadedListener() {
		@Override
		public void onAlbumsLoaded(List<AlbumModel> loaded) {
			if (isFinishing()) {
				return;
			}
			albums.clear();
			albums.addAll(loaded);
			albumAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the loaders are started, so photosLoadedListener reads the selection only
		// after this reset.
		SelectedPhotos.getInstance().clear();
		SelectedPhotos.getInstance().reset();
		// The application context is given to MediaLoader rather than this activity.
		mediaLoader = new MediaLoader(getApplicationContext());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		int padding = dp(12);
		bar.setPadding(padding, padding, padding, padding);
		albumButton = new TextView(this);
		albumButton.setText(currentAlbum);
		albumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAlbumList();
			}
		});
		// Zero width with weight 1 lets the album button take all the space the done button
		// leaves.
		bar.addView(albumButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		doneButton = new TextView(this);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithSelection();
			}
		});
		bar.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The album list is added after the grid in the same FrameLayout, so when visible it
		// covers the grid, its white background hiding the photos.
		FrameLayout content = new FrameLayout(this);
		photoGrid = new GridView(this);
		photoGrid.setNumColumns(GRID_COLUMNS);
		photoGrid.setHorizontalSpacing(dp(2));
		photoGrid.setVerticalSpacing(dp(2));
		photoAdapter = new PhotoAdapter();
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openPreview(position);
			}
		});
		content.addView(photoGrid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		albumList = new ListView(this);
		albumList.setBackgroundColor(Color.WHITE);
		albumList.setVisibility(View.GONE);
		albumAdapter = new AlbumAdapter();
		albumList.setAdapter(albumAdapter);
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectAlbum(albums.get(position));
			}
		});
		content.addView(albumList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 gives the content area all the height below the bar.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		setContentView(root);
		// Sets the done button from the current count before any photo can be toggled.
		updateDoneButton();

		mediaLoader.loadAlbums(albumsLoadedListener);
		mediaLoader.loadAllPhotos(photosLoadedListener);
	}

	/**
	 * Truncates toward zero, e.g. density 2.75 turns dp(12) into 33 pixels.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	private void toggleAlbumList() {
		albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * Marks exactly the chosen album as checked, compared by identity, so the album adapter
	 * highlights it, then reloads the grid for that album.
	 */
	private void selectAlbum(AlbumModel album) {
		albumList.setVisibility(View.GONE);
		for (AlbumModel item : albums) {
			item.setChecked(item == album);
		}
		albumAdapter.notifyDataSetChanged();
		currentAlbum = album.getName();
		albumButton.setText(currentAlbum);
		Logger.debug(TAG, "selectAlbum -> " + currentAlbum);
		if (ALL_PHOTOS_ALBUM.equals(currentAlbum)) {
			mediaLoader.loadAllPhotos(photosLoadedListener);
		} else {
			mediaLoader.loadPhotosInAlbum(currentAlbum, photosLoadedListener);
		}
	}

	/**
	 * Only the album name and the grid position are sent; the position indexes this album's photos
	 * in the order loaded here.
	 */
	private void openPreview(int position) {
		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		intent.putExtra(PhotoPreviewActivity.KEY_ALBUM, currentAlbum);
		intent.putExtra(PhotoPreviewActivity.KEY_POSITION, position);
		startActivity(intent);
	}

	/**
	 * Updates both the model's flag and the shared path set, keeping the grid cell and
	 * SelectedPhotos in step; removal goes straight to selectedPaths while adding goes through
	 * addPath.
	 */
	private void toggleChecked(PhotoModel photo) {
		SelectedPhotos selected = SelectedPhotos.getInstance();
		if (photo.isChecked()) {
			photo.setChecked(false);
			selected.selectedPaths.remove(photo.getOriginalPath());
		} else {
			photo.setChecked(true);
			selected.addPath(photo.getOriginalPath());
		}
		// count 与已选路径数保持一致
		selected.count = selected.selectedPaths.size();
		updateDoneButton();
		photoAdapter.notifyDataSetChanged();
	}

	private void updateDoneButton() {
		int count = SelectedPhotos.getInstance().getCount();
		doneButton.setText(count > 0 ? "\u5b8c\u6210(" + count + ")" : "\u5b8c\u6210");
		// With zero selected the button is disabled, so its click cannot finish with an empty
		// result.
		doneButton.setEnabled(count > 0);
	}

	private void finishWithSelection() {
		ArrayList<PhotoModel> result = new ArrayList<PhotoModel>();
		// Result models are rebuilt from paths with checked true, so the grid's cache path and uri
		// are not carried over; the order follows the iteration order of selectedPaths.
		for (String path : SelectedPhotos.getInstance().selectedPaths) {
			result.add(new PhotoModel(path, true));
		}
		Intent data = new Intent();
		// The cast picks the Serializable putExtra overload; the receiver reads an ArrayList of
		// PhotoModel under KEY_SELECTED_PHOTOS.
		data.putExtra(KEY_SELECTED_PHOTOS, (Serializable) result);
		setResult(RESULT_OK, data);
		finish();
	}

	private final class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public PhotoModel getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused only if they are PhotoCells; bind replaces the photo that
			// the cell's check box acts on.
			PhotoCell cell = convertView instanceof PhotoCell ? (PhotoCell) convertView : new PhotoCell(parent.getContext());
			cell.bind(getItem(position));
			return cell;
		}
	}

	private final class PhotoCell extends FrameLayout {
		private final SimpleDraweeView imageView;
		private final CheckBox checkBox;
		private PhotoModel photo;

		PhotoCell(Context context) {
			super(context);
			int size = getResources().getDisplayMetrics().widthPixels / GRID_COLUMNS;
			setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			imageView = new SimpleDraweeView(context);
			addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			checkBox = new CheckBox(context);
			// A non-focusable check box lets taps elsewhere on the cell still reach the grid's
			// item click, which opens the preview.
			checkBox.setFocusable(false);
			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before the first bind photo is null and a tap does nothing.
					if (photo != null) {
						toggleChecked(photo);
					}
				}
			});
			addView(checkBox, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		}

		void bind(PhotoModel photo) {
			this.photo = photo;
			String path = photo.getOriginalPath();
			// A null path clears the image; otherwise the local file is loaded through a file URI.
			imageView.setImageURI(path == null ? null : Uri.fromFile(new File(path)));
			checkBox.setChecked(photo.isChecked());
		}
	}

	private final class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public AlbumModel getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			int padding = dp(12);
			view.setPadding(padding, padding, padding, padding);
			AlbumModel album = getItem(position);
			// Each row shows the name with its count in brackets, blue for the checked album and
			// black otherwise.
			view.setText(album.getName() + " (" + album.getCount() + ")");
			view.setTextColor(album.isChecked() ? Color.BLUE : Color.BLACK);
			return view;
		}
	}
}
