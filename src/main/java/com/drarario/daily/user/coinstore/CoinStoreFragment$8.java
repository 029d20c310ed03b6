package com.drarario.daily.user.coinstore;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.GoldsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.util.Logger;

/**
 * Handles the shop_items response. val$isClear decides whether new items replace the fragment's
 * list or are appended to it.
 */
final class CoinStoreFragment$8 implements ApiListener {
	final CoinStoreFragment this$0;
	final boolean val$isClear;

	CoinStoreFragment$8(CoinStoreFragment coinstorefragment, boolean flag) {
		this$0 = coinstorefragment;
		val$isClear = flag;
	}

	@Override
	public void onErrorResponse(VolleyError volleyerror) {
		if (!this$0.viewCreated)
			return;
		if (this$0.swipeToLoadLayout != null)
			this$0.swipeToLoadLayout.setRefreshing(false);
		// The page index is rolled back on failure so a later load asks for the same page again.
		this$0.decrementPageIndex();
		Logger.debug(CoinStoreFragment.TAG31, (new StringBuilder("fail: ")).append(
				volleyerror.toString()).toString());
	}

	@Override
	public void onResponse(Object obj) {
		if (!this$0.viewCreated)
			return;
		// The success status is shown even when the body is null or holds no items.
		this$0.showSuccessStatus();
		GoldsResult goldsresult = (GoldsResult) obj;
		if (goldsresult == null)
			return;
		if (goldsresult.data != null && goldsresult.data.golds != null) {
			int i = goldsresult.data.golds.size();
			// The refresh flags are set from the number of items received.
			this$0.setRefreshFlags(i);
			if (val$isClear)
				this$0.golds.clear();
			this$0.golds.addAll(goldsresult.data.golds);
			this$0.adapter.setGolds(this$0.golds);
			this$0.adapter.notifyDataSetChanged();
		}
	}
}
