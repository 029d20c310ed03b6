/*
 * Opens the base gallery from intent extras, either with a serialized photo list plus optional
 * post and start page, or with an album name whose photos MediaLoader loads and returns through
 * onPhotosLoaded. The list branch binds the pager at once; the album branch binds it only when the
 * loader calls back.
 */
package com.drarario.daily.ui.photopicker;

import android.os.Bundle;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.ui.photopicker.media.MediaLoader;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.ui.photopicker.util.ActivityLauncher;

import java.util.List;

@SuppressWarnings("ALL")
public class PhotoPreviewActivity extends BasePhotoPreviewActivity
		implements PhotoSelectorActivity.OnPhotosLoadedListener {

	/**
	 * Extras keys; KEY_PHOTOS is checked before KEY_ALBUM, so it wins when both are present.
	 */
	public static final String KEY_ALBUM = "album";
	public static final String KEY_POST = "post";
	public static final String KEY_PHOTOS = "photos";
	public static final String KEY_POSITION = "position";
	private MediaLoader mediaLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the extras are read so the album branch can use it.
		mediaLoader = new MediaLoader(getApplicationContext());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(KEY_PHOTOS)) {
				photoList = (List<PhotoModel>) extras.getSerializable(KEY_PHOTOS);
				post = (Post) extras.getSerializable(KEY_POST);
				// The start page defaults to 0 when the extra is absent.
				position = extras.getInt(KEY_POSITION, 0);
				updatePositionText();
				bindPager();
			}  else if (extras.containsKey(KEY_ALBUM)) {
				String albumName = extras.getString(KEY_ALBUM);
				position = extras.getInt(KEY_POSITION, 0);
				// isEmpty is true for null, blank after trimming, or the literal "null"; only the
				// all-photos album name loads everything, and every other name, empty ones
				// included, goes to loadPhotosInAlbum.
				boolean isEmpty = albumName == null || ((""
						.equals(albumName.toString().trim())
						|| "null".equals(albumName)) ? true : false);
				if (!isEmpty && albumName.equals(PhotoSelectorActivity.ALL_PHOTOS_ALBUM)) {
					mediaLoader.loadAllPhotos(PhotoPreviewActivity.this);
				} else {
					mediaLoader.loadPhotosInAlbum(albumName, PhotoPreviewActivity.this);
				}
			}
		}
		// The second flag is true only when a post came with the extras.
		titleBar3.setButtonEnable(true, post != null);
	}

	/**
	 * Follows the same two branches as onCreate, reading a saved bundle and using
	 * ActivityLauncher.isEmpty for the album check.
	 */
	private void restoreFromBundle(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}

		if (savedInstanceState.containsKey(KEY_PHOTOS)) {
			photoList = (List<PhotoModel>) savedInstanceState.getSerializable(KEY_PHOTOS);
			post = (Post) savedInstanceState.getSerializable(KEY_POST);
			position = savedInstanceState.getInt(KEY_POSITION, 0);
			updatePositionText();
			bindPager();
		} else if (savedInstanceState.containsKey(KEY_ALBUM)) {
			String albumName = savedInstanceState.getString(KEY_ALBUM);
			position = savedInstanceState.getInt(KEY_POSITION, 0);
			if (!ActivityLauncher.isEmpty(albumName) && albumName.equals(
					PhotoSelectorActivity.ALL_PHOTOS_ALBUM)) {
				mediaLoader.loadAllPhotos(PhotoPreviewActivity.this);
			} else {
				mediaLoader.loadPhotosInAlbum(albumName, PhotoPreviewActivity.this);
			}
		}

	}

	@Override
	public final void onPhotosLoaded(List<PhotoModel> photos) {
		// Replaces the list, then refreshes the page label and binds the pager, keeping the start
		// position read from the extras.
		this.photoList = photos;
		updatePositionText();
		bindPager();
	}

}
