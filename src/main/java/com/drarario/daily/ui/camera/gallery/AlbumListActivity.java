/*
 * Lists the device's photo albums as square grid cells sized two to a row, and opens the photo
 * screen that fits the caller when an album is tapped. onCreate reads the size and source extras,
 * sets up the grid, then loads albums on a work thread. That task fills the albums list from
 * ImageUtils.getAlbumsByFolder, sorts it, and posts it to the adapter on the main thread. For the
 * post, comment and rich_text sources the photo screen is opened for result, and onActivityResult
 * passes its chosen paths back to this activity's caller.
 */
package com.drarario.daily.ui.camera.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.R;
import com.drarario.daily.logic.camera.CameraManager;
import com.drarario.daily.logic.camera.model.Album;
import com.drarario.daily.logic.camera.model.PhotoItem;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.image.ImageDisplayer2.DisplayOptions;
import com.drarario.daily.logic.camera.CameraManager.CameraListener;
import com.drarario.daily.settings.SettingFragment;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import sg.bigo.core.task.TaskType;

/**
 * 相册列表Activity
 * 
 */
public class AlbumListActivity extends BaseFragmentActivity implements CameraListener {

	/**
	 * 传入照片大小标识
	 */
	public static final String EXTRA_PIC_SIZE = "pic_size";

	/**
	 * 来源标识
	 */
	public static final String EXTRA_FROM_SOURCE = "from_source";
	
	/**
	 * Key under which the photo screen opened for result returns its chosen paths;
	 * onActivityResult passes them on under select_pic_count.
	 */
	public static final String EXTRA_SELECT_PIC = "select_pic";

	private static final String TAG = "AlbumListActivity";

	private GridView albumGrid;

	private Map<String, Album> albumMap;

	/**
	 * 相册列表
	 */
	private List<Album> albums = new ArrayList<Album>();
	
	private List<String> selectedNames = new ArrayList<String>();
	
	/**
	 * 数据适配器
	 */
	AlbumAdapter adapter;
	
	/**
	 * 来源标识
	 */
	private String fromSource = "";
	
	/**
	 * 传入图片大小标识
	 */
	private int picSize = 0;
	
	/**
	 * 图片加载选项
	 */
	private DisplayOptions imageOptions;

	/**
	 * Built once and shared by every grid row, using the same default cover for both the
	 * placeholder and the error image.
	 */
	public AlbumListActivity() {
		DisplayOptions builder = ImageDisplayer2.newOptions();
		builder.tag = TAG;
		builder.placeholderRes = R.drawable.cover_default_170;
		builder.errorRes = R.drawable.cover_default_170;
		imageOptions = builder;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list);
		
		// 初始化传入变量
		picSize = getIntent().getIntExtra(EXTRA_PIC_SIZE, 0);
		// Null when the extra is absent; the click handler checks for empty before comparing.
		fromSource = getIntent().getStringExtra(EXTRA_FROM_SOURCE);
		
		titleBar.setTitle("我的图库");
		albumGrid = (GridView) findViewById(R.id.albums);
		albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the activity's sorted list. It matches the adapter's row
				// because the adapter gets its copy only after sorting.
				Album album = albums.get(position);

