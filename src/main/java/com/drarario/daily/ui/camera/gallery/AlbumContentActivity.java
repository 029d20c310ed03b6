/*
 * Shows the device's photos in a three-column grid and lets the user pick one or several of them,
 * depending on the calling screen named by the from_source intent extra. On creation the activity
 * reads its limits from the intent and builds the title bar and grid. It then scans albums on a
 * background task and posts the merged photo list back to the UI thread, feeding both the grid and
 * the album popup. In multi-select mode, taps toggle check marks and add or remove URIs in
 * selectedImageUris. The done button returns the selected URIs. In single mode, a tap hands one
 * PhotoItem to UIHelper.
 */
package com.drarario.daily.ui.camera.gallery;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.camera.model.Album;
import com.drarario.daily.logic.camera.model.PhotoItem;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.settings.SettingFragment;
import com.drarario.daily.ui.adapter.CellAdapter;
import com.drarario.daily.ui.adapter.CellHolder;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.optimize.SpacingItemDecoration;
import com.drarario.daily.user.UserPerfectDataFragment;
import com.drarario.daily.user.info.UserCenterInfoFragment;
import com.drarario.daily.user.info.UserEditInfoFragment;
import com.drarario.daily.user.info.UserInfoSettingFragment;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.TitleBar;
import com.drarario.xiaozu.R;
import com.yy.huanju.commonModel.BitmapUtil;
import com.yy.huanju.image.ImageHelper;
import com.yy.huanju.utils.FetchBitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskType;

/**
 * Registers itself with PublishNotifier in onCreate and unregisters in onDestroy; only
 * onImageChooseFinished acts, by closing the screen.
 */
public class AlbumContentActivity extends BaseFragmentActivity implements PublishNotifier.PublishListener {
	public static final int MAX_POST_COUNT = 20; // 一个贴子最多可发图片的数量
	public static final int MAX_COMMENT_COUNT = 6; // 一个评论最多可发图片的数量
	public static final int MAX_RICH_TEXT_COUNT = 20; // 编辑器中一次可发图片的数量
	public static final int MAX_AUDIO_COUNT = 1;//一个贴子配音最多可发图片数量

	public static final int MAX_USER_CENTER_COUNT = 9; // 个人中心的相册图片数量

	public static final String ALBUM_PHOTOS_KEY = "param_album_photos";
	public static final String ALBUM_TITLE_KEY = "param_album_title";
	public static final String ALBUM_SIZE_KEY = "param_album_size";

	public static final String FROM_SOURCE_KEY = "from_source";
	public static final String SOURCE_POST = "post";
	public static final String SOURCE_COMMENT = "comment";
	public static final String SOURCE_RICH_TEXT = "rich_text";
	public static final String SOURCE_AUDIO = "audio";

	public static final String SOURCE_USER_CENTER = "user_center";

	private static final String TAG = AlbumContentActivity.class.getSimpleName();

	/**
	 * photoItems holds the photos currently shown in the grid, albums holds every scanned album in
	 * sorted order, and albumMap holds the raw folder-to-album result of the last scan.
	 */
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	PhotoAdapter photoAdapter;
	AlbumListPopup albumPopup;
	Map<String, Album> albumMap;
	ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();
	List<Album> albums = new ArrayList<Album>();
	/**
	 * Guards the single-select path so a second tap is ignored while the first is still being
	 * handled; onStart and onStop reset it.
	 */
	private boolean isItemClickPending = false;

	/**
	 * Builds display options with the default cover drawable used both while loading and on error.
	 */
	public AlbumContentActivity() {
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = TAG;
		options.placeholderRes = R.drawable.cover_default_170;
		options.errorRes = R.drawable.cover_default_170;
		imageOptions = options;
	}

