/*
 * Runs the room search on top of SearchBaseFragment. A pull-to-refresh, a tag click or a
 * "search_room_content" argument calls searchFirst, which resets the model's room offset and then
 * calls search(); search() asks mSearchModel for rooms matching mSearchContent. updateResult
 * copies the model's rooms into the adapter and returns their count. The recommend page shows
 * stored search histories, and hot tags requested in onYYCreate are shown through onUpdateTagView.
 * Tapping a result enters that room through RoomSessionManager.
 */
package com.yy.huanju.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.view.AutoFlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.sdk.module.search.SearchRoomInfo;

import java.util.List;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class SearchRoomFragment extends SearchBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Only a pull from the top is enabled, and it reruns the first-page search for the current
        // mSearchContent.
        mLvRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                searchFirst(mSearchContent);
            }
        });

        isShowProgressDlg = false;

        Bundle bundle = getArguments();
        // With a non-empty "search_room_content" argument the result page opens and that text is
        // searched at once; without one the fragment stays on its default page.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("search_room_content"))) {
            showSearchResultPage();
            searchFirst(bundle.getString("search_room_content"));
        }

        return mRootView;
    }

    @Override
    protected void onSearchByEt() {

    }

    @Override
    protected void initViewContent() {
        this.mSearchResultAdapter = new SearchResultAdapter(getActivity(), 0);
        this.mLvSearchResult.setAdapter(mSearchResultAdapter);
        mCustomSearchView.setSearchHint(R.string.search_room_hint);
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchRoomInfo searchRoomInfo = (SearchRoomInfo) parent.getItemAtPosition(position);
        // A null item is ignored, so no source is recorded and no room is entered.
        if (searchRoomInfo != null) {
            if (getActivity() != null) {
                // The jump source is stored only while an activity is attached, but the room is
                // entered either way.
                SharePrefManager.setJumpToRoomSource(getActivity(), 9);
            }

            RoomSessionManager.getInstance().enterRoom(searchRoomInfo.convert());
        }
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();

        // Tags are requested after the base onYYCreate has run; onUpdateTagView shows the result
        // only if the list is non-empty.
        this.mSearchModel.getTags();
    }

    /**
     * True only while an activity is attached and not finishing; it guards the history write in
     * updateResult.
     */
    private boolean isContextExist() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    protected boolean search() {

        // The base search() decides whether a search may run, and only then are rooms fetched;
        // this override returns false in every case.
        if (super.search()) {
            this.mSearchModel.searchRoom(mSearchContent);
        }

        return false;
    }

    @Override
    protected boolean searchFirst(String searchContent) {
        // Resetting the room offset before search() makes a fresh search start from the beginning
        // of the results.
        if (super.searchFirst(searchContent)) {
            this.mSearchModel.clearSearchRoomOffset();
            search();
        }

        return false;
    }

    @Override
    protected int updateResult() {
        // The term is saved to history only before the list is initialized, while the activity is
        // alive and when the text is non-empty, so later loads into an initialized list do not
        // save it again.
        if (!this.isLvInitialized && isContextExist() && !TextUtils.isEmpty(this.mSearchContent)) {
            SearchHistoriesUtil.changeSearchHistories(this.mSearchContent);
        }

        this.mSearchResultAdapter.setRoomInfos(this.mSearchModel.getRoomInfos());

        // The count is the number of rooms the model now holds, for example 0 when nothing
        // matched.
        return this.mSearchModel.getRoomInfos().size();
    }

    @Override
    public void onUpdateContactInfo() {
        this.mSearchResultAdapter.setContactInfos(this.mSearchModel.getContactInfos());
    }

    @Override
    public void onUpdateTagView(List<String> tagList) {
        if (tagList != null && tagList.size() > 0) {
            showTags(tagList);
        }
    }

    @Override
    public void showSearchRecommendPage() {
        super.showSearchRecommendPage();
        showHistory();
    }

    private void showHistory() {
        List<String> histories = SearchHistoriesUtil.getSearchHistories();

        // With no stored history, the delete view and history layout keep whatever visibility they
        // had.
        if (!histories.isEmpty()) {
            this.mDeleteHistoryView.setVisibility(View.VISIBLE);
            this.mSearchHistoryTag.setVisibility(View.VISIBLE);
            // Old chips are removed first so a repeated call does not duplicate entries.
            this.mSearchHistoryTag.removeAllViews();
            addFlowView(this.mSearchHistoryTag, histories, true);
        }
    }

    private void showTags(List<String> tags) {
        this.mTvHotSearch.setVisibility(View.VISIBLE);
        this.mHotWordTag.setVisibility(View.VISIBLE);

        // Unlike history, the hot-word layout is not cleared first, so each call appends to what
        // is already there.
        addFlowView(this.mHotWordTag, tags, false);
    }

    private void addFlowView(AutoFlowLayout flowLayout, List<String> data, final boolean isHistory) {
        for (int i = 0; i < data.size(); i++) {
            // Empty entries are skipped and get no chip.
            if (!TextUtils.isEmpty(data.get(i))) {
                final String tag = data.get(i);
                View mHotWordView = mLayoutInflater.inflate(R.layout.view_search_room_tag_item, null);
                flowLayout.addView(mHotWordView);
                TextView tv = (TextView) mHotWordView.findViewById(R.id.tag_tv);
                // History entries longer than 5 characters are shown cut to 5 plus "…", so
                // "abcdefg" becomes "abcde…". A click searches the full entry.
                String shownTag = tag;
                if (isHistory && shownTag.length() > 5) {
                    shownTag = shownTag.substring(0, 5) + "…";
                }
                tv.setText(shownTag);
                tv.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // A click restarts the search with the full text. The event is reported
                        // only when the host is SearchActivity, with a different event id for
                        // history and hot-word chips.
                        searchFirst(tag);
                        if (getActivity() instanceof SearchActivity) {
                            BLiveStatSdk.getInstance().reportEvent(isHistory ? "0100067" : "0100039"
                                    , BigoStatUtil
                                            .setEventMap(((SearchActivity)getActivity()).getPageId(), SearchActivity.class
                                                    , SearchResultAdapter.class.getSimpleName()
                                                    , null))
                            ;
                        }
                    }
                });
            }
        }
    }
}
