/*
 * Hosts one of several fragments, chosen by the FragmentEnum value stored in the launching intent
 * under TYPE_FRAGMENT_CONTAINER. On first creation handleIntent builds that fragment and adds it
 * to the container, or finishes the activity when no fragment matches. On recreation the existing
 * fragment is looked up again instead of being built. The toolbar's up button and the system back
 * key both let a WebFragment consume the press first. Activity results are forwarded to the hosted
 * fragment.
 */
package com.yy.huanju.commonView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.yy.huanju.R;
import com.yy.huanju.gift.CarBoardFragment;
import com.yy.huanju.gift.GiftBoardFragment;
import com.yy.huanju.gift.GiftFragment;
import com.yy.huanju.gift.RankingListFragment;
import com.yy.huanju.promo.WebFragment;
import com.yy.huanju.reward.RewardFragment;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.wallet.RechargeBalanceFragment;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;

public class FragmentContainerActivity extends BaseActivity {
    public static final String TYPE_FRAGMENT_CONTAINER = "type_fragment_container";
    private static final String TAG = FragmentContainerActivity.class.getSimpleName();
    /**
     * The hosted fragment, which stays null when the intent has no recognised type; back handling
     * and activity results go to it.
     */
    Fragment mFragment = null;
    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        initTopBar();
        // With saved state the fragment manager has already restored the fragment, so adding a new
        // one here would put a second copy in the container.
        if (savedInstanceState == null) {
            handleIntent();
        } else {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        }
    }

    private void initTopBar() {
        mToolbar = (Toolbar) findViewById(R.id.v_tool_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation follows the same rule as onBackPressed: a WebFragment may consume it, and
        // otherwise the activity closes.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleFragmentBack()) {
                    return;
                }
                finish();
            }
        });
        getSupportActionBar().show();
        DefaultRightTopBar topBar = (DefaultRightTopBar) findViewById(R.id.v_top_bar);
        topBar.setShowMainContentChild(false);
        topBar.setShowConnectionEnabled(true);
    }

    public Toolbar getToolbar(){
        return mToolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The action bar is set in initTopBar, and the null check guards calls made before that
        // has run.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        FragmentEnum fragmentType = (FragmentEnum) intent.getSerializableExtra(TYPE_FRAGMENT_CONTAINER);
        if (fragmentType == null) {
            return;
        }

        // All extras, including the type extra itself, are later handed to the fragment as its
        // arguments.
        Bundle args = intent.getExtras();
        // Enum values without a case here, such as NEW_FRIEND or SETTINGS, leave mFragment null,
        // so the activity finishes below.
        switch (fragmentType) {
            case MY_GIFT:
                mFragment = new GiftFragment();
                break;

            case MY_ACCOUNT:
                mFragment = new RechargeBalanceFragment();
                break;

            case MY_CAR:
                mFragment = new CarBoardFragment();
                break;

            case REWARD:
                mFragment = new RewardFragment();
                break;
            // Only GIFT_RANK and GIFT_SHOP hide the toolbar; every other handled type keeps it
            // visible.
            case GIFT_RANK:
                mFragment = new RankingListFragment();
                mToolbar.setVisibility(View.GONE);
                break;
            case GIFT_SHOP:
                mFragment = new GiftBoardFragment();
                mToolbar.setVisibility(View.GONE);
                break;
            // The web fragment's title comes from a stored preference rather than from the intent
            // extras.
            case EXPAND:
                mFragment = new WebFragment();
                ((WebFragment)mFragment).setTitle(SharePrefManager.getNewMenuExpandInfoName(getContext().getApplicationContext()));
                break;
        }

        getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        if (mFragment != null) {
            // GiftBoardFragment is shown through its own show call with the fragment manager
            // rather than added to the container, and it does not receive the intent extras.
            if (mFragment instanceof GiftBoardFragment) {
                ((GiftBoardFragment)mFragment).setIsSlideMenuToGift(true);
                ((GiftBoardFragment)mFragment).show(getSupportFragmentManager(), null);
            } else {
                mFragment.setArguments(args);
                // commitAllowingStateLoss lets the add go through even after state has been saved,
                // but then the transaction may be lost if the activity is restored.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, mFragment).commitAllowingStateLoss();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (handleFragmentBack()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the hosted fragment, which is null when nothing was added.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true when a hosted WebFragment handled the back press itself, and then the caller
     * neither finishes nor calls super. Every other fragment type returns false.
     */
    private boolean handleFragmentBack() {
        if (mFragment != null && mFragment instanceof WebFragment) {
            return ((WebFragment)mFragment).onKeyBackPress();
        }
        return false;
    }

    /**
     * Keys a caller puts in the intent to choose the fragment. Of these, only MY_GIFT, MY_ACCOUNT,
     * MY_CAR, REWARD, GIFT_RANK, GIFT_SHOP and EXPAND are handled by handleIntent.
     */
    public enum FragmentEnum {
        MY_GIFT,
        MY_ACCOUNT,
        MY_CAR,
        NEW_FRIEND,
        ADD_FRIEND,
        ACTIVITY_RANK,
        MY_KTV,
        EXPAND,
        NEARBY,
        SETTINGS,
        SETTINGS_BLACK_LIST,
        SETTINGS_MESSAGE,
        SETTINGS_RESET_PW,
        SETTINGS_FEED_BACK,
        REWARD,
        REWARD_PROFILE,
        REWARD_PRIVILEGE_EXCHANGE,
        REWARD_BIND_YY_TO_LIGHT,
        REWARD_BIND_YY_EARN_SCORE,
        HQ_GAME,
        CALL_LOG_FRAGMENT,
        ADVERT,
        GIFT_RANK,
        GIFT_SHOP
    }

}
