/*
 * Hosts a bridge WebView fragment on the card-result H5 page. Back is enabled, the outer title bar
 * is on, the inner title bar is off, and the title is empty.
 */
package com.drarario.daily.match;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.web.WebViewNativeBridgeFragment;

/**
 * 我的作品卡片：作品卡片结果 H5 页面，放在能和原生互通的 WebView 里
 */
public class MyCardActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        // Launch arguments are kept and the page settings are added on top; a missing bundle is
        // replaced by an empty one.
        if (args == null) {
            args = new Bundle();
        }
        TransformUIParam param = new TransformUIParam();
        param.UIBack = true;
        param.UIWithTitlebar = true;
        param.UIWithInnerTitlebar = false;
        args.putSerializable(UIHelper.KEY_TRANSFORM_PARAM_UI, param);
        args.putString("web_online_url", UIHelper.H5Urls.cardResultUrl());
        args.putString("web_online_title", "");
        return WebViewNativeBridgeFragment.newInstance3(args);
    }
}
