/*
 * Shows the coin store: a header with the user's coin balance, then the list of shop items, each
 * of which can be exchanged or opened. A pull-to-refresh (onRefresh) sends a shop_items request
 * whose GoldsListener replaces the fragment's golds list and hands it to the adapter. The same
 * refresh also asks UserManager for fresh user info, which comes back through userListener to
 * update the header and stop the spinner. Tapping an item runs through the adapter's exchange
 * listener to a confirm dialog and then a shop_exchange POST, which on success refreshes the
 * balance and bumps that item's exchange count.
 */
package com.drarario.daily.user.coinstore;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.Gold;
import com.drarario.daily.api.model.Golds;
import com.drarario.daily.api.model.GoldsResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarRightText;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;
import com.drarario.daily.util.Logger;

/**
 * 经验商店
 */
public class CoinStoreFragment extends SlidingBackFragment implements OnRefreshListener, OnLoadMoreListener {
	/**
	 * Log tag, also used by the static GoldsListener.
	 */
	static final String TAG31 = CoinStoreFragment.class.getSimpleName();
	protected SwipeToLoadLayout swipeToLoadLayout;
	private ListView listView;
	CoinStoreAdapter adapter;
	private View headerView;
	private CoinStoreHeaderView storeHeaderView;
 
	private User currentUser;
	/**
	 * Owned by the fragment and given to the adapter as the same instance, so GoldsListener's
	 * clear and append and the adapter's incrementExchangeNum all act on one list.
	 */
	Golds golds = new Golds();
	
