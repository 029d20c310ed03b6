/*
 * Login screen that starts third-party authorization for WeChat, QQ or Weibo. It also shows a
 * parental-supervision link and an agreement text whose three clickable spans open web pages.
 * onViewCreated registers loginListener with UserManager and onDestroyView removes it; between
 * those calls, a login routes the user onward and closes this screen. On every start, if the
 * current privacy version has not been agreed, a grant dialog appears. Accepting it requests
 * READ_PHONE_STATE, and if the user denies that, a second dialog offers to open the app settings.
 * Five taps on a hidden setting view trigger a release check.
 */
package com.drarario.daily;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.User;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.permission.PermissionRequester;
import com.drarario.daily.permission.PermissionResult;
import com.drarario.daily.util.ColorClickableSpan;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.SpannableBuilder;
import com.drarario.daily.view.ServicesGrantView;
import com.drarario.xiaozu.R;

import io.reactivex.functions.Consumer;
import sg.bigo.common.AppContext;

public class LoginFragment extends SlidingBackFragment implements View.OnClickListener {

    private static final String TAG = LoginFragment.class.getSimpleName();

    private TextView agreementTextView;
    private TextView parentalMonitoringView;
    private LinearLayout weixinButton;
    private LinearLayout qqButton;
    private LinearLayout weiboButton;

    /**
     * Counts taps on the hidden setting view; it returns to zero after each trigger and is not
     * reset when the view is rebuilt.
     */
    private int settingTapCount;

    /**
     * Every callback first checks viewCreated, so events that arrive while no view exists are
     * ignored; only onLogin does any work.
     */
    private UserManager.EmptyUserListener loginListener = new UserManager.EmptyUserListener() {

        @Override
        public void onLogin(User user) {
            if(!viewCreated) {
                return;
            }

            if (getAttachActivity() == null) {
                return;
            }

            if (UserManager.getInstance().isVip()) {
                // 跳转到完善信息界面
                UIHelper.openPerfectData(getAttachActivity(), false);
            } else {
                // 跳转到首页
                UIHelper.openHomeDefault(getAttachActivity(), -1);
            }

            // Runs after the navigation call in both branches, so this screen is left whichever
            // destination was opened.
            onBackClicked();
        }

        @Override
        public void onLogout() {
            if(!viewCreated) {
                return;
            }

        }

        @Override
        public void onUserInfoChanged(User user) {
            if(!viewCreated) {
                return;
            }

        }

        @Override
        public void onSignIn(User user) {
            if(!viewCreated) {
                return;
            }

        }

    };

    /**
     * Factory that stores the given bundle as the fragment's arguments.
     */
    public static LoginFragment newInstance(Bundle args) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(args);
        return loginFragment;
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
    public void onStart() {
        super.onStart();
        if(UIHelper.isActivityContext(getAttachActivity()) && !ConfigCache2.getInstance().checkAgreedPrivacyVersion()) {
            DialogUtils.showServicesGrantDialog(getAttachActivity(), new ServicesGrantView.GrantListener() {
                @Override
                public void onEnterClick() {
                    // 未设置权限，需立即请求读取手机识别
                    if (getActivity() != null && !PermissionRequester.hasPermissions(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                        PermissionRequester.request(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}).subscribe(new Consumer<PermissionResult>() {
                            @Override
                            public void accept(PermissionResult permissionResult) throws Exception {
                                checkPermissionResult(permissionResult);
                            }
                        });
                    }
                }

                @Override
                public void onLeaveClick() {

                }

                // Only DENIED_BY_USER is handled; any other status is ignored. The dialog's button
                // sends the user to the app settings, where the permission can be granted by hand.
                private void checkPermissionResult(PermissionResult result) throws Exception {
                    if (result.status == PermissionResult.Status.DENIED_BY_USER) {
                        UIHelper.showPermissionDialogWithListeners(getActivity(), AppContext.getContext().getString(R.string.s_deny_permission_read_phone_state_v2),
                                false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DrararioHelloAdapter.getInstance().openAppSettings(getActivity());
                                    }
                                }, null);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent and routes the three login buttons and the supervision link
        // to this fragment's onClick. agreementTextView is kept here but filled later, in
        // onViewCreated.
        View view = layoutInflater.inflate(R.layout.fragment_login, null);
        weixinButton = (LinearLayout) view.findViewById(R.id.login_to_weixin);
        weixinButton.setOnClickListener(this);
        qqButton = (LinearLayout) view.findViewById(R.id.login_to_qq);
        qqButton.setOnClickListener(this);
        weiboButton = (LinearLayout) view.findViewById(R.id.login_to_weibo);
        weiboButton.setOnClickListener(this);
        parentalMonitoringView = (TextView) view.findViewById(R.id.login_parental_monitoring);
        parentalMonitoringView.setOnClickListener(this);
        agreementTextView = (TextView) view.findViewById(R.id.login_agreement);

        view.findViewById(R.id.setting_environment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Taps are ignored while the view is not marked created.
            	if(!viewCreated) {
            		return;
            	}
            	
                // Counting from 0, taps one to four raise the count to 4. The fifth tap finds it
                // not below 4, so it calls checkAppRelease and resets the count to 0, which means
                // every fifth tap triggers the check.
                if (settingTapCount < 4) {
                    settingTapCount++;
                } else {
                    UIHelper.checkAppRelease(getAttachActivity());
                    settingTapCount = 0;
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title bar is hidden entirely, so the login layout supplies the whole screen.
        super.titleBar.setButtonEnable(false, false);
        super.titleBar.setTitle("");
        super.titleBar.setVisibility(View.GONE);

        // The text is assembled as: lead text, user-agreement link, privacy link, middle text,
        // content-production link. The order of the append calls is the order on screen, and every
        // link uses color_grant_light.
        int agreementColor = getResources().getColor(R.color.color_grant_light);
        SpannableBuilder spannable = new SpannableBuilder();
        spannable.appendText(getResources().getString(R.string.s_login_services_agreement_text_0));
        spannable.appendClickable(getResources().getString(R.string.s_login_services_agreement_user),
                        agreementColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.openWebViewNavigation(
                                getAttachActivity(),
                                UIHelper.H5Urls.userLegalUrl(), "");
                    }
                });
        spannable.appendClickable(getResources().getString(R.string.s_login_services_agreement_yinsi),
                        agreementColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.openWebViewNavigation(
                                getAttachActivity(),
                                UIHelper.H5Urls.privacyUrl(), "");
                    }
                });
        spannable.appendText(getResources().getString(R.string.s_login_services_agreement_text_1));
        spannable.appendClickable(getResources().getString(R.string.s_login_services_agreement_content),
                        agreementColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIHelper.openWebViewNavigation(
                                        getAttachActivity(),
                                        UIHelper.H5Urls.contentProductionUrl(), "");
                            }
                        });
        agreementTextView.setText(spannable.mBuilder);
        // LinkMovementMethod is what lets the clickable spans receive taps; the transparent
        // highlight hides the pressed-link background.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTextView.setHighlightColor(Color.TRANSPARENT);

