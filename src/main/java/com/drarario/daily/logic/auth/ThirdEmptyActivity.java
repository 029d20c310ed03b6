package com.drarario.daily.logic.auth;

import androidx.fragment.app.FragmentActivity;

/**
 * 无界面的中转 Activity（第三方授权/分享回调用），处理完即无动画关闭。
 */
public class ThirdEmptyActivity extends FragmentActivity {

    protected void finishAuth() {
        finish();
        overridePendingTransition(0, 0);
    }
}
