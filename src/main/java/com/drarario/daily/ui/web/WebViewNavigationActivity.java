/*
 * Opens a web page inside a navigation fragment. start puts the url and title into the launching
 * intent. onCreate reads them back, packs them with UI flags into the fragment arguments, and adds
 * the fragment to the container layout on first creation only.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.R;
import com.drarario.daily.ui.TransformUIParam;

/**
 * H5导航页webview
 */
public class WebViewNavigationActivity extends BaseFragmentActivity {

    /**
     * The extras are stored under urlKey and titleKey, the same keys onCreate reads, so these
     * constants must stay in step.
     */
    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewNavigationActivity.class);
        intent.putExtra(urlKey, url);
        intent.putExtra(titleKey, title);
        activity.startActivity(intent);
    }

    private static final String TAG = "WebViewNavigationActivity";

    private static final String urlKey = "url";
    private static final String titleKey = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_container_with_fragment);

        final String title = getIntent().getStringExtra(titleKey);
        final String url = getIntent().getStringExtra(urlKey);

        Fragment innerFragment = new WebViewNavigationFragment();

        Bundle pBundle = new Bundle();
        TransformUIParam uiParam = new TransformUIParam();
        uiParam.UIBack = true;
        uiParam.UIWithTitlebar = true;
        // The inner title bar is turned on only when the title is null or empty. For example,
        // start(activity, url, "") gives true, and a title of "News" gives false.
        uiParam.UIWithInnerTitlebar = TextUtils.isEmpty(title);
        // The fragment gets these values under fixed string keys, so renaming a key here changes
        // what the fragment receives.
        pBundle.putSerializable("key_transform_param_ui_object", uiParam);
        pBundle.putString("web_online_url", url);
        pBundle.putString("web_online_title", title);

        innerFragment.setArguments(pBundle);

        // On recreation the fragment manager restores the fragment it added before. Adding again
        // would stack a second copy, so the fragment built above is dropped in that case.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_container_with_fragment_content, innerFragment)
                    .commitAllowingStateLoss();
        }
    }
}
