/*
 * A fragment that shows a grid of cars on sale, lets the user buy one for themselves or for
 * another user, and plays a preview of a car's animation. On creation it registers with the shared
 * LocalGiftManager and, from onCreateView, asks it for the car list; the reply arrives in
 * onCBPurchasedCarList, which fills CarBoardOnLineAdapter or shows the empty view. Each grid
 * cell's buy button opens a confirmation dialog, checks the balance through the manager, shows a
 * recharge or reward dialog when funds are short, and otherwise calls GiftLet.buyCar and handles
 * the reply. The try button plays either an SVGA or a GIF preview, and the visibility of the two
 * preview views keeps a second preview from starting. The listener registered in onCreate is
 * removed in onDetach.
 */
package com.yy.huanju.gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.drarario.daily.RoomActions;
import com.yy.huanju.MainActivity;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.AlertDialogHelper;
import com.yy.huanju.commonModel.TimeUtil;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.image.YYGiftCircledImageView;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.GiftLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.slidemenu.MenuConfig;
import com.yy.huanju.widget.CarShowGiftView;
import com.yy.huanju.widget.CarShowSvgaView;
import com.yy.huanju.widget.FrameRelativeLayout;
import com.yy.huanju.widget.dialog.CommonAlertDialog;
import com.yy.sdk.module.gift.CBPurchasedCarInfoV2;
import com.yy.sdk.module.gift.FacePacketInfo;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ToastUtils;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * Of the GiftListener callbacks, only onCBPurchasedCarList does any work here.
 */
public class CarBoardOnLineFragment extends BaseFragment implements LocalGiftManager.GiftListener {
    private static final String TAG = "CarBoardOnLineFragment";

    /**
     * Called after a successful purchase. The parent GiftBoardFragment is dismissed only when this
     * listener has been set.
     */
    private CarBoardListener mCarBoardListener;

    private GridView mCarBoardOnLineList;

    private CarBoardOnLineAdapter mCarBoardOnLineAdapter;

    private RelativeLayout mEmptyView;

    private LocalGiftManager mGiftManager;

    private ProgressBar mLoadingPb;

    /**
     * Set to true in onPause and onStop, and back to false in onCreate, onCreateView, onStart and
     * onResume.
     */
    private boolean isPaused = false;
    private CarShowGiftView mCarShow;
    private CarShowSvgaView mCarShowSvga;
    /**
     * Dim layer shown only for the SVGA preview. mCarShowStopCallback hides it when that animation
     * stops; the GIF path never touches it.
     */
    private View mGrayView;

    /**
     * Only feeds the "from" field of the purchase statistic: "1" when true, "2" otherwise.
     */
    private boolean fromRoom = false;
    /**
     * Zero means no recipient was set, and buyCar then targets the current user's own uid.
     */
    private int giveUid; //要赠送礼物的用户uid

