/*
 * Shows the cost of creating a room and, when the create button is pressed, checks the user's
 * balance before moving on to naming the room. The balance lives in mMoneyInfo: onCreate takes it
 * from LocalGiftManager, and onYYCreate fetches it from GiftLet if it is still null.
 * onCreateButton fetches again when the balance is missing, with mTryAgain limiting this to one
 * fetch per click. It then shows a dialog that either opens RoomCreateByNameActivity or opens the
 * recharge page.
 */
package com.yy.huanju.chatroom;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.daily.RoomActions;
import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.gift.DefaultGiftResultListener;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.GiftLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.slidemenu.MenuConfig;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;

import sg.bigo.common.ToastUtils;

public class RoomCreateActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RoomCreateActivity";
    
    private DefaultRightTopBar mTopBar;
    private TextView mCostMoneyLabel;
    private Button mCreateButton;
    
    /**
     * Balance entries for the current user; null means the balance is not known yet. Each fetch
     * result replaces it, and it is cleared before the recharge page opens so the next click
     * fetches again.
     */
    private MoneyInfo[] mMoneyInfo;
    /**
     * Allows one balance fetch per click: onClick sets it and onCreateButton clears it before
     * fetching.
     */
    private boolean mTryAgain;

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // onCreate may already have loaded a cached balance. A fetch, with no listener, starts
        // only when there is none.
        if (mMoneyInfo == null) {
            fetchBalance(null);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_create);
        
        mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mTopBar.setTitle(getString(R.string.room_create_title));
        
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        
        mCostMoneyLabel = (TextView) findViewById(R.id.costMoneyLabel);
        
        // Creating a room costs 60; highlight the amount.
        String message = getString(R.string.room_create_cost_money, "60");
        // The red span covers two characters, the length of "60", starting at the first place "60"
        // appears in the formatted message.
        int numberStart = message.indexOf("60");
        
        SpannableString spannable = new SpannableString(message);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), numberStart, numberStart + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCostMoneyLabel.setText(spannable);
        
        mCreateButton = (Button) findViewById(R.id.createButton);
        mCreateButton.setOnClickListener(this);
        mMoneyInfo = LocalGiftManager.getInstance().getMoney();
        mTryAgain = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.createButton:
                mTryAgain = true;
                onCreateButton();
                break;
                
            default:
                break;
        }
    }

    interface BalanceListener {
        void onFetchBalanceCompletion(boolean success);
    }

    /**
     * Requests the current user's gifts and money. The result replaces mMoneyInfo even when it is
     * null, and the listener, if given, reports success only when money info came back. A failed
     * request leaves mMoneyInfo as it was.
     */
    private void fetchBalance(final BalanceListener listener) {
        GiftLet.batchGetGiftsByUid(ConfigLet.myUid(), new DefaultGiftResultListener() {

            @Override
            public void onBatchGetGiftByUid(int result, GiftInfo[] info, MoneyInfo[] moneyInfo) throws RemoteException {
                mMoneyInfo = moneyInfo;
                if (listener != null) {
                    listener.onFetchBalanceCompletion((mMoneyInfo != null));
                }
            }

            @Override
            public void onOpFailed(int reason) throws RemoteException {
                if (listener != null) {
                    listener.onFetchBalanceCompletion(false);
                }
            }
        });
    }
    
    /**
     * Looks only at the first MoneyInfo whose type id is 2 and needs its count to be at least 60.
     * For example, a count of 59 returns false and 60 returns true. With no such entry, or a null
     * mMoneyInfo, the result is false.
     */
    private boolean checkBalanceEnough() {
        if (mMoneyInfo == null) {
            return false;
        }
        boolean balanceEnough = false;
        for (MoneyInfo item : mMoneyInfo) {
            if (item.mTypeId == 2) {
                if (item.mCount >= 60) {
                    balanceEnough = true;
                }
                break;
            }
        }
        return balanceEnough;
    }
    
    /**
     * When the balance is unknown, this fetches once and calls itself again on success. On that
     * second pass mMoneyInfo is set, so it goes straight to the dialog.
     */
    private void onCreateButton() {
        if (mMoneyInfo == null) {
            if (mTryAgain) {
                BalanceListener listener = new BalanceListener() {

                    @Override
                    public void onFetchBalanceCompletion(boolean success) {
                        if (success) {
                            // balance fetched, retry it.
                            onCreateButton();
                        } else {
                            // balance fetch error.
                            ToastUtils.show(R.string.room_create_fetch_balance_error_tip_message, Toast.LENGTH_SHORT);
                        }
                    }
                };
                // Cleared before the fetch so the re-entry from the listener cannot start a second
                // fetch.
                mTryAgain = false;
                fetchBalance(listener);
            } else {
                // balance fetch error.
                ToastUtils.show(R.string.room_create_fetch_balance_error_tip_message, Toast.LENGTH_SHORT);
            }
            return;
        }
        
        int messageId = R.string.room_create_pay_money_tip_message;
        int positiveLabelId = R.string.room_create_pay;
        
        // The same dialog covers both cases; only its message and positive button label change.
        if (!checkBalanceEnough()) {
            messageId = R.string.room_create_lack_of_balance_tip_message;
            positiveLabelId = R.string.room_create_recharge;
        }
        
        showAlert(0, messageId, positiveLabelId, R.string.setting_about_update_dialog_cancel_btn, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The balance is checked again when the button is tapped, because mMoneyInfo
                    // may have been replaced by a fetch while the dialog was open.
                    if (checkBalanceEnough()) {
                        Intent intent = new Intent(RoomCreateActivity.this, RoomCreateByNameActivity.class);
                        startActivity(intent);
                        // Finishing here removes this screen, so going back from the naming screen
                        // does not return to it.
                        finish();
                    } else {
                        // Clearing the balance forces a fresh fetch on the next create click,
                        // after the user may have recharged.
                        mMoneyInfo = null;
                        RoomActions drararioAdapter = HelloApp.getInstance().getDrararioAdapter();
                        getString(R.string.slide_menu_title_my_account);
                        drararioAdapter.openUrl(RoomCreateActivity.this, MenuConfig.RECHARGE_URL);
                    }
                }
            }
        });
        
    }
}
