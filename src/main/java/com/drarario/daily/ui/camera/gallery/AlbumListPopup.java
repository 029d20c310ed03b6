/*
 * A full-width popup listing photo albums in a single-column grid, each row showing the first
 * photo as a thumbnail and the title with a count. setAlbums keeps the list for click lookups and
 * copies it into AlbumAdapter. A tap goes through AlbumClickListener to the
 * OnAlbumSelectedListener. Thumbnails for URIs matched by BitmapUtil load through
 * ContentResolver.loadThumbnail in a background task. Other URIs go through ImageDisplayer2 using
 * one shared options object. On dismiss, an AlbumContentActivity host gets its title-bar arrow
 * reset.
 */
package com.drarario.daily.ui.camera.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.camera.model.Album;
import com.drarario.daily.logic.camera.model.PhotoItem;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.view.TitleBar;
import com.drarario.xiaozu.R;
import com.yy.huanju.commonModel.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sg.bigo.common.AppContext;
import sg.bigo.common.callback.ResultCallback;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

public final class AlbumListPopup extends PopupWindow
{
  private GridView gridView;
  private Activity activity;
  private View contentView;
  AlbumAdapter adapter;
  /**
   * Read by AlbumClickListener by position; the adapter keeps its own copy.
   */
  List<Album> albums = new ArrayList();
  
  OnAlbumSelectedListener listener;
  /**
   * One options object shared by all rows; getView overwrites its view, URL and size before each
   * display call.
   */
  private ImageDisplayer2.DisplayOptions loadRequest;
  private TitleBar titleBar;
  
