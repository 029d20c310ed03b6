/*
 * Opens a user's profile page. start puts the user id, a back flag and a private flag into the
 * intent. onCreate reads them, with defaults of 0, true and false. On first creation only, it
 * builds UserCenterInfoFragment with UI and transform parameters and adds it to the container.
 */
package com.drarario.daily.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.R;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.TransformUIParam;

/**
 * 用户主页
 */
public class UserHomeActivity extends BaseFragmentActivity {

    private static final String TAG = "WebViewNavigationActivity";

    private static final String userIdKey = "user_id";
    private static final String canBackKey = "can_back";
    private static final String privateKey = "private";

    public static void start(Activity activity, long userId, boolean canBack, boolean privated) {
        Intent intent = new Intent(activity, UserHomeActivity.class);
        intent.putExtra(userIdKey, userId);
        intent.putExtra(canBackKey, canBack);
        intent.putExtra(privateKey, privated);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_container_with_fragment);

        // A missing user id extra gives 0, and a missing back extra gives true.
        final long userId = getIntent().getLongExtra(userIdKey, 0);
        final boolean canBack = getIntent().getBooleanExtra(canBackKey, true);
        final boolean privated = getIntent().getBooleanExtra(privateKey, false);

        // On recreation the fragment manager restores the fragment that was added before, so
        // nothing new is built or added.
        if (savedInstanceState != null) {
            return;
        }
        UserCenterInfoFragment innerFragment = new UserCenterInfoFragment();

        Bundle pBundle = new Bundle();
        TransformUIParam uiParam = new TransformUIParam();
        // canBack becomes the fragment's back-button flag, so start(activity, id, false, false)
        // opens the page without a back control.
        uiParam.UIBack = canBack;
        pBundle.putSerializable("key_transform_param_ui_object", uiParam);
        pBundle.putLong("param_user_id", userId);
        pBundle.putBoolean("param_user_private", privated);

        TransformParam pParam = new TransformParam();
        pParam.transformInsertEnable = true;
        pParam.itemAboveHeadType = 2;
        // The fragment receives two serializable parameter objects plus the user id and the
        // private flag, all under fixed keys.
        pBundle.putSerializable("key_transform_param_object", pParam);

        innerFragment.setArguments(pBundle);

        this.getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_container_with_fragment_content, innerFragment)
                .commitAllowingStateLoss();
    }
}
