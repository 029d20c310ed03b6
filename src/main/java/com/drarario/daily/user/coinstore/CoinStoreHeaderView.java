/*
 * Draws the store header: the user's coin count and a make-coin button. setData writes the
 * balance, and a tap on the button goes to the OnMakeCoinListener set from outside.
 */
package com.drarario.daily.user.coinstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.User;
import com.drarario.xiaozu.R;

/**
 * 经验兑换首页 
 */
public class CoinStoreHeaderView extends RelativeLayout {
	
	private Context mContext;
	private TextView coinCount;
	private TextView makeCoin;
	private OnMakeCoinListener mOnMakeCoinListener;
	
	public CoinStoreHeaderView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public CoinStoreHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	public CoinStoreHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		initView();
	}
	
	/**
	 * 设置数据
	 * @param user
	 */
	public void setData(User user) {
		// A null user leaves the count shown before; the number is written as plain decimal text.
		if (user != null) {
			coinCount.setText(user.coin + "");
		}
	}
	
	/**
	 *  初始化界面
	 */
	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated straight into this layout, so the found children live inside this view.
		View mainView = inflater.inflate(R.layout.view_user_coin_store_header, this, true);
		coinCount = (TextView)mainView.findViewById(R.id.coin_count);
		makeCoin = (TextView)mainView.findViewById(R.id.make_coin);
		
		makeCoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so it can be set after construction; taps
				// before then do nothing.
				if (mOnMakeCoinListener != null) {
					mOnMakeCoinListener.onMakeCoin();

				}				
			}
		});
	}
	
	public void setOnMakeCoinListener(OnMakeCoinListener listener) {
		mOnMakeCoinListener = listener;
	}
	
	public interface OnMakeCoinListener {
		public void onMakeCoin();
	}
	
}