	public static CoinStoreFragment newInstance(Bundle arguments) {
		CoinStoreFragment fragment = new CoinStoreFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		getArguments();
		UserManager userManager = UserManager.getInstance();
		// Cached here so onRefresh can fill the header at once, before the fresh user info
		// arrives.
		currentUser = userManager.getUser();
	}

	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		View mainView = layoutInflater.inflate(R.layout.fragment_user_coin_store, null);
		loadStatusContainer = (LoadStatusContainer) mainView.findViewById(R.id.loadstatus);
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
            	// A retry goes through loadApiData, the same path as the first load.
            	loadApiData();
            }
        });
		// swfiteToLoadLayout
		swipeToLoadLayout = (SwipeToLoadLayout) mainView.findViewById(R.id.swipe_to_load_layout);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		// The shop list comes back in one response, so load more stays off and onLoadMore does
		// nothing.
		swipeToLoadLayout.setLoadMoreEnabled(false);
		listView = (ListView) mainView.findViewById(R.id.swipe_target);
		
	    // headerview
	    headerView = layoutInflater.inflate(R.layout.coin_store_header_view_box, null);
	    storeHeaderView = (CoinStoreHeaderView) headerView.findViewById(R.id.coin_store_header);
		// The header is added before setAdapter below, which older ListView versions require.
		listView.addHeaderView(headerView);
		
		// 赚钱
		storeHeaderView.setOnMakeCoinListener(new CoinStoreHeaderView.OnMakeCoinListener() {
			
			@Override
			public void onMakeCoin() {
				UIHelper.openCoinHelp(getAttachActivity());
			}
		});
		
		// 数据
		adapter = new CoinStoreAdapter(getContext());
		listView.setAdapter(adapter);
		// Routes a tapped item by type. A closed item of either known type shows its own message.
		// An open exchange item gets a confirm dialog, and an open TYPE_DZP item opens its url in
		// a web view titled with its title. Any other type shows the s_coin_exp_type notice.
		adapter.setExchangeListener(new CoinStoreAdapter.CoinStoreExchangeListener() {
			@Override
			public void onExchange(Gold gold) {
				if (gold == null) {
					return;
				}
				boolean isExchange = gold.type.equals(Gold.TYPE_EXCHANGE);
				boolean isDzp = gold.type.equals(Gold.TYPE_DZP);
				if (isExchange || isDzp) {
					if (!gold.open()) {
						String content = gold.message;
						DialogUtils.showAlertDialogWithType(getActivity(), 1, content, "", 
								"", "", true, null);
						return;
					}
					// An item with an empty id is passed over with no feedback.
					if (!StringUtils.isEmpty(gold.id)) {
						if (isExchange) {
							confirmExchange(gold);
						} else if (isDzp) {
							UIHelper.openWebViewFromActivity(getAttachActivity(), gold.title, gold.url);
						}
					}
				} else {
					String content = getResources().getString(R.string.s_coin_exp_type);
					DialogUtils.showAlertDialogWithType(getActivity(), 1, content, "", 
							"", "", true, null);
				}
			}
		});
		
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The content is shown at once; the list fills in when the shop_items response arrives.
		showSuccessStatus();
		
		LayoutInflater inflater = LayoutInflater.from(getContext().getApplicationContext());
		HeaderToolbarRightText myView = (HeaderToolbarRightText) inflater.inflate(R.layout.view_head_tool_image_text_view, null);
		myView.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
		myView.leftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClicked();
			}
		});
		myView.rightText(getResources().getString(R.string.s_coin_exp_record));
		myView.rightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 UIHelper.openCoinExchangeRecord(getAttachActivity());
			}
		});
		myView.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_3_all_textcolor));
		myView.rightTextSize(12);
		String titleTxt = getResources().getString(R.string.s_coin_store);
		myView.titleText(titleTxt).titleClickListener(null);
		// The custom title bar's left button goes back and its right text opens the exchange
		// record screen.
		getTitleBar().setUpHeadView((HeadToolImageTextView) myView);
		
		UserManager userMgr = UserManager.getInstance();
		// 登录用户监听
		userMgr.addUserListener(userListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 登录用户
		UserManager userMgr = UserManager.getInstance();
		userMgr.removeUserListener(userListener);
		// The view fields are nulled so that delayed callbacks, which check them for null, do
		// nothing once the view is gone.
		if (isNotNull(swipeToLoadLayout)) {
			swipeToLoadLayout.setOnRefreshListener(null);
			swipeToLoadLayout.setOnLoadMoreListener(null);
			View refreshView = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
			if (refreshView instanceof DrararioRefreshHeaderView) {
				((DrararioRefreshHeaderView)refreshView).destroy();
			}
			swipeToLoadLayout = null;
		}
		if (listView != null) {
			listView = null;
		}
		if (storeHeaderView != null) {
			storeHeaderView = null;
		}
		if (headerView != null) {
			headerView = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {}
	
	// api
	@Override
	public final void loadApiData() {
		if (swipeToLoadLayout != null) {
			Runnable run = new Runnable() {
				@Override
				public void run() {
					if (!viewCreated) {
						return;
					}
					if (swipeToLoadLayout != null) {
						swipeToLoadLayout.setRefreshing(true);
					}
				}
			};
			getMainHandler().postDelayed(run, 10);
		}
	}

	@Override
	public void onRefresh() {
		if (!viewCreated) {
			return;
		}
		String session = UserManager.getInstance().getSession();
		GoldsListener listener = new GoldsListener(this, true);
		RequestWrapper wrapper = new RequestWrapper<>("shop_items", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		wrapper.setRequest(new GetRequest(wrapper.getUrl(), new GoldsResult(), listener));
		wrapper.send();
		
		// user
		refreshUser(currentUser);
		UserManager userManager = UserManager.getInstance();
		userManager.refreshUserInfo();
	}

	/**
	 * Ignores a null user. It relies on storeHeaderView, which is only nulled after userListener
	 * has been removed.
	 */
	private void refreshUser(User user) {
		if (user != null) {
			storeHeaderView.setData(user);
		}
	}
	
	private void requestGolds(final boolean isClear) {
		UserManager userManager = UserManager.getInstance();
		String session = userManager.getSession();
		DailyApi.getShopItems(session, new GoldsListener(this, true));
	}
	
	/**
	 * Sends a POST with the session, the item id and the signature. On a true result it refreshes
	 * the user's info to update the balance and bumps the local exchange count. Any message from
	 * the server is shown whether the exchange succeeded or not. A null result is dropped
	 * silently, and a network error shows a toast and is logged.
	 */
	private void exchangeGold(final String itemId) {
		UserManager userManager = UserManager.getInstance();
		String session = userManager.getSession();
		ApiListener listener = new ApiListener() {
			@Override
			public void onResponse(Object obj) {
				BooleanResult result = (BooleanResult) obj;
				if (result == null) {
					return;
				}
				if (result.result()) {
					UserManager userManager = UserManager.getInstance();
					userManager.refreshUserInfo();
					adapter.incrementExchangeNum(itemId);
				}
				if (!TextUtils.isEmpty(result.message)) {
					DialogUtils.showAlertDialogWithType(getActivity(), 1, result.message, "", 
			            "", "", true, null);
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtils.show(R.string.s_exp_coin_failure, 0);
				Log.e(TAG31, volleyError.toString());
			}
		};
		RequestWrapper wrapper = new RequestWrapper<>(1, "shop_exchange", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("item_id", itemId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.setRequest(DailyApi.applyDefaultRetryPolicy(new PostObjectRequest(wrapper.getUrl(), wrapper.params, new BooleanResult(), listener)));
		wrapper.send();
	}
	
	// 重新登录监听
	private UserManager.EmptyUserListener userListener = new UserManager.EmptyUserListener() {
		@Override
		public void onSignIn(User user) {
			refreshUser(user);
		}
		@Override
		public void onLogin(User user) {
			refreshUser(user);
		}
		@Override
		public void onLogout() {}
		
		@Override
		public void onUserInfoChanged(User user) {
			if (swipeToLoadLayout != null) {
				// The answer to refreshUserInfo from onRefresh lands here, which ends the
				// pull-to-refresh spinner.
				swipeToLoadLayout.setRefreshing(false);
			}
			refreshUser(user);
		}
	};
	
	/**
	 * 兑换接口
	 * @param gold
	 */
	private void confirmExchange(final Gold gold) {
		String okText = getResources().getString(R.string.s_dialog_button_text_sure);
		String content = String.format(getResources().getString(R.string.s_coin_exp_remind), "" + gold.coin, gold.title);
		DialogUtils.showAlertDialogWithType(getAttachActivity(), 2, content, okText, 
				"", "", true, new DialogUtils.NoticeChoiceCallback() {
					@Override
					public void onPositiveClick(Dialog dialog) {
						exchangeGold(gold.id);
					}

					@Override
					public void onNeutralClick() {
					}

					@Override
					public void onNegativeClick(Dialog dialog) {
					}
				});
	}
	

	/**
	 * Handles the shop_items response. isClear decides whether new items replace the fragment's
	 * list or are appended to it.
	 */
	static final class GoldsListener implements ApiListener {
		final CoinStoreFragment fragment;
		final boolean isClear;

		GoldsListener(CoinStoreFragment coinstorefragment, boolean flag) {
			fragment = coinstorefragment;
			isClear = flag;
		}

		@Override
		public void onErrorResponse(VolleyError volleyerror) {
			if (!fragment.viewCreated)
				return;
			if (fragment.swipeToLoadLayout != null)
				fragment.swipeToLoadLayout.setRefreshing(false);
			// Decrements the page index so the failed load does not count.
			fragment.decrementPageIndex();
			Logger.debug(CoinStoreFragment.TAG31, (new StringBuilder("fail: ")).append(
					volleyerror.toString()).toString());
		}

		@Override
		public void onResponse(Object obj) {
			if (!fragment.viewCreated)
				return;
			// The success status is shown even when the result turns out null or carries no item
			// list.
			fragment.showSuccessStatus();
			GoldsResult goldsresult = (GoldsResult) obj;
			if (goldsresult == null)
				return;
			if (goldsresult.data != null && goldsresult.data.golds != null) {
				int i = goldsresult.data.golds.size();
				// Passes the count of returned items to setRefreshFlags before the list is
				// changed.
				fragment.setRefreshFlags(i);
				if (isClear)
					fragment.golds.clear();
				fragment.golds.addAll(goldsresult.data.golds);
				// Passing the same list again is harmless; notifyDataSetChanged is what redraws
				// the rows.
				fragment.adapter.setGolds(fragment.golds);
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}
}
