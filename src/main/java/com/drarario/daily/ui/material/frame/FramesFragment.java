/*
 * Shows a grid of frames from a material package and turns a tap into either a web-page share or a
 * call to the material dispatcher. Frames come from the fragment arguments in onCreate or later
 * through updateData and are kept in frames. showFrames copies them into displayedFrames, which
 * the inner adapter reads by reference. A footer shows the package and opens its link in a web
 * view. A frame counts as free by its own isFreeMaterial flag. The flag is set on every frame at
 * once on the camera-material path, or by onResume the first time the config cache reports a share
 * refresh.
 */
package com.drarario.daily.ui.material.frame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Frame;
import com.drarario.daily.api.model.Frames;
import com.drarario.daily.api.model.FramesResult;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.ui.material.MaterialFromView;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.widget.GridViewWithHeaderAndFooter;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.io.Serializable;
import java.util.ArrayList;

public class FramesFragment extends BaseFragment {
	private static final String TAG = FramesFragment.class.getSimpleName();

	public static final String PARAM_FRAME_SET_ID = "param_frame_set_id";
	public static final String PARAM_FRAMES = "param_frames";
	public static final String PARAM_MATERIAL_PKG = "param_material_pkg";
	public static final String PARAM_IS_TEXT_PASTER = "param_is_text_paster";

	private GridViewWithHeaderAndFooter gridView = null;
	private FramesAdapter adapter;

	private boolean isTextPaster = false;

	/**
	 * Sent as the set_id parameter by requestFrames; starts at -1.
	 */
	private long setId = -1;
	private Frames frames;
	/**
	 * The adapter holds this instance by reference, and showFrames clears or extends it in place,
	 * so it must stay the same object for notifyDataSetChanged to show the changes.
	 */
	private Frames displayedFrames = new Frames();
	private boolean isFreeMaterial = false;
	private boolean hasAppliedFree = false;
	private boolean fromCameraMaterial = false;
	private MaterialPackage materialPkg;
	private MaterialFromView materialFromView;

