/*
 * Draws one coin store row: cover image, title, coin cost, exchange count and an action button,
 * all filled by setData from a Gold. Exchange and TYPE_DZP items that are open show their cost and
 * count and a selected button. The button's label reads "participate" for TYPE_DZP and "exchange"
 * otherwise. Taps on the button go to the OnExpCoinOperatorListener with the bound Gold, and the
 * caller decides what the tap means.
 */
package com.drarario.daily.user.coinstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Gold;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

/**
 * 经验兑换首页布局的行 
 */
public class CoinStoreItemView extends RelativeLayout {
	private static final String TAG = "CoinStoreItemView";

	private Context mContext;
	/**
	 * Each row builds its own display options: tagged with TAG and using the default avatar as
	 * placeholder and error image. setData fills in the target view and url on every bind.
	 */
	private ImageDisplayer2.DisplayOptions mDisplayConfig;
	{
		ImageDisplayer2.DisplayOptions displayConfig = ImageDisplayer2.newOptions();
		displayConfig.source = TAG;
		displayConfig.placeholderRes = R.drawable.avatar_default_170;
		displayConfig.errorRes = R.drawable.avatar_default_170;
		mDisplayConfig = displayConfig;
	}
	private SimpleDraweeView avatarImageView;
	private TextView exchangeTv;
	private TextView coinTitle;
	private TextView coinCount;
	private TextView userExpCount;
	private Gold mGold;
	private OnExpCoinOperatorListener mOnExpCoinOperatorListener;
	
	public CoinStoreItemView(Context context) {
		super(context);
		this.mContext  = context;
		initView();
	}
	
	public CoinStoreItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	public CoinStoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		initView();
	}
	
	public void setData(Gold gold) {
		// A null Gold leaves a recycled row showing its previous item.
		if (gold == null)
			return;
		this.mGold = gold;
		boolean isExchange = mGold.type.equals(Gold.TYPE_EXCHANGE);
		boolean isDzp = mGold.type.equals(Gold.TYPE_DZP);
		// After this, isExchange means "exchange or TYPE_DZP" and isDzp means TYPE_DZP alone. A
		// TYPE_DZP item gives true and true, an exchange item true and false, and any other type
		// false and false.
		isExchange = isExchange || isDzp;
		isDzp = mGold.type.equals(Gold.TYPE_DZP);
		// title
		coinTitle.setText(mGold.title);
		// coin count
		String coinCountTxt = String.format(getResources().getString(com.drarario.xiaozu.R.string.s_coin_count), "" + mGold.coin);
		coinCount.setText(coinCountTxt);
		// exp count
		String userExpCountTxt = String.format(getResources().getString(com.drarario.xiaozu.R.string.s_exp_count), "" + mGold.exchangeNum);
		userExpCount.setText(userExpCountTxt);
		// 设置是否可见 
		coinCount.setVisibility((isExchange && mGold.open()) ? View.VISIBLE : View.INVISIBLE);
		userExpCount.setVisibility((isExchange && mGold.open()) ? View.VISIBLE : View.INVISIBLE);
		// 设置image
		mDisplayConfig.view = avatarImageView;
		ImageDisplayer2.display(mDisplayConfig.setUrl(mGold.cover));
		// The selected state only changes the button's look; the click listener below is set
		// either way.
		exchangeTv.setSelected(isExchange && mGold.open()); // 更改状态
		String txtStatus = isDzp ? getContext().getResources().getString(com.drarario.xiaozu.R.string.s_coin_exp_participate_text) : 
			getContext().getResources().getString(com.drarario.xiaozu.R.string.s_coin_exp_exchange_text);
		exchangeTv.setText(txtStatus);
		// listener
		exchangeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnExpCoinOperatorListener != null) {
					mOnExpCoinOperatorListener.onExpClick(mGold);
				}
			}
		});
	}

	/**
	 *  设置界面
	 */
	protected void initView(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View mainView = inflater.inflate(com.drarario.xiaozu.R.layout.view_user_item_coin_store, this, true);
		avatarImageView = (SimpleDraweeView) mainView.findViewById(R.id.avatar);
		exchangeTv = (TextView)mainView.findViewById(com.drarario.xiaozu.R.id.exchange_tv);
		coinTitle = (TextView)mainView.findViewById(com.drarario.xiaozu.R.id.coin_title);
		coinCount = (TextView)mainView.findViewById(com.drarario.xiaozu.R.id.coin_count);
		userExpCount = (TextView)mainView.findViewById(com.drarario.xiaozu.R.id.user_exp_count);
	}

	public void setOnExpCoinOperatorListener(OnExpCoinOperatorListener listener) {
		this.mOnExpCoinOperatorListener = listener;
	}
	
	/**
	 * Put in place by CoinStoreAdapter on every bind.
	 */
	public interface OnExpCoinOperatorListener {
		public void onExpClick(Gold gold);
		
	}
}