	String fromSource = "";
	/**
	 * Stays 0 when from_source matches no known source, which is also the case where
	 * isMultiSelectMode returns false.
	 */
	private int maxSelectCount = 0;
	private ArrayList<String> selectedImageUris =  new ArrayList<String>();
	/**
	 * Number of photos the caller already holds; it is counted against maxSelectCount together
	 * with the new selections.
	 */
	private int existingPhotoCount = 0;
	private ImageDisplayer2.DisplayOptions imageOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cell size is the screen width minus horizontal padding on both sides, split into three
		// columns; e.g. a width of 1080 and a padding of 30 give (1080 - 60) / 3 = 340.
		itemSize = context.getResources().getDimensionPixelSize(R.dimen.album_content_gridview_padding_horizontal);
		itemSize = (ScreenUtil.getScreenWidth(context) - itemSize * 2) / 3;
		// fromSource must be read before initMaxSelectCount, which branches on it. It can be null
		// if the extra is absent; the equals calls in the click handler and applyWindowFlags would
		// then throw.
		this.existingPhotoCount = getIntent().getIntExtra(ALBUM_SIZE_KEY, 0);
		fromSource = getIntent().getStringExtra(FROM_SOURCE_KEY);
		initMaxSelectCount();
		setContentView(R.layout.activity_album_content);
		titleBar.setTitle("图库");
		titleBar.setTitleColor(com.yy.huanju.R.color.color_black_no_1_all_textcolor);
		titleBar.setTitleRightDrawable(getResources().getDrawable(R.drawable.arrow_tab_down), 8);
		titleBar.setTitleImageIsShow(false);
		titleBar.setRightButtonTextPadding(20, 10, 20, 10);
		titleBar.setRightButtonTextSize(14);
		// Only multi-select callers get the done button; it is rendered once up front so its count
		// and enabled state show before any tap.
		if (isMultiSelectMode()) {
			applyWindowFlags();
			titleBar.setRightClickListener(
					new View.OnClickListener() {
						@Override
						public final void onClick(View view) {
							UIHelper.returnSelectedPics(AlbumContentActivity.this,selectedImageUris);
						}
					});
		}

		titleBar.setLeftImageBackground(R.drawable.theme_bg_selector_return);
		titleBar.setTitleClickListener(new TitleBar.TitleClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the title arrow to point up while the album list is open.
				titleBar.setTitleRightDrawable(getResources().getDrawable(R.drawable.arrow_tab_up), 8);
				AlbumListPopup popup = albumPopup;
				View rootView = titleBar.mRootView;
				// 弹窗高度限制为标题栏以下的可见区域
				if (Build.VERSION.SDK_INT >= 24) {
					Rect rect = new Rect();
					rootView.getGlobalVisibleRect(rect);
					// The popup is capped to the screen height minus the title bar's bottom edge,
					// so it fills only the area below the bar.
					popup.setHeight(rootView.getResources().getDisplayMetrics().heightPixels - rect.bottom);
				}
				popup.showAsDropDown(rootView);
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.albums);
		layoutManager = new GridLayoutManager(AlbumContentActivity.this, 3);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		int littleSpace = getResources().getDimensionPixelOffset(R.dimen.dimen_recycler_padding);
		SpacingItemDecoration itemDecoration = new SpacingItemDecoration(littleSpace, littleSpace);
		recyclerView.addItemDecoration(itemDecoration);

