/*
 * Builds a developer test screen inside a SlidingBackFragment. createContentView inflates
 * fragment_test and appends buttons to its layout_buttons_box, separated by divider spacers; they
 * open debug pages and web views, fetch ads, dispatch a deep link, log sample JSON or trigger
 * Bugly crash reports. onResume writes the current API hosts onto the layout's
 * global_api_config_result button, so createContentView must have run first. onViewCreated sets
 * the title, queues one message on weakHandler whose callback overwrites that title with the
 * current time, and builds pvCustomOptions over pickerItems. onDestroyView drops the handler, and
 * the next onViewCreated recreates it.
 */
package com.drarario.daily;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.comment.keyboard.userdef.EmoticonClickListener;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.handler.WeakHandler;
import com.drarario.daily.logic.ad.TencentAdCenter;
import com.drarario.daily.logic.ad.TencentNativeAdCenter;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.receiver.settings.ExtraSettingManager;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.yy.huanju.webcomponent.WebComponentActivityEnterUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestFragment extends SlidingBackFragment {
    private static final String TAG = "TestFragment";
    private static final String NEWLINE = "\n";

    net.steamcrafted.loadtoast.b_2 loadToast;


    /**
     * The arguments are attached before the fragment is returned, so the fragment framework keeps
     * them across recreation.
     */
    public static TestFragment newInstance(Bundle args) {
        TestFragment fragment = new TestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TestFragment() {
    }

    // ===========================================================
    // Fields
    // ===========================================================
    private String lastKey = "";

    /**
     * Created with the fragment and rebuilt in onViewCreated after onDestroyView nulls it. Its
     * callback touches titleBar, so it only makes sense while the view exists.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Logger.debug(TAG, "WeakHandler.handleMessage, msg.what = " + message.what);
            titleBar.setTitle("" + System.currentTimeMillis());
            // Returning false lets the Handler go on to its own handleMessage, as Handler.Callback
            // specifies.
            return false;
        }
    });

    int counter = 0;

    /**
     * Assigned in onViewCreated and by buildPicker. The click listeners built alongside it read
     * this field when clicked, not when they are created.
     */
    com.bigkoo.pickerview.b_2 pvCustomOptions;


    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks the host to call this fragment's options-menu callbacks.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so hosts changed elsewhere, for example on the page the red config
        // button opens, appear when the user returns.
        refreshApiConfigText();
    }

    /**
     * Points at the layout's global_api_config_result button, which refreshApiConfigText writes
     * to. The red config button added in createContentView is a separate local of the same name.
     */
    private Button apiConfigButton;
    private Button helloWebViewButton;
    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        final LayoutInflater inflater = layoutInflater;
        final View rootView = inflater.inflate(R.layout.fragment_test, null);

        apiConfigButton = (Button) rootView.findViewById(R.id.global_api_config_result);
        helloWebViewButton = (Button) rootView.findViewById(R.id.hello_web_view);
        helloWebViewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebComponentActivityEnterUtil.goToWebComponentActivity(getContext(),
                        "https://test-h5-static.app.example/live/demo/demo-api/", "", true);
            }
        });

        ViewGroup buttonBox = (ViewGroup) rootView.findViewById(R.id.layout_buttons_box);
        // Every spacer is inflated fresh from the one divider layout, because a view can be added
        // to only one parent.
        View space0 = inflater.inflate(R.layout.view_item_transform_divider_line_space, null);
        buttonBox.addView(space0);

        Button testChannelCheck = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        testChannelCheck.setText("查看环境信息");
        testChannelCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.checkAppRelease(getAttachActivity());
            }
        });
        buttonBox.addView(testChannelCheck);

        View space1 = inflater.inflate(R.layout.view_item_transform_divider_line_space, null);
        buttonBox.addView(space1);

        // This local shadows the field. Clicks open the config page, while the host text from
        // refreshApiConfigText lands on the layout button instead.
        Button apiConfigButton = (Button) inflater.inflate(R.layout.view_test_button_red, null);
        apiConfigButton.setText("[App] Api - 环境配置");
        apiConfigButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openApiConfig(getAttachActivity());
            }
        });
        buttonBox.addView(apiConfigButton);

        View space2 = inflater.inflate(R.layout.view_item_transform_divider_line_space, null);
        buttonBox.addView(space2);

        Button debugButton = (Button) inflater.inflate(R.layout.view_test_button_red, null);
        debugButton.setText("[Hello] 开发Debug页面");
        debugButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.openDebug(getActivity());
            }
        });
        buttonBox.addView(debugButton);

        View space12 = inflater.inflate(R.layout.view_item_transform_divider_line_space, null);
        buttonBox.addView(space12);

        Button debugOptionButton = (Button) inflater.inflate(R.layout.view_test_button_red, null);
        debugOptionButton.setText("[Hello] 开发DebugOption页面");
        debugOptionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.openDebugOption(getActivity());
            }
        });
        buttonBox.addView(debugOptionButton);

        View space5 = inflater.inflate(R.layout.view_item_transform_divider_line_space, null);
        buttonBox.addView(space5);

        Button apiRequestButton = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        apiRequestButton.setText("请求接口");
        apiRequestButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds an object with one string entry and an array of three strings followed by
                // a null put, and only logs its JSON text. Nothing is sent anywhere.
                JSONObject json = new JSONObject();
                try {
                    json.put("key", "value");
                    JSONArray urls = new JSONArray();
                    urls.put("AAA");
                    urls.put("BBB");
                    urls.put("CCC");
                    urls.put(null);
                    json.put("array", urls);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.debug(TAG, json.toString());
            }
        });
        buttonBox.addView(apiRequestButton);

        View space3 = inflater.inflate(R.layout.view_item_transform_divider_line_space, null);
        buttonBox.addView(space3);

        Button showDialogKeyboard = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        showDialogKeyboard.setText("打开XXUI");
        showDialogKeyboard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast selects the overload that takes an EmoticonClickListener, since a bare null
                // could match more than one.
                DialogUtils.showEmoticonDialog(getAttachActivity(), null);
            }
        });
        buttonBox.addView(showDialogKeyboard);

        View space4 = inflater.inflate(R.layout.view_item_transform_divider_line_space, null);
        buttonBox.addView(space4);

        Button gdtad = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        gdtad.setText("Gdt Ad");
        gdtad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls both ad singletons in turn. This handler does nothing with any result.
                TencentAdCenter.getInstance().fetchNativeAd();
                TencentNativeAdCenter.getInstance().fetchAd();

            }
        });
        buttonBox.addView(gdtad);

        View space4A = inflater.inflate(R.layout.view_item_transform_divider_line_space, null);
        buttonBox.addView(space4A);

        Button testPostTopic = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        testPostTopic.setText("发布测试帖");
        testPostTopic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ArrayList<String> postImages = new ArrayList<String>();
                String path1 = "/sdcard/Pictures/AppPhotos/IMG_290663_1.jpg";
                postImages.add(path1);

                String path2 = "/sdcard/Pictures/AppPhotos/IMG_200002556_1.jpg";
                postImages.add(path2);

                String path3 = "/sdcard/Pictures/AppPhotos/IMG_127423_4.jpg";
                postImages.add(path3);

                String path4 = "/sdcard/Pictures/AppPhotos/IMG_127844_1.jpg";
                postImages.add(path4);

                UploadManager.getInstance();
            }
        });
        buttonBox.addView(testPostTopic);

        View space21 = inflater.inflate(R.layout.view_item_transform_divider_line_space, null);
        buttonBox.addView(space21);

        Button testWebView = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        testWebView.setText("测试WebView");
        testWebView.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                UIHelper.openWebViewNavigation(getAttachActivity(),
                        "http://h5.app.example/quiz/4/?inapp=1"
                        , "");
            }
        });
        buttonBox.addView(testWebView);
        buttonBox.addView(inflater.inflate(R.layout.view_item_transform_divider_line_space, null));
        buttonBox.addView(inflater.inflate(R.layout.view_item_transform_divider_line_space, null));


        Button debugH5WebNativeBridge = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        debugH5WebNativeBridge.setText("DebugH5联调WebView JSB：NativeBridge");
        debugH5WebNativeBridge.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL comes from UIHelper.H5Urls rather than a literal, so this button follows
                // whatever that helper returns.
                String url = UIHelper.H5Urls.levelUrl();
                UIHelper.openWebViewNativeBridge(getAttachActivity(), url , "", true);
            }
        });
        buttonBox.addView(debugH5WebNativeBridge);
        buttonBox.addView(inflater.inflate(R.layout.view_item_transform_divider_line_space, null));

        Button debugH5WebNavigation = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        debugH5WebNavigation.setText("DebugH5联调WebView JSB：Navigation");
        debugH5WebNavigation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "http://dev.app.example:8893/ceshi/test1/dist/";
                UIHelper.openWebViewNavigation(getAttachActivity(), url , "");
            }
        });
        buttonBox.addView(debugH5WebNavigation);
        buttonBox.addView(inflater.inflate(R.layout.view_item_transform_divider_line_space, null));
        buttonBox.addView(inflater.inflate(R.layout.view_item_transform_divider_line_space, null));



        Button testWebView1 = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        testWebView1.setText("测试WebView：匹配 - 开始测试");
        testWebView1.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                UIHelper.openMatchStartTest(getAttachActivity(), true);
            }
        });
        buttonBox.addView(testWebView1);
        buttonBox.addView(inflater.inflate(R.layout.view_item_transform_divider_line_space, null));


        Button testWebView2 = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        testWebView2.setText("测试WebView：匹配 - 答题");
        testWebView2.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                UIHelper.openInsideCardDefault(getAttachActivity());
            }
        });
        buttonBox.addView(testWebView2);
        buttonBox.addView(inflater.inflate(R.layout.view_item_transform_divider_line_space, null));

        Button testWebView3 = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        testWebView3.setText("测试WebView：匹配 - 答题结果");
        testWebView3.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                UIHelper.openInsideCardResult(getAttachActivity());
            }
        });
        buttonBox.addView(testWebView3);
        buttonBox.addView(inflater.inflate(R.layout.view_item_transform_divider_line_space, null));

        Button testWebView4 = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        testWebView4.setText("测试WebView：匹配 - 测一测列表");
        testWebView4.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                UIHelper.openInsideCardList(getAttachActivity());
            }
        });
        buttonBox.addView(testWebView4);
        buttonBox.addView(inflater.inflate(R.layout.view_item_transform_divider_line_space, null));

        Button testLinkDispatcher = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        testLinkDispatcher.setText("测试薯链：调起薯链");
        testLinkDispatcher.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // The parameters travel as a JSON object after the '#'. With the Java escapes
                // removed, the dispatcher receives {"action":"match","type":"voice"} in that part
                // of the link.
                String deeplink = "app://app.example?json#{\"action\":\"match\",\"type\":\"voice\"}";
                FsLinkDispatcher.getInstance().dispatch(getAttachActivity(), deeplink, null, null);
            }
        });
        buttonBox.addView(testLinkDispatcher);
        buttonBox.addView(inflater.inflate(R.layout.view_item_transform_divider_line_space, null));


        Button testGpuOverdraw = (Button) inflater.inflate(R.layout.view_test_button_green, null);
        testGpuOverdraw.setText("启动过度绘制监测页面");
        testGpuOverdraw.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                UIHelper.openGpuOverdrawTest(getAttachActivity());
            }
        });
        buttonBox.addView(testGpuOverdraw);
        buttonBox.addView(inflater.inflate(R.layout.view_item_transform_divider_line_space, null));


        // The crash, camera and settings entries are appended after all the buttons above, so they
        // come last in the box.
        renderExtraOption(buttonBox);

        return rootView;
    }


    /**
     * Left empty, so this screen makes no data request of its own.
     */
    @Override
    protected final void loadApiData() {
    }

    /**
     * Appends three Bugly crash-test buttons, a camera launcher and a text-only entry showing the
     * extra settings to the given box. It uses the inherited layoutInflater, so it has the same
     * requirement as createContentView.
     */
    private void renderExtraOption(@NonNull ViewGroup buttonBox) {
        Button buglyJavaCrash = (Button) layoutInflater.inflate(R.layout.view_test_button_green, null);
        buglyJavaCrash.setText("测试 Bugly Java Crash");
        buglyJavaCrash.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // Bugly's test calls crash the app on purpose so that the crash report can be
                // checked.
                CrashReport.testJavaCrash();
            }
        });
        buttonBox.addView(buglyJavaCrash);
        buttonBox.addView(layoutInflater.inflate(R.layout.view_item_transform_divider_line_space, null));


        Button buglyNativeCrash = (Button) layoutInflater.inflate(R.layout.view_test_button_green, null);
        buglyNativeCrash.setText("测试 Bugly Native Crash");
        buglyNativeCrash.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                CrashReport.testNativeCrash();
            }
        });
        buttonBox.addView(buglyNativeCrash);
        buttonBox.addView(layoutInflater.inflate(R.layout.view_item_transform_divider_line_space, null));


        Button buglyANRCrash = (Button) layoutInflater.inflate(R.layout.view_test_button_green, null);
        buglyANRCrash.setText("测试 Bugly ANR");
        buglyANRCrash.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                CrashReport.testANRCrash();
            }
        });
        buttonBox.addView(buglyANRCrash);
        buttonBox.addView(layoutInflater.inflate(R.layout.view_item_transform_divider_line_space, null));


        Button launchCamera = (Button) layoutInflater.inflate(R.layout.view_test_button_green, null);
        launchCamera.setText("启动相机");
        launchCamera.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                UIHelper.openCameraWithMaterials(attachActivity, null, true, null);
            }
        });
        buttonBox.addView(launchCamera);
        buttonBox.addView(layoutInflater.inflate(R.layout.view_item_transform_divider_line_space, null));


        Button settingVersion = (Button) layoutInflater.inflate(R.layout.view_test_button_green, null);
        // Styled as plain coloured text: the colour comes from another module's resources, the
        // background is removed and up to 10 lines are shown.
        settingVersion.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        settingVersion.setBackgroundDrawable(null);
        settingVersion.setMaxLines(10);
        // With no settings, the entry keeps whatever text the green button layout provides. It has
        // no click listener either way.
        if (null != ExtraSettingManager.getInstance().setting) {
            settingVersion.setText(ExtraSettingManager.getInstance().setting.toString());
        }
        buttonBox.addView(settingVersion);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar.setButtonEnable(true, false);
        // The preference defaults to false. True gives the title suffix [开发], and false gives
        // [线上].
        boolean release = ConfigCache2.getInstance().prefs.getBoolean("fs_debug_switch_config", false);
        titleBar.setTitle("测试页面-" + ((release) ? "[开发]" : "[线上]"));

        UserManager.getInstance();
        // lastKey is overwritten with the current session each time the view is created.
        lastKey = UserManager.getSession();

        // The field is null only after onDestroyView, so a view created again afterwards gets a
        // new handler with the same callback.
        if (weakHandler == null) {
            weakHandler = new WeakHandler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    Logger.debug(TAG, "WeakHandler.handleMessage, msg.what = " + message.what);
                    titleBar.setTitle("" + System.currentTimeMillis());
                    return false;
                }
            });
        }
        // Queues one message whose what value is only logged. When it is handled, the callback
        // replaces the title set above with the current time in milliseconds.
        weakHandler.handler.sendEmptyMessage(10);

        // Each call appends 16 items to the field list, so the list keeps growing if the view is
        // created again.
        addPickerItems();
        com.bigkoo.pickerview.b_2.a_2 builder = new com.bigkoo.pickerview.b_2.a_2(getContext(), new com.bigkoo.pickerview.b_2.b_3() {
            @Override
            public void a(int options1, int option2) {
                // options1 indexes pickerItems; the second index is ignored.
                Logger.debug(TAG, pickerItems.get(options1).getPickerViewText());
            }
        })
                .a(R.layout.pickerview_custom_options, new com.bigkoo.pickerview.b.a_2() {
                    @Override
                    public void a(View v) {
                        final TextView tvFinsih = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        // These listeners read pvCustomOptions at click time, by which point the
                        // assignment below has run.
                        tvFinsih.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.a();
                                pvCustomOptions.f();
                            }
                        });
                        // Hidden, so its listener is reachable only if the view is made visible
                        // again.
                        ivCancel.setVisibility(View.GONE);
                        ivCancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.f();
                            }
                        });
                        // Also hidden. If shown, each click appends 16 more items and hands the
                        // grown list back to pvCustomOptions.
                        tvAdd.setVisibility(View.GONE);
                        tvAdd.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //添加数据
                                addPickerItems();
                                pvCustomOptions.a(pickerItems, null, null);
                            }
                        });
                    }
                });
        builder.o = 20;
        builder.y = false;
        // The built instance is stored in the field before the item list is handed to it.
        pvCustomOptions = builder.a();
        pvCustomOptions.a(pickerItems, null, null);//添加数据源
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks the handler to clear its queue, then nulls it so that the next onViewCreated builds
        // a new one.
        if (isNotNull(weakHandler)) {
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void showEmoticonDialog() {
        DialogUtils.showEmoticonDialog(getAttachActivity(), null);
    }

    /**
     * Repeats the construction done in onViewCreated. Each call assigns a new instance to
     * pvCustomOptions over the same pickerItems list.
     */
    private void buildPicker() {
        com.bigkoo.pickerview.b_2.a_2 builder = new com.bigkoo.pickerview.b_2.a_2(getContext(), new com.bigkoo.pickerview.b_2.b_3() {
            @Override
            public void a(int options1, int option2) {
                Logger.debug(TAG, pickerItems.get(options1).getPickerViewText());
            }
        })
                .a(R.layout.pickerview_custom_options, new com.bigkoo.pickerview.b.a_2() {
                    @Override
                    public void a(View v) {
                        final TextView tvFinsih = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvFinsih.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.a();
                                pvCustomOptions.f();
                            }
                        });
                        ivCancel.setVisibility(View.GONE);
                        ivCancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.f();
                            }
                        });
                        tvAdd.setVisibility(View.GONE);
                        tvAdd.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //添加数据
                                addPickerItems();
                                pvCustomOptions.a(pickerItems, null, null);
                            }
                        });
                    }
                });
        builder.o = 20;
        builder.y = false;
        pvCustomOptions = builder.a();
        pvCustomOptions.a(pickerItems, null, null);//添加数据源
    }


    /**
     * Shared by the selection callback, the add listener and addPickerItems. In this class,
     * entries are only ever appended, never removed.
     */
    ArrayList<com.drarario.daily.ui.d.PickerItem> pickerItems = new ArrayList<>();
    //test data for PickerView
    void addPickerItems() {
        // For i from 0 to 15, the 8 even values get 美剧资源, the odd multiples of 3 (3, 9, 15) get
        // 日剧资源, and the remaining 5 (1, 5, 7, 11, 13) get 阿三资源. The even test runs first, so 0, 6
        // and 12 never reach the multiple-of-3 branch.
        for (int i = 0; i < 16; i++) {
            if (i % 2 == 0) {
                pickerItems.add(new com.drarario.daily.ui.d.PickerItem(i, "美剧资源"));
            } else if (i % 3 == 0) {
                pickerItems.add(new com.drarario.daily.ui.d.PickerItem(i, "日剧资源"));
            } else
                pickerItems.add(new com.drarario.daily.ui.d.PickerItem(i, "阿三资源"));
        }
        // Texts longer than 6 characters are cut to their first 6 plus "...". Every label here has
        // 4 characters, so none changes, and the loop rescans the whole list, including items from
        // earlier calls.
        for (int i = 0; i < pickerItems.size(); i++) {
            if (pickerItems.get(i).text.length() > 6) {
                String s = pickerItems.get(i).text.substring(0, 6) + "...";
                pickerItems.get(i).text = s;
            }
        }
    }

    private static void testJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", "value");
            JSONArray urls = new JSONArray();
            urls.put("AAA");
            urls.put("BBB");
            urls.put("CCC");
            urls.put(null);
            json.put("array", urls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, json.toString());


    }


    /**
     * Builds the pattern by concatenation, logs it, then searches a sample CDATA url element. body
     * stays empty when find() matches nothing.
     */
    private static void testRegex() {
        String str = "(?<=" + "<url><![CDATA[" + ").*?(?=" + "]]></url>" + ")";
        Logger.debug(TAG, "Regex Result:" + NEWLINE + str);

        String srcStr = "<url><![CDATA[http://cdn]]></url>";
        Pattern pattern = Pattern.compile(str);
        Matcher matcher = pattern.matcher(srcStr);
        String body = "";
        if (matcher.find()) {
            body = matcher.group();
        }
        Logger.debug(TAG, "substrResultBetweenLeftRight Match Result:" + NEWLINE + body);
    }


    private static void testUpload() {
        ArrayList<String> postImages = new ArrayList<String>();
        String path1 = "/sdcard/Pictures/AppPhotos/IMG_290663_1.jpg";
        postImages.add(path1);

        String path2 = "/sdcard/Pictures/AppPhotos/IMG_200002556_1.jpg";
        postImages.add(path2);

        String path3 = "/sdcard/Pictures/AppPhotos/IMG_127423_4.jpg";
        postImages.add(path3);

        String path4 = "/sdcard/Pictures/AppPhotos/IMG_127844_1.jpg";
        postImages.add(path4);

        UploadManager.getInstance();
    }


    /**
     * 刷新接口环境 配置
     */
    private void refreshApiConfigText() {
        final ApiConfigManager instance = ApiConfigManager.getInstance();
        // 公用的
        final String defaultHost = instance.getUrl("default");
        // 特殊使用
        final String profileHost = instance.getUrl("profile/info");

        // Worked case: hosts a and b give the text 接口环境：\na\nb\n. A null host appears as the text
        // null, because StringBuilder appends null that way.
        StringBuilder sb = new StringBuilder();
        sb.append("接口环境：")
                .append("\n")
                .append(defaultHost)
                .append("\n")
                .append(profileHost)
                .append("\n");

        // Writes to the field taken from the layout, so createContentView must have run first.
        // onResume is its only caller here.
        apiConfigButton.setText(sb.toString());
    }

}