	public FramesFragment() {
		frames = new Frames();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			isTextPaster = bundle.getBoolean(PARAM_IS_TEXT_PASTER);
			fromCameraMaterial = bundle.getBoolean("from_camera_material");
			// The frames argument may be a Frames or a plain ArrayList of Frame; either is copied
			// into frames, and any other type is ignored.
			Serializable object = bundle.getSerializable(PARAM_FRAMES);
			if (object != null) {
				try {
					if(object instanceof Frames){
						frames.addAll((Frames) object);
					}else if(object instanceof ArrayList<?>){
						frames.addAll((ArrayList<Frame>)object);
					}					
				} catch (Exception ex) {
					// An exception during the copy is only logged, so the fragment still starts
					// with whatever frames holds.
					Log.e(TAG, ex.toString());
				}
			}
			materialPkg = (MaterialPackage) bundle.getSerializable(PARAM_MATERIAL_PKG);
		}
		// On the camera-material path every frame is unlocked here, and onResume skips its share
		// check.
		if (fromCameraMaterial) {
			for (Frame frame : frames) {
				frame.isFreeMaterial = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_frames, null);
		// Hidden except on the camera-material path, where it stays visible until showFrames calls
		// onSuccess.
		loadStatusContainer = (LoadStatusContainer) root.findViewById(R.id.loadstatus);
		loadStatusContainer.setVisibility(View.GONE);
		if (fromCameraMaterial) {
			loadStatusContainer.setVisibility(View.VISIBLE);
			loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
				@Override
				public void onRetry() {
				}
			});
		}
		gridView = (GridViewWithHeaderAndFooter) root.findViewById(R.id.gridview_frames);
		materialFromView = new MaterialFromView(context);
		gridView.addFooterView(materialFromView);
		adapter = new FramesAdapter(this.context);
		if (fromCameraMaterial) {
			// Only the column count changes here; FramesItemView always sizes itself for four
			// columns.
			gridView.setNumColumns(4);
		}
		// bindMaterialFooter also attaches the adapter, so the grid has no adapter before this
		// call.
		bindMaterialFooter();
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.titleBar.setTitle("相框");
		this.titleBar.hide();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!fromCameraMaterial) {
			ConfigCache2 cfg = ConfigCache2.getInstance();
			// Read on every resume; once it is true the frames are marked free and redrawn, but
			// only the first time, because hasAppliedFree is never cleared.
			isFreeMaterial = cfg.isShareSuccessRefresh();
			if (isFreeMaterial) {
				if (!hasAppliedFree) {
					for (Frame frame : frames) {
						frame.isFreeMaterial = isFreeMaterial;
					}
					showFrames(true, frames);
				}
				hasAppliedFree = true;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}
		if (isNotNull(gridView)) {
			gridView = null;
		}
		if (isNotNull(adapter)) {
			adapter.setFrames(null);
			adapter = null;
		}
		// The shown list is emptied; loadApiData shows the fragment's own frames again when the
		// view is recreated.
		if (isNotNull(displayedFrames)) {
			displayedFrames.clear();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The fragment's own frames and package live until the fragment goes, so an onCreate after
		// this starts from its arguments alone.
		if (isNotNull(frames)) {
			frames.clear();
		}
		if (this.materialPkg != null) {
			materialPkg = null;
		}
	}

	/**
	 * Needs a live view: bindMaterialFooter and showFrames use the footer, grid and adapter created in
	 * onCreateView and dropped in onDestroyView. The given list is copied into this.frames and
	 * then replaces what is displayed.
	 */
	public final void updateData(MaterialPackage materialPkg, Frames frames) {
		this.frames.clear();
		this.frames.addAll(frames);
		// New frames are marked free only if onResume has already seen the share flag; otherwise
		// they keep their own isFreeMaterial values.
		if (isFreeMaterial) {
			showLoading();
		}
		// Assigned before bindMaterialFooter, which reads materialPkg when called.
		this.materialPkg = materialPkg;
		bindMaterialFooter();

		showFrames(true, this.frames);
	}

	/**
	 * Copies isFreeMaterial onto each frame in frames; it changes no load status.
	 */
	private void showLoading() {
		for (Frame frame : frames) {
			frame.isFreeMaterial = isFreeMaterial;
		}
	}

	private void bindMaterialFooter() {
		this.materialFromView.setData(materialPkg);
		this.materialFromView.setOnUserOperatorListener(new MaterialFromView.OnUserOperatorListener() {
			@Override
			public void onUserOperate(String url) {
				// Links open only while an activity is attached and the URL is not blank.
				if (attachActivity != null && !StringUtils.isBlank(url)) {
					UIHelper.openWebViewNavigation(getAttachActivity(), url, "");
				}
			}
		});
		gridView.setAdapter(adapter);

	}

	@Override
	public final void loadApiData() {
		showFrames(true, this.frames);
	}

	/**
	 * Fetches the frame list for setId with a signed GET. The page index is raised before the
	 * request and lowered again on error.
	 */
	private void requestFrames(final boolean refresh) {
		incrementPageIndex();
		UserManager.getInstance();
		final String session = UserManager.getSession();
		final long setId = this.setId;
		ApiListener listener = new ApiListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Callbacks that arrive after the view is gone are dropped, because
				// loadStatusContainer and the adapter are null by then.
				if (!viewCreated) {
					return;
				}
				decrementPageIndex();
				Logger.debug(TAG, "fail: " + error.toString());

			}

			@Override
			public void onResponse(Object responseData) {
				FramesResult response = (FramesResult) responseData;
				if (!viewCreated) {
					return;
				}
				loadStatusContainer.onSuccess();
				if (response != null && response.frames != null) {
					showFrames(refresh, response.frames);
				}
			}
		};
		RequestWrapper request = new RequestWrapper<FramesResult>("framelist",
		        FromSource.getRequestConfiguration().getAppRequestFrom());
		request.addParam("s", session);
		request.addParam("set_id", setId);
		// t is added after s and set_id and before appendParamsToUrl builds the URL from the
		// parameters.
		request.addParam("t", request.sign());
		request.appendParamsToUrl();
		GetRequest getRequest = new GetRequest(request.getUrl(), new FramesResult(), listener);
		request.setRequest(getRequest);
		request.send();
	}

	/**
	 * Needs a live view. A null list is treated as empty. With refresh the displayed list is
	 * replaced; otherwise the new frames are appended, so 8 shown plus 4 with refresh false gives
	 * 12. setRefreshFlags receives the size of the incoming batch, not the total.
	 */
	private void showFrames(boolean refresh, Frames frames) {
		if (frames == null) {
			frames = new Frames();
		}
		loadStatusContainer.onSuccess();
		setRefreshFlags(frames.size());
		if (refresh) {
			displayedFrames.clear();
		}
		displayedFrames.addAll(frames);
		adapter.setFrames(displayedFrames);
		adapter.notifyDataSetChanged();
	}

	final class FramesAdapter extends BaseAdapter {
		Frames frames;
		private Context context;
		private LayoutInflater inflater = null;

		public FramesAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public final void setFrames(Frames frames) {
			this.frames = frames;
		}

		@Override
		public final int getCount() {
			// A null list counts as empty, which is the state after onDestroyView calls
			// setFrames(null).
			return frames == null ? 0 : frames.size();
		}

		@Override
		public final Object getItem(int position) {
			return getFrame(position);
		}

		private Frame getFrame(int index) {
			if (frames == null || frames.size() == 0) {
				return null;
			}
			return frames.get(index);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Cells are recycled. setData overwrites the lock and the image, and a new
				// listener replaces the old one so the click uses the frame at this position.
				convertView = new FramesItemView(this.context);
			}
			final Frame frame = getFrame(position);
			final FramesItemView framesView = (FramesItemView) convertView;
			framesView.setData(frame);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicks do nothing while the global materialClickEnabled switch is off or no
					// activity is attached.
					if (!AppConfig.materialClickEnabled) {
						return;
					}
					if (getAttachActivity() == null) {
						return;
					}
					// A locked frame is shared as a web page tagged material_unlock and is not
					// opened.
					if (!frame.isFreeMaterial) {
						ShareManager.getInstance().shareWebPage(getAttachActivity(),
						        getResources().getString(R.string.s_emoticon_share_text),
						        getResources().getString(R.string.s_emoticon_share_summary), frame.imageUrl,
						        frame.downloadDrararioUrl, "material_unlock", true);
						return;
					}
					// A free frame is passed to dispatchUIWithMaterial with false.
					UIHelper.dispatchUIWithMaterial(attachActivity, frame, false);
				}
			});
			return convertView;
		}
	}
}