        // 登录状态发生改变，通知fragment
        UserManager.getInstance().addUserListener(loginListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the addUserListener call at the end of onViewCreated, so UserManager does not
        // keep calling into a fragment whose view is gone.
        UserManager.getInstance().removeUserListener(loginListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each platform button first checks that its client app is installed and returns silently
        // if it is not. The platform string is stored in pendingLoginType before the same string
        // is passed to authorizeWithPlatform.
        switch(view.getId()) {
            case R.id.login_to_weixin : {
                if(!ShareManager.getInstance().isWeChatInstalled()) {
                    return;
                }
                UserManager.getInstance().pendingLoginType = "wechat";
                UserManager.getInstance().authorizeWithPlatform(getAttachActivity(), "wechat");
                break;
            }
            case R.id.login_to_qq : {
                if(!ShareManager.getInstance().isQQInstalled()) {
                    return;
                }
                UserManager.getInstance().pendingLoginType = "qq";
                UserManager.getInstance().authorizeWithPlatform(getAttachActivity(), "qq");
                break;
            }
            case R.id.login_to_weibo : {
                // In debug builds AppConfig.DEBUG is true, so the condition is false and Weibo
                // login proceeds even without the Weibo app; the platform string sent for it is
                // "sina".
                if(!AppConfig.DEBUG && !ShareManager.getInstance().isWeiboInstalled()) {
                    return;
                }
                UserManager.getInstance().pendingLoginType = "sina";
                UserManager.getInstance().authorizeWithPlatform(getAttachActivity(), "sina");
                break;
            }
            case R.id.login_parental_monitoring :
                UIHelper.openWebViewNavigation(getAttachActivity(), UIHelper.H5Urls.supervisionUrl(), "");
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the whole string, from index 0 to its length, in one ColorClickableSpan with
     * color_grant_light; EXCLUSIVE_EXCLUSIVE means text inserted at either edge is not covered.
     * Exceptions are printed, not thrown. If constructing the SpannableString fails, null is
     * returned. If a later step fails, the plain string is returned without a span.
     */
    private SpannableString buildClickableSpan(String actionContent, View.OnClickListener listener) {
        SpannableString span = null;
        try {
            span = new SpannableString(actionContent);
            int start = 0;
            int end = start + actionContent.length();
            ColorClickableSpan colorSpan = new ColorClickableSpan(listener);
            colorSpan.textColor = getResources().getColor(R.color.color_grant_light);
            span.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return span;
    }

    /**
     * Runs the same grant-dialog and permission flow as onStart. It returns early when there is no
     * activity context or when the current privacy version is already agreed.
     */
    private void showPrivacyGrantDialog() {
        if(!UIHelper.isActivityContext(getAttachActivity())) {
            return;
        }

        if(ConfigCache2.getInstance().checkAgreedPrivacyVersion()) {
            return;
        }

        DialogUtils.showServicesGrantDialog(getAttachActivity(), new ServicesGrantView.GrantListener() {
            @Override
            public void onEnterClick() {
                // 未请求权限，需立即请求读取手机识别
                if (getActivity() != null && !PermissionRequester.hasPermissions(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                    PermissionRequester.request(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}).subscribe(new Consumer<PermissionResult>() {
                        @Override
                        public void accept(PermissionResult permissionResult) throws Exception {
                            checkPermissionResult(permissionResult);
                        }
                    });
                }
            }

            @Override
            public void onLeaveClick() {

            }

            private void checkPermissionResult(PermissionResult result) throws Exception {
                if (result.status == PermissionResult.Status.DENIED_BY_USER) {
                    UIHelper.showPermissionDialogWithListeners(getActivity(), AppContext.getContext().getString(R.string.s_deny_permission_read_phone_state_v2),
                            false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DrararioHelloAdapter.getInstance().openAppSettings(getActivity());
                                }
                            }, null);
                }
            }

        });
    }

    @Override
    protected final void loadApiData() {
    }
}
