/*
 * Process-wide entry point that wires one ShulinkBridgeInstaller to a fixed set of navigation
 * actions. setUp lazily creates the installer, runs its onPageStarted to register the action
 * table, and attaches DefaultActions as the router; process then forwards each URL to
 * installer.handleAction. DefaultActions turns the single parameter string from the bridge into
 * app navigation through UIHelper: numeric ids for the user, tag and post screens, URL-encoded
 * JSON for tag groups and the inner browser, and a plain URL for the external browser. Most
 * navigating methods catch and print exceptions, and several only log.
 */
package com.drarario.daily.ui.web.nativebridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.FSLinkConfig;
import com.drarario.daily.util.AppInfoUtil;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.ToastUtils;

public class ShulinkProcessor {
    private static final String TAG = "ShulinkProcessor";

    // one object per vm
    private static volatile ShulinkProcessor instance = null;
    // created on demand
    public ShulinkBridgeInstaller installer;

    private ShulinkProcessor() {
    }

    /**
     * The volatile field makes the fully constructed instance visible to threads that pass the
     * unsynchronized first read; the lock ensures only one instance is created.
     */
    public static ShulinkProcessor getInstance() {
        if (instance == null) {
            synchronized (ShulinkProcessor.class) {
                if (instance == null) { // double check
                    instance = new ShulinkProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * Without setUp, the error is logged and false is returned, so the URL counts as unhandled. A
     * RuntimeException from handleAction (missing parser) does propagate.
     */
    public boolean process(Context context, String action) {
        if (installer == null) {
            Log.e(TAG, "You must call setUp() to init.");
        }
        return installer != null ? installer.handleAction(context, action) : false;
    }

    /**
     * Only the first call builds anything; later calls only log. Running onPageStarted before
     * setActionRouter is fine, because handlers read the router only when an action fires. This
     * class never calls onPageFinished, so the table stays registered for the life of the process.
     */
    public void setUp() {
        Log.e(TAG, "setUp() called");
        if (installer == null) {
            installer = new ShulinkBridgeInstaller();
            installer.onPageStarted();
            installer.setActionRouter(new DefaultActions());
        }
    }

    @Deprecated
    private static void legacyInit(){
    }

    /**
     * Router attached by setUp. Each method receives the action name and the array built by
     * DefaultUrlParser, which holds exactly one string: the text after '#', or "" when there is
     * none.
     */
    public static final class DefaultActions implements NativeActionRouter {
        private DefaultActions() {
        }

        @Override
        public void openPictureBrowser(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionOpenPicbrower - " + action);
        }

        @Override
        public void openUserDetail(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionOpenUserDetail - " + action);
            // Proceeds only when UIHelper.isActivityContext accepts c, because the profile is
            // opened through an Activity cast. Example: "openuserdetail#1024" opens user 1024. A
            // blank parameter does nothing, and a non-numeric one throws NumberFormatException,
            // which is printed and swallowed.
            if (UIHelper.isActivityContext(c)) {
                try {
                    String uidStr = params[0];
                    long id = 0;
                    if (!StringUtils.isBlank(uidStr)) {
                        id = Long.parseLong(uidStr);
                        UIHelper.openUserHomeById((Activity) c, id, true, false, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void openTag(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionOpenTag - " + action);
            if (UIHelper.isActivityContext(c)) {
                try {
                    String tid = params[0];
                    long id = 0;
                    if (!StringUtils.isBlank(tid)) {
                        // Anything after the first '&' is ignored: "12&from=feed" yields tag id
                        // 12. Only the id is set on the Topic passed to openTopicById.
                        if (tid.contains("&")) {
                            String[] tps = tid.split("&");
                            id = Long.parseLong(tps[0]);
                        } else {
                            id = Long.parseLong(tid);
                        }
                        final Topic t = new Topic();
                        t.id = id;
                        UIHelper.openTopicById((Activity) c, t, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void openPostDetail(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionOpenPostDetail - " + action);
            if (UIHelper.isActivityContext(c)) {
                try {
                    String pidStr = params[0];
                    long id = 0;
                    if (!StringUtils.isBlank(pidStr)) {
                        id = Long.parseLong(pidStr);
                        // Unlike the user and tag paths, openPostById takes the plain Context,
                        // though the Activity check above still applies.
                        UIHelper.openPostById(c, id, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void openVideo(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionOpenVideo - " + action);
        }

        @Override
        public void playVideo(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionPlayVideo - " + action);
        }

        @Override
        public void openUrl(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionOpenURL - " + action);
            JSONObject root = new JSONObject();
            try {
                root.put("action", "webview");
                root.put("url", params[0]);
                params[0] = URLEncoder.encode(root.toString(), "UTF-8");
                ShulinkActionHandler.openJsonUrl(c, params);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void openBrowser(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionOpenBrowser - " + action);
            try {
                String purl = params[0];
                if (!StringUtils.isBlank(purl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(purl));
                    // Uses the stock browser component when AppInfoUtil can resolve it; otherwise
                    // the intent stays implicit and the system chooses a handler. It starts from
                    // the application context rather than c, which is why FLAG_ACTIVITY_NEW_TASK
                    // is set. The parameter is parsed as a URI without decoding.
                    boolean found = AppInfoUtil.canResolveActivity("com.android.browser",
                            "com.android.browser.BrowserActivity");
                    if (found) {
                        intent.setComponent(new ComponentName("com.android.browser",
                                "com.android.browser.BrowserActivity"));
                    }
                    AppContextHolder.appContext.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void install(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionInstall - " + action);
        }

        @Override
        public void openIndex(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionIndex - " + action);
        }

        @Override
        public void openTaskList(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionTasklist - " + action);
            if (UIHelper.isActivityContext(c)) {
                try {
                    // Logged-out users go through checkLoginAndOpen instead. The parameter is not
                    // read.
                    if (!UIHelper.isLoggedIn()) {
                        UIHelper.checkLoginAndOpen(c);
                    } else {
                        UIHelper.openTaskWebView((Activity) c);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void openWebGame(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionWebGame - " + action);
            if (UIHelper.isActivityContext(c)) {
                try {
                    FSLinkConfig lc = FSLinkConfig.linkH5GameConfig(params[0]);
                    // Nothing opens when the config is null or carries no H5 game config. When
                    // AppConfig.DEBUG is set, the mode is first shown as a toast.
                    if (lc != null && lc.hasH5GameConfig()) {
                        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                        if (AppConfig.DEBUG) {
                            ToastUtils.show("H5 Game Mode: " + lc.mH5GameConfig.mode, Toast.LENGTH_SHORT);
                        }

                        // The mode matches case-insensitively: horizontal gives landscape,
                        // vertical gives portrait, auto gives sensor, and any other mode keeps
                        // UNSPECIFIED.
                        if ("horizontal".equalsIgnoreCase(lc.mH5GameConfig.mode)) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        } else if ("vertical".equalsIgnoreCase(lc.mH5GameConfig.mode)) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        } else if ("auto".equalsIgnoreCase(lc.mH5GameConfig.mode)) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        }
                        UIHelper.openH5Game((Activity) c, lc.mH5GameConfig.url, lc.mH5GameConfig.name, orientation,
                                true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void openMatchCallBuddy(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionMatchCallBuddy - " + action);
        }

        @Override
        public void openMatch(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionMatch - " + action);
        }

        @Override
        public void openTagGroup(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionTagGroup - " + action);
            try {
                // The parameter is URL-encoded JSON. For example, %7B%22tag_id%22%3A7%7D decodes
                // to {"tag_id":7} and opens special topic 7. A missing or non-numeric tag_id
                // throws and is swallowed, while an id of zero or less, or a null context, does
                // nothing.
                String jsonString = URLDecoder.decode(params[0], "UTF-8");
                JSONObject jsonObject = new JSONObject(jsonString);
                long tagId = jsonObject.getLong("tag_id");
                if (c != null && tagId > 0){
                    UIHelper.openSpecialTopic((Activity)c, tagId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void openWebView(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionWebView - " + action);
            // Passes the still-encoded parameter array straight to
            // ShulinkActionHandler.openJsonUrl. Anything it throws propagates to
            // DefaultUrlParser.parse, which catches it.
            ShulinkActionHandler.openJsonUrl(c, params);
        }

        @Override
        public void subscribe(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionSubscribe - " + action);
            if (UIHelper.isActivityContext(c)) {
                try {
                    // Opens the followed tab for the current user from UserManager when logged in,
                    // and otherwise goes through checkLoginAndOpen. The parameter is ignored.
                    if (!UIHelper.isLoggedIn()) {
                        UIHelper.checkLoginAndOpen(c);
                    } else {
                        UIHelper.openFollowedTab((Activity)c, UserManager.getInstance().getUser(), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void openInnerBrowser(Context c, String action, String ... params) {
            Logger.debug(TAG, "nativeActionInnerBrower - " + action);
            if (UIHelper.isActivityContext(c)) {
                try {
                    String jsonString = URLDecoder.decode(params[0], "UTF-8");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String url = jsonObject.getString("url");
                    if (url != null && !TextUtils.isEmpty(url)){
                        UIHelper.openWebViewNativeBridge(c, url, "", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
