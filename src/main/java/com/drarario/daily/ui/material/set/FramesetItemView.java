/*
 * Shows one frame-set material package as a list row: cover, title, subtitle, an optional section
 * header, and a download control that alternates with a progress bar. setData copies the package's
 * text and checked state into the views. It then calls refreshDownloadText, which maps the
 * package's progress value and offline/update flags to the download label, its enabled and
 * selected state, and whether the text or the bar is visible. A click on the download text reaches
 * the listener from setOnOperateClickListener only after setData has bound a package and a
 * listener is set.
 */
package com.drarario.daily.ui.material.set;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class FramesetItemView extends RelativeLayout {

	private static final String TAG = FramesetItemView.class.getSimpleName();

	private Context mContext = null;

	private LinearLayout viewItemSet = null;

	private ImageView mCover;
	private TextView mTitle;
	private TextView mUseLimit;
	private TextView mTitleHeader;
	private TextView mDownloadText;
	private ProgressBar mProgressBar;
	private MaterialPackage mMaterialPackage;
	private LayoutInflater mInflater = null;
	private boolean isFinishInflate = false;

	public FramesetItemView(Context context) {
		super(context);
		this.mContext = context;
		this.initView();
	}

	public FramesetItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.initView();
	}

	public FramesetItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.initView();
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		isFinishInflate = true;
		Logger.debug(TAG, "onFinishInflate isFinishInflate -> " + isFinishInflate);
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.debug(TAG, "onAttachedToWindow");
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.debug(TAG, "onDetachedFromWindow");
	}

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		// Because attachToRoot is true, the layout's children are added to this RelativeLayout and
		// the returned view is this view itself, so the lookups below search the inflated tree.
		View view = mInflater.inflate(R.layout.view_item_frame_set, this, true);

		viewItemSet = (LinearLayout) view.findViewById(R.id.view_item_frame_set);

		mCover = (ImageView) view.findViewById(R.id.frame_set_image);
		mTitle = (TextView) view.findViewById(R.id.frame_set_title);
		mUseLimit = (TextView) view.findViewById(R.id.frame_set_use_limit);
		mTitleHeader = (TextView) view.findViewById(R.id.frame_set_title_header);

		mDownloadText = (TextView) view.findViewById(R.id.material_pkg_download);
		mDownloadText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMaterialPackage != null && mOnOperateClickListener != null) {
					mOnOperateClickListener.onOperateClick(mMaterialPackage);
				}
			}
		});
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		// The range is 0 to 100 so the package's progress can be passed straight in as a
		// percentage by refreshDownloadText's default branch; the bar stays hidden until that
		// method decides.
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(GONE);

		isFinishInflate = true;
		Logger.debug(TAG, "initView isFinishInflate -> " + isFinishInflate);
	}

	/**
	 * A null package is ignored, so the row keeps whatever it showed from the previous binding.
	 */
	public void setData(final MaterialPackage mMaterialPackage) {
		if (mMaterialPackage != null) {
			this.mMaterialPackage = mMaterialPackage;

			mTitle.setText(mMaterialPackage.title); // 相框标题
			mUseLimit.setText(mMaterialPackage.desc); // 相框副标题
			mTitleHeader.setText(mMaterialPackage.materialPackageTitle);
			if (mMaterialPackage.showMaterialPackageHeader) {
				mTitleHeader.setVisibility(View.VISIBLE);
			} else {
				mTitleHeader.setVisibility(View.GONE);
			}

			// A checked row gets the light background and the main title colour; an unchecked row
			// gets the gray background and gray title.
			if (mMaterialPackage.isChecked) {
				// 如果该相框被选中
				viewItemSet.setBackgroundColor(getResources().getColor(
						com.yy.huanju.R.color.color_white_no_1_all_background));
				mTitle.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
			} else {
				viewItemSet.setBackgroundColor(getResources().getColor(
						com.yy.huanju.R.color.color_gray_no_5_all_background));
				mTitle.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor));
			}

			// This must run after the field is assigned, because refreshDownloadText reads
			// mMaterialPackage rather than the parameter.
			refreshDownloadText();
		}
	}

	private void refreshDownloadText() {
		// The negative values -3, -2, -1 and the value 100 select fixed labels; any other value
		// counts as an active download.
		int progress = (int) mMaterialPackage.progress;

		Logger.debug(TAG, "refreshDownloadText progress = " + progress);

		boolean enable = false;
		// true: show the download text, false: show the progress bar
		boolean showDownloadText = false;

		switch (progress) {
		case -3:
			// not downloaded
			setDownloadTitle(getResources().getString(R.string.s_material_download));
			enable = true;
			showDownloadText = true;
			break;
		case 100:
			setDownloadTitle(getResources().getString(R.string.s_material_downloaded));
			enable = false;
			showDownloadText = true;
			break;
		case -2:
			setDownloadTitle(getResources().getString(R.string.s_material_failed));
			enable = true;
			showDownloadText = true;
			break;
		case -1:
			setDownloadTitle(getResources().getString(R.string.s_material_waiting));
			enable = true;
			showDownloadText = true;
			break;
		// Example: progress 42 hides the text, shows the bar at 42 and leaves the button disabled.
		default:
			enable = false;
			showDownloadText = false;
			mProgressBar.setProgress((int) mMaterialPackage.progress);
			break;
		}
		int downloadTextVisible = showDownloadText ? View.VISIBLE : View.GONE;

		// For an offline package the button is visible and the bar hidden in every state. The
		// button is enabled only when an update exists, and then its label becomes the updated
		// string. Otherwise the label chosen by the switch above stays.
		if (mMaterialPackage.isOfflinePackage) {
			// 对于离线相框来说，无论什么状态都显示下载按钮，只是enable属性不同
			downloadTextVisible = View.VISIBLE;

			if (mMaterialPackage.hasUpdated) {
				// 有更新
				setDownloadTitle(getResources().getString(R.string.s_material_updated));
				enable = true;
			} else {
				// 无更新
				enable = false;
			}
		}

		// Selected is always the inverse of enabled; for example, progress 100 gives enabled false
		// and selected true.
		mDownloadText.setSelected(!enable);
		mDownloadText.setEnabled(enable);
		// Exactly one of the download text and the progress bar is visible after this.
		mDownloadText.setVisibility(downloadTextVisible == View.VISIBLE ? View.VISIBLE : View.GONE);
		mProgressBar.setVisibility(downloadTextVisible == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	private void setDownloadTitle(String title) {
		mDownloadText.setText(title);
	}

	private OnOperateClickListener mOnOperateClickListener;

	public void setOnOperateClickListener(OnOperateClickListener listener) {
		this.mOnOperateClickListener = listener;
	}

	/**
	 * Receives the bound package when the download text is tapped.
	 */
	public interface OnOperateClickListener {
		public void onOperateClick(MaterialPackage materialPackage);
	}

}
