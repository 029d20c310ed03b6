/*
 * Pager adapter that shows one zoomable picture per position, taking its data from an
 * IDataControl. instantiateItem inflates a page, forwards single taps and long presses to the
 * caller's listeners, and picks the image source. For outgoing items an existing local path comes
 * first, then the original URL, then the thumbnail URL. Sources starting with http are shown
 * through ImageDisplayer2.display with the thumbnail URL as tag, and any other source through
 * displayFile. destroyItem clears the image controller and removes the page. One DisplayOptions
 * object is shared by every page and updated before each display.
 */
package com.yy.huanju.chat.message.picture;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.samples.zoomable.DoubleTapGestureListener;
import com.facebook.samples.zoomable.ZoomableDraweeView;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.image.ImageDisplayer2.DisplayOptions;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.FileUtil;

public class FilePagerAdapterV2 extends PagerAdapter {

	private static final String TAG = "FilePagerAdapterV2";
	
	/**
	 * Created once with the adapter tag as source; instantiateItem rewrites its view and URL for
	 * every page.
	 */
	private DisplayOptions mDisplayConfig;

    private Context mContext;

    private IDataControl mDataControl;

    private View.OnClickListener mClickListener;

    private View.OnLongClickListener mLongClickListener;

    public FilePagerAdapterV2(Context context, IDataControl dc) {
        DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        mDisplayConfig = options;
        mContext = context;
        mDataControl = dc;
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    @Override
    public int getCount() {
        // Without a data source the pager shows no pages.
        if (mDataControl == null) {
            return 0;
        }
        return mDataControl.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// picture
		final View view = View.inflate(mContext, R.layout.file_pager_item_v2, null);
		final ZoomableDraweeView pictureView = (ZoomableDraweeView) view.findViewById(R.id.iv_picture);
		pictureView.setAllowTouchInterceptionWhileZoomed(true);
		pictureView.setIsLongpressEnabled(true);
		// Taps on the zoomable view arrive through this gesture listener, which passes the picture
		// view to the caller's click and long-click listeners.
		pictureView.setTapListener(new DoubleTapGestureListener(pictureView){
			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				if (mClickListener != null) {
					mClickListener.onClick(pictureView);
				}
				return super.onSingleTapConfirmed(event);
			}

			@Override
			public void onLongPress(MotionEvent event) {
				super.onLongPress(event);
				if (mLongClickListener != null) {
					mLongClickListener.onLongClick(pictureView);
				}
			}
		});
		pictureView.setOnClickListener(mClickListener);
		pictureView.setOnLongClickListener(mLongClickListener);

		String url = getBitmapUrl(position);
		String thumbUrl = null;
		// An empty or null source leaves the page blank but still adds it to the container.
		if (!TextUtils.isEmpty(url)) {
            // The lowercase prefix test matches both http and https; everything else is treated as
            // a local file.
            if (url.toLowerCase().startsWith("http")) {
                thumbUrl = getBitmapThumbUrl(position);
                // The view must be set on the shared config before each display, because every
                // page reuses the same object.
                mDisplayConfig.view = pictureView;
                DisplayOptions options = mDisplayConfig.setUrl(url);
                options.tag = thumbUrl;
                // noCache is set in both branches.
                options.noCache = true;
                ImageDisplayer2.display(options);
            } else {
                mDisplayConfig.view = pictureView;
                DisplayOptions options = mDisplayConfig.setUrl(url);
                options.noCache = true;
                ImageDisplayer2.displayFile(options);
            }
		}
		container.addView(view);
		return view;
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view from instantiateItem; clearing the controller drops its image
        // before the page is removed.
        ZoomableDraweeView drawee = (ZoomableDraweeView) ((ViewGroup) object).findViewById(R.id.iv_picture);
        drawee.setController(null);
        container.removeView((View) object);
    }

    private String getBitmapThumbUrl(int position) {
 		String bitmapUrl;
		// Incoming items always use the thumbnail URL; outgoing ones use the local path when that
		// file exists, otherwise the thumbnail URL.
		if (mDataControl.getDirection(position) == IDataControl.DIRECTION.IN ) {
			bitmapUrl = mDataControl.getThumbUrl(position);
		} else {
			String path = mDataControl.getPath(position);
			bitmapUrl = !FileUtil.isExist(path) ? mDataControl.getThumbUrl(position) : path;
		}
 		return bitmapUrl;
 	}

	public String getBitmapUrl(int position) {
        // Outgoing items prefer a non-empty local path that exists, e.g. a sent picture whose file
        // has been deleted falls back to the URLs.
        if (mDataControl.getDirection(position) != IDataControl.DIRECTION.IN ) {
            String path = mDataControl.getPath(position);
            if (!TextUtils.isEmpty(path) && FileUtil.isExist(path)) {
                return path;
            }
        }
        return getUrl(position);
    }

	/**
	 * Falls back from the original URL to the thumbnail URL, which may itself be empty.
	 */
	private String getUrl(int position) {
		String url = mDataControl.getOriginalUrl(position);
		if (TextUtils.isEmpty(url)) {
			url = mDataControl.getThumbUrl(position);
		}
		return url;
	}

}
