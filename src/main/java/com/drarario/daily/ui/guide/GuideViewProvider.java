/*
 * Supplies fixed integer values and a view built in code: a vertical layout with the app name in
 * white text above the launcher icon, which shows a short toast when tapped.
 */
package com.drarario.daily.ui.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.guideview.b_2;
import com.yy.huanjulib.R;

import sg.bigo.common.ToastUtils;

public final class GuideViewProvider implements b_2 {

	@Override
	public int a() {
		return 4;
	}

	@Override
	public int b() {
		return 16;
	}

	@Override
	public int c() {
		return 0;
	}

	@Override
	public int d() {
		return 30;
	}

	@Override
	public View a(LayoutInflater inflater) {
		LinearLayout layout = new LinearLayout(inflater.getContext());
		// Full width, height wrapping the text and icon.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params);
		TextView textView = new TextView(inflater.getContext());
		textView.setText(R.string.app_name);
		textView.setTextColor(inflater.getContext().getResources()
				.getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor));
		// setTextSize with a bare number is in scaled pixels, so this is 20sp.
		textView.setTextSize(20);
		ImageView imageView = new ImageView(inflater.getContext());
		imageView.setImageResource(R.drawable.ic_launcher);
		layout.removeAllViews();
		layout.addView(textView);
		layout.addView(imageView);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any tap on the layout only shows a short toast.
				ToastUtils.show("引导层被点击了", Toast.LENGTH_SHORT);
			}
		});
		return layout;
	}
}
