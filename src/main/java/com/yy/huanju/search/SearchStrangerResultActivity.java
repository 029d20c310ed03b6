/*
 * Shows stranger search results for the filter chosen before. handleIntent reads sex, minimum and
 * maximum age, constellation index and strong points from the launching Intent.
 * goToSearchStrangerFragment adds a SearchStrangerResultFragment and passes it the same values as
 * arguments under the same keys. The top bar's left area finishes the activity.
 */
package com.yy.huanju.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;

/**
 * 找一找搜索结果Activity 传递了匹配条件过去
 */
public class SearchStrangerResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SearchStrangerResultActivity";
    /**
     * These keys name both the Intent extras read here and the fragment arguments written below,
     * so the sender and the fragment must use the same names.
     */
    public static final String STRANGE_SEX = "strange_sex";
    public static final String MIN_AGE = "minage";
    public static final String MAX_AGE = "maxage";
    public static final String CONSTELLATION = "constellation";
    public static final String STRONG_POINT = "strong_point";

    private DefaultRightTopBar mTopBar;
    // 1:男 2:女
    private int mStrangeSex;
    private int mMinAge;
    private int mMaxAge;
    private int mConstellationIndex;

    private String mConstellation = "";
    private String mStrongPoint = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_stranger_detail);
        // The intent is read before the fragment is built so that its arguments carry the filter,
        // and initView runs before onYYCreate uses mTopBar.
        handleIntent();
        initView();
        goToSearchStrangerFragment();

    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();

        mTopBar.setShowConnectionEnabled(true);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // A missing extra gives 0 for sex and the ages, -1 for the constellation index, and null
        // for mStrongPoint.
        mStrangeSex = intent.getIntExtra(STRANGE_SEX, 0);
        mMinAge = intent.getIntExtra(MIN_AGE, 0);
        mMaxAge = intent.getIntExtra(MAX_AGE, 0);
        mConstellationIndex = intent.getIntExtra(CONSTELLATION, -1);
        mStrongPoint = intent.getStringExtra(STRONG_POINT);
    }

    private void initView() {
        mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mTopBar.setTitle(getString(R.string.find_stranger_result_title));
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        mTopBar.setShowConnectionEnabled(true);
        mTopBar.setLeftClickListener(this);
    }

    /**
     * 进入找一找搜索结果Fragment
     */
    private void goToSearchStrangerFragment() {
        SearchStrangerResultFragment searchStrangerFragment = new SearchStrangerResultFragment();
        // commit only schedules the transaction, so the arguments set below are in place before
        // the fragment runs its own creation.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_containor, searchStrangerFragment)
                .commitAllowingStateLoss();
        Bundle bundle = new Bundle();

        bundle.putInt(STRANGE_SEX, mStrangeSex);
        bundle.putInt(MIN_AGE, mMinAge);
        bundle.putInt(MAX_AGE, mMaxAge);
        bundle.putInt(CONSTELLATION, mConstellationIndex);
        bundle.putString(STRONG_POINT, mStrongPoint);

        searchStrangerFragment.setArguments(bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the top bar's left area is handled, and it closes the screen.
        case R.id.layout_left:
            finish();
            break;

        default:
            break;

        }
    }
}
