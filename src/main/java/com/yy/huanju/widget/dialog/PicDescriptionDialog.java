/*
 * Shows a cup's icon, name, description and time in a Dialog held as a field, and forwards show,
 * dismiss and outside-touch cancelling to it. The constructor inflates the layout and caches the
 * views. setCupData and setCupIcon fill those views, and the caller supplies the close area's
 * click handling. The width is set to fill the screen in the constructor and set again after
 * showing.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;
import com.yy.huanju.image.SquareNetworkImageView;

public class PicDescriptionDialog {

    /**
     * Callers reach Dialog behavior only through the forwarding methods here; being protected,
     * subclasses can use it directly.
     */
    protected Dialog mPicDescriptionDialog;

    /**
     * Public, so callers can reach the icon view; setCupIcon loads images into it.
     */
    public SquareNetworkImageView mContentView;
    private TextView mCupName;
    private TextView mCupDescription;
    private TextView mCupTime;
    private RelativeLayout mCloseBtn;

    public PicDescriptionDialog(Context context) {
        mPicDescriptionDialog = new Dialog(context, R.style.AlertDialog);
        mPicDescriptionDialog.setContentView(R.layout.dialog_cup_description);
        Window win = mPicDescriptionDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        mContentView = (SquareNetworkImageView) mPicDescriptionDialog.findViewById(R.id.dialog_cup_icon);
        mCupName = (TextView) mPicDescriptionDialog.findViewById(R.id.dialog_cup_name);
        mCupDescription = (TextView) mPicDescriptionDialog.findViewById(R.id.dialog_cup_description);
        mCupTime = (TextView) mPicDescriptionDialog.findViewById(R.id.dialog_cup_time);
        mCloseBtn = (RelativeLayout) mPicDescriptionDialog.findViewById(R.id.relativelayout__dialog_close);
    }

    public void show() {
        // Any exception while showing is caught and printed, so show never throws to the caller;
        // nothing happens when the dialog has no window.
        try {
            if (mPicDescriptionDialog.getWindow() != null) {
                mPicDescriptionDialog.show();
                // Applies the same full-width setting as the constructor again, now that the
                // dialog is showing.
                Window win = mPicDescriptionDialog.getWindow();
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                win.setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        mPicDescriptionDialog.dismiss();
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mPicDescriptionDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setCupData(String name, String description, String time) {
        mCupName.setText(name);
        mCupDescription.setText(description);
        mCupTime.setText(time);
    }

    public void setCupIcon(Uri iconUri) {
        // Targets mContentView with noCache set, then hands the options to ImageDisplayer2 to load
        // iconUri.
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.view = mContentView;
        options.noCache = true;
        options.uri = iconUri;
        ImageDisplayer2.display(options);
    }

    public void setOnCloseBtnListener(View.OnClickListener listener) {
        // A null listener is ignored, so whatever listener the close area already had stays in
        // place.
        if (listener != null) {
            mCloseBtn.setOnClickListener(listener);
        }
    }
}