    /**
     * Hides the dim layer when an SVGA preview ends. It checks visibility first, so it does
     * nothing if the layer is already gone.
     */
    private CarShowSvgaView.CarShowAniStop mCarShowStopCallback = new CarShowSvgaView.CarShowAniStop() {
        @Override
        public void carShowAniStop() {
            if (mGrayView.getVisibility() == View.VISIBLE) {
                mGrayView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Must be set before a purchase reply arrives, or onChange is skipped and the parent dialog is
     * not dismissed.
     */
    public void setCarBoardLisenter(CarBoardListener carBoardLisenter) {
        mCarBoardListener = carBoardLisenter;
    }

    /**
     * A nonzero value turns every purchase from this fragment into a gift to that uid.
     */
    public void setGiveUid(int giveUid) {
        this.giveUid = giveUid;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPaused = false;
        // Registering here, before onCreateView issues the list request, lets the reply reach this
        // fragment. The manager is a shared singleton, so the matching removal in onDetach is
        // needed to stop later callbacks.
        mGiftManager = LocalGiftManager.getInstance();
        mGiftManager.addGiftListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.car_board_on_line_fragment, container, false);
        isPaused = false;
        mLoadingPb = (ProgressBar) rootLayout.findViewById(R.id.pg_loading);
        mEmptyView = (RelativeLayout) rootLayout.findViewById(R.id.rl_car_board_empty);
        mCarShow = (CarShowGiftView)rootLayout.findViewById(R.id.gif_car_show);
        mCarShowSvga = (CarShowSvgaView) rootLayout.findViewById(R.id.car_show_sgva_view);
        mCarShowSvga.setCarShowAniCallback(mCarShowStopCallback);
        mCarBoardOnLineList = (GridView) rootLayout.findViewById(R.id.list_gift);
        mGrayView = rootLayout.findViewById(R.id.car_show_gray_layer);
        mCarBoardOnLineList.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        mCarBoardOnLineAdapter = new CarBoardOnLineAdapter(getActivity());
        mCarBoardOnLineList.setAdapter(mCarBoardOnLineAdapter);
        // Both branches show the spinner. Only when the service is bound is the list requested,
        // and onCBPurchasedCarList then hides the spinner.
        if (!YYGlobals.isBound()) {
            mLoadingPb.setVisibility(View.VISIBLE);
        } else {
            mLoadingPb.setVisibility(View.VISIBLE);
            mGiftManager.getCBPurchasedCarList(true);
        }
        return rootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        isPaused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isPaused = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each cell is one third of the decor view's width; for example, a width of 1080 gives
        // cells 360 high.
        int deviceWidth = getActivity().getWindow().getDecorView().getWidth();
        if (mCarBoardOnLineAdapter != null) {
            mCarBoardOnLineAdapter.setItemHeight((int) (deviceWidth * 1.0f / 3));
            mCarBoardOnLineAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Same singleton as mGiftManager. Removing the listener stops further list callbacks, and
        // any SVGA preview still playing is stopped.
        LocalGiftManager.getInstance().removeGiftListener(this);
        if (mCarShowSvga != null) {
            mCarShowSvga.stopAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onCBPurchasedCarList(List<CBPurchasedCarInfoV2> giftList) {
        // A null or empty reply keeps whatever the adapter already shows. The empty view appears
        // only if the adapter has no items. A non-empty reply replaces the whole list. The spinner
        // is hidden in every case.
        if (giftList == null || giftList.size() == 0) {
            if (mCarBoardOnLineAdapter == null || mCarBoardOnLineAdapter.getCount() <= 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            mCarBoardOnLineAdapter.setGiftList(giftList);
            mEmptyView.setVisibility(View.GONE);
        }
        mLoadingPb.setVisibility(View.GONE);
    }

    /**
     * Caches each cell's child views. The holder is stored as the view's tag so recycled cells
     * skip findViewById.
     */
    static class CarHolder {
        SquareNetworkImageView image;
        TextView name;
        TextView cost;
        YYGiftCircledImageView coinType;
        TextView buyCar;
        TextView carValidity;
        TextView tryCar;
    }

    /**
     * Keeps its own list, iCar, which setGiftList clears and refills. Later changes to the list
     * passed in do not affect the grid.
     */
    public class CarBoardOnLineAdapter extends BaseAdapter {
        private List<CBPurchasedCarInfoV2> iCar;
        private Context mContext;
        private int itemHeight;

        public CarBoardOnLineAdapter(Context context) {
            iCar = new ArrayList<>();
            mContext = context;
        }

        public void setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
        }

        /**
         * The argument must be non-null. The only caller in this fragment passes a non-empty list.
         */
        public void setGiftList(List<CBPurchasedCarInfoV2> gifts) {
            iCar.clear();
            iCar.addAll(gifts);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return iCar.size();
        }

        @Override
        public Object getItem(int position) {
            return iCar.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CarHolder holder = null;
            // A new cell is inflated and its holder built only when no recycled view is offered.
            // The column count is set once, at inflation.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_board_online_grid, parent, false);
                holder = new CarHolder();
                holder.image = (SquareNetworkImageView) convertView.findViewById(R.id.img_car);
                holder.name = (TextView) convertView.findViewById(R.id.tv_car_name);
                holder.cost = (TextView) convertView.findViewById(R.id.tv_cost);
                holder.coinType = (YYGiftCircledImageView)convertView.findViewById(R.id.tv_coin_type);
                holder.buyCar = (TextView) convertView.findViewById(R.id.tv_buy);
                holder.carValidity = (TextView) convertView.findViewById(R.id.tv_car_validity);
                holder.tryCar = (TextView) convertView.findViewById(R.id.tv_car_try);

                if (convertView instanceof FrameRelativeLayout) {
                    FrameRelativeLayout item = (FrameRelativeLayout) convertView;
                    item.setColumn(mCarBoardOnLineList.getNumColumns());
                }

                convertView.setTag(holder);
            } else {
                holder = (CarHolder) convertView.getTag();
            }

            // The index is set on every bind because a recycled cell can show a different
            // position.
            if (convertView instanceof FrameRelativeLayout) {
                FrameRelativeLayout item = (FrameRelativeLayout) convertView;
                item.setIndex(position);
            }

            // Set before the URL so the placeholder shows while the network image loads or if it
            // fails.
            holder.image.setDefaultImageResId(R.drawable.icon_gift);

            holder.image.setImageUrl(iCar.get(position).imgUrl);
            holder.name.setText(iCar.get(position).carName);
            // A vmTypeId of 1 shows the gold icon; any other value shows the diamond icon.
            if (iCar.get(position).vmTypeId == 1){
                holder.coinType.setImageResource(R.drawable.gold);
            } else {
                holder.coinType.setImageResource(R.drawable.diamond);
            }
            // Validity is in seconds, and integer division by 86400 gives whole days. For example,
            // 2592000 gives 30, and 100000 gives 1.
            holder.carValidity.setText(String.format(
                            getString(R.string.car_board_usage_day),
                            iCar.get(position).validity/(24 * 3600)
                ));
            holder.cost.setText(String.valueOf(iCar.get(position).vmCount));
            // A fresh listener is attached on every bind. It reads iCar.get(position) when
            // clicked, so it sees the list the adapter holds at that moment.
            holder.buyCar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 购买车
                    final CommonAlertDialog dialog = new CommonAlertDialog(getActivity());                  
                    dialog.setMessage(getString(R.string.dialog_car_board_buy_confirm));                  
                    dialog.setPositiveButton(getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    final CBPurchasedCarInfoV2 carInfo = iCar.get(position);
                                    if (carInfo == null)
                                        return;

                                    // When the balance is short, a dialog matching the car's
                                    // currency is shown, but only while the fragment is still
                                    // attached. The method then returns without buying.
                                    if (mGiftManager.isUnderMoney(carInfo)) {
                                        if (!isDetached() && getActivity() != null) {
                                            if(iCar.get(position).vmTypeId == 1){ //达到gold余额不足弹窗
                                                showUnderGoldenDialog();
                                            } else { //钻石
                                                showUnderDiamondDialog();
                                            }

                                        }
                                        return;
                                    }

                                    // The current uid serves both as the default recipient and, in
                                    // the reply, to tell a self-purchase from a gift.
                                    final int mUid = ConfigLet.myUid();
                                    // The reply listener runs when the buy request is answered;
                                    // onOpFailed covers a request that fails.
                                    GiftLet.buyCar(giveUid != 0 ? giveUid : mUid, carInfo.carId, new DefaultGiftResultListener() {
                                        @Override
                                        public void onBuyCarAck(int resCode, int uid, int carId, String resMsg) throws RemoteException {
                                            // 200 means success. If the uid in the reply is our
                                            // own, the garage list is refreshed; otherwise it was
                                            // a gift and the user's gift list is refreshed.
                                            if (resCode == 200) {
                                                if (uid == mUid) {
                                                    mGiftManager.getGarageCarList(ConfigLet.myUid());
                                                    ToastUtils.show(R.string.toast_car_board_buy_success, Toast.LENGTH_LONG);
                                                } else {
                                                    mGiftManager.myGifts(ConfigLet.myUid());
                                                    ToastUtils.show(R.string.toast_car_board_give_success, Toast.LENGTH_LONG);
                                                }
                                                // The parent is dismissed only if it is a
                                                // GiftBoardFragment, using the state-loss-tolerant
                                                // call.
                                                if (mCarBoardListener != null) {
                                                    mCarBoardListener.onChange();
                                                    if (getParentFragment() instanceof GiftBoardFragment) {
                                                        ((GiftBoardFragment) getParentFragment()).dismissAllowingStateLoss();
                                                    }
                                                }


                                                //统计礼物购买
                                                Map<String, String> staticData = new HashMap<String, String>();
                                                // The statistic records buyer, receiver, car id, a
                                                // fixed version "2", and the price in its currency's
                                                // column with "0" in the other. For example, a gold
                                                // car costing 50 gives gold "50" and diamond "0".
                                                staticData.put("buyer", String.valueOf(mUid));
                                                staticData.put("receiver", String.valueOf(uid));
                                                staticData.put("carid", String.valueOf(carInfo.carId));
                                                staticData.put("version", "2");
                                                if (carInfo.vmTypeId == 1) {
                                                    staticData.put("gold", String.valueOf(carInfo.vmCount));
                                                    staticData.put("diamond", "0");
                                                } else {
                                                    staticData.put("diamond", String.valueOf(carInfo.vmCount));
                                                    staticData.put("gold", "0");
                                                }

                                                staticData.put("time", String.valueOf(System.currentTimeMillis()));
                                                staticData.put("from", fromRoom ? "1" : "2");
                                                BLiveStatSdk.getInstance().reportEvent("060203001", staticData);

                                            } else if (resCode == 510) {
                                                // Result code 510 shows the paused-recharge message.
                                                // Any other non-200 code falls through to the
                                                // generic failure toast below.
                                                ToastUtils.show(R.string.suspicious_user_pause_recharge, Toast.LENGTH_LONG);
                                            } else {
                                                ToastUtils.show(R.string.toast_car_board_buy_fail, Toast.LENGTH_LONG);
                                            }
                                        }

                                        @Override
                                        public void onOpFailed(int res) throws RemoteException {
                                            // A failed request shows the same failure toast as a
                                            // non-200 reply.
                                            ToastUtils.show(R.string.toast_car_board_buy_fail, Toast.LENGTH_LONG);
                                        }
                                    });
                                }
                            });
                    // Cancel and back only close the dialog; nothing is bought.
                    dialog.setNegativeButton(getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            // Only status 1 enables the buy button. Status 4 shows the sale date, 2 shows sold
            // out, and any other value shows the off-shelf label; all three are disabled. The cast
            // to long comes before the multiplication, so a large seconds value cannot overflow
            // int when turned into milliseconds.
            if (iCar.get(position).status == 4) { //预售状态
                // 日期是秒需要转变为毫秒
                holder.buyCar.setText(String.format(getString(R.string.car_board_car_sell_time), 
                        TimeUtil.getDateTimeInChinese((long)iCar.get(position).saleDate * 1000)));
                holder.buyCar.setEnabled(false);

            } else if (iCar.get(position).status == 1) { //在售状态
                holder.buyCar.setText(R.string.car_board_buy);
                holder.buyCar.setEnabled(true);
            } else if (iCar.get(position).status == 2) { //售罄状态
                holder.buyCar.setText(R.string.car_board_sell_out_market);
                holder.buyCar.setEnabled(false);

            } else { //下架状态
                final int state = iCar.get(position).status;
                holder.buyCar.setText(R.string.car_board_car_undercarriage);
                holder.buyCar.setEnabled(false);
            }

            // Preview playback shares the two full-fragment preview views, so only one car can be
            // previewed at a time.
            holder.tryCar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A non-empty dynaicAnimationUrl selects the SVGA path, with the dim layer and
                    // banner. Otherwise the GIF path uses animationUrl and animationTss. On either
                    // path a new preview starts only once both preview views are GONE.
                    if (!TextUtils.isEmpty(iCar.get(position).dynaicAnimationUrl)) {//  如果是svga动画
                        if ((mCarShowSvga.getVisibility() != View.GONE)
                                || (mCarShow.getVisibility() != View.GONE)) {//此时底部车展动画未播完，不能再点击试用
                            return;
                        } else {
                            if (mGrayView.getVisibility() == View.GONE) {
                                mGrayView.setVisibility(View.VISIBLE);
                            }
                            mCarShowSvga.setVisibility(View.VISIBLE);
                            mCarShowSvga.showCarSvgaAni(iCar.get(position).dynaicAnimationUrl, iCar.get(position).dynaicAnimationBanner);
                        }
                    } else {//  如果是gif动画
                        if ((mCarShow.getVisibility() != View.GONE)
                                || (mCarShowSvga.getVisibility() != View.GONE)) {//此时底部车展动画未播完，不能再点击试用
                            return;
                        } else {
                            mCarShow.setVisibility(View.VISIBLE);
                            // The GIF view is re-initialised with the current activity before
                            // every preview.
                            mCarShow.init(getActivity());
                            mCarShow.showCarGif(iCar.get(position).animationUrl, iCar.get(position).animationTss);
                        }
                    }

                }
            });
            return convertView;
        }

    }

