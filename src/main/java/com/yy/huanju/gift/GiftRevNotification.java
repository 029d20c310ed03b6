/*
 * Shows a short dialog that announces a received gift. It displays the gift image and a tip with
 * the sender's name coloured, plus a number badge for a few fixed counts. newInstance packs the
 * gift, count and name into the arguments, and onCreate reads them back. onCreateView fills the
 * views and posts mRunnable to dismiss the dialog after 3000 ms, and onDetach removes that
 * callback. isShowing reports a flag that is set in onStart and cleared in onDismiss.
 */
package com.yy.huanju.gift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.image.GiftNoDefaultImageView;
import com.yy.sdk.module.gift.GiftInfo;

public class GiftRevNotification extends DialogFragment {

    public static final String DIALOG_TAG = "GiftRevNotification";
    public static final String GIFT_INFO = "gift_info";
    public static final String GIFT_NUMS = "gift_nums";
    public static final String GIFT_FROM_NAME = "gift_from_name";
    private ImageView mNumsImageView;
    private TextView mGiftContentTips;
    private GiftNoDefaultImageView mGiftAvatar;
    private GiftInfo mGiftInfo;
    private int mNums;
    private String name;
    private boolean isShowing;

    private Handler mHandler = new Handler();

    /**
     * The values travel in the arguments bundle, so onCreate reads them back whenever the fragment
     * is created, including re-creation.
     */
    public static GiftRevNotification newInstance(GiftInfo mGiftInfo, int nums, String name) {
        GiftRevNotification fragment = new GiftRevNotification();
        Bundle args = new Bundle();
        args.putInt(GIFT_NUMS, nums);
        args.putParcelable(GIFT_INFO, mGiftInfo);
        args.putString(GIFT_FROM_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGiftInfo = getArguments().getParcelable(GIFT_INFO);
        mNums = getArguments().getInt(GIFT_NUMS);
        name = getArguments().getString(GIFT_FROM_NAME);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog closes when the user touches outside it.
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The height wraps the content, the y offset is set to 10000, and then the window
            // animation style is applied.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.y = 10000;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.DialogAnimation);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gift_notification, container, false);
        mGiftAvatar = (GiftNoDefaultImageView) rootView.findViewById(R.id.img_gift);
        mNumsImageView = (ImageView) rootView.findViewById(R.id.gift_receiver_nums_iv);

        mGiftContentTips = (TextView) rootView.findViewById(R.id.tv_content_tips);
        mGiftContentTips.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
        // With no gift info, only the fallback icon is shown: no tip text and no badge.
        if (mGiftInfo != null) {
            mGiftAvatar.setImageUrl(mGiftInfo.mImageUrl);
            mGiftContentTips.setText(handleTipString());
            int resId = resolveRes(mNums);
            // resolveRes returns -1 for counts without a badge. The badge view's visibility is
            // then left as the layout sets it.
            if (resId != -1) {
                mNumsImageView.setVisibility(View.VISIBLE);
                mNumsImageView.setImageResource(resId);
            }
        } else {
            mGiftAvatar.setImageResource(R.drawable.icon_gift);
        }
        // Every time the view is created, a dismiss is scheduled for 3000 ms later.
        mHandler.postDelayed(mRunnable, 3000);
        return rootView;
    }

    private CharSequence handleTipString() {
        String tipString = getString(R.string.gift_rev_success, name);
        SpannableStringBuilder builder = new SpannableStringBuilder(tipString);
        if (!TextUtils.isEmpty(tipString)) {
            // The colour starts after the first space and covers name.length() characters. For "x
            // Amy y", start is 2 and the span covers indices 2 to 5. With no space, indexOf gives
            // -1, so start is 0.
            int start = tipString.indexOf(" ") + 1;
            builder.setSpan(
                    new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gift_receiving_text_color)), start,
                    start + name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the pending dismiss so it cannot run after the fragment has detached.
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

    /**
     * Only counts 10, 30, 66, 188, 520 and 1314 map to a drawable. Any other count gives -1.
     */
    private int resolveRes(int nums) {
        switch (nums) {
            case 10:
                return R.drawable.gift_num_squre_10;
            case 30:
                return R.drawable.gift_num_squre_30;
            case 66:
                return R.drawable.gift_num_squre_66;
            case 188:
                return R.drawable.gift_num_squre_188;
            case 520:
                return R.drawable.gift_num_squre_520;
            case 1314:
                return R.drawable.gift_num_squre_1314;
            default:
                return -1;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Does not call super, so no state is saved.
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Dismisses without throwing even if the activity's state has already been saved.
            dismissAllowingStateLoss();
        }
    };
}
