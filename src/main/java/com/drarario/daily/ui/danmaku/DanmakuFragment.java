/*
 * Builds a demo screen holding two danmaku widgets. The first, a LightDanmakuView, is toggled by
 * one button: each tap checks isRunning, then calls stop or start and swaps the button label to
 * match. The second, a DanmakuLayout, gets two sample items with avatar URLs and is started once
 * the view's message queue reaches the posted task. The remaining helpers build sample data and a
 * span that mixes an image with text; one fetches a remote icon on a background thread and turns
 * it into a drawable.
 */
package com.drarario.daily.ui.danmaku;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.ui.danmaku.model.DanmakuItem;
import com.drarario.daily.ui.danmaku.v1.LightDanmakuView;
import com.drarario.daily.ui.danmaku.v2.DanmakuLayout;
import com.drarario.xiaozu.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DanmakuFragment extends SlidingBackFragment implements
		View.OnClickListener {

	private LightDanmakuView danmakuView;
	private List<View> itemViews;
	private String[] searchEngineNames = new String[] { "搜狗", "百度", "腾讯", "360", "阿里巴巴",
			"搜狐", "网易", "新浪" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View createContentView(ViewGroup container,
			Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		// Inflated with a null parent, so the layout root's own layout params are not applied
		// here; the fragment's base class places the returned view.
		View view = layoutInflater
				.inflate(R.layout.fragment_danmaku, null);

		danmakuView = (LightDanmakuView) view.findViewById(R.id.danmu);
		view.findViewById(R.id.btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						// The label always shows the opposite action, so after start it offers to
						// close and after stop it offers to open.
						if (danmakuView.isRunning()) {
							danmakuView.stop();
							((Button) v).setText("开启弹幕");
						} else {
							danmakuView.start();
							((Button) v).setText("关闭弹幕");
						}
					}
				});
		
		DanmakuLayout danmakuView_V2 = (DanmakuLayout) view.findViewById(R.id.danmakuView_V2);
		ArrayList<DanmakuItem> danMus_newSearchEntrys = new ArrayList<DanmakuItem>();
		// Builds exactly two items, j = 0 and j = 1, giving titles "我是第0个弹幕" and "我是第1个弹幕" with a
		// different avatar for each.
		for (int j = 0; j < 2; j++) {
			DanmakuItem item = new DanmakuItem();
			item.title = "我是第"+j+"个弹幕";
			if(j == 0) {
				item.avatarUrl = "http://images.example/usericonurl/avatar-1.jpg!up1.webp";
			} else {
				item.avatarUrl = "http://images.example/usericonurl/avatar-2.jpg!up1.webp";
			}
			danMus_newSearchEntrys.add(item);
		}
		danmakuView_V2.setDanmakuItemsData(danMus_newSearchEntrys);
		// Posting defers start to the UI thread's queue, so it runs after createContentView
		// returns instead of while the view is still being built.
		danmakuView_V2.post(new Runnable() {
			
			@Override
			public void run() {
				danmakuView_V2.start();
			}
		});
		return view;
	}

	private void refreshSettings() {
		Drawable d_D = getResources().getDrawable(R.drawable.ic_operate_item_like_normal);
		SpannableStringBuilder span_D = buildImageTextSpan(d_D);

		SpannableString ss = new SpannableString(span_D.toString());

		// The network read runs off the main thread because Android rejects network I/O on the UI
		// thread.
		new Thread() {
			@Override
			public void run() {
				Drawable d = null;
				InputStream is = null;
				try {
					URL url = new URL("http://www.bilibili.com/favicon.ico");

					is = url.openConnection().getInputStream();
					d = BitmapDrawable.createFromStream(is, "bitmap");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The stream is closed in finally so it is released whether decoding succeeds
					// or throws; a failed close is only logged.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				if (d != null) {
					// An ImageSpan draws its drawable at the drawable's bounds, so the icon is
					// given an explicit 100 x 100 pixel size before use.
					d.setBounds(0, 0, 100, 100);
					buildImageTextSpan(d);
				}
			}
		}.start();
	}

	/**
	 * 图文混排
	 */
	private static SpannableStringBuilder buildImageTextSpan(Drawable d) {
		// The placeholder text is six characters long, which is why the image span below covers
		// positions 0 to 6 and replaces the whole word with the drawable.
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				"bitmap");
		ImageSpan span = new ImageSpan(d);
		spanBuilder.setSpan(span, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spanBuilder.append("图文混排");
		// The background colour spans from 0 to the full length after the append, so both the
		// image and the appended text share it; the ARGB string's leading byte pair makes it
		// partly transparent.
		spanBuilder.setSpan(
				new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0,
				spanBuilder.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spanBuilder;
	}

	/**
	 * Returns the same two sample items that createContentView builds inline, as a new list each
	 * call.
	 */
	private static ArrayList<DanmakuItem> showLoading() {
		ArrayList<DanmakuItem> danMus_newSearchEntrys = new ArrayList<DanmakuItem>();
		for (int j = 0; j < 2; j++) {
			DanmakuItem item = new DanmakuItem();
			item.title = "我是第"+j+"个弹幕";
			if(j == 0) {
				item.avatarUrl = "http://images.example/usericonurl/avatar-1.jpg!up1.webp";
			} else {
				item.avatarUrl = "http://images.example/usericonurl/avatar-2.jpg!up1.webp";
			}
			danMus_newSearchEntrys.add(item);
		}
		return danMus_newSearchEntrys;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void loadApiData() {

	}

	@Override
	public void onClick(View v) {
	}

}
