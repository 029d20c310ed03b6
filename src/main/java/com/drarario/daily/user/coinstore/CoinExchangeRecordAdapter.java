/*
 * Backs a ListView of exchange records with a Golds list handed in through setRecords. getCount
 * reports the list's size, or zero while no list is set, and getView binds the Gold at each
 * position into a CoinExchangeRecordItemView, reusing the recycled row when one is passed in.
 */
package com.drarario.daily.user.coinstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarario.daily.api.model.Gold;
import com.drarario.daily.api.model.Golds;

public final class CoinExchangeRecordAdapter extends BaseAdapter {
	public interface RecordCallback {
        void onChanged();
    }
	
	Golds records;
	private Context context;
	private RecordCallback callback;
	
	public CoinExchangeRecordAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		if (records != null) {
			return records.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Assumes records is set; the ListView only asks for positions below getCount, which is zero
	 * while records is null.
	 */
	private Gold getRecord(int position) {
		return records.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView gets a fresh row; any recycled view is cast to
		// CoinExchangeRecordItemView, so this adapter must only be given its own rows back.
		if (convertView == null) {
			convertView = new CoinExchangeRecordItemView(context);
		}
		CoinExchangeRecordItemView itemView = (CoinExchangeRecordItemView) convertView;
		itemView.setData(getRecord(position));
		return convertView;
	}

	public final void setRecords(Golds records) {
		this.records = records;
	}
	
	private void setCallback(RecordCallback callback) {
        this.callback = callback;
    }
}
