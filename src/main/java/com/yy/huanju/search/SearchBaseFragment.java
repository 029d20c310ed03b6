/*
 * Shared base for the room and user search pages. It builds the common screen: a search box, a
 * recommendation area with hot words and history, a pull-to-refresh result list and a gray
 * overlay. It also creates a SearchModel that reports back through the OnUpdateViewCallBack
 * methods. Subclasses fill in initViewContent, search, updateResult, onItemClick and onSearchByEt,
 * while this class validates input and tracks paging with three flags. searchFirst resets the
 * flags and shows progress for a new query, scrolling to the list's end calls search for the next
 * page, and onUpdateSearchView or onUpdateFailed ends the load.
 */
package com.yy.huanju.search;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarario.daily.view.AutoFlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.StringUtil;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.module.search.SearchStrangeInfo;

import java.util.List;

import sg.bigo.common.ToastUtils;

public class SearchBaseFragment extends BaseFragment implements SearchModel.OnUpdateViewCallBack {
    protected static final int FRAGMENT_SEARCH_ROOM = 0;
    protected static final int FRAGMENT_SEARCH_USER = 1;
    protected static final String TAG = "SearchBaseFragment";
    /**
     * False until the first reply for the current query has been shown; it decides whether
     * onUpdateSearchView clears the list before adding rows.
     */
    protected boolean isLvInitialized;
    /**
     * True while a page request is outstanding; it blocks further scroll-triggered loads.
     */
    protected boolean isLvLoading;
    /**
     * Set once a reply adds no rows; after that, scrolling no longer requests more.
     */
    protected boolean isLvScrollOver;
    protected View mBottomLoadingView;
    protected SearchView mCustomSearchView;
    protected View mDeleteHistoryView;
    protected AutoFlowLayout mHotWordTag;
    protected TextView mIbDeleteHistory;
    protected LayoutInflater mLayoutInflater;
    protected PullToRefreshListView mLvRefresh;
    protected ListView mLvSearchResult;
    protected ProgressDialog mProgressDlg;
    protected View mRootView;
    /**
     * Query behind the shown results; empty means no active search, which search() and pressBack
     * test.
     */
    protected String mSearchContent;
    protected View mSearchGaryLayer;
    protected AutoFlowLayout mSearchHistoryTag;
    protected SearchModel mSearchModel;
    protected View mSearchRecommendView;
    protected SearchResultAdapter mSearchResultAdapter;
    protected View mSearchResultView;
    protected TextView mTvHotSearch;
    protected View mTvNoData;
    /**
     * Lets subclasses turn the progress dialog off; showProgress and hideProgress both check it.
     */
    protected boolean isShowProgressDlg = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.fragment_base_search, (ViewGroup) null);
        this.mLayoutInflater = LayoutInflater.from(getContext());
        this.mSearchModel = new SearchModel();
        this.mSearchModel.setOnUpdateViewCallBack(this);
        // initViews runs first because it finds the views that initViewContent and
        // showSearchRecommendPage use.
        initViews();
        initViewContent();
        showSearchRecommendPage();
        return this.mRootView;
    }

    protected void initViewContent() {
    }

    protected void initViews() {
        this.mTvNoData = this.mRootView.findViewById(R.id.tv_no_data);
        this.mCustomSearchView = (SearchView) this.mRootView.findViewById(R.id.custom_search_view);
        this.mCustomSearchView.setClearContentListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box goes back to recommendations and empties the query, so
                // pressBack and search() see no active search.
                SearchBaseFragment.this.showSearchRecommendPage();
                SearchBaseFragment.this.mSearchContent = "";
                SearchBaseFragment.this.showKeyboard(true);
            }
        });
        this.mCustomSearchView.setSearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSearchByEt runs before searchFirst, giving a subclass a hook on an explicit
                // search from the box; searchFirst then validates the text.
                SearchBaseFragment.this.onSearchByEt();
                SearchBaseFragment.this.searchFirst(SearchBaseFragment.this.mCustomSearchView.getSearchContent());
            }
        });
        this.mCustomSearchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The gray layer is shown only when there are results for it to cover; returning
                // false leaves the touch to the search view.
                if (!(SearchBaseFragment.this.mSearchResultAdapter == null || SearchBaseFragment.this.mSearchResultAdapter.getCount() <= 0)) {
                    SearchBaseFragment.this.mSearchGaryLayer.setVisibility(View.VISIBLE);
                }
                SearchBaseFragment.this.showKeyboard(true);
                return false;
            }
        });
        this.mCustomSearchView.setOnTextChangedListener(new SearchView.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the text returns to recommendations and removes the overlay; any other
                // text keeps the overlay up.
                if (TextUtils.isEmpty(s)) {
                    SearchBaseFragment.this.showSearchRecommendPage();
                    SearchBaseFragment.this.mSearchGaryLayer.setVisibility(View.GONE);
                    return;
                }
                SearchBaseFragment.this.mSearchGaryLayer.setVisibility(View.VISIBLE);
            }
        });
        this.mTvHotSearch = (TextView) this.mRootView.findViewById(R.id.tv_hot_search);
        this.mHotWordTag = (AutoFlowLayout) this.mRootView.findViewById(R.id.custom_hot_search_item);
        this.mSearchHistoryTag = (AutoFlowLayout) this.mRootView.findViewById(R.id.custom_history_search_item);
        this.mSearchRecommendView = this.mRootView.findViewById(R.id.ll_search_recommend_content);
        this.mDeleteHistoryView = this.mRootView.findViewById(R.id.rl_delete_history);
        this.mIbDeleteHistory = (TextView) this.mRootView.findViewById(R.id.ib_delete_search_history);
        this.mIbDeleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored history is cleared and both the history header and the tags are hidden.
                SearchHistoriesUtil.clearSearchHistories();
                SearchBaseFragment.this.mDeleteHistoryView.setVisibility(View.GONE);
                SearchBaseFragment.this.mSearchHistoryTag.setVisibility(View.GONE);
            }
        });
        this.mSearchResultView = this.mRootView.findViewById(R.id.rl_search_result);
        this.mLvRefresh = (PullToRefreshListView) this.mRootView.findViewById(R.id.refresh_list_view);
        this.mLvRefresh.setListViewId(10889);
        this.mLvSearchResult = this.mLvRefresh.getRefreshableView();
        this.mSearchGaryLayer = this.mRootView.findViewById(R.id.v_gray_layer);
        this.mSearchGaryLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchBaseFragment.this.mSearchGaryLayer.setVisibility(View.GONE);
                SearchBaseFragment.this.showKeyboard(false);
            }
        });
        // Footer shown while the next page loads; it is inflated once here and then added and
        // removed per load.
        this.mBottomLoadingView = getActivity().getLayoutInflater().inflate(R.layout.layout_loading_roomlist_item, (ViewGroup) null);
        this.mLvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchBaseFragment.this.onItemClick(parent, view, position, id);
            }
        });
        this.mLvSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Adapter search mode 1 turns paging off entirely. Otherwise a page is requested
                // only at the true end of the list: with 20 rows, 5 visible and the first visible
                // at 15, 15 + 5 equals 20. firstVisibleItem must not be 0, so a list that fits on
                // one screen never pages. No page is loading, paging has not ended, a first page
                // has arrived and YYGlobals reports bound.
                if (SearchBaseFragment.this.mSearchResultAdapter != null && SearchBaseFragment.this.mSearchResultAdapter.getSearchMode() == 1) {
                    return;
                }
                // Load the next page once the list is scrolled to its end
                if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount && !SearchBaseFragment.this.isLvScrollOver && !SearchBaseFragment.this.isLvLoading && SearchBaseFragment.this.isLvInitialized && YYGlobals.isBound()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onScroll  isLvScrollOver ");
                    sb.append(SearchBaseFragment.this.isLvScrollOver);
                    sb.append(" isLvLoading ");
                    sb.append(SearchBaseFragment.this.isLvLoading);
                    sb.append(" isLvInitialized ");
                    sb.append(SearchBaseFragment.this.isLvInitialized);
                    // Set before the request, so later scroll callbacks skip this block until
                    // onUpdateSearchView or onUpdateFailed clears it.
                    SearchBaseFragment.this.isLvLoading = true;
                    // The footer is added and search() called only when the list has exactly one
                    // footer; with any other count no request is sent and isLvLoading stays set.
                    if (SearchBaseFragment.this.mLvSearchResult.getFooterViewsCount() == 1) {
                        SearchBaseFragment.this.mLvSearchResult.addFooterView(SearchBaseFragment.this.mBottomLoadingView);
                        // Before KitKat, a ListView footer added after setAdapter is only picked
                        // up once the adapter is set again.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            SearchBaseFragment.this.mLvSearchResult.setAdapter(SearchBaseFragment.this.mSearchResultAdapter);
                        }
                        SearchBaseFragment.this.search();
                    }
                }
            }
        });
    }

    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Returns true only when a query is set; this version sends nothing.
     */
    protected boolean search() {
        return !TextUtils.isEmpty(this.mSearchContent);
    }

    protected boolean searchFirst(String searchContent) {
        // Empty text and text rejected by StringUtil.isBlank get different toasts, and neither
        // starts a search.
        if (TextUtils.isEmpty(searchContent)) {
            showToast(R.string.search_content_not_null);
            return false;
        } else if (StringUtil.isBlank(searchContent)) {
            showToast(R.string.search_content_not_all_space);
            return false;
        } else {
            // All three paging flags are reset so that the next onUpdateSearchView treats the
            // reply as a fresh first page and clears the list.
            this.isLvLoading = false;
            this.isLvScrollOver = false;
            this.isLvInitialized = false;
            showProgress(R.string.search_ing);
            this.mSearchContent = searchContent;
            this.mCustomSearchView.setSearchContent(searchContent);
            // The search button stays disabled until onUpdateSearchView or onUpdateFailed enables
            // it again, which blocks a second request meanwhile.
            this.mCustomSearchView.setBtnSearchEnabled(false);
            return true;
        }
    }

    protected void showNoDatas() {
        // In pull-from-start mode only a toast appears and the shown views stay as they are;
        // otherwise the no-data view replaces both the recommendation and result areas.
        if (this.mLvRefresh.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            showToast(R.string.search_no_result);
            return;
        }
        this.mSearchRecommendView.setVisibility(View.GONE);
        this.mSearchResultView.setVisibility(View.GONE);
        this.mTvNoData.setVisibility(View.VISIBLE);
    }

    protected void showSearchRecommendPage() {
        this.mSearchRecommendView.setVisibility(View.VISIBLE);
        this.mSearchResultView.setVisibility(View.GONE);
        this.mTvNoData.setVisibility(View.GONE);
    }

    protected boolean isSearchRecommendPage() {
        return this.mSearchRecommendView.getVisibility() == View.VISIBLE;
    }

    protected void showSearchResultPage() {
        this.mSearchRecommendView.setVisibility(View.GONE);
        this.mSearchResultView.setVisibility(View.VISIBLE);
        this.mTvNoData.setVisibility(View.GONE);
    }

    protected void showKeyboard(boolean show) {
        // Does nothing once the fragment has no activity or it is finishing; otherwise it shows
        // only when no input view is active and hides only when one is.
        if (getActivity() != null && !getActivity().isFinishing()) {
            InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService("input_method");
            boolean isActive = inputMgr.isActive();
            if (show && !isActive) {
                inputMgr.showSoftInput(this.mCustomSearchView, 2);
            } else if (!show && isActive) {
                inputMgr.hideSoftInputFromWindow(this.mCustomSearchView.getWindowToken(), 0);
            }
        }
    }

    protected void showProgress(int textResId) {
        if (this.isShowProgressDlg && getActivity() != null && !getActivity().isFinishing()) {
            // One dialog is reused while it exists; hideProgress drops it, so the next call builds
            // a new one.
            if (this.mProgressDlg == null) {
                this.mProgressDlg = new ProgressDialog(getActivity());
            }
            this.mProgressDlg.setMessage(getText(textResId));
            this.mProgressDlg.show();
        }
    }

    protected void hideProgress() {
        ProgressDialog progressDialog;
        // Dismisses and forgets only a dialog that is showing, and only while the dialog feature
        // is on and the activity is alive; otherwise the reference is kept.
        if (this.isShowProgressDlg && getActivity() != null && !getActivity().isFinishing() && (progressDialog = this.mProgressDlg) != null && progressDialog.isShowing()) {
            this.mProgressDlg.dismiss();
            this.mProgressDlg = null;
        }
    }

    protected void showToast(int textResId) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtils.show(getString(textResId), 0);
        }
    }

    protected void onSearchByEt() {
    }

    @Override
    public void onUpdateTagView(List<String> list) {
    }

    @Override
    public void onUpdateContactInfo() {
    }

    @Override
    public void onUpdateSearchUserView(List<SearchStrangeInfo> list) {
    }

    @Override
    public void onUpdateSearchView() {
        // Removes the loading footer that the scroll listener may have added.
        if (this.mLvSearchResult.getFooterViewsCount() > 0) {
            this.mLvSearchResult.removeFooterView(this.mBottomLoadingView);
        }
        // For the first reply to a query, refreshing ends, the button is enabled again, results
        // show, the overlay, progress and keyboard go away, and the adapter is cleared before
        // updateResult adds rows.
        if (!this.isLvInitialized) {
            this.mLvRefresh.onRefreshComplete();
            this.mCustomSearchView.setBtnSearchEnabled(true);
            showSearchResultPage();
            if (this.mSearchGaryLayer.getVisibility() == View.VISIBLE) {
                this.mSearchGaryLayer.setVisibility(View.GONE);
            }
            hideProgress();
            showKeyboard(false);
            this.mSearchResultAdapter.clear();
            // Posted, so the jump to the top runs after this method returns, by which time
            // updateResult has filled the adapter.
            this.mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchBaseFragment.this.mLvSearchResult.setSelection(0);
                }
            }, 100);
        }
        // updateResult returns how many rows the reply added; this version returns 0, which ends
        // paging on the first reply.
        int resultSize = updateResult();
        // A first reply with no rows leaves the adapter empty, so the no-data state and the
        // keyboard appear, and isLvScrollOver is set below. A later empty page only stops paging.
        if (this.mSearchResultAdapter.getCount() == 0) {
            showNoDatas();
            showKeyboard(true);
        }
        if (resultSize == 0) {
            this.isLvScrollOver = true;
        }
        this.isLvInitialized = true;
        // Clearing isLvLoading lets the next scroll to the end request another page.
        this.isLvLoading = false;
    }

    protected int updateResult() {
        return 0;
    }

    @Override
    public void onUpdateFailed(int errorType) {
        // A failure ends refresh, loading, overlay, footer, button and progress the same way as
        // success, but keeps the adapter rows and the other paging flags.
        this.mLvRefresh.onRefreshComplete();
        this.isLvLoading = false;
        if (this.mSearchGaryLayer.getVisibility() == View.VISIBLE) {
            this.mSearchGaryLayer.setVisibility(View.GONE);
        }
        if (this.mLvSearchResult.getFooterViewsCount() > 0) {
            this.mLvSearchResult.removeFooterView(this.mBottomLoadingView);
        }
        this.mCustomSearchView.setBtnSearchEnabled(true);
        hideProgress();
        // Error type 13 gets the time-out message; any other type gets the generic failure
        // message.
        if (errorType == 13) {
            showToast(R.string.search_time_out);
        } else {
            showToast(R.string.search_failed);
        }
    }

    /**
     * With an active query, back clears it and returns to recommendations with the room hint and
     * the keyboard. Only a back with no query finishes the activity. Nothing happens while
     * detached or without an activity.
     */
    public void pressBack() {
        if (getActivity() != null && !isDetached()) {
            if (!TextUtils.isEmpty(this.mSearchContent)) {
                this.mSearchContent = "";
                this.mCustomSearchView.clearEditSearchView();
                this.mCustomSearchView.setSearchHint(R.string.search_room_hint);
                showSearchRecommendPage();
                showKeyboard(true);
                return;
            }
            getActivity().finish();
        }
    }
}
