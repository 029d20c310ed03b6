/*
 * Lets the user pick a place. After a location fix it pages through points of interest around the
 * device and shows them in a pull-to-load list. Each edit of the search box sends a keyword tips
 * query, and the hits go to a second panel that replaces the nearby list while a keyword is
 * present. The AMap callbacks (onLocationChanged, onPoiSearched, onGetInputtips) write the shared
 * coordinates, city name and item lists, and the visibility helpers decide which of the nearby
 * list, the tips list and the empty-result text is on screen. Both lists use LocationAdapter with
 * SearchLocationItemView rows; tapping a row returns its LocationItem to the host activity under
 * KEY_LOCATION and finishes it. onGetInputtips and onPoiSearched return early once onDestroyView
 * has nulled swipeToLoadLayout.
 */
package com.drarario.daily.ui.search.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.util.LocationUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;
import sj.keyboard.utils.a_2;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationFragment extends SlidingBackFragment
                                                        implements AMapLocationListener, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener, OnRefreshListener, OnLoadMoreListener {
	private static final String TAG = SearchLocationFragment.class.getSimpleName();
	public static final String KEY_LOCATION = "location";
	/**
	 * Passed to LocationAdapter.setItems and on to SearchLocationItemView.setData; TYPE_SEARCH
	 * rows get the keyword highlighted, TYPE_NEARBY rows show the name as plain text.
	 */
	public static final int TYPE_NEARBY = 0; // 附近位置
	public static final int TYPE_SEARCH = 1; // 搜索位置

	private SwipeToLoadLayout swipeToLoadLayout;
	private MainThreadHandler lifecycleHelper;

	private ListView resultListView;
	private TextView cancelView;
	private TextView emptyResultView;
	private EditText searchEditText;
	private LocationAdapter resultAdapter;
	/**
	 * Rows of the nearby list, only ever appended to: showEmpty adds two leading rows and each
	 * successful onPoiSearched adds one row per result, so after a first page of 20 it holds 22
	 * rows and after the second up to 42.
	 */
	private ArrayList<LocationItem> nearbyItems = new ArrayList<LocationItem>();
	/**
	 * Rows of the tips list; onGetInputtips clears and refills it on each response. The adapters
	 * hold these same list objects, not copies.
	 */
	private ArrayList<LocationItem> tipItems = new ArrayList<LocationItem>();

	private ListView wordSearchListView;
	private LocationAdapter searchAdapter;
	private RelativeLayout wordSearchView;
	/**
	 * Page requested by searchNearbyPois; it starts at 1 and onLoadMore raises it by one before
	 * each further request.
	 */
	private int pageNum = 1;
	/**
	 * Coordinates and city of the last location fix, written by the location callbacks and read by
	 * the nearby and tips queries; until a fix arrives they keep these initial values.
	 */
	double latitude = 0d;
	double longitude = 0d;
	String cityName = "";
	/**
	 * Last text of the search box, set in afterTextChanged; onGetInputtips uses it to choose which
	 * panel shows, and row views use it for highlighting.
	 */
	private String keyword = "";
	public static SearchLocationFragment newInstance(Bundle args) {
		SearchLocationFragment fragment = new SearchLocationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public SearchLocationFragment() {}

	@SuppressLint("NewApi")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		this.setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		lifecycleHelper = new MainThreadHandler();
	}

	@Override
	public final View createContentView(final ViewGroup container, final Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		View v = layoutInflater.inflate(R.layout.fragment_search_location, null);
		loadStatusContainer = (LoadStatusContainer) v.findViewById(R.id.loadstatus);
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {}
		});

		loadStatusContainer.onSuccess();

		swipeToLoadLayout = (SwipeToLoadLayout) v.findViewById(R.id.swipeToLoadLayout);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		// Only loading more is enabled; onRefresh is empty, so a refresh would do nothing.
		swipeToLoadLayout.setRefreshEnabled(false);
		swipeToLoadLayout.setLoadMoreEnabled(true);
		cancelView = (TextView) v.findViewById(R.id.search_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			/** 取消 */
			@Override
			public void onClick(View view) {
				if (MainFragment.getInstance() != null) {
					MainFragment.getInstance().hideKeyboard();
				}
				if (searchEditText != null) {
					// Clearing the text fires the watcher, which sends one more tips request with
					// an empty keyword before the fragment closes.
					searchEditText.setText("");
				}
				clearEditFocus(false);
				onBackClicked(); // 关闭fragment
			}
		});

		View clearEditTextView = v.findViewById(R.id.search_keyword_clean);
		clearEditTextView.setOnClickListener(new View.OnClickListener() {
			/** 清除输入内容 */
			@Override
			public void onClick(View view) {
				searchEditText.setText("");
			}
		});

		searchEditText = (EditText) v.findViewById(R.id.search_edittext);
		searchEditText.addTextChangedListener(textWatcher);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					String text = v.getText().toString();
					// Writing the text back fires afterTextChanged, so pressing search sends the
					// tips request again for the same keyword; the cursor is then moved to the end
					// of the text.
					searchEditText.setText(text);
					if (!StringUtils.isBlank(text)) {
						int length = text.length();
						searchEditText.setSelection(length);
					}
					clearEditFocus(false);
					// Returning true consumes the search action; any other action falls through to
					// default handling.
					return true;
				}
				return false;
			}
		});

		resultListView = (ListView) v.findViewById(R.id.swipe_target);
		resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Logger.debug(TAG, "SCROLL_STATE_IDLE");
					ImageDisplayer2.notifyIdle(TAG);
					// At rest with no room left to scroll down means the last row is visible; the
					// layout is put into its loading-more state, and onPoiSearched turns that
					// state off when the next page answers.
					if (!ViewCompat.canScrollVertically(view, 1)) {
						// 当前滑动到底部，并且加载更多
						if (swipeToLoadLayout != null)
							swipeToLoadLayout.setLoadingMore(true);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Logger.debug(TAG, "SCROLL_STATE_TOUCH_SCROLL");
					ImageDisplayer2.notifyTouchScroll(TAG);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Logger.debug(TAG, "SCROLL_STATE_FLING");
					ImageDisplayer2.notifyFling(TAG);
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {}
		});
		// resultAdapter feeds the nearby list inside swipeToLoadLayout; searchAdapter, created
		// below, feeds the tips list inside wordSearchView.
		resultAdapter = new LocationAdapter(context);
		resultListView.setAdapter(resultAdapter);

		wordSearchView = (RelativeLayout) v.findViewById(R.id.word_search_view);
		emptyResultView = (TextView) v.findViewById(R.id.search_location_empty_result_view);
		wordSearchListView = (ListView) v.findViewById(R.id.word_search_list_view);
		searchAdapter = new LocationAdapter(context);
		wordSearchListView.setAdapter(searchAdapter);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (titleBar != null) {
			titleBar.setTitle("搜索");
			titleBar.bottomLineEnable(false);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Every change, including programmatic setText calls, reaches this point and starts
			// its own asynchronous tips request.
			keyword = searchEditText.getText().toString();
			//请求 api
			requestInputTips(keyword);

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the window regains focus on
		// return to this screen.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (isNotNull(swipeToLoadLayout)) {
			swipeToLoadLayout.setOnRefreshListener(null);
			swipeToLoadLayout.setOnLoadMoreListener(null);
			View refreshHeaderView = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
			if (refreshHeaderView instanceof DrararioRefreshHeaderView) {
				((DrararioRefreshHeaderView) refreshHeaderView).destroy();
			}
			swipeToLoadLayout = null;
		}
		if (isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}
		if (isNotNull(lifecycleHelper)) {
			lifecycleHelper.removeCallbacksAndMessages(null);
			lifecycleHelper = null;
		}

		if (isNotNull(resultListView)) {
			resultListView = null;
		}

		if (isNotNull(cancelView)) {
			// The watcher is detached here and kept for a recreated view.
			searchEditText.removeTextChangedListener(textWatcher); // remove edittextchangedlistener
			cancelView = null;
		}

		if (resultAdapter != null) {
			resultAdapter = null;
		}

		// Runs after the other fields are nulled; it only needs searchEditText, which is left set.
		clearEditFocus(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isNotNull(lifecycleHelper)) {
			lifecycleHelper.removeCallbacksAndMessages(null);
			lifecycleHelper = null;
		}
	}

	/**
	 * On a non-null location it stores the fix, adds the two leading rows, then asks for the
	 * nearby page; a null location leaves the screen unchanged.
	 */
	private void locateAndSearch() {
		LocationUtils.getInstance().requestLocation(false, new LocationUtils.LocationCallback() {
			@Override
			public void onLocationResult(LocationItem location) {
				if (location != null) {

					latitude = location.latitude;
					longitude = location.longitude;
					cityName = location.title;

					showEmpty();
					searchNearbyPois();
				}
			}
		});
	}

	/**
	 * Uses whatever pageNum, coordinates and city are current, so they must be set first. It shows
	 * the nearby panel at once; the rows arrive later in onPoiSearched. Each call builds a new
	 * PoiSearch with this fragment as listener.
	 */
	final void searchNearbyPois() {
		showPoiResults(false);
		PoiSearch.Query query = new PoiSearch.Query("", "", cityName);// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(pageNum);// 设置查询页码
		LatLonPoint lp = new LatLonPoint(latitude, longitude);
		PoiSearch poiSearch = new PoiSearch(getActivity(), query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.setBound(new PoiSearch.SearchBound(lp, 3000, true));// 设置搜索区域为以lp点为圆心，其周围3000米范围
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	private void requestInputTips(String newText) {
		InputtipsQuery inputQuery = new InputtipsQuery(newText, cityName);
		// Restricts tips to cityName, the city from the last fix.
		inputQuery.setCityLimit(true);
		Inputtips inputTips = new Inputtips(getAttachActivity(), inputQuery);
		inputTips.setInputtipsListener(this);
		inputTips.requestInputtipsAsyn();

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The increment comes before the search so searchNearbyPois requests the next page.
		pageNum++;
		searchNearbyPois();
	}

	// 应该请求的数据api
	@Override
	public final void loadApiData() {
		// Entry point for the first load. showEmpty runs before the query, so the placeholder and
		// current-position rows sit above the search results.
		LocationUtils.getInstance().requestLocation(false, new LocationUtils.LocationCallback() {
			@Override
			public void onLocationResult(LocationItem location) {
				if (location != null) {

					latitude = location.latitude;
					longitude = location.longitude;
					cityName = location.title;

					showEmpty();
					searchNearbyPois();
				}
			}
		});
	}

	// 定位api
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Only error code 0 is accepted; any other code or a null location is ignored. The
			// city comes from getCity here, while the LocationUtils path takes the item's title.
			if (amapLocation.getErrorCode() == 0) {
				amapLocation.getLocationType();

				latitude = amapLocation.getLatitude();
				longitude = amapLocation.getLongitude();
				cityName = amapLocation.getCity();
				amapLocation.getAccuracy();
				showEmpty();
				searchNearbyPois();
			}
		}
	}

	@Override
	public void onGetInputtips(List<Tip> poiList, int resultCode) {
		// A null layout means the view is destroyed, so a late response is dropped.
		if (swipeToLoadLayout == null) {
			return;
		}
		if (tipItems != null && tipItems.size() > 0) {
			tipItems.clear();
		}
		// 搜索结果为空或者无效字符串
		if (poiList == null || poiList.isEmpty()) {
			// With no hits, a non-empty keyword shows the empty-result text in place of both
			// lists; an empty keyword, as after the box is cleared, hides the tips panel and
			// brings back the nearby list.
			final boolean show = !TextUtils.isEmpty(keyword);
			wordSearchView.setVisibility(show ? View.VISIBLE : View.GONE);
			wordSearchListView.setVisibility(View.GONE);
			emptyResultView.setVisibility(show ? View.VISIBLE : View.GONE);
			swipeToLoadLayout.setVisibility(show ? View.GONE : View.VISIBLE);
			return;
		}
		// Only result code 1000 fills the list; a non-empty response with another code leaves the
		// panels as they were.
		if (resultCode == 1000) {
			if (poiList != null) {
				// An empty keyword keeps the nearby list in front, though the tips list is still
				// refilled behind it.
				showPoiResults(!TextUtils.isEmpty(keyword));
				for (int i = 0; i < poiList.size(); i++) {
					LocationItem item = new LocationItem();
					if (poiList.get(i) != null) {
						item.aoiName = TextUtils.isEmpty(poiList.get(i).getName()) ? "" : poiList.get(i).getName();
						item.snippet = TextUtils.isEmpty(poiList.get(i).getAddress()) ? "" : poiList.get(i)
								.getAddress();
						// Tips without a point are skipped, so the list can hold fewer rows than
						// poiList: for 5 tips of which 2 lack a point, 3 rows are shown.
						if (poiList.get(i).getPoint() != null) {
							item.latitude = poiList.get(i).getPoint().getLatitude();
							item.longitude = poiList.get(i).getPoint().getLongitude();
							tipItems.add(item);
						}
					}
				}
				searchAdapter.setItems(tipItems, TYPE_SEARCH);
				searchAdapter.notifyDataSetChanged();
			}
		}
	}

	// 显示输入框提示结果
	private void showPoiResults(boolean show) {
		// Exactly one of the tips panel and the nearby list is visible, and the empty-result text
		// is always hidden.
		wordSearchView.setVisibility(show ? View.VISIBLE : View.GONE);
		wordSearchListView.setVisibility(show ? View.VISIBLE : View.GONE);
		swipeToLoadLayout.setVisibility(show ? View.GONE : View.VISIBLE);
		emptyResultView.setVisibility(View.GONE);
	}

	// 显示空结果提示
	private void showInputTipsResults(boolean show) {
		// Matches the no-hit branch of onGetInputtips: when show is true, the empty-result text
		// takes the place of both lists.
		wordSearchView.setVisibility(show ? View.VISIBLE : View.GONE);
		wordSearchListView.setVisibility(View.GONE);
		emptyResultView.setVisibility(show ? View.VISIBLE : View.GONE);
		swipeToLoadLayout.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// resultAdapter is checked too because onDestroyView nulls it.
		if (swipeToLoadLayout == null || resultAdapter == null) {
			return;
		}
		// Only result code 1000 appends rows; loading-more is switched off whatever the code, so
		// the footer does not keep spinning after a failed page.
		if (rCode == 1000) {

			showPoiResults(false);

			ArrayList<PoiItem> poiList = result.getPois();
			// Rows go after those already present, so pages accumulate rather than replace each
			// other.
			for (int i = 0; i < poiList.size(); i++) {
				LocationItem locationItem = new LocationItem();

				LatLonPoint obj = poiList.get(i).getLatLonPoint();

				locationItem.longitude = obj.getLongitude();
				locationItem.latitude = obj.getLatitude();
				// title carries the city name and aoiName the place name; the row view shows
				// aoiName and snippet.
				locationItem.title = poiList.get(i).getCityName();
				locationItem.aoiName = poiList.get(i).getTitle();
				locationItem.snippet = poiList.get(i).getSnippet();

				nearbyItems.add(locationItem);
			}
			resultAdapter.setItems(nearbyItems, TYPE_NEARBY);
			resultAdapter.notifyDataSetChanged();
		}
		 if (swipeToLoadLayout != null) swipeToLoadLayout.setLoadingMore(false);
	}

	 final void showEmpty() {
		if (nearbyItems != null) {
			LocationItem item = new LocationItem();
			// The first row is a placeholder whose name is this resource string, which
			// SearchLocationItemView matches to colour it purple. The second row is the current
			// fix, named after the city.
			item.aoiName = getResources().getString(R.string.s_release_post_null_location_text);
			nearbyItems.add(item);
			item = new LocationItem();
			item.longitude = longitude;
			item.latitude = latitude;
			item.aoiName = cityName;
			nearbyItems.add(item);
		}
	}

	/**
	 * 清除当前搜索输入框的焦点并收起键盘
	 */
	 public final void clearEditFocus(boolean focus) {
		// The result is the same whatever focus is passed: the box loses focus and the logged
		// value is always false.
		searchEditText.clearFocus();
		final boolean hasFocus = false;
		Logger.debug(TAG, "requestFocusToEdit, focus -> " + hasFocus);
		a_2.c(getContext());
	}

	/**
	 * 输入框游标移至末端
	 * @param text
	 */
	private void moveCursorToEnd(String text) {
		// Blank text, such as only spaces, leaves the cursor where it is.
		if (!StringUtils.isBlank(text)) {
			int length = text.length();
			searchEditText.setSelection(length);
		}
	}

	
	/**
	 * Serves one of the two lists. items is the very list handed to setItems, so changes the
	 * fragment makes to that list appear after notifyDataSetChanged.
	 */
	final class LocationAdapter extends BaseAdapter {
		private ArrayList<LocationItem> items = new ArrayList<LocationItem>();
		private int type = TYPE_NEARBY;

		public LocationAdapter(Context context) {

			// The adapter declares no inflater, so this assigns the enclosing fragment's
			// layoutInflater field.
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return null == items ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// An empty list yields null instead of an index error; the row view ignores a null
			// item.
			return (null == items || items.size() == 0) ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			return createItemView(position, convertView);
		}

		private View createItemView(int position, View convertView) {
			// A row is created only when the list has none to recycle; a recycled row is rebound
			// below.
			if (null == convertView) {
				convertView = new SearchLocationItemView(context);

			}
			// The click listener is replaced on every bind, so a recycled row reports the item it
			// now shows.
			final LocationItem item = (LocationItem) this.getItem(position);
			((SearchLocationItemView) convertView).setData(item, type, keyword);
			((SearchLocationItemView) convertView).setOnItemViewClickListener(new SearchLocationItemView.OnItemViewClickListener() {

				@Override
				public void onItemClick() {
					// 选择某个地址列表时
					if (item != null) {
						clearEditFocus(false);

						// The chosen item goes back to the host activity as the OK result under
						// KEY_LOCATION, and that activity is closed.
						Intent data = new Intent();
						data.putExtra(KEY_LOCATION, item);

						// 回传上一个界面
						 getAttachActivity().setResult(Activity.RESULT_OK, data);
						 getAttachActivity().finish();
					}
				}
			});

			return convertView;
		}

		public void setItems(ArrayList<LocationItem> items, final int type) {
			// Keeps the reference, not a copy; callers must call notifyDataSetChanged afterwards.
			this.items = items;
			this.type = type;
		}

	}
}