		photoAdapter = new PhotoAdapter(new ItemClickListener() {
			@Override
			public void onPhotoClick(PhotoItem photoItem) {
				// Multi-select tap toggles the item; the limit is checked only when turning an
				// item on, so unchecking always succeeds.
				if (isMultiSelectMode()) {
					if (photoItem.isChecked()) {
						photoItem.setChecked(false);
						if (selectedImageUris != null) {
							selectedImageUris.remove(photoItem.getImageUri());
						}
					} else {
						// For post and audio sources the total is reduced by one before the limit
						// test. For example, with post, 1 existing photo and 19 selected, 19 + 1 -
						// 1 = 19 < 20, so a twentieth selection is allowed; with 20 selected it is
						// refused.
						if (fromSource.equals(SOURCE_POST) || fromSource.equals(SOURCE_AUDIO)) {
							if (selectedImageUris != null && (selectedImageUris.size() + existingPhotoCount - 1) >= maxSelectCount) {
								ToastUtils.show("您最多选择" + maxSelectCount + "张图片", Toast.LENGTH_SHORT);
								return;
							}
						} else {
							if (selectedImageUris != null && (selectedImageUris.size() + existingPhotoCount) >= maxSelectCount) {
								ToastUtils.show("您最多选择" + maxSelectCount + "张图片", Toast.LENGTH_SHORT);
								return;
							}
						}
						photoItem.setChecked(true);
					}
					// Re-feeds the whole list to the adapter so every cell redraws its check mark
					// from the updated PhotoItem state.
					setPhotos(photoItems);

					if (selectedImageUris == null) {
						selectedImageUris =  new ArrayList<String>();
					}
					// The URI was already removed on uncheck above, so it is added only when the
					// item is now checked.
					if (photoItems != null && photoItem.isChecked()) {
						selectedImageUris.add(photoItem.getImageUri());
					}
					// Refreshes the done button's count and enabled state after each toggle.
					applyWindowFlags();
					return;
				}

				boolean isMergeInto = false;
				String classSetting = SettingFragment.class.getSimpleName();
				String classUserCenterInfo = UserCenterInfoFragment.class.getSimpleName();
				String classUserPerfectData = UserPerfectDataFragment.class.getSimpleName();
				String classUserEditInfo = UserEditInfoFragment.class.getSimpleName();
				String classUserInfoSetting = UserInfoSettingFragment.class.getSimpleName();
				// Single-select callers that match one of these fragment class names take the
				// merge path; any other single-select caller falls through to the immediate
				// processing below.
				isMergeInto = classSetting.equals(fromSource) || classUserCenterInfo.equals(fromSource)
						|| classUserEditInfo.equals(fromSource)
						|| classUserPerfectData.equals(fromSource)
						|| classUserInfoSetting.equals(fromSource)
				;
				// 来自设置、个人中心等页面时直接交给对应流程处理所选图片
				if (!TextUtils.isEmpty(fromSource) && isMergeInto) {
					UIHelper.processPhotoItem(AlbumContentActivity.this, photoItem, fromSource);
					return;
				}

				if (isItemClickPending) { // 已有一次点击在处理中，忽略重复点击
					Logger.debug(TAG, "onItemClick.hasAlbumContent = " + isItemClickPending);
					return;
				}

				isItemClickPending = true;
				// Processing uses the activity field from the base class, and the image origin is
				// then recorded on the shared ImageProcessor.
				UIHelper.processPhotoItemImmediate(activity, photoItem, true);
				ImageProcessor.getInstance().setImageFrom(2);
			}
		});
		// Stable IDs let the RecyclerView keep cell identity across the full clear-and-refill done
		// by setPhotos.
		photoAdapter.setHasStableIds(true);
		recyclerView.setAdapter(photoAdapter);
		
