/*
 * Shows a web page by hosting a WebFragment given the URL passed in the KEY_URL extra.
 */
package com.yy.huanju.promo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;

public class PromoWebActivity extends BaseActivity {
    public static final String KEY_URL = "keyUrl";

    public WebFragment mWebFragment = null;

    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_web);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(KEY_URL);
        // A missing or empty URL ends the activity before the fragment is made, leaving
        // mWebFragment null.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }

        mWebFragment = new WebFragment();
        mWebFragment.setUrl(mUrl);
        Bundle args = new Bundle();
        args.putInt("report_uri", 129);
        args.putBoolean("actionbar_feature", false);
        // Arguments are attached before the fragment is added in the transaction below.
        mWebFragment.setArguments(args);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.web_content_frame, mWebFragment);
        // Allows committing after state has been saved instead of throwing; the trade-off is that
        // the transaction may be lost if the activity is restored.
        trans.commitAllowingStateLoss();
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }
}
