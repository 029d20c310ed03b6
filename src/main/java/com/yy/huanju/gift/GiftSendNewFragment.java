/*
 * Shows the chosen gift's image, name, unit cost and cost-type icon, all taken from the fragment
 * arguments, above a TurnplateView used to pick a quantity. The turnplate reports the picked index
 * through onItemSelected. A click on the indicator maps that index into a fixed table of counts
 * and passes the count to the host activity if the activity implements OnEnterClickListener. Views
 * are bound in onCreateView and filled by init from onActivityCreated, so startShowAnimation and
 * clicks depend on onCreateView having run.
 */
package com.yy.huanju.gift;

import android.animation.Animator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.image.GiftNoDefaultImageView;
import com.yy.huanju.image.YYGiftCircledImageView;
import com.yy.huanju.widget.TurnplateView;
import com.yy.sdk.module.gift.GiftInfo;

public class GiftSendNewFragment extends BaseFragment implements View.OnClickListener, TurnplateView.OnItemSelectedListener {

    public static final String KEY_GIFT_NAME = "giftName";
    public static final String KEY_GIFT_URL = "giftUrl";
    public static final String KEY_GIFT_TYPE = "giftType";
    public static final String KEY_GIFT = "gift";
    public static final String KEY_GIFT_NUM = "giftNums";

    private static final String TAG = "GiftSendNewFragment";

    /**
     * Index last reported by the turnplate. It starts at 0, which maps to the first count.
     */
    private int selected;
    private TurnplateView mTurnplateView = null;
    private TextView mNameTextView = null;
    private TextView mCostNumView = null;
    private GiftNoDefaultImageView mGiftImageView = null;
    private YYGiftCircledImageView mCostTypeView = null;
    private ImageView mIndicatorImageView = null;
    /**
     * Quantity table indexed by the turnplate selection and filled by init; until init runs, every
     * entry is 0.
     */
    private final int[] nums = new int[7];

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Plays the scale and alpha animation on the indicator first and starts the turnplate's layout
     * animators only when that animation ends, so the two run one after the other.
     */
    public void startShowAnimation() {
        Animation showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_alpha);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTurnplateView.startLayoutAnimators(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIndicatorImageView.startAnimation(showAnimation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gift_send_new, container, false);
        mTurnplateView = (TurnplateView) rootView.findViewById(R.id.fragment_send_new_turnplate_view);
        mNameTextView = (TextView) rootView.findViewById(R.id.fragment_gift_send_new_header_name);
        mGiftImageView = (GiftNoDefaultImageView) rootView.findViewById(R.id.fragment_gift_send_new_header_image);
        mCostTypeView = (YYGiftCircledImageView) rootView.findViewById(R.id.fragment_gift_send_new_header_coin_type);
        mCostNumView = (TextView) rootView.findViewById(R.id.fragment_gift_send_new_header_cost);
        mIndicatorImageView = (ImageView) rootView.findViewById(R.id.fragment_gift_send_new_indicator);
        mTurnplateView.resetChildViews(4);
        mTurnplateView.setOnItemSelectedListener(this);
        mIndicatorImageView.setOnClickListener(this);
        return rootView;
    }

    /**
     * Fills the count table before reading the arguments, so the table is set even when the
     * arguments or the gift are missing. In that case the header views are left as the layout
     * inflated them.
     */
    private void init() {
        nums[0] = 1;
        nums[1] = 10;
        nums[2] = 30;
        nums[3] = 66;
        nums[4] = 188;
        nums[5] = 520;
        nums[6] = 1314;

        Bundle b = getArguments();
        if (b == null) {
            return;
        }
        GiftInfo giftInfo = b.getParcelable(KEY_GIFT);
        if (giftInfo == null) {
            return;
        }
        String url = giftInfo.mImageUrl;
        // The KEY_GIFT_TYPE string is loaded as the image URL of the cost-type icon.
        String type = b.getString(KEY_GIFT_TYPE);
        String name = giftInfo.mName;
        int cost = giftInfo.mMoneyCount;
        if (!TextUtils.isEmpty(url)) {
            mGiftImageView.setImageUrl(url);
        }
        mNameTextView.setText(name);
        // Shows the price of a single gift, not a total for the chosen count; for example, a cost
        // of 30 becomes "30".
        mCostNumView.setText("" + cost);
        if (!TextUtils.isEmpty(type)) {
            mCostTypeView.setImageUrl(type);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Index 3 sends 66 and index 0 sends 1; any index at or past the table length sends 1.
        // Nothing happens if the activity does not implement the listener.
        if (getActivity() instanceof OnEnterClickListener) {
            ((OnEnterClickListener) getActivity()).onEnterClick(selected < nums.length ? nums[selected] : 1);
        }
    }

    @Override
    public void onItemSelected(View v, int index) {
        selected = index;
    }

    /**
     * Implemented by the host activity to receive the chosen quantity.
     */
    public interface OnEnterClickListener {
        void onEnterClick(int giftNum);
    }
}
