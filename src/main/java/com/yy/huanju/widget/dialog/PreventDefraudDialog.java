/*
 * Full-screen notice with a message and a single OK button. When setUrl has given a non-empty url
 * before the tap, OK starts WebPageActivity with it under the "tutorial_url" extra. OK then
 * dismisses the dialog whether or not a page was opened.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.settings.WebPageActivity;

public class PreventDefraudDialog extends Dialog {

	private TextView mTvMessage;
	private Button mBtnOk;
	private String mUrl;

	public PreventDefraudDialog(final Context context) {
		super(context, R.style.Dialog_Fullscreen);
		setContentView(R.layout.layout_preventdefraud_dialog);

		mTvMessage = (TextView) findViewById(R.id.tv_preventdefraud_message);

		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty url skips launching the page, but the dialog still closes.
				if (!TextUtils.isEmpty(mUrl)) {
					Intent intent = new Intent(context,
							WebPageActivity.class);
					intent.putExtra("tutorial_url", mUrl);
					context.startActivity(intent);
				}
				dismiss();
			}
		});

	}



	public void setmessage(String text) {
		// Text is set only when the layout provided the message view.
		if (mTvMessage != null) {
			mTvMessage.setText(text);
		}
	}

	public void setUrl(String url) {
		mUrl = url;
	}

}