		albumPopup = new AlbumListPopup(activity);
		albumPopup.listener = new AlbumListPopup.OnAlbumSelectedListener() {
			@Override
			public void onSelected(ArrayList<PhotoItem> photoItems, String title) {
				albumPopup.dismiss();
				titleBar.setTitle(title);
				// An empty or null album selection keeps the current photo list, but the grid is
				// still redrawn and the title still changes.
				if (photoItems != null && photoItems.size() > 0 && AlbumContentActivity.this.photoItems != null) {
					AlbumContentActivity.this.photoItems.clear();
					AlbumContentActivity.this.photoItems.addAll(photoItems);
				}
				setPhotos(AlbumContentActivity.this.photoItems);
			}
		};
		// Album scanning runs off the UI thread; any exception is printed and the grid stays
		// empty.
		sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
			@Override
			public void run() {
				try {
					loadAlbums();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//添加取消和成功之后按钮状态的监听
		PublishNotifier.getInstance().addListener(this);
	}
	
	/**
	 * Maps each known source to its selection limit; each branch returns on its first match.
	 */
	private void initMaxSelectCount() {
		if (!StringUtils.isBlank(fromSource)) {
			if (fromSource.equals(SOURCE_POST)) {
				maxSelectCount = MAX_POST_COUNT; // 最多可发图片的数量
				return;
			}

			if (fromSource.equals(SOURCE_COMMENT)) {
				maxSelectCount = MAX_COMMENT_COUNT; // 最多可发图片的数量
				return;
			}

			if (fromSource.equals(SOURCE_RICH_TEXT)) {
				maxSelectCount = MAX_RICH_TEXT_COUNT; // 可添加图片的数量
				return;
			}

			if (fromSource.equals(SOURCE_AUDIO)) {
				maxSelectCount = MAX_AUDIO_COUNT; // 最多可发图片的数量
				return;
			}
			if (fromSource.equals(SOURCE_USER_CENTER)) {
				maxSelectCount = MAX_USER_CENTER_COUNT; // 最多可发图片的数量
				return;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Returning to this screen, for example after the picked photo's flow finishes, re-enables
		// taps in single-select mode.
		isItemClickPending = false;
	}

	/**
	 * 根据已选图片数量刷新右上角完成按钮的文字和可用状态
	 */
	private void applyWindowFlags() {
		int itemTextColor = getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor);
		int itemBgColor = getResources().getColor(com.yy.huanju.R.color.color_gray_no_3_all_textcolor);
		// The displayed count uses the same minus-one rule for post and audio as the tap limit
		// check. For example, with post, 1 existing and 0 selected the button reads 完成(0/20).
		int selectcount = fromSource.equals(SOURCE_POST) || fromSource.equals(SOURCE_AUDIO) ? existingPhotoCount
				+ selectedImageUris.size() - 1 : existingPhotoCount + selectedImageUris.size();
		String text = "完成" + "(" + selectcount + "/" + maxSelectCount + ")";

		if (fromSource.equals(SOURCE_POST) || fromSource.equals(SOURCE_AUDIO)) {
			// For post and audio both branches reduce to enabling the button whenever existing
			// plus selected is above zero; other sources use the same test.
			if (existingPhotoCount + selectedImageUris.size() > 1) {
				updateRightButton(text, itemTextColor, itemBgColor, true);

			} else {
				updateRightButton(text, itemTextColor, itemBgColor,
						existingPhotoCount + selectedImageUris.size() > 0);

			}
		} else {
			if (existingPhotoCount + selectedImageUris.size() > 0) {
				updateRightButton(text, itemTextColor, itemBgColor, true);

			} else {
				updateRightButton(text, itemTextColor, itemBgColor, false);

			}
		}
	}

	private void updateRightButton(String text, int itemTextColor, int itemBgColor, boolean enable) {
		// An enabled button gets the blue background and the white text colour; a disabled one
		// gets the alternate background and the gray colour.
		titleBar.setButtonEnable(true, enable);
		titleBar.setRightButtonRes(enable ? R.drawable.drawable_background_blue
						: R.drawable.drawable_background_blue_select,
				text);
		titleBar.setRightButtonTextColor(enable ? itemTextColor : itemBgColor);
	}

	/**
	 * Replaces the adapter's entire contents and tells it there are no more pages; a null list
	 * leaves the grid untouched.
	 */
	private void setPhotos(List<PhotoItem> photoItems) {
		if (photoItems == null) {
			return;
		}
		photoAdapter.clear();
		photoAdapter.addAll(photoItems.toArray(new PhotoItem[photoItems.size()]));
		photoAdapter.setIfHasMore(false);
	}

	private void loadAlbumsAsync() {
		sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
			@Override
			public void run() {
				try {
					loadAlbums();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on a background thread. It appends every scanned album to albums and each album's
	 * photos to photoItems, then hands both to the UI thread.
	 */
	private void loadAlbums() {
		if (albums == null) {
			albums = new ArrayList<Album>();
		}
		albumMap = ImageUtils.getAlbumsByFolder(activity);
		StringBuilder folderNames = new StringBuilder();
		if (albumMap != null && !albumMap.isEmpty()) {
			for (Map.Entry<String, Album> entry : albumMap.entrySet()) {
				String folderName = entry.getKey();
				folderNames.append(folderName).append("\n");
				albums.add(albumMap.get(folderName));
			}
		}
		// Albums sort by ascending sort index, and equal indexes put the larger album first. For
		// example, indexes 0 and 0 with counts 5 and 12 order the 12-photo album first. A null
		// album compares as equal to anything.
		Collections.sort(albums, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return compareAlbums((Album) a, (Album) b);
			}

			private int compareAlbums(Album a1, Album a2) {
				if (a1 == null || a2 == null) {
					return 0;
				}
				if (a1.getSortIndex() == a2.getSortIndex()) {
					return (a2.count() - a1.count());
				} else {
					return a1.getSortIndex() - a2.getSortIndex();
				}
			}
		});

		// The grid initially shows all photos from all albums, in sorted album order.
		if (photoItems != null) {
			for (Album album : albums) {
				photoItems.addAll(album.getPhotos());
			}
		}
		// Popup and grid updates must happen on the UI thread, so they are posted through the UI
		// handler.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (albumPopup != null) {
					AlbumListPopup popup = albumPopup;
					popup.albums = albums;
					List<Album> popupAlbums = popup.albums;
					if (popupAlbums != null) {
						AlbumListPopup.AlbumAdapter adapter = popup.adapter;
						// The popup adapter keeps its own list, so it is refilled from the popup's
						// albums before being notified.
						adapter.albums.clear();
						adapter.albums.addAll(popupAlbums);
						popup.adapter.notifyDataSetChanged();
					}
				}
				setPhotos(photoItems);
			}
		});
	}

	/**
	 * Multi-select applies exactly to the five sources that initMaxSelectCount gives a limit.
	 */
	private boolean isMultiSelectMode() {
		if (!StringUtils.isBlank(fromSource)
				&& (fromSource.equals(SOURCE_POST) || fromSource.equals(SOURCE_COMMENT)
				|| fromSource.equals(SOURCE_RICH_TEXT) || fromSource.equals(SOURCE_AUDIO)|| fromSource.equals(SOURCE_USER_CENTER))) {
			return true;
		}
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		isItemClickPending = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering first stops publish callbacks from reaching a destroyed activity; the
		// fields below are then dropped so they no longer hold their lists and views.
		PublishNotifier.getInstance().removeListener(this);
		if (isNotNull(recyclerView)) {
			recyclerView = null;
		}
		if (isNotNull(albumPopup)) {
			albumPopup.dismiss();
			albumPopup = null;
		}
		if (photoItems != null) {
			photoItems.clear();
			photoItems = null;
		}
		if (albumMap != null) {
			albumMap = null;
		}
		if (albums != null) {
			albums = null;
		}
		if (photoAdapter != null) {
			photoAdapter = null;
		}
		if (selectedImageUris != null) {
			selectedImageUris.clear();
			selectedImageUris = null;
		}
	}

	@Override
	public void onPublishRequest(Configuration conf) {
	}

	@Override
	public void onPublishFinished(Configuration conf) {
	}

	@Override
	public void onPublishFailed(String extra, Configuration conf) {
	}

	@Override
	public void onChooseCancelled() {
	}

	/**
	 * Closes the picker once the chosen images have been fully handled elsewhere.
	 */
	@Override
	public void onImageChooseFinished() {
		exitActivity();
	}

	/**
	 * Cell height in pixels; it is set in onCreate before any cell is created.
	 */
	int itemSize = 0;

	/**
	 * Gives every cell the same click listener, so all taps route to the handler built in
	 * onCreate.
	 */
	final class PhotoAdapter extends CellAdapter<PhotoItem> {
		private ItemClickListener clickListener;

		PhotoAdapter(ItemClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public CellHolder<PhotoItem> createCell(int type) {
			return new PhotoCell(clickListener);
		}

	}

	/**
	 * Binds one PhotoItem to a grid cell and loads its thumbnail asynchronously; cells are reused,
	 * so the image view's tag tracks which URI the cell currently shows.
	 */
	final class PhotoCell implements View.OnClickListener, CellHolder {
		private ItemClickListener clickListener;
		private View itemView;
		ImageView photoImage;
		private ImageView checkMark;
		private ImageView selectedMask;

		public PhotoCell(ItemClickListener clickListener) {
			this.clickListener = clickListener;
		}

		private void bindPhoto(final PhotoItem photoItem) {
			if (photoItem == null) {
				return;
			}
			// The item is stored on the cell view so onClick can recover it without an index.
			itemView.setTag(photoItem);

			// Skips reloading when the view already shows this URI, so toggling a check mark does
			// not refetch the bitmap.
			if (!TextUtils.isEmpty(photoItem.getImageUri())
					&& !photoItem.getImageUri().equals(photoImage.getTag())) {

				photoImage.setTag(photoItem.getImageUri());
				// When BitmapUtil.isMediaStoreAndTargetSdk10 reports true, the ContentResolver
				// thumbnail API is used; otherwise the fallback path below fetches the bitmap
				// directly.
				if (BitmapUtil.isMediaStoreAndTargetSdk10(photoItem.getImageUri())) {
					final Uri uri = Uri.parse(photoItem.getImageUri());
					sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.IO, new Callable<Bitmap>() {
						@Override
						public Bitmap call() throws Exception {
							Bitmap bitmap = null;
							// The tag is checked again on the IO thread because the cell may have
							// been rebound to another photo while the task waited.
							if (TextUtils.equals(photoItem.getImageUri(), photoImage.getTag().toString())) {
								try {
									// Requests a thumbnail of a third by a quarter of the cell
									// size; for example, 340 gives 113 by 85.
									bitmap = sg.bigo.common.AppContext.getContext().getContentResolver().loadThumbnail(uri, new Size(itemSize / 3, itemSize / 4),null);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							return bitmap;
						}
					},new sg.bigo.common.callback.ResultCallback<Bitmap>() {
						@Override
						public void accept(Bitmap bitmap) {
							// Drops the result if loading failed or the cell now shows a different
							// URI, so a late bitmap never lands on the wrong photo.
							if (bitmap == null || !TextUtils.equals(photoItem.getImageUri(), photoImage.getTag().toString())) {
								return;
							}
							BitmapUtil.recycleBitmap(photoImage);
							photoImage.setImageBitmap(bitmap);
						}
					});


				} else {
					// Shows the default cover at once so a reused cell never briefly shows the
					// previous photo.
					photoImage.setImageResource(R.drawable.cover_default_170);
					ImageHelper.sExecutors.execute(new Runnable() {
						@Override
						public void run() {
							if (TextUtils.equals(photoItem.getImageUri(), photoImage.getTag().toString())) {
								FetchBitmapUtil.fetchBitmap(photoItem.getImageUri(), itemSize / 3, itemSize / 4, new FetchBitmapUtil.IGetPaintedBitmapListener() {
									@Override
									public void onGetBitmap(final Bitmap finalBitmap) {
										// Checked after the fetch as well as before it, since the
										// cell may be rebound during the fetch.
										if (TextUtils.equals(photoItem.getImageUri(), photoImage.getTag().toString())) {
											sg.bigo.common.RunUtils.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													applyBitmap(finalBitmap);
												}
											});
										}
									}

									private void applyBitmap(Bitmap finalBitmap) {
										photoImage.setImageBitmap(finalBitmap);
									}
								});
							}
						}
					});

				}
			}
			// The check mark and mask follow the item's checked flag only in multi-select mode;
			// otherwise both stay hidden.
			if (isMultiSelectMode()) {
				checkMark.setSelected((photoItem.isChecked()));
				selectedMask.setVisibility(photoItem.isChecked() ? View.VISIBLE : View.GONE);
			} else {
				checkMark.setVisibility(View.GONE);
				selectedMask.setVisibility(View.GONE);
			}
		}

		@Override
		public void initialChildViews(View view) {
			itemView = view;
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			// Every cell's height is forced to the width computed in onCreate.
			params.height = itemSize;
			itemView.setLayoutParams(params);
			photoImage = (ImageView) itemView.findViewById(R.id.gallery_sample_image);
			selectedMask = (ImageView) itemView.findViewById(R.id.item_album);
			checkMark = (ImageView) itemView.findViewById(R.id.check);
			// Only taps on the image trigger selection; the rest of the cell is not clickable
			// here.
			photoImage.setOnClickListener(this);
		}

		@Override
		public int getCellResource() {
			return R.layout.item_gallery;
		}

		@Override
		public void onClick(View view) {
			// Uses the item stored by bindPhoto; a cell that was never bound has no tag and
			// ignores the tap.
			PhotoItem photoItem = (PhotoItem) itemView.getTag();
			if (photoItem != null) {
				clickListener.onPhotoClick(photoItem);
			}
		}

		@Override
		public void setData(Object data, int index) {
			bindPhoto((PhotoItem) data);
		}

	}

	/**
	 * Callback from a cell tap to the activity's selection logic.
	 */
	interface ItemClickListener {
		void onPhotoClick(PhotoItem photoItem);
	}

}
