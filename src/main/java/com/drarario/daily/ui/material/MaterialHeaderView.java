/*
 * Header for a material package showing title, description and cover, plus one button whose text
 * and state follow the download manager. While attached to a window, the view is registered as a
 * listener of the shared MaterialDownloadManager, and callbacks count only when their package has
 * the same idUK as the one given to setData. setData fills the fields, loads the cover and
 * computes the button from the manager's state; later callbacks overwrite the button text with
 * waiting or progress text, and a finished download recomputes it. A button click passes the
 * current package to the registered operator listener.
 */
package com.drarario.daily.ui.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.logic.download.info.MaterialDownloadManager;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.Logger;
import com.yy.huanju.R;

public class MaterialHeaderView extends RelativeLayout {

	private static final String TAG = MaterialHeaderView.class.getSimpleName();
	/**
	 * initView already sets this to true, so from construction on the callbacks pass this check;
	 * onFinishInflate only sets it again.
	 */
	private boolean isFinishInflate = false;
	
	private Context mContext;
	private ImageDisplayer2.DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions();
	{
		mDisplayConfig.source = TAG;
		mDisplayConfig.placeholderRes = R.drawable.cover_default_120;
		mDisplayConfig.errorRes = R.drawable.cover_default_120;
	}
	private TextView mDownloadText;// 下载至本地
	private SimpleDraweeView coverImageView;// 封面图片
	private TextView userNameTextView;
	private TextView fansTextView;
	
	private OnMaterialOperatorListener mOnMaterialOperatorListener;
	private MaterialPackage mMaterialDetail;
	
	public MaterialHeaderView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public MaterialHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	public MaterialHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		isFinishInflate = true;
		Logger.debug(TAG, "onFinishInflate isFinishInflate -> " + isFinishInflate);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.debug(TAG, "onAttachedToWindow");
		final MaterialDownloadManager manager = MaterialDownloadManager.getInstance();
		// Registration here and removal on detach stop manager callbacks from updating a view that
		// is off screen.
		manager.addListener(mMaterialDownloadListener);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.debug(TAG, "onDetachedFromWindow");
		MaterialDownloadManager manager = MaterialDownloadManager.getInstance();
		manager.removeListener(mMaterialDownloadListener);
	}
	
	public void setData(MaterialPackage item) {
		if (null == item) {
			return;
		}
		
		mMaterialDetail = item;
		userNameTextView.setText(item.title);
		fansTextView.setText(item.desc);
		
		mDisplayConfig.view = coverImageView;
		ImageDisplayer2.DisplayOptions options = mDisplayConfig.setUrl(item.cover);
		ImageDisplayer2.display(options);
		
		refreshDownloadText();
		// For a non-free package this runs last and replaces the download text with the share
		// text, though a hidden button stays hidden.
		refreshShareText();
	}
	
	protected void initView() {
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(com.drarario.xiaozu.R.layout.view_material_header, this, true);
		
		coverImageView = (SimpleDraweeView) contentView.findViewById(com.drarario.xiaozu.R.id.cover);
		
		userNameTextView = (TextView) contentView.findViewById(com.drarario.xiaozu.R.id.name);
		fansTextView = (TextView) contentView.findViewById(com.drarario.xiaozu.R.id.desc);
		
		mDownloadText = (TextView) contentView.findViewById(com.drarario.xiaozu.R.id.download);
		mDownloadText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnMaterialOperatorListener != null && mMaterialDetail != null) {
					mOnMaterialOperatorListener.onMaterialOperate(mMaterialDetail);
				}
			}
		});
		
		isFinishInflate = true;
		Logger.debug(TAG, "initView isFinishInflate -> " + isFinishInflate);
	}
	
	private void refreshShareText() {
		// Relies on mMaterialDetail being set, which holds because only setData calls it, after
		// assigning the field.
		if (!mMaterialDetail.isFreePackage) {
			mDownloadText.setText(getResources().getString(com.drarario.xiaozu.R.string.s_material_share));
		}
	}
	
	private void refreshDownloadText() {
		// With no task the button shows the free-download text; with a finished task it shows the
		// updated text; with a task still pending it is hidden, disabled and selected.
		boolean needShow = true;
		final MaterialDownloadManager manager = MaterialDownloadManager.getInstance();
		// The downloaded text set here is always replaced in the finished case or hidden in the
		// pending case.
		if (manager.hasTask(mMaterialDetail)) {// 已有本地下载
			mDownloadText.setText(getResources().getString(com.drarario.xiaozu.R.string.s_material_downloaded));
			if (manager.isDownloaded(mMaterialDetail)) {
				mDownloadText.setText(getResources().getString(com.drarario.xiaozu.R.string.s_material_updated));
			} else {
				needShow = false;
			}
		} else {// 未下载
			mDownloadText.setText(getResources().getString(com.drarario.xiaozu.R.string.s_material_download_free));
		}
		
		// Selected is always the inverse of enabled, and visibility follows enabled.
		mDownloadText.setSelected(!needShow);
		mDownloadText.setEnabled(needShow);
		mDownloadText.setVisibility(needShow ? View.VISIBLE : View.GONE);
	}

	private MaterialDownloadManager.MaterialTaskListener mMaterialDownloadListener = new MaterialDownloadManager.MaterialTaskListener() {
		
		@Override
		public void onStart(MaterialPackage packet) {
			if (!isFinishInflate) {
				return;
			}
			if (isCurrentMaterialPackageCallback(packet)) {
				setDownloadTitle(getResources().getString(com.drarario.xiaozu.R.string.s_material_waiting));
				Logger.debug(TAG, "onDownloadWaiting");
			}
		}
		
		@Override
		public void onProgress(MaterialPackage packet, double percent) {
			if (!isFinishInflate) {
				return;
			}
			if (isCurrentMaterialPackageCallback(packet)) {
				String downloadingFormat = getResources().getString(com.drarario.xiaozu.R.string.s_material_progress_with_text);
				// The double is turned into text directly, so 50 shows as "50.0" and 42.5 as
				// "42.5".
				String progressText = String.format(downloadingFormat, "" + percent);
				setDownloadTitle(progressText);
				Logger.debug(TAG, "onDownloadUpdated -> " + percent);
			}
		}
		
		@Override
		public void onFinished(MaterialPackage packet) {
			if (!isFinishInflate) {
				return;
			}
			if (isCurrentMaterialPackageCallback(packet)) {
				// Recomputes from the manager rather than from the callback, so the final text
				// matches setData's rules.
				refreshDownloadText();
				Logger.debug(TAG, "onDownloadSuccessed");
			}
		}

		@Override
		public void onFailed(MaterialPackage packet) {
			if (!isFinishInflate) {
				return;
			}
			if (isCurrentMaterialPackageCallback(packet)) {
				Logger.debug(TAG, "onDownloadFailed");
			}
		}
	};
	
	private void setDownloadTitle(String title) {
		mDownloadText.setText(title);
	}
	
	private boolean isCurrentMaterialPackageCallback(MaterialPackage packet) {
		// Matching ignores case, so "AB12" matches "ab12", and every callback is rejected before
		// setData has run.
		return mMaterialDetail != null && mMaterialDetail.idUK.equalsIgnoreCase(packet.idUK);
	}
	
	public void setOnMaterialOperatorListener(OnMaterialOperatorListener listener) {
        mOnMaterialOperatorListener = listener;
    }

    public interface OnMaterialOperatorListener {
        public void onMaterialOperate(MaterialPackage item);
    }
	
}
