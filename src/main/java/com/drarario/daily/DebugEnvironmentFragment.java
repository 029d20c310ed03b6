/*
 * Shows which server environment the app's API and H5 URLs currently resolve to, along with the
 * logged-in user's ids and the app's package, version and build flags. It also offers two buttons
 * that open the API configuration screen and a test screen. createContentView builds the view and
 * keeps a reference to the info TextView, and onResume calls showEnvironmentInfo to fill that view
 * with freshly read values. The static debugMode flag is shared by every instance and reset to
 * false in onViewCreated. confirmExit reads that flag to decide whether to take over the host
 * activity's exit with a dialog whose neutral button ends the process.
 */
package com.drarario.daily;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.h5config.ConfigProvider;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.AppInfoUtil;
import com.drarario.daily.util.DialogUtils;
import com.drarario.xiaozu.R;
import com.yy.huanju.login.debugoption.DebugOptionUtil;

import sg.bigo.common.text.ThreadLocalStringBuilder;

public class DebugEnvironmentFragment extends SlidingBackFragment {

    private static final String TAG = "DebugEnvironmentFragment";
    int tapCount = 0;
    /**
     * Assigned in createContentView and written by showEnvironmentInfo, so the view must be
     * created before onResume triggers a refresh.
     */
    private TextView infoText;
    private static final String NEWLINE = "\n";

    // Exits the process shortly after the dialog is confirmed
    private void exitAppDelayed() {
        // The exit is posted to the main looper instead of run inline, so the current main-thread
        // callback returns first; System.exit then runs about 600 ms later.
        FSApplication.releaseResources();
        new MainThreadHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 600L);
    }

    /**
     * Because onViewCreated resets the shared flag to false, a value set before this fragment's
     * view is created is overwritten.
     */
    public static void setDebugMode(boolean mode) {
        debugMode = mode;
    }

    /**
     * Static, so it is shared by all instances of this fragment; confirmExit reads it and
     * onViewCreated clears it.
     */
    static boolean debugMode = false;
    /**
     * Each section passes a relative key through a config singleton to get a full URL, then
     * prefixes that URL with the environment label the same singleton reports for it.
     */
    private void showEnvironmentInfo() {
        StringBuilder infos = ThreadLocalStringBuilder.getBuilder()
                .append("");

        // The variable first holds the key "default" and is then overwritten with the resolved
        // URL, so getEnvironmentOf is asked about the resolved URL, not the key.
        String profileInfoApi = "default";
        ApiConfigManager config = ApiConfigManager.getInstance();
        profileInfoApi = config.getUrl(profileInfoApi);
        infos.append("  " + config.getEnvironmentOf(profileInfoApi) + "")
                .append(profileInfoApi)
                .append(NEWLINE);
        String userInfoApi = "profile/info";
        userInfoApi = config.getUrl(userInfoApi);
        infos.append("  " + config.getEnvironmentOf(userInfoApi) + "")
                .append(userInfoApi)
                .append(NEWLINE)
                .append(NEWLINE);

        // This path is resolved through ConfigProvider instead of ApiConfigManager, so its
        // environment label can differ from the two API lines above.
        String homeListApi = "/inside/cardlist/";
        ConfigProvider hostConfig = ConfigProvider.getInstance();
        homeListApi = hostConfig.getUrl(homeListApi);
        infos.append("  " + hostConfig.getEnvironmentOf(homeListApi) + "")
                .append(homeListApi)
                .append(NEWLINE)
                .append(NEWLINE)
                .append("");
        DrararioHelloAdapter.getInstance();
        infos.append("  " + DebugOptionUtil.getServerText(getContext()))
                .append(NEWLINE)
                .append(NEWLINE)
                .append("");
        // Identity values are read from UserManager on every refresh, so they follow the current
        // login state.
        infos.append("" + UserManager.getInstance().getDisplayName())
                .append(NEWLINE)
                .append("" + UserManager.getInstance().getId())
                .append(NEWLINE)
                .append("  Helloid：" + UserManager.getInstance().getHelloId())
                .append(NEWLINE)
                .append("  HelloUid：" + UserManager.getInstance().getHelloUid())
                .append(NEWLINE)
                .append(NEWLINE)
                .append("")
                .append(""+ AppInfoUtil.getPackageName())
                .append(NEWLINE)
                .append(""+ AppInfoUtil.getVersionName() + " - " + AppInfoUtil.getVersionCode())
                .append(NEWLINE)
                .append(""+ FromSource.getRequestConfiguration().getPlatformRequestVersionName() + " - " + AppInfoUtil.getVersionCode())
                .append(NEWLINE)
                .append("  AppIsDebugMode：" + AppConfig.DEBUG)
                .append(NEWLINE);
        DrararioHelloAdapter.getInstance();
        infos.append("  AppIsReleaseVersion：" + DebugOptionUtil.appIsReleaseVersion(getContext()))
                .append(NEWLINE);

        // setText replaces the previous contents on each call, so the display shows only the
        // latest snapshot.
        infoText.setText(infos.toString());
    }

    /**
     * The refresh runs on every resume, not only once, so values changed while another screen was
     * in front show up when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        showEnvironmentInfo();
    }

    /**
     * Factory used by DebugEnvironmentFragmentActivity.createFragment; the bundle is stored as the
     * fragment's arguments.
     */
    public static DebugEnvironmentFragment newInstance(Bundle args) {
        DebugEnvironmentFragment fragment = new DebugEnvironmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_debug_environment, null);
        ViewGroup buttonsViewBox = (ViewGroup) view.findViewById(R.id.layout_buttons_box);

        View divider0 = layoutInflater.inflate(R.layout.view_item_transform_divider_line_space, null);
        buttonsViewBox.addView(divider0);

        Button button1 = (Button) layoutInflater.inflate(
                R.layout.view_test_button_red, null);
        button1.setText("");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openApiConfig(getAttachActivity());
            }
        });
        buttonsViewBox.addView(button1);

        View divider1 = layoutInflater.inflate(R.layout.view_item_transform_divider_line_space, null);
        buttonsViewBox.addView(divider1);

        Button button2 = (Button) layoutInflater.inflate(
                R.layout.view_test_button_red, null);
        button2.setText("");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openTestFragment(getAttachActivity());
            }
        });
        buttonsViewBox.addView(button2);

        // Must be captured here because showEnvironmentInfo writes to this field from onResume.
        infoText = (TextView) view.findViewById(R.id.global_api_config_result);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected final void loadApiData() {
        return;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.titleBar.setButtonEnable(true, false);
        super.titleBar.setTitle("当前环境信息");

        // Clearing the shared flag here means confirmExit takes over exit only if
        // setDebugMode(true) is called after this view was created.
        debugMode = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns debugMode and shows the dialog only when debugMode is true and an activity is
     * attached. The positive and negative buttons do nothing, and the neutral button calls
     * exitAppDelayed. With debugMode true and no attached activity, no dialog appears, yet true is
     * still returned, so the caller still skips its normal exit.
     */
    public final boolean confirmExit() {
        if(debugMode && getAttachActivity()!=null) {
            DialogUtils.showAlertDialogWithType(getAttachActivity(), 1, "",
                    "", "",
                    "", true, new DialogUtils.NoticeChoiceCallback() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                }

                @Override
                public void onNeutralClick() {
                    exitAppDelayed();
                }
            });
        }
        return debugMode;
    }
}
