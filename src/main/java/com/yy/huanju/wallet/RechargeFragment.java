/*
 * Shows the user's balance and a list of recharge packages, lets the user pick a package, a pay
 * channel and the agreement, then places an order and hands it to a client-side payment flow. The
 * fragment registers itself as a WalletModel callback when its view is built and unregisters in
 * onDestroy, and WalletModel answers every query and order request through the callback methods
 * below. The flow runs in this order: onYYCreate and onResume fetch the balance and packages,
 * onGetRechargeInfos fills the adapter and enables the button, the next button calls
 * handleRecharge, which disables the button and shows progress, and an order-return or
 * order-failed callback hides the progress, starts payment or reports the error, and re-enables
 * the button. mSelectedIndex, mRecharging and mChannel are the state these steps share.
 */
package com.yy.huanju.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.drarario.daily.PayPageModel;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.reward.RewardFeedManager;
import com.yy.huanju.reward.VLResHandler;
import com.yy.huanju.settings.WebPageActivity;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.slidemenu.MenuConfig;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.module.gift.PromotionInfo;
import com.yy.sdk.module.gift.RechargeInfo;
import com.yy.sdk.module.gift.WXChargeInfo;
import com.yy.sdk.util.Utils;

import sg.bigo.common.ToastUtils;

public class RechargeFragment extends BaseFragment implements View.OnClickListener,
				AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener,
				WalletModel.IWalletModelCallback {

	/**
	 * The argument is read as an int, and any non-zero value marks the fragment as embedded. That
	 * skips setting the activity title and registering the back-stack listener.
	 */
	public final static String KEY_IS_FROM_BALANCE = "key_is_from_balance";
	
	private TextView mBalanceTextView;
	private ListView rechangeList;

	private ImageView mChannelWxSel, mChannelAlipaySel;
	private RelativeLayout mRlAlipay, mRlWexinpay;

	private RechangeAdapter mAdapter;
	private View[] mRechargeViews;
	private Button mRechargeNext;
	private RewardFeedManager mRewardFeedManager;
	
	private ImageView rechargeAgreementSelectView;
	private TextView rechargeAgreementView;
	
	private TextView wechatRechargeGuideView;
	private PayPageModel payPageModel;

	/**
	 * This is the adapter position of the chosen package. A value of -1 means nothing is chosen,
	 * which keeps the next button disabled through enableRechargeButton.
	 */
	private int mSelectedIndex;
	/**
	 * This is true from the moment handleRecharge disables the button until some result re-enables
	 * it. onResume uses it to restore the button and refresh the balance when the fragment comes
	 * back while an order is still pending.
	 */
	private boolean mRecharging = false;
	private boolean mIsFromBalance = false;
	
	private static final int CHANNEL_WECHAT = 0;
	private static final int CHANNEL_ALIPAY = 1;
	private boolean isAgreeAgreement = true;
	/**
	 * The values 0 and 1 are the same ints written to SharePrefManager by setPayChannel.
	 */
	private int mChannel = CHANNEL_WECHAT;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
		if (getArguments() != null) {
			mIsFromBalance = getArguments().getInt(KEY_IS_FROM_BALANCE) != 0;
		}
		
		View view = inflater.inflate(R.layout.activity_recharge, container,
						false);
		mRechargeViews = new View[6];
		mBalanceTextView = (TextView) view.findViewById(R.id.rechargeBalance);
		mBalanceTextView.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
		rechangeList = (ListView) view.findViewById(R.id.rechangeList);

		View footerView = inflater.inflate(R.layout.recharge_channel, null, false);
		
		mRlWexinpay = (RelativeLayout) footerView.findViewById(R.id.ll_pay_channel_wx);
        mRlWexinpay.setOnClickListener(this);
        mRlAlipay = (RelativeLayout) footerView.findViewById(R.id.ll_pay_channel_alipay);
        mRlAlipay.setOnClickListener(this);
        
        // The footer holding the channel rows and agreement views is added as not selectable, so
        // taps on it never reach onItemClick or change mSelectedIndex.
        rechangeList.addFooterView(footerView, null, false);
        
        mChannelWxSel = (ImageView) footerView.findViewById(R.id.wx_recharge_check);
        mChannelAlipaySel = (ImageView) footerView.findViewById(R.id.ali_recharge_check);

		rechargeAgreementSelectView = (ImageView) footerView.findViewById(R.id.recharge_agreement_select_view);
		rechargeAgreementSelectView.setSelected(isAgreeAgreement);
		rechargeAgreementSelectView.setOnClickListener(this);
		rechargeAgreementView = (TextView) footerView.findViewById(R.id.recharge_agreement_view);
		rechargeAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		rechargeAgreementView.setOnClickListener(this);

		wechatRechargeGuideView = (TextView) footerView.findViewById(R.id.wechat_recharge_guide_view);
		wechatRechargeGuideView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		wechatRechargeGuideView.setOnClickListener(this);
		
		mAdapter = new RechangeAdapter(getContext());

		rechangeList.setAdapter(mAdapter);
		rechangeList.setOnItemClickListener(this);
		mRechargeNext = (Button) view.findViewById(R.id.btn_next);
		mRechargeNext.setOnClickListener(this);
		// Position 0 is preselected, but the button stays disabled until onGetRechargeInfos
		// confirms that the fetched list actually contains that position.
		mAdapter.setSelectedPosition(0);
		mSelectedIndex = 0;
		mRechargeNext.setEnabled(false);

		// Removing before adding keeps a single registration if onCreateView runs again on the
		// same instance, so each wallet callback fires once per event.
		WalletModel.getInstance().removeWalletCallback(this);
		WalletModel.getInstance().addWalletCallback(this);
		if (! mIsFromBalance) {
			getActivity().setTitle(R.string.recharge_topbar_title);
			// The same remove-then-add pattern keeps exactly one back-stack listener registered.
			getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
			getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
		}
		
		// This restores the last chosen channel. setPayChannel writes the choice back and shows
		// the matching checkmark.
		mChannel = SharePrefManager.getPayChannel(getActivity());
		setPayChannel(mChannel);
		
		setRechargeGuideData();

		return view;
	}

	@Override
	public void onYYCreate() {
		super.onYYCreate();
		// The balance query is skipped when not bound, but the package list is requested
		// unconditionally here. onResume repeats the package request only when bound.
		queryDiamond();
		WalletModel.getInstance().getRechargeInfos();
	}

	private void queryDiamond() {
		if (!YYGlobals.isBound()) {
			return;
		}
		int uid = ConfigLet.myUid();
		WalletModel.getInstance().batchGetGiftsByUid(uid);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The package list is refetched on each resume, so a changed promotion is picked up before
		// the next order.
		if (YYGlobals.isBound()) {
			WalletModel.getInstance().getRechargeInfos();
		}
		// An order still marked as in progress is treated as finished when the fragment resumes:
		// the button comes back and the balance is re-read.
		if (mRecharging) {
			enableRechargeButton(true);
			queryDiamond();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		WalletModel.getInstance().removeWalletCallback(this);
		if (getActivity() != null && ! mIsFromBalance) {
			getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mAdapter.setSelectedPosition(position);
		// Tapping any package enables the button, even if it was disabled after a promotion
		// change.
		mSelectedIndex = position;
		mRechargeNext.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_next) {
			// The index is negative only after a promotion-change callback has reset it to -1 and
			// no package has been tapped since.
			if (mSelectedIndex < 0) {
				ToastUtils.show(R.string.toast_choose_recharge_money, Toast.LENGTH_SHORT);
				return;
			}
			if (!isAgreeAgreement) {
				ToastUtils.show(R.string.agree_recharge_agreement, Toast.LENGTH_SHORT);
				return;
			}
			// The adapter's item id for the selected position is used as the recharge package id.
			// An order is placed only for ids above -1.
			long rechargeInfoId = mAdapter.getItemId(mSelectedIndex);
			if (rechargeInfoId > -1) {
				handleRecharge((int)rechargeInfoId);
			}
		} else if (id == R.id.ll_pay_channel_wx) {
			setPayChannel(CHANNEL_WECHAT);
		} else if (id == R.id.ll_pay_channel_alipay) {
			setPayChannel(CHANNEL_ALIPAY);
        }else if (id == R.id.recharge_agreement_select_view) {
			// The agreement starts accepted, and each tap flips it. While it is unaccepted, the
			// next button shows a toast instead of ordering.
			isAgreeAgreement = !isAgreeAgreement;
			rechargeAgreementSelectView.setSelected(isAgreeAgreement);
		}else if (id == R.id.recharge_agreement_view) {
			if (!Utils.isNetworkAvailable(getActivity())) {
				ToastUtils.show(R.string.no_network_connection, Toast.LENGTH_SHORT);
			}
			else {
				Intent intent = new Intent(getActivity(), WebPageActivity.class);
				intent.putExtra("tutorial_url", MenuConfig.RECHARGE_AGREEMENT_URL);
				intent.putExtra("tutorial_title", getString(R.string.recharge_agreement_text));
				startActivity(intent);
			}
		}else if (id == R.id.wechat_recharge_guide_view) {
			if (!Utils.isNetworkAvailable(getActivity())) {
				ToastUtils.show(R.string.no_network_connection, Toast.LENGTH_SHORT);
			}
			else {
				// The guide link is opened only when the pay page model loaded in
				// setRechargeGuideData has a non-empty link.
				if (payPageModel != null && !TextUtils.isEmpty(payPageModel.link)){
					HelloApp.getInstance().getDrararioAdapter().openUrl(getActivity(), payPageModel.link);
				}
			}
		}
	}
    
    private void setRechargeGuideData(){
    	// The guide row is shown only when the model exists and has text. Otherwise it is hidden,
    	// and its click handler never runs.
    	payPageModel = HelloApp.getInstance().getDrararioAdapter().getPayPageModel();
		if (payPageModel != null && !TextUtils.isEmpty(payPageModel.text)){
			wechatRechargeGuideView.setVisibility(View.VISIBLE);
			wechatRechargeGuideView.setText(payPageModel.text);
		}else {
			wechatRechargeGuideView.setVisibility(View.GONE);
		}
    }
    
	/**
	 * Updates both checkmarks, persists the choice as 0 or 1, and mirrors it in mChannel. Any
	 * other value matches no case and changes nothing.
	 */
	private void setPayChannel(int channelId) {
		switch (channelId) {
		case CHANNEL_WECHAT:
			mChannelWxSel.setVisibility(View.VISIBLE);
			mChannelAlipaySel.setVisibility(View.INVISIBLE);
			SharePrefManager.setPayChannel(getActivity(), 0);
			mChannel = CHANNEL_WECHAT;
			break;
		case CHANNEL_ALIPAY:
			mChannelAlipaySel.setVisibility(View.VISIBLE);
			mChannelWxSel.setVisibility(View.INVISIBLE);
			SharePrefManager.setPayChannel(getActivity(), 1);
			mChannel = CHANNEL_ALIPAY;
			break;
		}
	}
	
	/**
	 * The guards run in order: bound first, then device network and link connection. The button is
	 * disabled and progress shown before the request, so a second tap cannot start another order.
	 * Any channel other than CHANNEL_ALIPAY goes to the WeChat order request.
	 */
	private void handleRecharge(int rechargeInfoId) {
		if (!YYGlobals.isBound()) {
			return;
		}
		if (!Utils.isNetworkAvailable(getActivity()) || !LinkdLet.isConnected()) {
			ToastUtils.show(R.string.chatroom_fetch_roominfo_fail, Toast.LENGTH_SHORT);
			return;
		}
		enableRechargeButton(false);
		((BaseActivity) getActivity()).showProgress(R.string.loading);
		if (mChannel == CHANNEL_ALIPAY) {
			WalletModel.getInstance().requestOrderV2(rechargeInfoId);
		} else {
			WalletModel.getInstance().requestWxOrder(rechargeInfoId);
		}
	}
	
	@Override
	public void onBatchGetGiftFailed() {
		
	}

	@Override
	public void onBatchGetGiftReturn(GiftInfo[] giftInfos, MoneyInfo[] moneyInfos) {
		// Every entry is scanned, and only entries whose mTypeId is 2 set the balance. If several
		// match, the last one wins; if none match, "0" is shown.
		boolean has = false;
		for (MoneyInfo money : moneyInfos) {
			if (money.mTypeId == 2) {
				mBalanceTextView.setText(String.valueOf(money.mCount));
				has = true;
			}
		}
		if (!has) {
			mBalanceTextView.setText("0");
		}
	}
	
	
	@Override
	public void onGetRechargeInfos(PromotionInfo promotionInfo) {
		if (promotionInfo == null) {
			return;
		}
		// Items come from the argument's rechargeInfos list. The
		// flag is true when a promotion type is set or this is a first recharge.
		mAdapter.setItems(promotionInfo.rechargeInfos, promotionInfo.mPromotionTypeId != 0 || promotionInfo.firstRechange);

		if (! TextUtils.isEmpty(promotionInfo.mRechargeDesc)) {
			// A non-empty description replaces the activity title. onBackStackChanged later resets
			// the title to the fixed recharge title.
			getActivity().setTitle(promotionInfo.mRechargeDesc);
		}
		
		// The button is enabled only if the current selection lies inside the new list. For
		// example, with 4 items index 0 enables it, while index -1 leaves it disabled until a
		// package is tapped.
		if (promotionInfo.rechargeInfos.size() > mSelectedIndex && mSelectedIndex >= 0) {
			mRechargeNext.setEnabled(true);
		}
	}

	@Override
	public void onRechargeOrderReturn(String orderId, RechargeInfo rechargeInfo,
					String errCode, String orderString) {
		((BaseActivity)getActivity()).hideProgress();
		if (TextUtils.isEmpty(orderString)) { // 下订单异常
			enableRechargeButton(true);
			ToastUtils.show(R.string.toast_recharge_get_order_fail, Toast.LENGTH_SHORT);
			return;
		}
		// The payment callback can arrive after the fragment has left, so UI work is skipped once
		// it is detached or removing. A null result goes through fail(), which checks only
		// getActivity().
		WalletModel.getInstance().startAlipayRechargeByClient(getContext(), orderString, new WrapAlipay.PayCallBack() {

			@Override
			public void onPayCallBack(PayResult payResult) {
				if (payResult == null ) {
					fail();
					return;
				}
				if (getActivity() == null || isDetached() || isRemoving()) {
					return;
				}
				String resultStatus = payResult.resultStatus;

				// getToastTextResource maps "9000" to the success text. Other codes show their
				// mapped text, and unrecognized ones show nothing. Only the success branch
				// re-enables the button; otherwise mRecharging stays set and onResume restores the
				// button.
				if("9000".equals(resultStatus)) { // 官方成功回调码
					enableRechargeButton(true);
					queryDiamond();
					
					int textResId = getToastTextResource(payResult.resultStatus);
					ToastUtils.show(textResId, Toast.LENGTH_LONG);
				} else {
					int textResId = getToastTextResource(payResult.resultStatus);
					if (textResId == -1) {
						return;
					}
					ToastUtils.show(textResId, Toast.LENGTH_SHORT);
				}
				
				
			}
			
		});

	}
	
	@Override
	public void onRechargeOrderV2Return(int apiVersion, String orderId, RechargeInfo rechargeInfo, String errCode, String orderString,
					boolean promotionChanged, PromotionInfo promotionInfo) {
		((BaseActivity)getActivity()).hideProgress();
		// After a promotion change the old selection may point at a stale item, so it is cleared
		// to -1 before the list is refilled. enableRechargeButton(true) then leaves the button
		// disabled until a new tap, and a fresh package fetch follows.
		if (promotionChanged) {
			mSelectedIndex = -1;
			onGetRechargeInfos(promotionInfo);
			enableRechargeButton(true);
			WalletModel.getInstance().getRechargeInfos();
			ToastUtils.show(R.string.toast_recharge_sale_promotion_change, Toast.LENGTH_SHORT);
			return;
		}
		
		if (TextUtils.isEmpty(orderString)) { // 下订单异常
			enableRechargeButton(true);
			ToastUtils.show(R.string.toast_recharge_place_order_fail, Toast.LENGTH_SHORT);
			return;
		}
		WalletModel.getInstance().startAlipayRechargeByClient(getContext(), orderString, new WrapAlipay.PayCallBack() {

			@Override
			public void onPayCallBack(PayResult payResult) {
				if (payResult == null ) {
					fail();
					return;
				}
				if (getActivity() == null || isDetached() || isRemoving()) {
					return;
				}
				String resultStatus = payResult.resultStatus;

				if("9000".equals(resultStatus)) { // 官方成功回调码
					enableRechargeButton(true);
					queryDiamond();
					
					int textResId = getToastTextResource(payResult.resultStatus);
					ToastUtils.show(textResId, Toast.LENGTH_SHORT);
				} else {
					int textResId = getToastTextResource(payResult.resultStatus);
					if (textResId == -1) {
						return;
					}
					ToastUtils.show(textResId, Toast.LENGTH_SHORT);
				}
				
				
			}
			
		});
		
	}
	
	@Override
	public void onWxRechargeOrderReturn(String orderId, boolean promotionChanged, PromotionInfo promotionInfo, WXChargeInfo wxChargeInfo) {
		// Progress is hidden only while attached, because getActivity() may already be null when
		// this callback arrives.
		if (ensureAttach()) {
			((BaseActivity)getActivity()).hideProgress();
		}
		
		if (promotionChanged) {
			mSelectedIndex = -1;
			onGetRechargeInfos(promotionInfo);
			enableRechargeButton(true);
			WalletModel.getInstance().getRechargeInfos();
			ToastUtils.show(R.string.toast_recharge_sale_promotion_change, Toast.LENGTH_SHORT);
			return;
		}
		
		if (wxChargeInfo == null) {
			enableRechargeButton(true);
			ToastUtils.show(R.string.toast_recharge_place_order_fail, Toast.LENGTH_SHORT);
			return;
		}

		// After the guards above, payment needs a live activity for RewardFeedManager and the
		// package manager.
		if (!ensureAttach()) {
			return;
		}

		if (mRewardFeedManager == null) {
			mRewardFeedManager = RewardFeedManager.getInstance(getActivity());
		}

		// 判断是否安装了正式版本微信
		PackageInfo info=null;
		try{
			info = getContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch(Throwable e){
			
		} 

		// A null info means the package lookup failed, since getPackageInfo throws when the
		// package is absent and any throwable is swallowed. The order is dropped, the list is
		// refreshed, and the not-official-version dialog is shown.
		if(null==info){
			enableRechargeButton(true);
			WalletModel.getInstance().getRechargeInfos();
			showNotOfficialVersionDialog();
		} else {
			mRewardFeedManager.startWeixinRechargeByClient(wxChargeInfo, new VLResHandler() {

				@Override
				public void handler(boolean suc) {
					if (ensureAttach()) {
						if (suc) {
							enableRechargeButton(true);
							queryDiamond();
							
							int textResId = getToastTextResource("9000");
							ToastUtils.show(textResId, Toast.LENGTH_LONG);
						} else {
							// Client failures reuse the payment-status texts: 999 shows the
							// not-official-version dialog, -2 uses the "6001" cancel text, and
							// anything else uses the "4000" failure text. Only the 999 branch
							// re-enables the button here.
							if (errorCode() == 999) {
								enableRechargeButton(true);
								WalletModel.getInstance().getRechargeInfos();
								showNotOfficialVersionDialog();
							} else if (errorCode() == -2) {
								int textResId = getToastTextResource("6001");
								ToastUtils.show(textResId, Toast.LENGTH_LONG);
							} else {
								int textResId = getToastTextResource("4000");
								ToastUtils.show(textResId, Toast.LENGTH_LONG);
							}
						}
					}
				}

			});
		}

	}
	
	@Override
	public void onRechargeOrderV2Failed() {
		if (ensureAttach()) {
			((BaseActivity)getActivity()).hideProgress();
			// Called on order failure; it only acts while attached, so a late failure leaves no
			// toast.
			ToastUtils.show(R.string.toast_recharge_place_order_fail, Toast.LENGTH_SHORT);
			enableRechargeButton(true);
		}
	}
	
	@Override
	public void onWxRechargeOrderFailed() {
		if (ensureAttach()) {
			((BaseActivity)getActivity()).hideProgress();
			ToastUtils.show(R.string.toast_recharge_place_order_fail, Toast.LENGTH_SHORT);
			enableRechargeButton(true);
		}
	}

	private void showNotOfficialVersionDialog() {
		((BaseActivity)getActivity()).showAlert(R.string.info, getString(R.string.start_weixin_pay_error),
				R.string.chat_setting_group_capacity_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		});

	}
	
	/**
	 * The fragment counts as attached only when it is not detached, not destroyed, not being
	 * removed, and still has an activity. Async callbacks check this before touching views.
	 */
	private boolean ensureAttach() {
		return ! isDetached() && ! isDestory() && ! isRemoving() && getActivity() != null;
	}
	
	/**
	 * Used when the payment client returns no result at all. It shows a generic failure and
	 * re-enables the button.
	 */
	private void fail() {
		if (getActivity() == null) return;
		ToastUtils.show(R.string.recharge_failed_tips, Toast.LENGTH_SHORT);
		enableRechargeButton(true);
	}

	@Override
	public void onRechargeOrderFailed() {
		((BaseActivity)getActivity()).hideProgress();
		ToastUtils.show(R.string.recharge_failed_tips, Toast.LENGTH_SHORT);
		enableRechargeButton(true);
	}
	
	
	/**
	 * This does nothing once the fragment is leaving. Enabling restores the label but keeps the
	 * button disabled for an index below 0, so after a promotion reset it reads normally yet
	 * cannot be pressed.
	 */
	private void enableRechargeButton(boolean enable){
		if (isDetached() || isRemoving() || isDestory()) {
			return;
		}
		if (enable) {
			mRechargeNext.setText(R.string.recharge_btn_text);
			mRechargeNext.setEnabled(mSelectedIndex < 0 ? false : true);
			mRecharging = false;
		} else {
			mRechargeNext.setText(R.string.rechargeing);
			mRechargeNext.setEnabled(false);
			mRecharging = true;
		}
	}
	
    @Override
    public void onBackStackChanged() {
    	// Reapplies the fixed title after any back-stack change, replacing a description title set
    	// by onGetRechargeInfos.
    	if (getActivity() != null) {
    		getActivity().setTitle(R.string.recharge_topbar_title);
    	}
    }

	/***
	 * 根据支付状态码选择toast文字提示
	 * 
	 * @param rawStatus
	 *            原文状态码
	 * @return -1 不弹出任何提示
	 */
	private int getToastTextResource(String rawStatus) {
		// Null or empty codes return -1, as do codes not listed below. Callers treat -1 as "show
		// no toast".
		if (TextUtils.isEmpty(rawStatus)) {
			return -1;
		}

		int textRes = -1;
		if ("6001".equals(rawStatus)) {
			textRes = R.string.pay_status_cancel;
		} else if ("4000".equals(rawStatus)) {
			textRes = R.string.pay_status_fail;

		} else if ("8000".equals(rawStatus)) {
			textRes = R.string.pay_status_handling;

		}  else if ("6002".equals(rawStatus)) {
			textRes = R.string.pay_status_network_error;

		} else if ("9000".equals(rawStatus)) {
			textRes = R.string.pay_status_success;

		}

		return textRes;
	}

}