    /**
     * Only changes the "from" value in the purchase statistic.
     */
    public void setFromRoom(boolean isFromRoom) {
        fromRoom = isFromRoom;
    }

    /** --------------------- 余额不足钻石弹窗所需方法 ---------------------- */
    private void showUnderDiamondDialog() {
        // Shown when a diamond-priced car costs more than the balance. The positive button opens
        // MenuConfig.RECHARGE_URL through the app's RoomActions adapter, after first checking that
        // the activity still exists.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setMessage(R.string.car_dialog_message);
        mBuilder.setTitle(R.string.gift_dialog_title);
        mBuilder.setPositiveButton(R.string.gift_dialog_positive_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                RoomActions drararioAdapter = HelloApp.getInstance().getDrararioAdapter();
                FragmentActivity activity = getActivity();
                String url = MenuConfig.RECHARGE_URL;
                getString(R.string.slide_menu_title_my_account);
                drararioAdapter.openUrl(activity, url);
            }
        });
        mBuilder.setNegativeButton(R.string.gift_dialog_positive_nagative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.create().show();
    }

    /** --------------------- 余额不足金币弹窗所需方法 ---------------------- */
    private void showUnderGoldenDialog() {
        // Shown when a gold-priced car costs more than the balance. The positive button starts
        // MainActivity with a custom action, and the buttons are set through AlertDialogHelper
        // rather than directly on the builder.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle(R.string.gift_dialog_title);
        mBuilder.setMessage(R.string.car_dialog_golden_message);
        AlertDialogHelper.setPositiveButton(mBuilder, R.string.gift_dialog_golden_positive_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 跳转到领奖专区
                final Intent intent = new Intent(getActivity(), MainActivity.class);
                // MainActivity must handle this action string for the jump to work.
                intent.setAction("com.drarario.xiaozu.OPEN_MAIN_REWARD");
                startActivity(intent);
            }
        });
        AlertDialogHelper.setNegativeButton(mBuilder, R.string.gift_dialog_positive_nagative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.create().show();
    }

    /*****callback ****************************************************************************/
    @Override
    public void onGiftList(List<GiftInfo> giftInfos) {
    }
    /**
     * Face packets, garage cars and balance changes are not used by this fragment, so these
     * callbacks are left empty.
     */
    @Override
    public void onFaceList(List<FacePacketInfo> packetInfos) {
    }
    @Override
    public void onGetGarageCarList(List<GarageCarInfoV2> resultCBPurCarList) {
    }
    @Override
    public void onMoneyChange(MoneyInfo[] moneyInfo) {
    }
}
