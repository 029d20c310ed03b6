/*
 * Callbacks for a chosen or deleted account row, identified by its position in the adapter.
 */
package com.yy.udbsdk;

import android.widget.BaseAdapter;

/**
 * 帐号下拉列表的选择/删除回调。
 */
interface AccountListListener {
	void onAccountSelected(BaseAdapter adapter, int pos);

	void onAccountDeleted(BaseAdapter adapter, int pos);
}
