/*
 * Reads external-storage images from MediaStore on a TaskExecutor WORK thread and delivers the
 * resulting list to a listener through a Handler. Three queries are offered: every photo newest
 * first, album summaries grouped by bucket display name behind a leading all-photos entry, and the
 * photos of one bucket. Each task closes its cursor and posts a non-null list, empty when the
 * query returns no cursor or no rows. The Handler binds to the calling thread's Looper, so calls
 * must come from a thread that has one, and listeners run there.
 */
package com.drarario.daily.ui.photopicker.media;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.drarario.daily.ui.photopicker.PhotoSelectorActivity.OnAlbumsLoadedListener;
import com.drarario.daily.ui.photopicker.PhotoSelectorActivity.OnPhotosLoadedListener;
import com.drarario.daily.ui.photopicker.model.AlbumModel;
import com.drarario.daily.ui.photopicker.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

/**
 * 类对外公开的获取内容的入口
 */
public final class MediaLoader {

	/**
	 * Package-visible wrapper whose contentResolver field runs every query below.
	 */
	MediaContentResolver resolver;

	public MediaLoader(final Context context) {
		this.resolver = new MediaContentResolver(context);
	}

	public final void loadAllPhotos(final OnPhotosLoadedListener listener) {
		// The no-argument Handler binds to the calling thread's Looper and throws there if none
		// exists; handleMessage later runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public final void handleMessage(final Message msg) {
				listener.onPhotosLoaded((List<PhotoModel>) msg.obj);
			}
		};

		TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {
			@Override
			public final void run() {
				Cursor cursor = resolver.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{"_data", "date_added", "_size"}, null, null, "date_added");
				final List<PhotoModel> photos;
				// On a fresh cursor moveToNext lands on the first row, so false means no rows.
				if (null != cursor && cursor.moveToNext()) {
					photos = new ArrayList<PhotoModel>();
					// Walk backwards so the newest photos come first
					cursor.moveToLast();
					do {
						// Skip images of 10 KB or less
						if (cursor.getLong(cursor.getColumnIndex("_size")) > 10240L) {
							PhotoModel photo = new PhotoModel();
							photo.setOriginalPath(cursor.getString(cursor.getColumnIndex("_data")));
							photos.add(photo);
						}
					} while (cursor.moveToPrevious());
				} else {
					photos = new ArrayList<PhotoModel>();
				}
				if (null != cursor) {
					cursor.close();
				}
				Message message = new Message();
				message.obj = photos;
				handler.sendMessage(message);
			}
		});
	}

	public final void loadAlbums(final OnAlbumsLoadedListener listener) {
		final Handler handler = new Handler() {
			@Override
			public final void handleMessage(final Message msg) {
				listener.onAlbumsLoaded((List<AlbumModel>) msg.obj);
			}
		};
		TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {
			@Override
			public final void run() {
				List<AlbumModel> albums = new ArrayList<AlbumModel>();
				Map<String, AlbumModel> albumsByName = new HashMap<String, AlbumModel>();
				Cursor cursor = resolver.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{"_data", "bucket_display_name", "_size"}, null, null, null);
				if (null != cursor && cursor.moveToNext()) {
					cursor.moveToLast();
					// Album holding every photo, listed first
					AlbumModel allPhotosAlbum = new AlbumModel("\u6700\u8fd1\u7167\u7247",
					0, cursor.getString(cursor.getColumnIndex("_data")), true);
					albums.add(allPhotosAlbum);
					do {
						// Skip images smaller than 10 KB
						if (cursor.getInt(cursor.getColumnIndex("_size")) >= 10240) {
							allPhotosAlbum.increaseCount();
							String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
							// Grouping is by display name alone, so same-named buckets merge; a
							// null name is an ordinary HashMap key and forms one album.
							if (albumsByName.containsKey(bucketName)) {
								albumsByName.get(bucketName).increaseCount();
							} else {
								// A new album starts at count 1 with the current row as cover, and
								// albums are appended in order of first appearance.
								AlbumModel album = new AlbumModel(bucketName,
								1, cursor.getString(cursor.getColumnIndex("_data")));
								albumsByName.put(bucketName, album);
								albums.add(album);
							}
						}
					} while (cursor.moveToPrevious());
				} else {
					albums = new ArrayList<AlbumModel>();
				}
				if (null != cursor) {
					cursor.close();
				}
				Message message = new Message();
				message.obj = albums;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * bucketName is matched exactly, and a null bucketName matches photos with no bucket name. Photos from other buckets
	 * never appear.
	 */
	public final void loadPhotosInAlbum(final String bucketName, final OnPhotosLoadedListener listener) {
		final Handler handler = new Handler() {
			@Override
			public final void handleMessage(final Message msg) {
				listener.onPhotosLoaded((List<PhotoModel>) msg.obj);
			}
		};
		TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {
			@Override
			public final void run() {
				// A null bucket needs IS NULL because "= ?" never matches NULL in SQL; otherwise
				// the name goes in as a bound argument.
				Cursor cursor = resolver.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{"bucket_display_name", "_data", "date_added", "_size"},
				null == bucketName ? "bucket_display_name IS NULL" : "bucket_display_name = ?",
				null == bucketName ? null : new String[]{bucketName}, "date_added");
				final List<PhotoModel> photos;
				if (null != cursor && cursor.moveToNext()) {
					photos = new ArrayList<PhotoModel>();
					// Walk backwards so the newest photos come first
					cursor.moveToLast();
					do {
						// Skip images of 10 KB or less
						if (cursor.getLong(cursor.getColumnIndex("_size")) > 10240L) {
							PhotoModel photo = new PhotoModel();
							photo.setOriginalPath(cursor.getString(cursor.getColumnIndex("_data")));
							photos.add(photo);
						}
					} while (cursor.moveToPrevious());
				} else {
					photos = new ArrayList<PhotoModel>();
				}
				if (null != cursor) {
					cursor.close();
				}
				Message message = new Message();
				message.obj = photos;
				handler.sendMessage(message);
			}
		});
	}

}
