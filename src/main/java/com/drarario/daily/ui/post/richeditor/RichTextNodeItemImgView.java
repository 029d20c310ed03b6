/*
 * Shows an image node of the rich text editor at half the content width while keeping the
 * picture's aspect ratio. When a node is set, the view picks the source to display: the node's
 * image URL if there is one, otherwise its local path with a file scheme. It decodes the local
 * file to learn the picture's size, sizes the image view to match, and hands the source to the
 * base class for display. Any exception along the way is caught and printed, and the view stays as
 * it was.
 */
package com.drarario.daily.ui.post.richeditor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.ui.post.richnode.RichNode;
import com.drarario.daily.ui.post.richnode.RichNodeImg;
import com.drarario.daily.util.ScreenUtil;
import com.yy.huanju.R;

/**
 * 富文本编辑框-图片
 *
 */
public class RichTextNodeItemImgView extends RichTextNodeItemView {
	@SuppressWarnings("unused")
	private static final String TAG = RichTextNodeItemImgView.class.getSimpleName();

    private SimpleDraweeView mRichTextNodeImg;
    
    private RichNodeImg mRichNodeImg;
    
    /**
     * Only the one-argument constructor fills screenWidth and padding. With the other constructors
     * both stay 0, so the computed width is 0 / 2 = 0.
     */
    private int screenWidth = 0;
    
    private int padding = 0;

	public RichTextNodeItemImgView(Context context) {
		super(context);
		screenWidth = ScreenUtil.getScreenWidth();
		padding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_ui_main_padding_LR);
		initView();
	}
	public RichTextNodeItemImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public RichTextNodeItemImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public void setData(RichNode richnode) {
		super.setData(richnode);
		applyItemTransformTo(richnode);
	}

	@Override
	public void applyItemTransformTo(RichNode transform) {
		try {
	        if(transform != null && transform instanceof RichNodeImg) {
	        	mRichNodeImg = (RichNodeImg)transform;
	        	String uriLocal = mRichNodeImg.image;
	        	// A non-empty image URL is used as it is; otherwise a file URI is built from the
	        	// local path.
	        	if(!TextUtils.isEmpty(uriLocal)) {
	        		//网络图片地址
	        	} else {
	        		//本地图片地址
	        		uriLocal = addFilePrefix(mRichNodeImg.path);
	        	}
	            Options opts = new Options();
	            // With inScaled false the decode is not rescaled, so getWidth and getHeight below
	            // are the file's own pixel size.
	            opts.inScaled = false;
	            Resources res = AppContextHolder.appContext.getResources();
	            if (res != null) {
	                TypedValue value = new TypedValue();
	                opts.inTargetDensity = value.density;
	                opts.inDensity = value.density;
	            }
	        	// The size always comes from the local path, even when a network URL is displayed.
	        	// If that file cannot be decoded, bitmap is null and nothing is sized or
	        	// displayed.
	        	Bitmap bitmap = BitmapFactory.decodeFile(mRichNodeImg.path, opts);
	        	if(bitmap != null) {
		        	int width = bitmap.getWidth();
	                int height = bitmap.getHeight();
	                float fHeight = (float)height / (float)width;
	                
                    // Half the screen width minus the padding on both sides. Example: a 1080
                    // screen and a padding of 30 give (1080 - 60) / 2 = 510 px. A 400x300 bitmap
                    // gives a ratio of 0.75, so the height is 382 (382.5 truncated).
                    int actualW = (screenWidth - padding * 2) / 2;
                    int actualH = (int) (fHeight * actualW);
                    
		            // 通过LayoutParams获取ImageView父控件，进而设置控件宽高  
		            ViewGroup.LayoutParams lp = mRichTextNodeImg.getLayoutParams();  
		            lp.height = actualH;
		            lp.width = actualW;
		            mRichTextNodeImg.setLayoutParams(lp);
		            displayItemImage(uriLocal, mRichTextNodeImg, actualW, actualH);
		            
				}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String addFilePrefix(String path) {
		return "file://" + path;
	}

	/**
	 * Inflates and attaches the layout, then finds the drawee view that applyItemTransformTo sizes
	 * and fills.
	 */
	protected View initView() {
		View viewInflate = LayoutInflater.from(getContext()).inflate(com.drarario.xiaozu.R.layout.view_richtext_editor_img, this, true);
        
		mRichTextNodeImg = (SimpleDraweeView) viewInflate.findViewById(com.drarario.xiaozu.R.id.richtext_editor_img);
		
		return viewInflate;
	}

}
