/*
 * Shows a short dialog confirming a sent gift, with its image, its name and a count line, and
 * closes itself after three seconds. newInstance stores the gift and the count in the arguments,
 * and onCreate reads them back. onCreateView fills the views and schedules the dismiss, and
 * onDetach cancels it. isShowing reports true from onStart until onDismiss.
 */
package com.yy.huanju.gift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.image.GiftNoDefaultImageView;
import com.yy.sdk.module.gift.GiftInfo;

public class GiftSendNotification extends DialogFragment {

    public static final String GIFT_INFO = "gift_info";
    public static final String GIFT_NUMS = "gift_nums";
    public static final String DIALOG_TAG = "GiftSendNotification";

    private GiftNoDefaultImageView mGiftAvatar;
    private TextView mGiftContent;
    private TextView mGiftContentTips;

    private GiftInfo mGiftInfo;
    private int mNums;

    /**
     * True from onStart until onDismiss; read through isShowing().
     */
    private boolean isShowing;

    private Handler mHandler = new Handler();

    /**
     * The dialog should be created here, because onCreate reads both values from the arguments
     * that this method sets.
     */
    public static GiftSendNotification newInstance(GiftInfo giftInfo, int nums) {
        GiftSendNotification fragment = new GiftSendNotification();
        Bundle bundle = new Bundle();
        bundle.putInt(GIFT_NUMS, nums);
        bundle.putParcelable(GIFT_INFO, giftInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Dismisses without the state-saving check, so it can run after the host has saved its state.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGiftInfo = getArguments().getParcelable(GIFT_INFO);
        mNums = getArguments().getInt(GIFT_NUMS);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        // Touching outside the dialog closes it before the timer does.
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.y = 10000;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.DialogAnimation);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gift_notification, container, false);

        mGiftAvatar = (GiftNoDefaultImageView) v.findViewById(R.id.img_gift);
        mGiftContent = (TextView) v.findViewById(R.id.tv_content);
        mGiftContent.setVisibility(View.VISIBLE);
        mGiftContent.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);

        mGiftContentTips = (TextView) v.findViewById(R.id.tv_content_tips);
        mGiftContentTips.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);

        // Without gift info, a default icon and the gift_error text are shown, and the count line
        // is left unset.
        if (mGiftInfo != null) {
            mGiftAvatar.setImageUrl(mGiftInfo.mImageUrl);
            mGiftContentTips.setText(getString(R.string.gift_send_success, String.valueOf(mNums)));
            mGiftContent.setText(mGiftInfo.mName);

        } else {
            mGiftAvatar.setImageResource(R.drawable.icon_gift);
            mGiftContent.setText(R.string.gift_error);
        }

        // Scheduled each time the view is created; the dialog closes itself 3000 ms later.
        mHandler.postDelayed(mRunnable, 3000);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes a pending auto-dismiss so that it does not run after the fragment is detached.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onStart() {
        super.onStart();
        isShowing = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }
}
