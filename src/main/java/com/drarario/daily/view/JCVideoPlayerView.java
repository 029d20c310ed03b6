/*
 * Extends the standard JC video player so that it hides the title outside fullscreen and replaces
 * its Wi-Fi warning with a notice dialog from DialogUtils.
 */
package com.drarario.daily.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drarario.daily.util.DialogUtils;
import com.drarario.xiaozu.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.Map;

public class JCVideoPlayerView extends JCVideoPlayerStandard {

	public JCVideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JCVideoPlayerView(Context context) {
		super(context);
	}

	@Override
	public boolean setUp(String url, Map<String, String> headers, Object... objects) {
		boolean ret = super.setUp(url, headers, objects);
		if (null != titleTextView) {
			// After the base setUp, the title is hidden only in the non-fullscreen player, and it
			// keeps its layout space.
			if (!mIfCurrentIsFullscreen) {
				titleTextView.setVisibility(View.INVISIBLE);
			}
		}
		return ret;
	}

	@Override
	public void showWifiDialog() {
		String summaryText = this.getResources().getString(R.string.s_wifi_disable);
		String posText = this.getResources().getString(R.string.s_wifi_disable_open);
		String negText = this.getResources().getString(R.string.s_wifi_disable_close);

		// The context is cast to Activity, so this view must be created with an Activity context;
		// the positive choice only dismisses, and the negative choice dismisses and then starts
		// playback.
		DialogUtils.showNoticeDialog((Activity) this.getContext(), summaryText, posText, negText,
				new DialogUtils.NoticeChoiceCallback() {
					@Override
					public void onPositiveClick(Dialog dlg) {
						dlg.dismiss();
					}

					@Override
					public void onNeutralClick() {
					}

					@Override
					public void onNegativeClick(Dialog dlg) {
						dlg.dismiss();
						startPlayLocic();
					}
				});
	}

}
