/*
 * Feeds the coin store ListView with the Golds list the fragment passes to setGolds, one
 * CoinStoreItemView per item. A tap on a row's exchange button goes from the row's listener to the
 * single CoinStoreExchangeListener set here. After a successful exchange, incrementExchangeNum
 * updates the matching item in place and redraws the list.
 */
package com.drarario.daily.user.coinstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarario.daily.api.model.Gold;
import com.drarario.daily.api.model.Golds;

public final class CoinStoreAdapter extends BaseAdapter {
	public interface CoinStoreExchangeListener {
        void onExchange(Gold gold);
    }

	Golds golds;
	CoinStoreExchangeListener exchangeListener;
	private Context context;
	
	public CoinStoreAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		if (golds != null) {
			return golds.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getGold(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	private Gold getGold(int position) {
		return golds.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new CoinStoreItemView(context);
		}
		CoinStoreItemView itemView = (CoinStoreItemView) convertView;
		itemView.setData(getGold(position));
		// A new listener is attached on every bind, so a recycled row always forwards its current
		// Gold. exchangeListener is read at tap time, so it may be set or replaced after rows
		// exist.
		itemView.setOnExpCoinOperatorListener(new CoinStoreItemView.OnExpCoinOperatorListener() {
			@Override
			public void onExpClick(Gold gold) {
				if (exchangeListener != null) {
					exchangeListener.onExchange(gold);
				}
			}
		});
		return convertView;
	}

	public final void setGolds(Golds golds) {
		this.golds = golds;
	}

	public final void setExchangeListener(CoinStoreExchangeListener listener) {
        this.exchangeListener = listener;
    }
	
	/**
	 * Bumps the exchange count of the first non-null item whose id equals itemId, e.g. 3 becomes
	 * 4. It redraws only when such an item was found; a null list or an id with no match changes
	 * nothing.
	 */
	public final void incrementExchangeNum(String itemId) {
		if (golds == null) {
			return;
		}
		boolean modified = false;
		// Locks on the list object itself while scanning and changing it.
		synchronized (golds) {
			for (Gold gold : golds) {
				if (gold == null) {
					continue;
				}
				if (gold.id.equals(itemId)) {
					gold.exchangeNum = gold.exchangeNum + 1;
					modified = true;
					break;
				}
			}
		}
		if (modified) {
            notifyDataSetChanged();
        }
	}
}
