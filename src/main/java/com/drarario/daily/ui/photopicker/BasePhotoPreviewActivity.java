/*
 * Hosts a full-screen, swipeable gallery of PhotoModel pages that subclasses fill by setting
 * photoList, post and position and then calling updatePositionText and bindPager. Each page is a
 * PhotoPreview built by the inner adapter. A tap or a pull-back dismiss exits. The download button
 * saves the current page's original after a storage permission check, and a long press starts a
 * share download whose local path reaches the downloader's path listener, which opens a share
 * chooser. The SelectedPhotos singleton that PhotoPreview fills while counting viewed images is
 * reset in onDestroy.
 */
package com.drarario.daily.ui.photopicker;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.download.core.util.FileUtils;
import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.logic.download.file.DownloadTaskRequest;
import com.drarario.daily.logic.download.file.FileDownloadManager;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.ui.photopicker.media.SelectedPhotos;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.daily.view.TitleBar;
import com.drarario.widget.FixViewPager;
import com.drarario.widget.PullBackPanelLayout;
import com.drarario.widget.banner.BannerPagerAdapter;
import com.drarario.xiaozu.R;

import java.io.File;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.fileshare.FileShareUtils;

@SuppressWarnings("ALL")
public class BasePhotoPreviewActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, PullBackPanelLayout.PullBackListener {

