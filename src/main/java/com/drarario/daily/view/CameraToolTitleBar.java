/*
 * Builds a camera toolbar by inflating a layout into this RelativeLayout and wiring its back image
 * and three buttons (flash light, lens, filter toggle) to a single ToolClickListener. Every click
 * handler reads the listener when the click happens and does nothing while it is null, so
 * setOnToolClickListener may be called before or after inflation. Callers then drive the bar
 * through setters for the title, button visibility and the flash button's icon and text. They can
 * also fire the filter callback themselves through requestFilterPerformClick.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.xiaozu.R;

public class CameraToolTitleBar extends RelativeLayout {

	public static interface LabelProvider {

		public CharSequence getLabel();

		public int getIconRes();
	}

	/**
	 * Callbacks for the toolbar; the flash and filter methods receive the pressed button so the
	 * receiver can restyle it, for example through setFlashLightRes.
	 */
	public interface ToolClickListener {
		void onBackClick();
		void onFlashLightClick(View view);
		void onLensClick();
		void onToggleFilterClick(View view);
	}

	private Context mContext;
	private OnClickListener mLeftClickListener;
	private ToolClickListener mToolClickListener;
	private ImageView mLeftImg;
	private TextView mTabTitleBar;
	private Button mMenuFlashLight;
	private Button mMenuLens;
	private Button mMenuToggleFilter;

	public CameraToolTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set before initViews, which inflates through this context.
		mContext = context;
		initViews();
	}

	public CameraToolTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public CameraToolTitleBar(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_custom_camera_tool_title_bar, this, true);

		mTabTitleBar = (TextView) view.findViewById(androidx.media.R.id.title);

		mLeftImg = (ImageView) view.findViewById(R.id.back);
		mLeftImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mToolClickListener != null) {
					mToolClickListener.onBackClick();
				}
			}
		});

		mMenuFlashLight = (Button) view.findViewById(R.id.menuFlashlight);
		mMenuFlashLight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mToolClickListener != null) {
					mToolClickListener.onFlashLightClick(mMenuFlashLight);
				}
			}
		});
		
		mMenuLens = (Button) view.findViewById(R.id.menuLens);
		mMenuLens.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mToolClickListener != null) {
					mToolClickListener.onLensClick();
				}
			}
		});
		
		mMenuToggleFilter = (Button) view.findViewById(R.id.menuToggleFilter);
		mMenuToggleFilter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mToolClickListener != null) {
					mToolClickListener.onToggleFilterClick(mMenuToggleFilter);
				}
			}
		});
	}

	public void transparent() {
		int bgColor = getResources().getColor(com.yy.huanju.R.color.color_trans_black_30);
		findViewById(com.yy.huanju.R.id.common_title_bar_root).setBackgroundColor(bgColor);
	}

	public void setTitle(String title) {
		mTabTitleBar.setText(title);
	}

	/**
	 * Back uses INVISIBLE and keeps its space in the layout, while the three menu buttons use GONE
	 * and give up their space.
	 */
	public void setButtonEnable(boolean back, boolean flash, boolean lens, boolean filter) {
		if (back) {
			mLeftImg.setVisibility(View.VISIBLE);
		} else {
			mLeftImg.setVisibility(View.INVISIBLE);
		}
		mLeftImg.setVisibility(back ? View.VISIBLE : View.INVISIBLE);
		mMenuFlashLight.setVisibility(flash ? View.VISIBLE : View.GONE);
		mMenuLens.setVisibility(lens ? View.VISIBLE : View.GONE);
		mMenuToggleFilter.setVisibility(filter ? View.VISIBLE : View.GONE);
	}
	
	public void setFlashLightRes(Drawable flashLightDrawable, String text) {
		// setCompoundDrawables draws only within the drawable's bounds, so they are set to its
		// minimum size first; a null drawable throws here.
		flashLightDrawable.setBounds(0, 0, flashLightDrawable.getMinimumWidth(), flashLightDrawable.getMinimumHeight()); 
		mMenuFlashLight.setCompoundDrawables(flashLightDrawable, null, null, null);
		mMenuFlashLight.setText(text);
	}

	public void setLeftClickListener(OnClickListener l) {
		mLeftClickListener = l;
	}
	
	public void requestFilterPerformClick() {
		// Runs the filter button's click handler, so the listener gets onToggleFilterClick with
		// that button just as it does on a tap.
		mMenuToggleFilter.performClick();
	}

	public void setOnToolClickListener(ToolClickListener l) {
		mToolClickListener = l;
	}
}
