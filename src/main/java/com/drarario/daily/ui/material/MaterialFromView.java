/*
 * Footer row for a material package that shows an author line and a clickable link. The layout is
 * inflated into this view by every constructor, so the text views exist before setData or any
 * click. A click does nothing until both setData and setOnUserOperatorListener have been called;
 * it then builds an H5 help URL and hands it to the listener.
 */
package com.drarario.daily.ui.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.h5config.ConfigProvider;
import com.drarario.xiaozu.R;

public class MaterialFromView extends RelativeLayout {

	private TextView userNameTextView;// 用户名
	private TextView followTextView;
	
	private OnUserOperatorListener mOnUserOperatorListener;
	private MaterialPackage material;
	
	public MaterialFromView(Context context) {
		super(context);
		initView();
	}
	
	public MaterialFromView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public MaterialFromView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setData(MaterialPackage item) {
		// A null item is ignored and any earlier package stays current.
		if (null == item) {
			return;
		}
		this.material = item;
		
		String userNameFormat = getResources().getString(R.string.s_material_uper);
		// Concatenating with "" turns a null author into the text "null" rather than throwing.
		String userName = String.format(userNameFormat, "" + material.author);
		userNameTextView.setText(userName);
	}
	
	protected void initView() {
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(R.layout.view_material_footer, this, true);

		userNameTextView = (TextView) contentView.findViewById(R.id.user_name);
		followTextView = (TextView) contentView.findViewById(R.id.material_upload_way);
		followTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The URL does not depend on the package, but the click is still ignored until a
				// package is set.
				if (mOnUserOperatorListener != null  && material != null) {
					String h5Url = ConfigProvider.getInstance().getUrl("/api/webview/framehelp.php");
					String strippedH5Url = UIHelper.H5Urls.stripH5Prefix(h5Url);

					// The configured URL has its prefix stripped and is then rebuilt with the same
					// path passed to buildH5Url.
					String url = UIHelper.H5Urls.buildH5Url(strippedH5Url, "/api/webview/framehelp.php");
					mOnUserOperatorListener.onUserOperate(url);
				}
			}
		});
	}
	
	public void setOnUserOperatorListener(OnUserOperatorListener listener) {
        mOnUserOperatorListener = listener;
    }

    public interface OnUserOperatorListener {
        public void onUserOperate(String url);
    }
	
}
