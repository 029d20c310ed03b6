/*
 * Shows a guide card in a full-width dialog pinned to the top of the screen, which an outside
 * touch does not close. The constructor loads the layout, hides the title, text, image and arrow,
 * and makes the guide button dismiss the dialog. Callers then reveal parts through the setters, so
 * each part stays hidden unless a setter turns it on. The view fields are assigned only when the
 * window exists, and the setters rely on them being set.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.R;

public class GuideAlertDialog extends Dialog {
    private TextView mTvMessage;
    private TextView mTvTitle;
    private ImageView mIvArrow;
    private ImageView mIvMessage;

    public GuideAlertDialog(Context context) {
        super(context, R.style.AlertDialog);
        setContentView(R.layout.layout_guide_dialog);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.TOP);
            window.setAttributes(attr);

            mTvTitle = window.findViewById(R.id.tv_guide_title);
            mTvMessage = window.findViewById(R.id.tv_guide_message);
            mIvMessage = window.findViewById(R.id.iv_guide_image);
            mIvArrow = window.findViewById(R.id.iv_guide_arrow);

            // Every part starts GONE, so the card shows only what the setters fill in. A dialog
            // with nothing set shows just the button.
            mTvTitle.setVisibility(View.GONE);
            mTvMessage.setVisibility(View.GONE);
            mIvMessage.setVisibility(View.GONE);
            mIvArrow.setVisibility(View.GONE);
            // The guide button is the only way to close the dialog from inside the card, because
            // touches outside it are ignored.
            window.findViewById(R.id.iv_guide_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

    }

    public void setTitle(String title) {
        // A null or empty title is skipped, so the title stays hidden, or keeps any earlier text,
        // rather than showing a blank line.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setTextMessage(String content) {
        // Like setTitle, a null or empty value leaves the message view unchanged.
        if (!TextUtils.isEmpty(content)) {
            mTvMessage.setText(content);
            mTvMessage.setVisibility(View.VISIBLE);
        }
    }

    public void setImageMessage(int res) {
        // Showing an image also turns on the arrow. To hide the arrow with an image, call
        // setArrow(false) after this method.
        mIvMessage.setImageResource(res);
        mIvMessage.setVisibility(View.VISIBLE);
        setArrow(true);
    }

    public void setArrow(boolean show) {
        if (show) {
            mIvArrow.setVisibility(View.VISIBLE);
        } else {
            mIvArrow.setVisibility(View.GONE);
        }
    }

}
