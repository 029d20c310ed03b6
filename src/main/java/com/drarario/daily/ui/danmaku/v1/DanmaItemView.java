/*
 * Shows one danmaku bubble: a RelativeLayout that inflates its item layout into itself, loads an
 * avatar through ImageDisplayer2 and shows a title. Every constructor prepares the same image
 * options, with the default avatar as both placeholder and error image, before inflating, so each
 * instance is ready for setDanmaku. setDanmaku is the entry point; it fills the avatar and then
 * the title, and the title's width is sized from a character-count estimate instead of measured
 * text.
 */
package com.drarario.daily.ui.danmaku.v1;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.danmaku.model.DanmakuItem;
import com.drarario.xiaozu.R;

public class DanmaItemView extends RelativeLayout{

	private View mRoot;
	private TextView mTitle = null;
	private SimpleDraweeView mIcon = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * One options object per view, reused for each avatar load; setAvatar overwrites its target
	 * view and URL every time.
	 */
	private ImageDisplayer2.DisplayOptions mDisplayConfig = null;


	public DanmaItemView(Context context) {
		super(context);
		mDisplayConfig = ImageDisplayer2.newOptions();
		mDisplayConfig.source = getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.avatar_default_76;
		mDisplayConfig.errorRes = R.drawable.avatar_default_76;
		mContext = context;
		initView();
	}
	
	public DanmaItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDisplayConfig = ImageDisplayer2.newOptions();
		mDisplayConfig.source = getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.avatar_default_76;
		mDisplayConfig.errorRes = R.drawable.avatar_default_76;
		mContext = context;
		initView();
	}

	public DanmaItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDisplayConfig = ImageDisplayer2.newOptions();
		mDisplayConfig.source = getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.avatar_default_76;
		mDisplayConfig.errorRes = R.drawable.avatar_default_76;
		mContext = context;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		// With attachToRoot true the layout's children are added under this view, and the returned
		// root is this view itself, so the lookups below search inside it.
		View root = mInflater.inflate(R.layout.view_danma_item, this, true);
		mRoot = root.findViewById(R.id.danma_root);
		mTitle = (TextView) root.findViewById(R.id.danma_title);
		mIcon = (SimpleDraweeView) root.findViewById(R.id.danma_icon);
	}
	
	/**
	 * Estimates the title width: each CJK ideograph counts 1 and any other character 0.5, the sum
	 * is rounded up and multiplied by the text size and 1.3. For "我是第0个弹幕" the sum is 6.5, rounded
	 * to 7; at a 30 px text size that gives 30 x 7 x 1.3 = 273 px. An empty or null title keeps
	 * WRAP_CONTENT, and nothing changes when the title has no layout params.
	 */
	private void updateTitleLayoutParam(String titleStr) {
		ViewGroup.LayoutParams paramsT = mTitle.getLayoutParams();
		if (paramsT != null) {
			paramsT.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			
			if (!TextUtils.isEmpty(titleStr)) {
				double  ts = 0;
				for (int i=0; i<titleStr.length(); i++) {
					// Takes one UTF-16 unit at a time, so a character outside the basic plane
					// counts as two halves, 1.0 in total.
					String ITem = titleStr.substring(i, i+1);
					// The range U+4E00 to U+9FA5 is the common CJK Unified Ideographs block;
					// full-width punctuation falls outside it and counts as 0.5.
					if (ITem.matches("[\u4e00-\u9fa5]")) { // 汉字
						ts++;
					} else {
						ts += 0.5;
					}
				}
				int textW = (int) Math.ceil(ts);
				double paramWidth = (double) mTitle.getTextSize()*textW*1.3;
				paramsT.width = (int) paramWidth;
			}
			mTitle.setLayoutParams(paramsT);
		}
	}
	
	
	public void setDanmaku(DanmakuItem item) {
		// A null item leaves the current avatar and title unchanged.
		if (item != null) {
			setAvatar(item.avatarUrl);
			setTitle(item.title);
		}
	}
	
	private void setAvatar(String url) {
        // The target view must be set before display because the options object is shared across
        // calls.
        mDisplayConfig.view = mIcon;
		ImageDisplayer2.display(mDisplayConfig.setUrl(url));
	}
	
	public String getTitle() {
		return mTitle.getText().toString();
	}
	
	private void setTitle(String title) {
		mTitle.setText(title);
		updateTitleLayoutParam(title);
	}
	
	public void setTitleColor(int res) {
		mTitle.setTextColor(res);
	}
	
	public void setMainBackground(int res) {
		mRoot.setBackgroundResource(res);
	}
	
	public ImageView getItemIcon() {
		return mIcon;
	}
}