	protected boolean isActive;
	/**
	 * Pages of the gallery; null or empty means zero pages and no position text.
	 */
	protected List<PhotoModel> photoList;
	protected Post post;
	public TitleBar titleBar3;
	private TextView positionText;
	private FixViewPager viewPager;
	private PhotoPagerAdapter adapter;
	/**
	 * Zero-based index of the visible page, kept in step by onPageSelected and read by both
	 * download paths.
	 */
	protected int position;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager comes from getInstance, so its pathListener set below is shared state;
		// onDestroy clears it.
		this.downloader = FileDownloadManager.getInstance();
		setContentView(R.layout.activity_photopreview);
		titleBar3 = (TitleBar) findViewById(R.id.title_bar);
		titleBar3.setButtonEnable(false, false);
		titleBar3.bottomLineEnable(false);
		titleBar3.setTitle("");
		this.backButton = (ImageView) this.findViewById(R.id.back_iv);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				exitActivity();
			}
		});
		this.downloadButton = (ImageView) this.findViewById(R.id.download_iv);
		this.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The download runs only through the permission helper's callback, never directly
				// from the button.
				UIHelper.checkStoragePermission(BasePhotoPreviewActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						downloadOriginal();
					}
				});
			}
		});
		viewPager = (FixViewPager) findViewById(R.id.vp_base_app);
		viewPager.setOffscreenPageLimit(0);
		viewPager.setOnPageChangeListener(this);
		// Created here so bindPager only builds a new adapter if this one is gone.
		this.adapter = new PhotoPagerAdapter();
		positionText = (TextView) findViewById(R.id.preview_position);
		// Receives a local file path and, after a second permission check, opens the share chooser
		// with that file only.
		this.downloader.pathListener = new FileDownloadManager.FilePathListener() {
			@Override
			public void onFileReady(final String path) {
				UIHelper.checkStoragePermission(BasePhotoPreviewActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						BasePhotoPreviewActivity.this.shareFile(null, null, path);
					}
				});
			}
		};
	}

	@Override
	public final boolean isStatusBarEnabled() {
		return false;
	}


	/**
	 * Left empty so no window flags are applied here; the status bar look comes only from
	 * initStatusBar.
	 */
	public final void applyWindowFlags() {
	}

	@Override
	public final void initStatusBar() {
		DisplayUtils.setStatusBarColor(this, Color.TRANSPARENT, null);
		updateStatusBar();
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
        // Detaching the listener keeps the shared downloader from calling back into this finished
        // activity.
        if (this.downloader != null) {
            this.downloader.pathListener = null;
        }
		// Resets the count and path set that PhotoPreview.onFinalImage fills, so the next preview
		// counts viewed images from zero.
		SelectedPhotos.getInstance().count = 0;
		SelectedPhotos selectedPhotos = SelectedPhotos.getInstance();
		if (selectedPhotos.selectedPaths != null && selectedPhotos.selectedPaths.size() > 0) {
			selectedPhotos.selectedPaths.clear();
		}
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// The field is stored first because updatePositionText reads it.
		this.position = position;
		updatePositionText();
	}

	@Override
	public void onPageScrollStateChanged(final int state) {

	}

	private ImageView backButton;
	private ImageView downloadButton;
	private FileDownloadManager downloader;
	private String currentPath;

	/**
	 * 显示当前图片的位置，例如 "1/5"
	 */
	protected final void updatePositionText() {

		// Example: position 0 in a list of 5 shows "1/5"; a null or empty list leaves the text as
		// it was.
		if (photoList != null && photoList.size() > 0) {
			positionText.setText((position + 1) + "/" + photoList.size());
		}
	}

	private void downloadOriginal() {
		try {
			// Any exception here, including an index outside the list, ends in the catch below and
			// only prints a stack trace.
			if (photoList == null || photoList.get(this.position) == null) {
                ToastUtils.show( getString(R.string.s_error_post_image_get),0);
				return;
			}
			currentPath = photoList.get(this.position).getOriginalPath();
			// A plain save sets foreground to false, where downloadForShare sets it to true.
			this.downloader.foreground = false;
			// The manager is given a 1-based index, so page 0 is passed as 1.
			this.downloader.downloadPost(this.post, this.currentPath, this.position + 1);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	private void downloadForShare() {
		try {
			if (photoList == null || photoList.get(this.position) == null) {
				return;
			}
			this.currentPath = photoList.get(this.position).getOriginalPath();
			this.downloader.foreground = true;
			// The request is built from the post's id and title, the original path and the same
			// 1-based index as downloadOriginal.
			final DownloadTaskRequest request = FileDownloadManager.createRequest(this.post.id, this.post.title,
					this.currentPath, this.position + 1, this.post.fromUser());
			if (request == null) {
				ToastUtils.show("创建下载任务失败", 0);
				return;
			}
			// 文件已存在时直接分享，不再重新下载
			if (FileUtils.fileExists(request.generateFullPath())) {
				if (this.downloader.pathListener != null) {
					this.downloader.pathListener.onFileReady(request.generateFullPath());
				}
				return;
			}
			// A false return from enqueueTask is reported with a toast; success shows nothing
			// here.
			if (!this.downloader.enqueueTask(request)) {
				ToastUtils.show("添加下载任务失败", 0);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs photoList and position set first; setCurrentItem comes after setAdapter so the page
	 * index exists, and the download button shows only when a post is present.
	 */
	protected final void bindPager() {
		if (this.adapter == null) {
			this.adapter = new PhotoPagerAdapter();
		}
		viewPager.setAdapter(this.adapter);
		viewPager.setCurrentItem(position);
		this.downloadButton.setVisibility(this.post == null ? View.GONE : View.VISIBLE);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			exitActivity();
		}
	};

	/**
	 * Returning true consumes the long press; the share download runs after the permission check.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(final View v) {
			UIHelper.checkStoragePermission(BasePhotoPreviewActivity.this, new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					downloadForShare();
				}
			});
			return true;
		}
	};

	@Override
	public final void onPanelDrag() {
	}

	@Override
	public final void onPanelRelease() {
	}

	@Override
	public final void onPanelDismiss() {
		exitActivity();
	}

	/**
	 * Builds a new PhotoPreview for each requested page, wiring in the activity's tap, long-press
	 * and read-count listeners.
	 */
	final class PhotoPagerAdapter extends BannerPagerAdapter {

		private PhotoModel getPhoto(final int index) {
			if (photoList == null) {
				return null;
			}
			// The pager index is mapped through the base adapter's getPositionForIndicator before
			// the list is read.
			return photoList.get(getPositionForIndicator(index));
		}

		@Override
		public int getCount() {
			return photoList == null ? 0 : photoList.size();
		}

		@Override
		public View getView(final LayoutInflater inflater, final int index) {
			final PhotoPreview view = new PhotoPreview(getApplicationContext());
			view.loadImage(getPhoto(index));
			view.setOnClickListener(clickListener);
			view.setOnLongClickListener(longClickListener);
			// When enough distinct images have loaded, the post is marked read, but only once the
			// activity is created and a post exists.
			view.setOnReadGoldListener(new PhotoPreview.ReadGoldListener() {
				@Override
				public void onGoldReached() {
					if (!created) {
						return;
					}
					if (post == null) {
						return;
					}
					InteractionManager.getInstance().markPostRead(activity, post.id);
				}

				@Override
				public void onPhotoLoaded() {
					if (!created) {
						return;
					}
				}
			});
			return view;
		}
	}

	public final void shareFile(final String subject, final String text, final String filePath) {
		// ACTION_SEND is used so a file can travel as EXTRA_STREAM.
		final Intent shareIntent = new Intent(Intent.ACTION_SEND); //包含文件所以要用发送流
		// A non-empty path that names an existing regular file gets type image/jpg and a share
		// Uri; a path to a missing file leaves the type unset, and a null or empty path sends
		// text/plain.
		if (null != filePath && !filePath.equals("")) {
			final File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				shareIntent.setType("image/jpg");
				final Uri fileUri = FileShareUtils.toShareUri(AppContext.getContext(), file);
				shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			}
		} else { //分享文本
			shareIntent.setType("text/plain");
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, (String) null);
		shareIntent.putExtra(Intent.EXTRA_TEXT, (String) null);
		// NEW_TASK is set on the intent before it is wrapped by createChooser.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, "分享到"));
	}

}
