package com.drarario.daily.ui.web.nativebridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drarario.daily.ui.web.nativebridge.bridge.BridgeAction;
import com.drarario.daily.ui.web.nativebridge.bridge.ShulinkBuilder;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

final class DefaultUrlParser implements UrlParser {
    final ShulinkBridgeInstaller installer;
    public DefaultUrlParser(ShulinkBridgeInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void parse(Context context, String action) {
        String res = action;
        res = res.replace("demoapp://demoapp.example?", "");
        // empty check
        if (StringUtils.isBlank(res)) return;

        String actionName = "";
        String param = "";

        // find action
        int sp = res.indexOf("#");
        try {
            if (sp >= 0) {
                actionName = res.substring(0, sp);
                param = res.substring(sp+1);
                // Example: "json#%7B%22action%22%3A%22webview%22%7D" decodes to
                // {"action":"webview"}, so the webview handler runs. The handler still gets the
                // undecoded text after '#' as its parameter.
                if (actionName.equals("json")) {
                    String decoded = URLDecoder.decode(param, "UTF-8");
                    // json parse
                    JSONObject root = new JSONObject(decoded);
                    actionName = root.getString("action");
                }
            } else {
                actionName = res;
            }

            Logger.debug("ShulinkInstaller", ("parse：" + actionName + " - " + param));

            // Exactly one parameter is passed on. Everything after the first '#', including any
            // further '#', stays in this single string, and it is "" when there is no '#'.
            String[] params = {param};
            ShulinkBuilder builder = installer.builder;
            // An empty name, or a missing or empty action map, skips dispatch without logging. An
            // unknown name is logged and ignored.
            if (!TextUtils.isEmpty(actionName) && builder.actions != null && !builder.actions.isEmpty()) {
                if (!builder.actions.containsKey(actionName)) {
                    Log.e("ShulinkBuilder", "onAction：" + actionName + " undefined.");
                    return;
                }
                BridgeAction bridgeAction = builder.actions.get(actionName);
                bridgeAction.handler.handle(context, bridgeAction, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
