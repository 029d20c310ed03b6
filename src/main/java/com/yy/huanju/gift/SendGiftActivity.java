/*
 * Hosts a GiftSendNewFragment for a single gift passed in the intent, with the recipient's name in
 * the title. When the fragment confirms, it returns the gift and the chosen count to the caller.
 * Without a gift extra the activity finishes at once. It registers with LocalGiftManager while
 * active, but its listener callbacks are empty.
 */
package com.yy.huanju.gift;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.gift.CBPurchasedCarInfoV2;
import com.yy.sdk.module.gift.FacePacketInfo;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;

import java.util.List;

/**
 * 送礼页面
 */
public class SendGiftActivity extends BaseActivity implements
        GiftSendNewFragment.OnEnterClickListener,
        LocalGiftManager.GiftListener {

    private static final String TAG = "SendGiftActivity";

    private DefaultRightTopBar mTopbar;
    private String sendTo;
    private GiftSendNewFragment giftSendNewFragment = null;
    private boolean showed = false;
    private LocalGiftManager mGiftManager;
    private GiftInfo mGiftInfo = null; /**当前选中的礼物*/

    public static final String KEY_TO_USER_NAME = "keyToUserName";  //送给哪个用户的
    public static final String KEY_COIN_TYPE = "keyCoinType";       //买礼物用的币种
    public static final String KEY_GIFT = "keyGift";                //要送的哪个礼物
    public static final String KEY_RETURN_GIFT = "returnGift";
    public static final String KEY_RETURN_NUMS = "returnNums";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window background is transparent
        // rather than opaque.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_gift);

        mTopbar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mTopbar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        /**Activity传过来的userName*/
        sendTo = getIntent().getStringExtra(KEY_TO_USER_NAME);
        // A missing or empty recipient name falls back to the generic gift shop title.
        if (TextUtils.isEmpty(sendTo)) {
            mTopbar.setTitle(R.string.gift_shop_title);
        } else {
            mTopbar.setTitle(getString(R.string.gift_send_to, sendTo));
        }
        mGiftManager = LocalGiftManager.getInstance();

        mGiftInfo = getIntent().getParcelableExtra(KEY_GIFT); /**Activity传过来的礼物*/
        // Closing here skips adding the fragment, so giftSendNewFragment stays null and onResume
        // plays no animation.
        if(mGiftInfo == null) {
            close();
            return;
        }

        addContentFragment(mGiftInfo, getIntent().getStringExtra(KEY_COIN_TYPE)/**Activity传过来的金币类型*/);
    }

    /**
     * Arguments are attached only for a non-null gift. onCreate only gets here with a non-null
     * gift, so they are always set on this path.
     */
    private void addContentFragment(GiftInfo gift, String coinType) { giftSendNewFragment = new GiftSendNewFragment();
        if (gift != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("gift", gift);
            bundle.putString("giftType", coinType);
            giftSendNewFragment.setArguments(bundle);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_frame, giftSendNewFragment, GiftSendNewFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The showed flag limits the show animation to the first resume.
        if (giftSendNewFragment != null && !showed) {
            giftSendNewFragment.startShowAnimation();
            showed = true;
        }
        if (null != mGiftManager) {
            // Paired with removal in onStop, so the listener is re-added on each resume after a
            // stop.
            mGiftManager.addGiftListener(SendGiftActivity.this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mGiftManager) {
            mGiftManager.removeGiftListener(SendGiftActivity.this);
        }
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        mGiftManager.addGiftListener(SendGiftActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        if (aItem.getItemId() == android.R.id.home) {
            close();
        }
        return super.onOptionsItemSelected(aItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and finishes without setResult, so the caller gets
        // RESULT_CANCELED.
        if (keyCode ==  KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void close() {
        finish();
    }

    @Override
    public void onEnterClick(int giftNum) {
        /**关掉界面,把数据结果返回*/
        Intent data = new Intent();
        // The result carries the gift taken from the intent and the count reported by the
        // fragment.
        data.putExtra(KEY_RETURN_GIFT, mGiftInfo);
        data.putExtra(KEY_RETURN_NUMS, giftNum);
        setResult(RESULT_OK, data);
        close();
    }

    /**
     * The gift manager callbacks are accepted but ignored.
     */
    @Override
    public void onGiftList(List<GiftInfo> gifts) {

    }

    @Override
    public void onMoneyChange(MoneyInfo[] money) {

    }

    @Override
    public void onGetGarageCarList(List<GarageCarInfoV2> carInfoV2s) {

    }

    @Override
    public void onCBPurchasedCarList(List<CBPurchasedCarInfoV2> carInfoV2s) {

    }

    @Override
    public void onFaceList(List<FacePacketInfo> infos) {

    }
}
