/*
 * Shows one album's photos in a grid under the album's title. newInstance packs the title and
 * photo list into the fragment arguments, onCreate unpacks them, and onCreateView builds the grid
 * with a click handler that hands the tapped photo to UIHelper.processPhotoItem. loadApiData, an
 * override from BaseFragment, fills the grid by posting adapter creation to the main thread.
 */
package com.drarario.daily.ui.camera.gallery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.R;
import com.drarario.daily.logic.camera.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 画廊相册Fragment 根据画廊的分组展现相应画廊相片
 * 
 */
public class AlbumFragment extends BaseFragment {

	private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
	private GridView gridView;
	private String title;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public static Fragment newInstance(String title, ArrayList<PhotoItem> photos) {
		Fragment fragment = new AlbumFragment();
		Bundle args = new Bundle();
		args.putSerializable("photos", photos);
		// The title goes in with putSerializable but is read back with getString; that works
		// because the stored object is a String.
		args.putSerializable("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments, photos stays the empty list and title stays null; a missing
			// photos key makes photos null, which loadPhotos guards against.
			photos = (ArrayList<PhotoItem>) args.getSerializable("photos");
			title = args.getString("title");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleBar.setButtonEnable(true, false);
		titleBar.setTitle(title);
	}

	@Override
	protected void loadApiData() {
		loadPhotos(photos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_album, null);
		gridView = (GridView) contentView.findViewById(R.id.albums);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight into the photos field because loadPhotos gives that same
				// list to the adapter.
				PhotoItem photo = photos.get(position);
                UIHelper.processPhotoItem(getActivity(), photo, null);
			}
		});
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadPhotos(final List<PhotoItem> photos) {
		if (photos == null) {
			return;
		}

		Handler handler = new Handler(Looper.getMainLooper());
		// The post makes the adapter work run on the main thread from any caller; gridView must
		// already exist when it runs, so onCreateView has to have run first.
		handler.post(new Runnable() {

			@Override
			public void run() {
				PhotoAdapter adapter = new PhotoAdapter(context);
				adapter.setItems(photos);
				gridView.setAdapter(adapter);
			}
		});
	}
}
