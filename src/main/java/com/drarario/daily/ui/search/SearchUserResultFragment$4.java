package com.drarario.daily.ui.search;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.SearchUserResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;

/**
 * Handles the fragment's search response. It replaces the fragment's list, applies the same <em>
 * highlighting as highlightKeyword, and reports the result count.
 */
final class SearchUserResultFragment$4 implements ApiListener {
	final SearchUserResultFragment owner;

	SearchUserResultFragment$4(SearchUserResultFragment searchuserresultfragment) {
		owner = searchuserresultfragment;
	}

	private void handleResult(SearchUserResult searchuserresult) {
		// A null result, null data or null users list is reported as zero results, and the current
		// list is left unchanged.
		if (searchuserresult != null && searchuserresult.data != null && searchuserresult.data.users != null) {
			SearchUserResultFragment fragment = owner;
			fragment.users = searchuserresult.data.users;
			if (fragment.users != null && !fragment.users.isEmpty()) {
				for (User user : fragment.users) {
					if (user != null) {
						String keyword = fragment.keyword;
						if (!TextUtils.isEmpty(user.displayName) && !TextUtils.isEmpty(keyword)) {
							if (user.displayName.contains("<em>")) {
								user.htmlName = user.displayName.replaceAll("<em>", "<font color=\"#2ea9df\">")
									.replaceAll("</em>", "</font>");
							}
							if (user.displayName.contains("<em>")) {
								user.displayName = user.displayName.replaceAll("<em>", "").replaceAll("</em>", "");
							}
						}
					}
				}
			}
			fragment.userAdapter.notifyDataSetChanged();
			owner.onSearchDone(searchuserresult.data.users.size());
		} else {
			owner.onSearchDone(0);
		}
	}

	@Override
	public final void onErrorResponse(VolleyError volleyerror) {
		// A failed request is treated as zero results, so the empty message appears.
		owner.onSearchDone(0);
	}

	@Override
	public final void onResponse(Object obj) {
		handleResult((SearchUserResult) obj);
	}
}
