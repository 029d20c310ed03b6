/*
 * Builds the hosted fragment: a bridge WebView fragment that loads the card H5 page. Back is
 * enabled, the outer title bar is on, the inner title bar is off, and the title is empty.
 */
package com.drarario.daily.match;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.web.WebViewNativeBridgeFragment;

/**
 * 匹配测试的开始页：作品卡片 H5 页面，放在能和原生互通的 WebView 里。是否显示返回由启动参数 PARAM_SHOW_BACK 决定
 */
public class MatchStartTestActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        // Launch arguments may be absent; a fresh bundle lets the extras below be added either
        // way.
        if (args == null) {
            args = new Bundle();
        }
        TransformUIParam param = new TransformUIParam();
        param.UIBack = true;
        param.UIWithTitlebar = true;
        param.UIWithInnerTitlebar = false;
        args.putSerializable(UIHelper.KEY_TRANSFORM_PARAM_UI, param);
        args.putString("web_online_url", UIHelper.H5Urls.cardUrl());
        args.putString("web_online_title", "");
        return WebViewNativeBridgeFragment.newInstance3(args);
    }
}
