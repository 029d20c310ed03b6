/*
 * A custom row view for one coin exchange record. Each constructor builds image options with the
 * avatar drawable as placeholder and error image, then inflates the row layout into itself and
 * looks up the avatar and three text views. setData fills the title, a formatted coin count and
 * the time from a Gold, then starts loading the cover into the avatar. The operator listener is
 * only stored here.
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

public class CoinExchangeRecordItemView extends RelativeLayout {

    /**
     * Each view owns its own options. setData sets the target view and URL before each display
     * call.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    private Context mContext;

    private Gold mGold;
    private SimpleDraweeView avatarImageView;
    private TextView coinTitle;
    private TextView coinCount;
    private TextView userExpTime;

    private OnExpCoinOperatorListener mOnExpCoinOperatorListener;

    public void setData(Gold gold) {
        // A null record is ignored, and the row keeps whatever it last showed.
        if (gold != null) {
            mGold = gold;
            
            coinTitle.setText(mGold.title);
            // The coin is turned into text before formatting. A coin of 50, for example, reaches
            // the resource format as the string "50".
            String format = getResources().getString(com.drarario.xiaozu.R.string.s_consumption_coin_count);
            String goldStr = "" + mGold.coin;
            String result = String.format(format, goldStr);
            coinCount.setText(result);
            userExpTime.setText(mGold.time);
            
            mDisplayConfig.view = avatarImageView;
            ImageDisplayer2.display(mDisplayConfig.setUrl(mGold.cover));
        }
    }

    public CoinExchangeRecordItemView(Context context) {
        super(context);
        {
            ImageDisplayer2.DisplayOptions defaultConfig = ImageDisplayer2.newOptions();
            defaultConfig.source = this.getClass().getSimpleName();
            defaultConfig.placeholderRes = R.drawable.avatar_default_170;
            defaultConfig.errorRes = R.drawable.avatar_default_170;
            mDisplayConfig = defaultConfig;
        }
        mContext = context;
        // initView runs after mContext is assigned, because it inflates with that context.
        initView();
    }

    public CoinExchangeRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        {
            ImageDisplayer2.DisplayOptions defaultConfig = ImageDisplayer2.newOptions();
            defaultConfig.source = this.getClass().getSimpleName();
            defaultConfig.placeholderRes = R.drawable.avatar_default_170;
            defaultConfig.errorRes = R.drawable.avatar_default_170;
            mDisplayConfig = defaultConfig;
        }
        mContext = context;
        initView();
    }

    public CoinExchangeRecordItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        {
            ImageDisplayer2.DisplayOptions defaultConfig = ImageDisplayer2.newOptions();
            defaultConfig.source = this.getClass().getSimpleName();
            defaultConfig.placeholderRes = R.drawable.avatar_default_170;
            defaultConfig.errorRes = R.drawable.avatar_default_170;
            mDisplayConfig = defaultConfig;
        }
        mContext = context;
        initView();
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflates with this view as the parent and attaches the result, so the returned root is
        // this layout and the lookups below search its new children.
        View rootView = inflater.inflate(com.drarario.xiaozu.R.layout.view_user_item_coin_exp_record, this, true);
        // The avatar id comes from a different R class than the other ids. Both kinds of id must
        // resolve to views in the inflated layout for these casts and the later setText calls to
        // work.
        avatarImageView = (SimpleDraweeView) rootView.findViewById(R.id.avatar);
        coinTitle = (TextView) rootView.findViewById(com.drarario.xiaozu.R.id.coin_title);
        coinCount = (TextView) rootView.findViewById(com.drarario.xiaozu.R.id.coin_count);
        userExpTime = (TextView) rootView.findViewById(com.drarario.xiaozu.R.id.user_exp_time);
    }

    public void setOnExpCoinOperatorListener(OnExpCoinOperatorListener onExpCoinOperatorListener) {
        mOnExpCoinOperatorListener = onExpCoinOperatorListener;
    }

    public interface OnExpCoinOperatorListener {
        void onOperate();
    }
}