				// The post, comment and rich_text sources open for result with request code 10001.
				// A source equal to SettingFragment's simple class name passes the source on, and
				// any other source opens the plain viewer.
				if (StringUtils.isEmpty(fromSource) == false && (fromSource.equals("post") || fromSource.equals("comment") || fromSource.equals("rich_text"))) {
					UIHelper.openAlbumWithPhotosForResult(AlbumListActivity.this.activity, album.getTitle(), album.getPhotos(), picSize, fromSource, 10001);
				} else {
					boolean isSetting = SettingFragment.class.getSimpleName().equals(fromSource);
					if (!TextUtils.isEmpty(fromSource) && isSetting) {
						UIHelper.openAlbumWithPhotosFrom(AlbumListActivity.this.activity, album.getTitle(), album.getPhotos(), fromSource);
					} else {
						UIHelper.openAlbumWithPhotos(AlbumListActivity.this.activity, album.getTitle(), album.getPhotos());
					}
				}
			}
		});
		adapter = new AlbumAdapter(context);
		albumGrid.setAdapter(adapter);
		// Captured as locals so the background task keeps these lists after onDestroy nulls the
		// fields.
		final List<Album> albumList = albums;
		final List<String> names = selectedNames;

		sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {
			@Override
			public void run() {
				if (!created) {
					return;
				}

				final Map<String, Album> map = ImageUtils.getAlbumsByFolder(AlbumListActivity.this.activity);
				albumMap = map;

				StringBuilder stringBuilder = new StringBuilder();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, Album> entry : map.entrySet()) {
						String label = entry.getKey();
						stringBuilder.append(label + "\n");
						albumList.add(map.get(label));
					}
				}
				stringBuilder.append(names.toString());
				Logger.debug(TAG, stringBuilder.toString());

				// Sorts by ascending sort index, then by descending photo count. For example,
				// counts 5 and 12 at the same index compare as 12 - 5 = 7, so the 12-photo album
				// comes first. A null on either side compares equal.
				Collections.sort(albumList, new Comparator<Album>() {
					@Override
					public int compare(Album o1, Album o2) {
						if (o1 != null && o2 != null) {
							if (o1.getSortIndex() == o2.getSortIndex()) {
								return o2.count() - o1.count();
							} else {
								return o1.getSortIndex() - o2.getSortIndex();
							}
						}
						return 0;
					}
				});

				showAlbums(albumList);
			}
		});
		CameraManager.getInstance().addListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The manager holds this activity from onCreate on, so it is unregistered here.
		CameraManager.getInstance().removeListener(this);
		albumGrid = null;
		adapter = null;
		albumMap = null;
		albums = null;
		selectedNames = null;
	}
	
	/**
	 * Handles only RESULT_OK for request 10001; any other result is ignored and the activity stays
	 * open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(TAG, "onActivityResult callback: requestCode = " + requestCode + ", resultCode = " + resultCode);
		if (resultCode == RESULT_OK) {
			if (requestCode == 10001) {
				// Null data forwards an empty list; data without the extra yields null, and then
				// no paths are put in the result.
				ArrayList<String> filePath = new ArrayList<String>();
				if (data != null) {
					filePath = data.getStringArrayListExtra(AlbumListActivity.EXTRA_SELECT_PIC);
				}
				Intent intent = new Intent();
				
				if (filePath != null) {
					intent.putStringArrayListExtra("select_pic_count", filePath);
				}
				// Reports OK even when there are no paths, then finishes so the caller receives
				// the result.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}


	/**
	 * Called from the work thread. The adapter is touched only inside the posted runnable, which
	 * checks created again first.
	 */
	private void showAlbums(final List<Album> albums) {
		if (albums == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!created) {
					return;
				}
				// setAlbums copies the items into the adapter's own list.
				adapter.setAlbums(albums);
				adapter.notifyDataSetChanged();
			}
		});
	}

	final class AlbumAdapter extends BaseAdapter {

		public ViewHolder viewHolder;
		List<Album> albums = new ArrayList<Album>();
		private Context context;
		private int itemPadding;
		private int itemSize;
		
		public AlbumAdapter(Context context) {
			this.context = context;
			// Space that images cannot use is one grid padding plus the fragment padding on both
			// sides. For example, a 1080 px screen with paddings of 10 and 20 px gives (1080 - 50)
			// / 2 = 515 px cells.
			itemPadding = 1 * this.context.getResources().getDimensionPixelSize(R.dimen.album_gridview_padding_horizontal) + 2 * this.context.getResources().getDimensionPixelSize(R.dimen.album_fragment_padding_LR);
			itemSize = (ScreenUtil.getScreenWidth(this.context) - itemPadding) / 2;
		}
		
		public void setAlbums(List<Album> albums) {
		    this.albums.clear();
			this.albums.addAll(albums);
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.item_gallery_list, null);
				viewHolder = new ViewHolder();
				viewHolder.thumbnail = (SimpleDraweeView) convertView.findViewById(R.id.gallery_sample_image);
				viewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.gallery_sample_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Album album = (Album) getItem(position);
			ArrayList<PhotoItem> photos = album.getPhotos();
			// Uses the first photo as the cover; an album with no photos passes an empty URI.
			String coverUri = (photos != null && !photos.isEmpty()) ? photos.get(0).getImageUri() : "";
			// The shared options object is pointed at this row's view and size before each
			// display.
			imageOptions.view = viewHolder.thumbnail;
			DisplayOptions request = imageOptions.setUrl(coverUri);
			request.width = itemSize;
			request.height = itemSize;
			ImageDisplayer2.display(request);

			viewHolder.titleView.setText(album.getTitle());
			
			return convertView;
		}

		final class ViewHolder {
			SimpleDraweeView thumbnail;
			TextView titleView;
		}

	}

	/**
	 * Refreshes the grid when the camera manager reports ready; the other callbacks do nothing
	 * here.
	 */
	@Override
	public void onCameraReady() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigChanged(Configuration config) {
		
	}

	@Override
	public void onConfigRemoved(Configuration config) {
		
	}

	@Override
	public void onConfigChangedFor(String camera, Configuration config) {
		
	}

	@Override
	public void onCameraError() {
		
	}
}
