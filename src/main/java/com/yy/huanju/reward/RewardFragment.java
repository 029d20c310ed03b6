/*
 * Shows the user's balance and a list of exchange options, and runs an exchange once the user
 * confirms it in a dialog. onResume starts two loads, but only when YYGlobals reports bound. The
 * balance arrives through the WalletModel callback registered in onCreateView, and the option list
 * arrives through the drararioAdapter callback. Each option is keyed by an id from
 * generateExchangeKeyId, and mGoldFSMap maps that id to the label that exchangeDrarario needs. A
 * tap goes through onItemClick and a confirm dialog before the exchange request, and a successful
 * exchange reloads both the list and the balance.
 */
package com.yy.huanju.reward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarario.daily.BooleanModel;
import com.drarario.daily.GoldDrararioModels;
import com.drarario.daily.VersionInfo;
import com.drarario.daily.RoomActions;
import com.yy.huanju.MainActivity;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.RewardLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.settings.WebPageActivity;
import com.yy.huanju.sharepreference.HuanjuPreference;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.slidemenu.MenuConfig;
import com.yy.huanju.util.ToastUtil;
import com.yy.huanju.wallet.RechargeBalanceFragment;
import com.yy.huanju.wallet.RewardAdapter;
import com.yy.huanju.wallet.WalletModel;
import com.yy.huanju.widget.dialog.CommonAlertDialog;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.module.gift.PromotionInfo;
import com.yy.sdk.module.gift.PromotionType;
import com.yy.sdk.module.gift.RechargeInfo;
import com.yy.sdk.module.gift.WXChargeInfo;
import com.yy.sdk.module.reward.RewardResultWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ToastUtils;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class RewardFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, MainActivity.OnMenuRequested, WalletModel.IWalletModelCallback {

    public static final String KEY_IS_FROM_BALANCE = "key_is_from_balance";
    private static final String TAG = "RewardFragment";
    private boolean mIsFromBalance = false;

    private TextView mBalanceTextView;
    private TextView mHowGetNext;
    private TextView mRemain;
    private ListView rechangeList;
    private RewardAdapter mAdapter;
    private String mReportMarkString;

    private boolean isEnteredRate = false;

    /**
     * Maps a key from generateExchangeKeyId to the label of that option; it is cleared and
     * refilled on each option load and read when an exchange is confirmed.
     */
    private Map<Integer, String> mGoldFSMap = new HashMap<Integer, String>();

    /**
     * Maps a "major_minor" pair string to a small integer id; entries are only ever added, never
     * removed.
     */
    private Map<String, Integer> mExchangeKeyIds = new HashMap<String, Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so a missing argument leaves mIsFromBalance
            // false; any nonzero value makes it true.
            mIsFromBalance = getArguments().getInt(KEY_IS_FROM_BALANCE) != 0;
            // Kept so that onClick can pass the same value on to the tutorial page.
            mReportMarkString = getArguments().getString("HL_ingotsshare_from_channel_1");
        }
        getActivity().setTitle(R.string.slide_menu_title_task);
        View v = inflater.inflate(R.layout.fragment_reward, null);
        mBalanceTextView = (TextView) v.findViewById(R.id.rechargeBalance);
        mBalanceTextView.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
        mHowGetNext = (TextView) v.findViewById(R.id.btn_how_get);
        mHowGetNext.setOnClickListener(this);

        mRemain = (TextView) v.findViewById(R.id.btn_remain);

        rechangeList = (ListView) v.findViewById(R.id.rechangeList);

        mAdapter = new RewardAdapter(getContext());
        rechangeList.setAdapter(mAdapter);
        rechangeList.setOnItemClickListener(this);
        // Paired with removeWalletCallback in onDestroyView, so wallet results only reach this
        // fragment while its views exist.
        WalletModel.getInstance().addWalletCallback(this);

        return v;
    }

    /**
     * Picks one of two captions for the given TextView, depending on the enable flag that
     * SharePrefManager returns.
     */
    private void setText(View v, int textViewResourceId) {
        TextView textView = (TextView) v.findViewById(textViewResourceId);
        if (SharePrefManager.getEnableYuanBao(getActivity())) {
            textView.setText(R.string.retrievable_gold);
        } else {
            textView.setText(R.string.retrievable_money);
        }
    }

    /**
     * Returns true until a boolean keyed by the user's helloId is stored as true. When helloId is
     * empty, the uid as text is the key; for example, uid 1234 checks key "1234".
     */
    private boolean needShowInputInvitorView() {
        String tempKey = ConfigLet.helloId();
        if (TextUtils.isEmpty(tempKey)) {
            tempKey = String.valueOf(ConfigLet.myUid());
        }
        return !HuanjuPreference.getInstance().getBoolean(tempKey, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When this fragment sits inside a RechargeBalanceFragment, the event is reported under the
     * parent's class and page id; otherwise it is reported under this fragment's own.
     */
    private void reportEventToHive(String eventId, String act) {
        Class activityOrFragment = RewardFragment.class;
        String currentPageId;
        if (getParentFragment() != null && getParentFragment() instanceof RechargeBalanceFragment) {
            activityOrFragment = RechargeBalanceFragment.class;
            currentPageId = ((RechargeBalanceFragment) getParentFragment()).getPageId();
        } else {
            currentPageId = getPageId();
        }
        BLiveStatSdk.getInstance().reportEvent(eventId, BigoStatUtil.setEventMap(currentPageId, activityOrFragment, act, null));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // When the service is not bound, the activity's progress indicator is hidden, but only
        // while the fragment still has an activity; onResume skips both loads in this state.
        if (!YYGlobals.isBound()) {
            if (ensureAttach()) {
                ((BaseActivity) getActivity()).hideProgress();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both loads rerun on every resume, so the balance and the option list refresh each time
        // the page returns to the foreground.
        if (YYGlobals.isBound()) {
            queryGold();
            queryGoldDrararioInfos();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WalletModel.getInstance().removeWalletCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Stops here if the activity is gone or finishing, because the intent below needs a live
        // activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Intent intent = null;
        // Only the tutorial button builds an intent; clicks from any other view have no effect.
        if (view == mHowGetNext) {
            intent = new Intent(getActivity(), WebPageActivity.class);
            intent.putExtra("tutorial_url", MenuConfig.HOW_GET_FS_URL);
            intent.putExtra("tutorial_title", getString(R.string.how_get_drarario_title));
        }

        if (intent != null) {
            if (!TextUtils.isEmpty(mReportMarkString)) {
                intent.putExtra("HL_ingotsshare_from_channel_1", mReportMarkString);
            }
            startActivity(intent);
        }
    }

    /**
     * The result does not come back from this method: it arrives later through
     * onBatchGetGiftReturn or onBatchGetGiftFailed.
     */
    private void queryGold() {
        if (isDestory()) {
            return;
        }
        if (!isAdded() || getActivity() == null) {
            return;
        }
        int myUid = ConfigLet.myUid();
        YYConfig.getCurVersionName(getActivity().getApplicationContext());
        WalletModel.getInstance().batchGetGiftsByUid(myUid);
    }

    /**
     * Runs only after realRate has set isEnteredRate. It reports the reward for the current uid
     * and version name, and clears the flag as soon as the request is sent, so one visit to the
     * market can trigger at most one report. A success shows a toast, turns the preference off and
     * reloads the balance.
     */
    private void checkRateReward() {
        if (isEnteredRate) {
            RewardLet.rewardAccomplished(ConfigLet.myUid(), 9, YYConfig.getCurVersionName(getActivity().getApplicationContext()), new RewardResultWrapper() {
                @Override
                public void onRewardAccomplished(int reward, int rcode, int bonus, String bi, int bonusCount) throws RemoteException {

                    if (getActivity() != null) {
                        ToastUtil.shortShow(getActivity(), R.string.reward_rate);
                        SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
                        sp.edit().putBoolean("reward_rate_enable", false).apply();
                        // 设置了之后查询一下最新的余额
                        queryGold();
                    }
                }

                @Override
                public void onOpFailed(int reason) throws RemoteException {
                    if (getActivity() != null) {
                        ToastUtil.shortShow(getActivity(), R.string.reward_rate_2);
                    }
                }
            });
            // 用完后置为false不能再进入
            isEnteredRate = false;
        }
    }

    /**
     * Shows the count of the MoneyInfo entry whose type id is 1, or "0" when none matches,
     * including an empty array. If several entries have type 1, the last one wins.
     */
    @Override
    public void onBatchGetGiftReturn(GiftInfo[] gifts, MoneyInfo[] balance) {
        boolean hasBalance = false;
        for (MoneyInfo moneyInfo : balance) {
            if (moneyInfo.mTypeId == 1) {
                mBalanceTextView.setText(String.valueOf(moneyInfo.mCount));
                hasBalance = true;
            }
        }
        if (!hasBalance) {
            mBalanceTextView.setText("0");
        }
    }

    @Override
    public void onBatchGetGiftFailed() {
    }

    @Override
    public void onGetRechargeInfos(PromotionInfo promoInfo) {

    }

    /**
     * Returns a key that is distinct for each pair of values and stable for the same pair. Filling
     * mGoldFSMap and looking up an exchange must both build the key this way.
     */
    private int generateExchangeKeyId(int exchangeAmount, int amountCents) {
        // Ids follow first-seen order. On an empty map, the pair (100, 500) builds "100_500" and
        // gets 0, then (200, 900) gets 1, and a later (100, 500) returns 0 again. A pair keeps its
        // id across reloads even though mGoldFSMap is cleared.
        String pair = exchangeAmount + "_" + amountCents;
        Integer id = mExchangeKeyIds.get(pair);
        if (id == null) {
            // The next id is the current size; because entries are never removed, the ids issued
            // so far are exactly 0 to size-1.
            id = mExchangeKeyIds.size();
            mExchangeKeyIds.put(pair, id);
        }
        return id;
    }

    private void exchangeGoldDrarario(final int exchangeAmount, final int amountCents) {
        if (getContext() == null) {
            return;
        }

        // The first placeholder receives amountCents and the second receives exchangeAmount.
        String tip = String.format(getContext().getString(R.string.exchange_gold_drarario), amountCents + "", exchangeAmount + "");
        getContext().showAlert(R.string.info, tip, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button starts the exchange; cancel or dismiss does nothing.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (HelloApp.getInstance().getDrararioAdapter() != null) {
                        // Rebuilding the key from the same pair yields the id it got when the list
                        // loaded, which is how the matching label is found in mGoldFSMap.
                        int key = generateExchangeKeyId(exchangeAmount, amountCents);
                        String id = mGoldFSMap.get(key);
                        HelloApp.getInstance().getDrararioAdapter().exchangeDrarario(id, new RoomActions.DataCallback<BooleanModel>() {
                            @Override
                            public void callback(BooleanModel result) {
                                // Only a true result reloads the list and the balance, but the
                                // server message is shown for any non-null result, success or not.
                                if (result != null && result.result) {
                                    queryGoldDrararioInfos();
                                    queryGold();
                                }
                                if (result != null) {
                                    ToastUtils.show(result.message, 0);
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                ToastUtils.show(message, 0);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Requests the option list. The callback turns each entry into a PromotionType and fills
     * mGoldFSMap, then hands the list to onGetGoldDrararioInfos.
     */
    private void queryGoldDrararioInfos() {
        if (isDestory()) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        if (HelloApp.getInstance().getDrararioAdapter() != null) {
            HelloApp.getInstance().getDrararioAdapter().loadGoldDrarario(new RoomActions.DataCallback<GoldDrararioModels>() {
                @Override
                public void callback(GoldDrararioModels result) {
                    if (result != null) {
                        List<PromotionType> list = null;

                        // Cleared before refilling, so labels of options no longer offered are
                        // dropped. If two entries share the same major/minor pair, they share one
                        // key, and the later label overwrites the earlier one.
                        mGoldFSMap.clear();
                        list = new ArrayList<PromotionType>();

                        int key;
                        for (VersionInfo drararioModel : result) {
                            // major becomes mMoneyCount and minor becomes mAmountCents. label is
                            // kept as the id that exchangeDrarario later receives for this pair.
                            key = generateExchangeKeyId(drararioModel.major, drararioModel.minor);
                            PromotionType promotionType = new PromotionType();
                            promotionType.mRechargeId = key;
                            promotionType.diamond = new RechargeInfo();
                            promotionType.diamond.mMoneyCount = drararioModel.major;
                            promotionType.diamond.mAmountCents = drararioModel.minor;
                            mGoldFSMap.put(key, drararioModel.label);
                            list.add(promotionType);
                        }
                        // Passes along result.coin, which becomes the remaining-amount text.
                        onGetGoldDrararioInfos(list, result.coin);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // Error messages appear only when they are non-empty and the fragment still
                    // has a context.
                    if (!TextUtils.isEmpty(message) && getContext() != null) {
                        ToastUtils.show(message, 0);
                    }
                }
            });
        }
    }

    /**
     * A null list keeps the adapter's current items, while the remaining-amount text is updated
     * with coin either way.
     */
    public void onGetGoldDrararioInfos(List<PromotionType> infos, int coin) {
        if (!isAdded()) {
            return;
        }

        if (infos != null) {
            mAdapter.setItems(infos, false);
        }

        mRemain.setText(String.format(getResources().getString(R.string.remain_drarario), coin + ""));
    }
    
    @Override
    public void onRechargeOrderReturn(String orderId, RechargeInfo rechargeInfo, String qrtext, String appstore) {

    }

    @Override
    public void onRechargeOrderFailed() {
    }

    @Override
    public void onRechargeOrderV2Failed() {
    }

    @Override
    public void onRechargeOrderV2Return(int status, String orderId, RechargeInfo rechargeInfo, String qrtext, String uri, boolean isMobileDiamond, PromotionInfo payChannels) {

    }

    @Override
    public void onWxRechargeOrderReturn(String orderId, boolean isProxy, PromotionInfo promoInfo, WXChargeInfo wxOrderInfo) {

    }

    @Override
    public void onWxRechargeOrderFailed() {
    }

    /**
     * Opens FragmentContainerActivity with the chosen enum as an extra. It does nothing when the
     * activity is missing or finishing, or when no enum is given.
     */
    private void goToNextPage(FragmentContainerActivity.FragmentEnum fragmentEnum) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || fragmentEnum == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("type_fragment_container", fragmentEnum);
        activity.startActivity(intent);
    }

    /**
     * The prompt dialog appears only while the preference is false. The preference is written
     * right after show, before the user answers, so any later call goes straight to realRate even
     * if the dialog was cancelled.
     */
    private void goToMarketRate() {
        // 需要提示就弹窗，去应用市场评分
        if (!SharePrefManager.getHasShopRateTipReward(getActivity().getApplicationContext())) {
            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
            dialog.setTitle("致亲爱的你");
            dialog.setMessage("给小章鱼评分时，可以写一下你对小章鱼的感情，建议，也可以是不爽，一起走过那么久，总想在应用商店看到你与章鱼的爱恨情仇，哈哈，很爱你，章鱼也需要你的爱与鼓励，才能好好成长~");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("好的，小章鱼", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 处理真实的市场评分操作
                    realRate();
                }
            });

            dialog.getmPositiveButton().setBackgroundColor(Color.parseColor("#3399FE"));
            dialog.getmPositiveButton().setTextColor(Color.parseColor("#FFFFFF"));
            dialog.getmNegativeButton().setBackgroundColor(Color.parseColor("#BCBCBC"));
            dialog.getmNegativeButton().setTextColor(Color.parseColor("#FFFFFF"));
            dialog.show();
        } else {
            // 处理真实的市场评分操作
            realRate();
        }
        // 改变状态，以后不再弹这个弹窗
        SharePrefManager.setHasShopRateTipReward(getActivity().getApplicationContext(), true);
    }

    /**
     * isEnteredRate is set only after startActivity returns without throwing. When no app handles
     * the market URI, the exception lands in the catch block, a toast appears and the flag stays
     * false.
     */
    private void realRate() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            isEnteredRate = true;
        } catch (Exception e) {
            ToastUtil.shortShow(getActivity().getApplicationContext(), "暂无找到对应的应用商店哦~建议到某些应用商店的web页中进行评价哦！");
            e.printStackTrace();
        }
    }

    /**
     * True only when the fragment is not detached and still has an activity.
     */
    private boolean ensureAttach() {
        return !(isDetached() || getActivity() == null);
    }

    /**
     * Marks the row as selected, then opens the confirm dialog with the row's money count and
     * amount cents. The cast relies on the adapter holding the PromotionType items given to it in
     * onGetGoldDrararioInfos.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.setSelectedPosition(position);
        Object item = mAdapter.getItem(position);
        PromotionType promotionType = null;
        if (item != null) {
            promotionType = (PromotionType) item;
        }
        if (promotionType != null) {
            exchangeGoldDrarario(promotionType.diamond.mMoneyCount, promotionType.diamond.mAmountCents);
        }
    }

    @Override
    public boolean canShowMenu() {
        return true;
    }
}
