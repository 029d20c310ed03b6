/*
 * Shows the signed-in user's own garage of cars in a grid and lets them preview, renew, activate
 * or suspend each one. The fragment registers itself with the shared LocalGiftManager singleton in
 * onCreate and asks it for the garage list once the view exists and the service is bound. The
 * answer comes back through onGetGarageCarList, which fills CarBoardMineAdapter and switches
 * between the loading, empty and grid states. Buy and use clicks open a confirmation dialog and
 * then call GiftLet. Each success callback asks for the garage list again, so the grid redraws
 * through the same listener path.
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

import com.drarario.daily.RoomActions;
import com.yy.huanju.MainActivity;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.AlertDialogHelper;
import com.yy.huanju.commonModel.TimeUtil;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.image.SquareNetworkImageView;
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
import java.util.List;

import sg.bigo.common.ToastUtils;

public class CarBoardMineFragment extends BaseFragment implements LocalGiftManager.GiftListener {
	@SuppressWarnings("unused")
	private static final String TAG = "CarBoardMineFragment";

	/**
	 * Whose garage a purchase goes to; the default 0 makes handlerByCar buy for the user's own uid
	 * instead.
	 */
	private int giveUid;
	private LocalGiftManager mGiftManager;
	/**
	 * Set false in onCreate, onCreateView, onStart and onResume, and true in onPause and onStop.
	 */
	private boolean isPaused = false;
	private RelativeLayout mEmptyView;
	private ProgressBar mLoadingPb;
	private GridView mCarBoardMineList;
	private CarBoardMineAdapter mCarBoardMineAdapter;
	private CarShowGiftView mCarShow;
	private CarShowSvgaView mCarShowSvga;
	/**
	 * Registered on the SVGA view in onCreateView, so the gray layer hidden here is the one the
	 * try button shows before an SVGA preview.
	 */
	private CarShowSvgaView.CarShowAniStop mCarShowStopCallback = new CarShowSvgaView.CarShowAniStop() {
		@Override
		public void carShowAniStop() {
            if (mGrayView.getVisibility() == View.VISIBLE) {
				mGrayView.setVisibility(View.GONE);
			}
		}
	};
	private View mGrayView;                  //座驾动画播放时的灰色遮挡层

	public CarBoardMineFragment(){}
	/**
	 * Must be set before a purchase is confirmed to take effect; a nonzero uid sends bought cars
	 * to that user.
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
		// The singleton keeps this fragment as a listener until onDetach removes it, so garage
		// results can arrive at any point in between.
		mGiftManager = LocalGiftManager.getInstance();
		mGiftManager.addGiftListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.car_board_on_line_fragment, container, false);
		isPaused = false;

		mEmptyView = (RelativeLayout) mRootView.findViewById(R.id.rl_car_board_empty);
		mLoadingPb = (ProgressBar) mRootView.findViewById(R.id.pg_loading);
		mCarShow = (CarShowGiftView) mRootView.findViewById(R.id.gif_car_show);
		mCarShowSvga = (CarShowSvgaView) mRootView.findViewById(R.id.car_show_sgva_view);
		mCarShowSvga.setCarShowAniCallback(mCarShowStopCallback);
		mGrayView = mRootView.findViewById(R.id.car_show_gray_layer);
		mCarBoardMineList = (GridView) mRootView.findViewById(R.id.list_gift);
		mCarBoardMineList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mCarBoardMineAdapter = new CarBoardMineAdapter(getActivity());
		mCarBoardMineList.setAdapter(mCarBoardMineAdapter);

		// Both branches show the spinner, but only a bound service triggers the request; when
		// unbound, the spinner stays until some later onGetGarageCarList hides it.
		if (!YYGlobals.isBound()) {
			mLoadingPb.setVisibility(View.VISIBLE);
		} else {
			mLoadingPb.setVisibility(View.VISIBLE);
			// Always fetches the current user's garage, not giveUid's.
			mGiftManager.getGarageCarList(ConfigLet.myUid());
		}
		return mRootView;
	}

	public void onStart() {
		super.onStart();
		isPaused = false;
	}

	public void onStop() {
		super.onStop();
		isPaused = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Item height is one third of the window's decor width, for example 1080 px wide gives 360
		// px cells; the adapter is refreshed so existing cells pick it up.
		int width = getActivity().getWindow().getDecorView().getWidth();
		if (mCarBoardMineAdapter != null) {
			mCarBoardMineAdapter.setItemHeight((int) ((width * 1.0f) / 3.0f));
			mCarBoardMineAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the registration made in onCreate; mCarShowSvga is assumed to be set by
		// onCreateView before this runs.
		LocalGiftManager.getInstance().removeGiftListener(this);
		mCarShowSvga.stopAnimation();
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
	public void onCBPurchasedCarList(List<CBPurchasedCarInfoV2> car) {
	}

	@Override
	public void onGetGarageCarList(List<GarageCarInfoV2> car) {
		// A null or empty result leaves the adapter's current cars in place; the empty view
		// appears only when the adapter holds nothing.
		if (car == null || car.size()==0) {
			if (mCarBoardMineAdapter == null || mCarBoardMineAdapter.getCount() <= 0) {
				mEmptyView.setVisibility(View.VISIBLE);
			}
		} else {
			mCarBoardMineAdapter.setGiftList(car);
			mEmptyView.setVisibility(View.GONE);
		}
		// The spinner is hidden for every result, empty or not.
		mLoadingPb.setVisibility(View.GONE);
	}

	/**
	 * Caches the cell's child views so a recycled grid cell can be rebound without repeated
	 * findViewById calls; stored as the cell's tag.
	 */
	static class CarHolder{
		SquareNetworkImageView image;
		TextView timeInUse;
		TextView timeLeft;
		TextView buyCar;
		TextView name;
		View carValidity;
		View timeInUseView;
		TextView useCar;
		TextView tryCar;
	}


	/**
	 * Holds its own list of garage cars, filled only through setGiftList; getView reads it by
	 * position for every field and click handler.
	 */
	public class CarBoardMineAdapter extends BaseAdapter{
		private List<GarageCarInfoV2> iCar = new ArrayList<GarageCarInfoV2>();
		private Context mContext;
		private int itemHeight;

		public CarBoardMineAdapter(Context mContext){
			this.mContext = mContext;
		}
		public void setItemHeight(int itemHeight) {
			this.itemHeight = itemHeight;
		}

		/**
		 * Replaces all entries with the given list's elements and redraws; the argument must be
		 * non-null because addAll is called on it.
		 */
		public void setGiftList(List<GarageCarInfoV2> list) {
			iCar.clear();
			iCar.addAll(list);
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
			// The position doubles as the item id, so ids shift whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CarHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_board_mine_grid, parent, false);
				holder = new CarHolder();
				holder.image = (SquareNetworkImageView) convertView.findViewById(R.id.img_car);
				holder.name = (TextView)convertView.findViewById(R.id.tv_car_name);
				holder.carValidity = convertView.findViewById(R.id.fl_car_time);
				holder.timeInUse = (TextView) convertView.findViewById(R.id.tv_car_left_time_in_use);
				holder.timeLeft = (TextView)convertView.findViewById(R.id.tv_car_left_time);
				holder.buyCar = (TextView)convertView.findViewById(R.id.tv_buy);
				holder.timeInUseView = convertView.findViewById(R.id.ll_car_left_time_in_use);
				holder.useCar = (TextView)convertView.findViewById(R.id.tv_use);
				holder.tryCar = (TextView)convertView.findViewById(R.id.tv_car_try);
				// Column count is fixed once at inflation, while the index is set on every bind
				// because a recycled cell can land at a different position.
				if (convertView instanceof FrameRelativeLayout) {
					((FrameRelativeLayout) convertView).setColumn(mCarBoardMineList.getNumColumns());
				}
				convertView.setTag(holder);
			} else {
				holder = (CarHolder)convertView.getTag();
			}
			if (convertView instanceof FrameRelativeLayout) {
				((FrameRelativeLayout) convertView).setIndex(position);
			}
			holder.image.setDefaultImageResId(R.drawable.icon_gift);
			holder.image.setImageUrl(iCar.get(position).imgUrl);
			holder.name.setText(iCar.get(position).carName);
			// countDown is treated as seconds and cut to whole days by integer division, for
			// example 200000 gives 2 and 86399 gives 0.
			String usageTime = String.format(getString(R.string.car_board_usage_day),
					iCar.get(position).countDown / (24 * 3600));
			holder.timeInUse.setText(usageTime);
			holder.timeLeft.setText(usageTime);

			// isCurcar equal to 1 marks the car currently in use: its button reads "in use", it
			// shows the in-use time row, and its name is enabled.
			if (iCar.get(position).isCurcar == 1) {
				holder.useCar.setSelected(true);
				holder.useCar.setText(R.string.car_board_in_use);
				holder.timeInUseView.setVisibility(View.VISIBLE);
				holder.timeLeft.setVisibility(View.GONE);
				holder.name.setEnabled(true);
			} else {
				holder.useCar.setSelected(false);
				holder.useCar.setText(R.string.car_board_to_use);
				holder.timeInUseView.setVisibility(View.GONE);
				holder.timeLeft.setVisibility(View.VISIBLE);
				holder.name.setEnabled(false);
			}
			// Listeners are reattached on each bind so a recycled cell acts on its new position
			// rather than the one it was first built for.
			holder.buyCar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handlerByCar(position);
				}
			});
			holder.useCar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleSwitchCar(position);
				}
			});


			//开通
			if (iCar.get(position).usableOrNot == 1 && iCar.get(position).countDown >= 0) {
				// Active and not expired: only the use button and the validity block are shown.
				holder.buyCar.setVisibility(View.GONE);
				holder.useCar.setVisibility(View.VISIBLE);
				holder.carValidity.setVisibility(View.VISIBLE);
			}
			//过期未开通
			else if (iCar.get(position).usableOrNot == 0 && iCar.get(position).status == 1) {
				holder.buyCar.setVisibility(View.VISIBLE);
				holder.useCar.setVisibility(View.GONE);
				holder.buyCar.setText(R.string.car_board_buy_again);
				holder.buyCar.setEnabled(true);
				holder.carValidity.setVisibility(View.GONE);
			}
			//售罄
			else if (iCar.get(position).usableOrNot == 0 && iCar.get(position).status == 2) {
				holder.buyCar.setVisibility(View.VISIBLE);
				holder.useCar.setVisibility(View.GONE);
				holder.buyCar.setText(R.string.car_board_sell_out_market);
				holder.buyCar.setEnabled(false);
				holder.carValidity.setVisibility(View.GONE);
			}
			//下架
			else if (iCar.get(position).usableOrNot == 0 && iCar.get(position).status == 3) {
				holder.buyCar.setVisibility(View.VISIBLE);
				holder.useCar.setVisibility(View.GONE);
				holder.buyCar.setText(R.string.car_board_car_undercarriage);
				holder.buyCar.setEnabled(false);
				holder.carValidity.setVisibility(View.GONE);
			}
			else if (iCar.get(position).status == 4) {
				CBPurchasedCarInfoV2 bafun = mGiftManager.indexCar(iCar.get(position).carId);
				if (bafun != null) {
					holder.buyCar.setVisibility(View.VISIBLE);
					holder.useCar.setVisibility(View.GONE);
					holder.buyCar.setText(String.format(getString(R.string.car_board_car_sell_time), TimeUtil.getDateTimeInChinese(bafun.saleDate * 1000L)));
					holder.buyCar.setEnabled(false);
					holder.carValidity.setVisibility(View.GONE);
				} else {
					holder.buyCar.setVisibility(View.GONE);
					holder.useCar.setVisibility(View.GONE);
					holder.carValidity.setVisibility(View.GONE);
				}
			} else {
				holder.buyCar.setVisibility(View.GONE);
				holder.useCar.setVisibility(View.GONE);
				holder.carValidity.setVisibility(View.GONE);
			}

			// Prefers the SVGA animation when dynaicAnimationUrl is non-empty and falls back to
			// the GIF view otherwise; in both cases nothing starts while either view is visible,
			// so two previews never overlap. Only the SVGA path raises the gray layer.
			holder.tryCar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(iCar.get(position).dynaicAnimationUrl)) {
						if (mCarShowSvga.getVisibility() == View.GONE && mCarShow.getVisibility() == View.GONE) {
                            if (mGrayView.getVisibility() == View.GONE) {
								mGrayView.setVisibility(View.VISIBLE);
							}
							mCarShowSvga.setVisibility(View.VISIBLE);
							mCarShowSvga.showCarSvgaAni(iCar.get(position).dynaicAnimationUrl, iCar.get(position).dynaicAnimationBanner);
						}
					} else if (mCarShow.getVisibility() == View.GONE && mCarShowSvga.getVisibility() == View.GONE){
						mCarShow.setVisibility(View.VISIBLE);
						mCarShow.init(getActivity());
						mCarShow.showCarGif(iCar.get(position).animationUrl,iCar.get(position).animationTss);
					}
				}
			});
			return convertView;
		}

		/**
		 * Asks for confirmation, then checks the balance with the manager before buying; an
		 * insufficient balance opens the gold or diamond prompt depending on vmTypeId, and no
		 * purchase request is sent.
		 */
		private void handlerByCar(final int position){
			final CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
			dialog.setMessage(getString(R.string.dialog_car_board_buy_confirm));
			dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (mGiftManager.isUnderMoney(iCar.get(position))) {
						if (iCar.get(position).vmTypeId == 1) {
							showUnderGoldenDialog();
						} else {
							showUnderDiamondDialog();
						}
					} else {
						int uid = ConfigLet.myUid();
						// Sends the car to giveUid when set, otherwise to the current user;
						// rescode 200 shows success and reloads the garage, 510 shows the
						// paused-recharge notice, and every other code or a failed request shows
						// the failure toast.
						GiftLet.buyCar((giveUid == 0) ? uid : giveUid, iCar.get(position).carId, new DefaultGiftResultListener() {
							@Override
							public void onBuyCarAck(int rescode, int remains, int fullcost, String msg) throws RemoteException {
								if (rescode == 200) {
									ToastUtils.show(R.string.toast_car_board_buy_success, Toast.LENGTH_SHORT);
									mGiftManager.getGarageCarList(ConfigLet.myUid());
									return;
								} else if (rescode == 510) {
									ToastUtils.show(R.string.suspicious_user_pause_recharge, Toast.LENGTH_LONG);
									return;
								}
								ToastUtils.show(R.string.toast_car_board_buy_fail, Toast.LENGTH_LONG);
							}

							@Override
							public void onOpFailed(int reqType) throws RemoteException {
								ToastUtils.show(R.string.toast_car_board_buy_fail, Toast.LENGTH_LONG);
							}
						});
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Back or outside-touch cancellation also dismisses the dialog without buying.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		/**
		 * Requires network first; then the car in use goes to the suspend flow, other usable cars
		 * go to the switch flow, and any other car does nothing.
		 */
		private void handleSwitchCar(int position) {
			if (!checkNetToast()) {
				return;
			}
			// mCarBoardMineAdapter is this adapter, so this reads the same list entry getView
			// bound.
			final GarageCarInfoV2 mCarInfo = (GarageCarInfoV2) mCarBoardMineAdapter.getItem(position);
			// Tapping the car already in use offers to suspend it; on rescode 200 the garage is
			// reloaded so the cell flips back to "to use".
			if (mCarInfo.isCurcar == 1) {
				final CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
				dialog.setMessage(getString(R.string.toast_car_board_tem_use_confirm));
				dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						GiftLet.suspendCar(mCarInfo.carId, new DefaultGiftResultListener() {

							@Override
							public void onSuspendCarAck(int rescode) throws RemoteException {
								if (rescode == 200) {
									ToastUtils.show(R.string.toast_car_board_temp_use_success, Toast.LENGTH_LONG);
									mGiftManager.getGarageCarList(ConfigLet.myUid());
									return;
								}
								ToastUtils.show(R.string.toast_car_board_temp_use_fail, Toast.LENGTH_LONG);
							}
						});
					}
				});
				dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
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
				// Stops here so a car in use never also enters the switch flow below.
				return;
			}
			// Switching is only offered for usable cars; a 200 ack reloads the garage so the
			// in-use marker moves, and any other ack or a failed request shows the failure toast.
			if (mCarInfo.usableOrNot == 1) {
				final CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
				dialog.setMessage(getString(R.string.toast_car_board_use_confirm));
				dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						GiftLet.switchCar(mCarInfo.carId, new DefaultGiftResultListener() {
							@Override
							public void onSwitchCarAck(int rescode, int remains, String msg) throws RemoteException {

								if (rescode == 200) {
									ToastUtils.show(R.string.toast_car_board_use_success, Toast.LENGTH_SHORT);
									mGiftManager.getGarageCarList(ConfigLet.myUid());
									return;
								}
								ToastUtils.show(R.string.toast_car_board_use_fail, Toast.LENGTH_LONG);
							}

							@Override
							public void onOpFailed(int reqType) throws RemoteException {
								ToastUtils.show(R.string.toast_car_board_use_fail, Toast.LENGTH_LONG);
							}
						});
					}
				});
				dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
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
		}
	}

	@Override
	public void onFaceList(List<FacePacketInfo> facePackets) {
	}

	@Override
	public void onGiftList(List<GiftInfo> gifts) {
	}

	@Override
	public void onMoneyChange(MoneyInfo[] moneyInfo) {

	}



	/**
	 * 提示余额不足提示框
	 */
	private void showUnderDiamondDialog() {
		// Positive button dismisses and opens the recharge page through the app's RoomActions
		// adapter; negative just dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.car_dialog_message);
		builder.setTitle(R.string.gift_dialog_title);
		builder.setPositiveButton(R.string.gift_dialog_positive_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RoomActions action = HelloApp.getInstance().getDrararioAdapter();
				getString(R.string.slide_menu_title_my_account);
				action.openUrl(getActivity(), MenuConfig.RECHARGE_URL);
			}
		});
		builder.setNegativeButton(R.string.gift_dialog_positive_nagative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * 提示金币不足提示框
	 */
	private void showUnderGoldenDialog() {
		// Positive button dismisses and starts MainActivity with a custom action string, leaving
		// that activity to decide what to show; the buttons are set through AlertDialogHelper
		// rather than directly on the builder.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.gift_dialog_title);
		builder.setMessage(R.string.car_dialog_golden_message);

		AlertDialogHelper.setPositiveButton(builder, R.string.gift_dialog_golden_positive_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.setAction("com.drarario.xiaozu.OPEN_MAIN_REWARD");
				startActivity(intent);
			}
		});
		AlertDialogHelper.setNegativeButton(builder, R.string.gift_dialog_positive_nagative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
