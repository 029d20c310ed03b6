/*
 * A web fragment whose native header bar is controlled by the loaded page. The overridden
 * callbacks give the page a session, device info and the nav height, and apply the title and
 * navigation settings it sends. The header view is found in onViewCreated and stays null until
 * then, so every method that touches it checks for null first. onNavigationConfiguration applies
 * its settings in a fixed order: background, status bar, back controls, shadow line, then right
 * menu. The right menu's taps either dispatch a link or run script in the current page.
 */
package com.drarario.daily.ui.web;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.web.jsbridge.WebViewJsBridgeHelper;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.xiaozu.R;

public class WebViewNativeBridgeFragment extends WebViewNavigationFragment {

    private static final String TAG = WebViewNativeBridgeFragment.class.getSimpleName();

    /**
     * 实例化对象，将参数数据传入arguments
     */
    public static WebViewNativeBridgeFragment newInstance3(Bundle args) {
        WebViewNativeBridgeFragment fragment = new WebViewNativeBridgeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Header bar inside this fragment's layout; it is null before onViewCreated.
     */
    private View mNavigationView;

    @Override
    public final int getBackgroundColorRes() {
        return R.color.transparent;
    }

    @Override
    protected final int refreshSettings() {
        // Returns this fragment's layout resource id.
        return R.layout.fragment_web_webview_native_bridge;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNavigationView = view.findViewById(R.id.navigation_layout);
        // The bottom divider starts out transparent; onNavigationConfiguration may recolour it
        // later.
        mNavigationView.findViewById(R.id.navigation_layout_bottom_line).setBackgroundColor(
                getResources().getColor(R.color.transparent));
        // When the inherited showBackButton flag is off, both back controls are hidden from the
        // start.
        setBackButtonHidden(!showBackButton);
    }

    @Override
    protected final BaseWebChromeClient.OnReceiveTitleListener showLoading() {
        return null;
    }

    @Override
    protected final void setNavigationBackground(int backgroundColor) {
        if (mNavigationView != null) {
            mNavigationView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    protected final void setBackButtonHidden(boolean hidden) {
        if (mNavigationView != null) {
            // INVISIBLE rather than GONE keeps each control's space, so the header layout does not
            // shift.
            mNavigationView.findViewById(R.id.go_back).setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            TextView mBackCloseView = (TextView) mNavigationView.findViewById(R.id.go_back_close);
            mBackCloseView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            if (hidden == false) {
                // Once shown, the close control stays visible only if the page has history to go
                // back to. On the first page only the back arrow appears.
                mBackCloseView.setVisibility(webView != null && webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    protected final void setShadowLineColor(int backgroundColor) {
        if (mNavigationView != null) {
            View lineView = mNavigationView.findViewById(R.id.navigation_layout_bottom_line);
            lineView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    protected final void setStatusBarLightMode(boolean light) {
        // light selects the light status bar, a light back icon and white title and close text;
        // false selects the dark variants with black text.
        if (light) {
            DisplayUtils.setLightStatusBar(getAttachActivity());
        } else {
            DisplayUtils.setDarkStatusBar(getAttachActivity());
        }
        if (mNavigationView != null) {
            Resources resources = getResources();
            ImageView back = (ImageView) mNavigationView.findViewById(R.id.go_back_icon);
            TextView title = (TextView) mNavigationView.findViewById(R.id.go_back_title);
            TextView close = (TextView) mNavigationView.findViewById(R.id.go_back_close);

            if (light) {
                back.setImageResource(R.drawable.theme_bg_selector_return_light);
                title.setTextColor(resources.getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor));
                close.setTextColor(resources.getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor));
            } else {
                back.setImageResource(R.drawable.theme_bg_selector_return);
                title.setTextColor(resources.getColor(com.yy.huanju.R.color.color_black_no_1_all_textcolor));
                close.setTextColor(resources.getColor(com.yy.huanju.R.color.color_black_no_1_all_textcolor));
            }
        }
    }

    @Override
    protected final void onRightMenuConfig(NativeNavigationConfiguration.RightMenu menu) {
        if (mNavigationView != null) {
            final TextView text = (TextView) mNavigationView.findViewById(R.id.right_menu);
            final SimpleDraweeView icon = (SimpleDraweeView) mNavigationView.findViewById(R.id.right_menu_icon);
            // A null menu only detaches the click listeners; the text and icon keep whatever
            // visibility and content they had before.
            if (menu == null) {
                text.setOnClickListener(null);
                icon.setOnClickListener(null);
            } else {
                // One listener serves both the text and the icon. A link takes priority over
                // jsfunction, and when both are empty a tap does nothing.
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(menu.link)) {
                            FsLinkDispatcher.getInstance().dispatch(getAttachActivity(), menu.link, null, null);
                        } else if (!TextUtils.isEmpty(menu.jsfunction)) {
                            openCameraForUrl(menu.jsfunction);
                        }
                    }
                };
                // Text and icon are each set to GONE when their field is empty, so the menu can
                // show text, an icon, both or neither.
                text.setVisibility(TextUtils.isEmpty(menu.text) ? View.GONE : View.VISIBLE);
                text.setText(menu.text);
                text.setTextColor(menu.menuTextColor());
                text.setOnClickListener(l);

                boolean show = !TextUtils.isEmpty(menu.icon);
                icon.setVisibility(show ? View.VISIBLE : View.GONE);
                icon.setOnClickListener(l);

                ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
                options.source = TAG;
                options.placeholderRes = com.yy.huanjulib.R.drawable.transparent;
                options.errorRes = com.yy.huanju.R.drawable.avatar_default_170;
                // Loading starts only when there is an icon URL. The placeholder is transparent,
                // and a failed load shows the default avatar drawable.
                if (show) {
                    options.view = icon;
                    ImageDisplayer2.display(options.setUrl(menu.icon));
                }
            }
        }
    }

    /**
     * Passes the string to the bridge client to run as script in the page. It does nothing if the
     * activity is gone or the client is of another type.
     */
    public final void openCameraForUrl(String url) {
        if (!UIHelper.isActivityAlive(getAttachActivity())) {
            return;
        }
        if (webViewClient instanceof WebViewJSBridgeFragment.NativeJSBridgeWebViewClient) {
            ((WebViewJSBridgeFragment.NativeJSBridgeWebViewClient) webViewClient).executeJavascript(url);
        }
    }

    /**
     * native获取session
     */
    @Override
    public final String getSession() {
        Logger.debug(TAG, "onNativeGetSession");
        UserManager.getInstance();
        return UserManager.getSession();
    }

    /**
     * 获取App程序配置信息
     */
    @Override
    public final Object getAppConfig() {
        return WebViewJsBridgeHelper.buildDeviceInfo();
    }

    /**
     * 获取Navigation高度
     */
    @Override
    public final Object getNavHeight() {
        Logger.debug(TAG, "onNativeGetNavHeight");
        return WebViewJsBridgeHelper.buildLayoutHeight(getContext());
    }

    /**
     * native返回上一级导航
     */
    @Override
    public final void onNavigationBack() {
        Logger.debug(TAG, "onNativeNavigationBack");
        navigateBack();
    }

    /**
     * native更新标题
     * 
     * @param configuration
     */
    @Override
    public final void onNavigationTitle(NativeNavigationConfiguration configuration) {
        Logger.debug(TAG, "onNativeNavigationTitle");
        // Does nothing when the activity is not alive or the configuration is null. Otherwise the
        // title text and colour are each applied only when the configuration flags them as needing
        // an update.
        if (!UIHelper.isActivityAlive(getAttachActivity())) {
            return;
        }
        if (configuration == null) {
            return;
        }
        if (configuration.navigationTitleTextNeedUpdate()) {
            // The title text goes through onPageUrl, the same path a page title takes.
            onPageUrl(webView, configuration.navigationTitleText);
        }
        if (configuration.navigationTitleTextColorNeedUpdate()) {
            notifyWebViewTitleTextColorUpdate(webView, configuration.navigationTitleColor());
        }
    }

    /**
     * native更新导航配置
     * 
     * @param configuration
     */
    @Override
    public final void onNavigationConfiguration(NativeNavigationConfiguration configuration) {
        if (!UIHelper.isActivityAlive(getAttachActivity())) {
            return;
        }
        Logger.debug(TAG, "onNativeNavigationConfiguration");
        if (configuration == null) {
            return;
        }
        // init navigationAlpha & background first
        if (configuration.navigationAlpha) {
            setNavigationBackground(getResources().getColor(R.color.transparent));
        } else if (configuration.navigationBackgroundNeedUpdate()) {
            setNavigationBackground(configuration.navigationBackground());
        }

        // status bar
        setStatusBarLightMode(configuration.statusBarLightMode);

        // back button
        setBackButtonHidden(configuration.navigationReturnHidden);

        // When the fragment's own showBackButton is false, the back controls stay hidden even if
        // the page asked to show them.
        if (!showBackButton) {
            setBackButtonHidden(!showBackButton);
        }

        // shadow line
        if (configuration.navigationShadowLineNeedUpdate()) {
            // Without a shadow colour, the divider is reset to transparent so an earlier colour
            // does not linger.
            setShadowLineColor(configuration.navigationShadowLineBackground());
        } else {
            setShadowLineColor(getResources().getColor(R.color.transparent));
        }

        // right menu link
        onRightMenuConfig(configuration.menu);

    }

}
