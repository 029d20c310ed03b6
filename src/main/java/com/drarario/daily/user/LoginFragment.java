/*
 * Shows a login screen with three third-party sign-in buttons and a settings shortcut in the title
 * bar. Each click first returns if the view is not created, then checks through ShareManager that
 * the matching app is available. It then passes a platform key to
 * UserManager.authorizeWithPlatform, using the FSMain instance as host. The outcome of
 * authorization is not handled here, and a failed check returns with no feedback.
 */
package com.drarario.daily.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.FSMain;
import com.drarario.daily.R;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.interaction.UserManager;

/**
 * 登录页面
 */
public class LoginFragment extends BaseFragment {

    private ImageView sinaView;
    private ImageView weixinView;
    private ImageView qqView;

    @Override
    protected void loadApiData() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The options-menu flag is set before super.onCreate runs.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated with a null parent, so the layout_* attributes on its root are
        // not applied.
        View mInflatedView = inflater.inflate(R.layout.fragment_login, null);

        // 获取 UserManager
        final UserManager uManager = UserManager.getInstance();

        sinaView = (ImageView) mInflatedView.findViewById(R.id.login_type_sina);
        sinaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewCreated) {
                    return;
                }
                // 非调试状态
                if (!AppConfig.DEBUG) {
                    if (!ShareManager.getInstance().isWeiboInstalled()) {
                        return;
                    }
                }
                // If either FSMain or the manager is null, the click does nothing. The platform
                // keys "sina", "wechat" and "qq" are passed as plain strings.
                if (FSMain.getInstance() != null && uManager != null) {
                    uManager.authorizeWithPlatform(FSMain.getInstance(), "sina");
                }
            }
        });

        weixinView = (ImageView) mInflatedView.findViewById(R.id.login_type_weixin);
        weixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewCreated) {
                    return;
                }
                if (!ShareManager.getInstance().isWeChatInstalled()) {
                    return;
                }
                if (FSMain.getInstance() != null && uManager != null) {
                    uManager.authorizeWithPlatform(FSMain.getInstance(), "wechat");
                }
            }
        });
        qqView = (ImageView) mInflatedView.findViewById(R.id.login_type_qq);
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewCreated) {
                    return;
                }
                if (!ShareManager.getInstance().isQQAvailable()) {
                    return;
                }

                if (FSMain.getInstance() != null && uManager != null) {
                    uManager.authorizeWithPlatform(FSMain.getInstance(), "qq");
                }
            }
        });

        return mInflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // titleBar comes from the base class and is set up here, once the view exists. Its right
        // button opens settings from the host activity.
        titleBar.setButtonEnable(false, true);
        titleBar.setTitle("登录");
        titleBar.setRightImageRes(R.drawable.ic_setting);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openSettings(getActivity());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
