package com.drarario.daily.ui.web.nativebridge;

import android.content.Context;
import android.text.TextUtils;

import com.drarario.daily.ui.web.nativebridge.bridge.ShulinkBuilder;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public final class ShulinkBridgeInstaller implements NativeWebViewCallback {
    private static final String TAG = "ShulinkInstaller";
    public ShulinkBuilder builder;
    /**
     * True between onPageStarted and onPageFinished; it stops onPageStarted from rebuilding the
     * table.
     */
    public boolean installed;
    /**
     * Read directly by every handler in this package. When it is null, actions are matched and
     * parsed but no navigation happens.
     */
    public NativeActionRouter callback;

    public ShulinkBridgeInstaller() {
    }

    private boolean isInstalled() {
        return installed;
    }

    public boolean hasCallback() {
        return callback != null;
    }

    // falls back to the application context when no context is given
    static Context nonNullContext(Context c) {
        // The fallback is whatever sg.bigo.common.AppContext.getCurrentActivity() returns; if that
        // call yields null, null is passed on.
        return c != null ? c : sg.bigo.common.AppContext.getCurrentActivity();
    }

    private static String parseAction(String output) {
        String res = output;
        res = res.replace("demoapp://demoapp.example?", "");
        // empty check
        if (StringUtils.isBlank(res)) return "";
        // find action
        int sp = res.indexOf("#");
        if (sp >= 0) {
            try {
                String action = res.substring(0, sp);
                String args = res.substring(sp+1);
                if (action.equals("json")) {
                    String decoded = URLDecoder.decode(args, "UTF-8");
                    JSONObject root = new JSONObject(decoded);
                    action = root.getString("action");
                }
                return action;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return res;
    }

    @Override
    public void onPageStarted() {
        // Repeated calls keep the existing builder and handlers until onPageFinished resets
        // installed.
        if (isInstalled()) {
            return;
        }

        builder = new ShulinkBuilder();
        builder.register("openuserdetail", new OpenUserDetailHandler(this));
        builder.register("opentag", new OpenTagHandler(this));
        builder.register("openpostdetail", new OpenPostDetailHandler(this));
        builder.register("openurl", new OpenUrlHandler(this));
        builder.register("webview", new WebViewHandler(this));
        builder.register("browser", new BrowserHandler(this));
        builder.register("tasklist", new TaskListHandler(this));
        builder.register("taggroup", new TagGroupHandler(this));
        builder.register("subscribe", new SubscribeHandler(this));
        builder.register("inner_brower", new InnerBrowserHandler(this));
        builder.register("webgame", new WebGameHandler(this));

        // handleAction throws if this parser is missing once an action matches, so it must be set
        // alongside the actions.
        builder.parser = new DefaultUrlParser(this);

        installed = true;
    }

    @Override
    public void onPageFinished() {
        // Tears down in place: the action map is cleared, the builder and router references are
        // dropped and installed is reset. The next onPageStarted then builds a fresh table, and
        // setActionRouter must be called again.
        if (builder != null) {
            builder.parser = null;
            if (builder.actions != null) {
                builder.actions.clear();
            }
            if (builder.parser != null) {
                builder.parser = null;
            }
            builder = null;
        }

        if (callback != null) {
            callback = null;
        }

        installed = false;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        boolean valid = !TextUtils.isEmpty(url) && url.startsWith("demoapp://");
        String actionName = parseAction(url);
        boolean parseable = !TextUtils.isEmpty(actionName) && builder != null && builder.actions != null
                && builder.actions.containsKey(actionName);
        return valid && parseable;
    }

    @Override
    public boolean handleAction(Context context, String action) {
        Logger.debug(TAG, "process：" + action);
        boolean valid = !TextUtils.isEmpty(action) && action.startsWith("demoapp://");
        String actionName = parseAction(action);
        boolean parseable = !TextUtils.isEmpty(actionName) && builder != null && builder.actions != null
                && builder.actions.containsKey(actionName);
        boolean process = valid && parseable;

        if (process) {
            // A matched action with no parser is treated as a setup error, and the
            // RuntimeException propagates to the caller.
            if (builder.parser == null) {
                throw new RuntimeException("You must set parser for shulink builder.");
            }
            // The parser re-parses the full URL itself, so it gets the original string, not the
            // extracted name.
            builder.parser.parse(context, action);
        }
        return process;
    }

    @Override
    public void setActionRouter(NativeActionRouter callback) {
        this.callback = callback;
    }
}
