/*
 * Searches users by typed text on the shared search page and opens a tapped result's profile.
 * SearchBaseFragment decides whether a search may proceed, SearchModel holds the results and
 * offset, and the adapter is refreshed from it.
 */
package com.yy.huanju.search;

import android.view.View;
import android.widget.AdapterView;

import com.yy.huanju.R;
import com.yy.huanju.outlets.HelloApp;
import com.yy.sdk.module.search.SearchUserInfo;

/**
 * 搜索用户
 */
public class SearchUserFragment extends SearchBaseFragment {

    @Override
    protected void initViewContent() {
        // The adapter is built with mode 1 and is given this fragment before any results arrive.
        mSearchResultAdapter = new SearchResultAdapter(getContext(), 1);
        mLvSearchResult.setAdapter(mSearchResultAdapter);

        mCustomSearchView.setSearchHint(R.string.search_user_hint_2);
        mSearchResultAdapter.setFragment(this);
    }

    @Override
    protected void showSearchRecommendPage() {
        if (mSearchResultView != null) {
            mSearchResultView.setVisibility(View.VISIBLE);
        }
        if (mTvNoData != null) {
            mTvNoData.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUserInfo info = (SearchUserInfo) parent.getItemAtPosition(position);
        if (info == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Opens the profile with the item's uid and drararioUid.
        HelloApp.getInstance().getDrararioAdapter().openUserProfile(getActivity(), 0, info.uid, info.drararioUid);
    }

    @Override
    protected void onSearchByEt() {
        // ignore
    }

    @Override
    protected boolean search() {
        // Runs the user search only when the base check passes, and returns false either way.
        if (super.search()) {
            mSearchModel.searchUser(mSearchContent);
        }
        return false;
    }

    @Override
    protected boolean searchFirst(String content) {
        if (super.searchFirst(content)) {
            // Resets the model's offset so a new query starts from its first page, then searches.
            mSearchModel.clearSearchUserOffset();
            search();
        }
        return false;
    }

    @Override
    protected int updateResult() {
        mSearchResultAdapter.setUserInfos(mSearchModel.getUserInfos());
        // Returns how many results the model now holds, after handing that same list to the
        // adapter.
        return mSearchModel.getUserInfos().size();
    }

    @Override
    public void onUpdateContactInfo() {
        mSearchResultAdapter.setContactRooms(mSearchModel.getUserRooms());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