  public AlbumListPopup(Activity paramActivity)
  {
    this.loadRequest = ImageDisplayer2.newOptions();
    this.loadRequest.source = getClass().getSimpleName();
    this.loadRequest.placeholderRes = R.drawable.cover_default_170;
    this.loadRequest.errorRes = R.drawable.cover_default_170;
    
	// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
	LayoutInflater localLayoutInflater = (LayoutInflater)paramActivity.getSystemService("layout_inflater");
    this.contentView = localLayoutInflater.inflate(R.layout.activity_album_list, null);
    this.activity = paramActivity;
    this.titleBar = ((TitleBar)this.contentView.findViewById(R.id.title_bar));
    this.titleBar.setVisibility(View.GONE);
	activity.getWindowManager().getDefaultDisplay().getHeight();
	int j = activity.getWindowManager().getDefaultDisplay().getWidth(); 
    
    setContentView(this.contentView);
    
    setWidth(j);
    // -1 is ViewGroup.LayoutParams.MATCH_PARENT; showBelowAnchor may replace it with a measured
    // height.
    setHeight(-1); 
    
    setFocusable(true);
    setOutsideTouchable(true);
    // 48 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING.
    setSoftInputMode(48);
    update();
    setAnimationStyle(R.anim.slide_current_to_bottom);
    setBackgroundDrawable(new ColorDrawable(66000000));
    setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      public final void onDismiss()
      {
        // The host may already be finishing by dismiss time, so its views are left alone.
        if (!UIHelper.isActivityAlive(AlbumListPopup.this.activity)) {
          return;
        }
        
        if ((AlbumListPopup.this.activity instanceof AlbumContentActivity)) {
          AlbumContentActivity localAlbumContentActivity = (AlbumContentActivity)AlbumListPopup.this.activity;
          if (localAlbumContentActivity.titleBar != null) {
            localAlbumContentActivity.titleBar.setTitleRightDrawable(AlbumListPopup.this.activity.getResources().getDrawable(R.drawable.arrow_tab_down), 8);
          }
        }
      }
    });
	    this.gridView = ((GridView)this.contentView.findViewById(R.id.albums));
	    ViewGroup.LayoutParams localLayoutParams = this.gridView.getLayoutParams();
	    // Integer math of two thirds of the screen height, e.g. 1920 gives 1280.
	    localLayoutParams.height = (2 * ScreenUtil.getScreenHeight() / 3);
	    this.gridView.setLayoutParams(localLayoutParams);
	    this.gridView.setNumColumns(1);
	    this.gridView.setOnItemClickListener(new AlbumClickListener(this));
	    this.adapter = new AlbumAdapter(this.activity);
	    this.gridView.setAdapter(this.adapter);
	     
	    // Clicks on the content root that the grid does not consume close the popup.
	    this.contentView.setOnClickListener(new View.OnClickListener() {
	      public final void onClick(View paramArrayOfItemModelofAdapter) {
	        AlbumListPopup.this.dismiss(); }
	    });
  }
  
  /**
   * Repeats the grid setup from the constructor; a call installs a fresh empty adapter, so albums
   * would need to be passed again through setAlbums.
   */
  private void initGridView() {
    this.gridView = ((GridView)this.contentView.findViewById(R.id.albums));
    ViewGroup.LayoutParams localLayoutParams = this.gridView.getLayoutParams();
    localLayoutParams.height = (2 * ScreenUtil.getScreenHeight() / 3);
    this.gridView.setLayoutParams(localLayoutParams);
    
    this.gridView.setNumColumns(1); 
    this.gridView.setOnItemClickListener(new AlbumClickListener(this));
    this.adapter = new AlbumAdapter(this.activity);
    this.gridView.setAdapter(this.adapter);
  }
  
  /**
   * Stores the caller's list as is; a null list nulls the popup's copy while the adapter keeps its
   * previous rows.
   */
  public final void setAlbums(List<Album> paramList) {
    this.albums = paramList;
    updateAdapter(paramList);
  }
  
  private void updateAdapter(List<Album> paramList) {
    if (paramList == null) {
      return;
    }
    // The adapter copies the entries, so later changes to the caller's list appear only after
    // another setAlbums; notifyDataSetChanged makes the grid rebind.
    this.adapter.replaceAlbums(paramList);
    this.adapter.notifyDataSetChanged();
  }
  
  /**
   * On API 24 and later the height is the room below the anchor, e.g. a 1920-pixel display with
   * the anchor's bottom at 300 gives 1620; earlier versions keep the full height.
   */
  public final void showBelowAnchor(View paramView) {
    if (Build.VERSION.SDK_INT >= 24) {
      Rect localRect = new Rect();
      paramView.getGlobalVisibleRect(localRect);
      int i = paramView.getResources().getDisplayMetrics().heightPixels - localRect.bottom;
      setHeight(i);
    }
    showAsDropDown(paramView);
  }
  
  public final void setListener(OnAlbumSelectedListener paramOnAlbumSelectedListener) { this.listener = paramOnAlbumSelectedListener; }
  
  public static abstract interface OnAlbumSelectedListener
  {
    public abstract void onSelected(ArrayList<PhotoItem> paramArrayList, String paramString);
  }
  
  final class AlbumAdapter extends BaseAdapter {
    List<Album> albums = new ArrayList();
    private Context context;
    private int padding;
    private int itemSize;
    public AlbumAdapter.ViewHolder holder;

    public AlbumAdapter(Context context) {
      this.context = context;
      // Padding is one grid horizontal padding plus two side paddings; itemSize is half the
      // remaining screen width, e.g. 1080 minus 40 gives 520, and is used as the thumbnail request
      // size.
      this.padding = (1 * this.context.getResources().getDimensionPixelSize(R.dimen.album_gridview_padding_horizontal) + 2 * this.context.getResources().getDimensionPixelSize(R.dimen.album_fragment_padding_LR));
      	this.itemSize = ((ScreenUtil.getScreenWidth(this.context) - this.padding) / 2);
      }

    /**
     * Clears before copying so rows from the previous album set do not remain.
     */
    public final void replaceAlbums(List<Album> paramList) { this.albums.clear();
      this.albums.addAll(paramList);
    }

    public final int getCount() {
      return this.albums.size(); } 
    public final Object getItem(int paramArrayOfItemModelofAdapter) { return this.albums.get(paramArrayOfItemModelofAdapter); } 
    /**
     * The position doubles as the item id.
     */
    public final long getItemId(int paramArrayOfItemModelofAdapter) { return paramArrayOfItemModelofAdapter; }
    
    public final View getView(final int position, View convertView, ViewGroup parent) {
      // Reuses recycled rows through the ViewHolder stored in the view tag, so child views are
      // looked up only once per row view.
      ViewHolder holder; if (convertView == null) {
        convertView = LayoutInflater.from(this.context).inflate(R.layout.item_gallery_list, null);
        holder = new ViewHolder();
        holder.image = ((SimpleDraweeView)convertView.findViewById(R.id.gallery_sample_image));
        holder.title = ((TextView)convertView.findViewById(R.id.gallery_sample_title));
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder)convertView.getTag();
      }

      Album album = (Album)getItem(position);
      Object localObject;
      
      ArrayList photos = album.getPhotos();
      // Clears the key so a pending thumbnail for an earlier album is not shown in this row.
      holder.image.setTag(R.id.gallery_sample_image, null);
      if ((photos != null) && (!photos.isEmpty())) {
        final String imageUri = ((PhotoItem)photos.get(0)).getImageUri();
        // URIs matched by BitmapUtil go through the content resolver's thumbnail API; the rest use
        // ImageDisplayer2.
        if (BitmapUtil.isMediaStoreAndTargetSdk10(imageUri))
        {
          localObject = new Callable() {
			public Bitmap call() throws Exception {
				Bitmap bitmap = null;
				try
				{
					// ContentResolver.loadThumbnail exists from API 29; on IOException the stack
					// trace is printed and null is returned, which the callback then sets as the
					// image.
					bitmap = AppContext.getContext()
							.getContentResolver()
							.loadThumbnail(Uri.parse(imageUri), new Size(itemSize, itemSize), null);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bitmap;
			}
          };
          final ViewHolder capturedHolder = holder;
          holder.image.setTag(R.id.gallery_sample_image, imageUri);
          ResultCallback localResultCallback2 = new ResultCallback() {
            public void accept(Object bitmap) {
              // The row may have been rebound to another album before the load finished; only a
              // result whose URI still matches the tag is shown.
              if (imageUri.equals(capturedHolder.image.getTag(R.id.gallery_sample_image))) {
                capturedHolder.image.setImageBitmap((Bitmap)bitmap);
              }
            }

			private void showBitmap(Bitmap result) {
				capturedHolder.image.setImageBitmap(result);
			}
          };
          TaskExecutor.getInstance().execute(TaskType.BACKGROUND, (Callable)localObject, localResultCallback2);
        } else {
          // Mutates the shared options; setUrl's return value is kept as the object passed to
          // display.
          ImageDisplayer2.DisplayOptions localDisplayOptions = loadRequest;
          localDisplayOptions.view = holder.image;
          localDisplayOptions = localDisplayOptions.setUrl(imageUri);
          localDisplayOptions.width = (this.itemSize);
          localDisplayOptions.height = (this.itemSize);
          ImageDisplayer2.display(localDisplayOptions); } 
      } else {
        // Albums with no photos show the default cover; the tag cleared above makes any pending
        // load for this view drop its result.
        holder.image.setImageResource(R.drawable.cover_default_170);
      }
      // Renders as the title followed by the count in parentheses, e.g. "Camera(12)".
      holder.title.setText(album.getTitle() + "(" + album.count() + ")");
      
      return convertView; }

    final class ViewHolder {
      SimpleDraweeView image;
      TextView title;

      ViewHolder() {}
    }
  }
}
