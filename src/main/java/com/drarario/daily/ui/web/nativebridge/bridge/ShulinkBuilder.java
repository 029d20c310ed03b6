/*
 * Keeps a registry that maps action names to handlers and hands incoming link strings to a
 * UrlParser that must be set first. The map is created on the first register call. performAction
 * looks a name up and calls its handler with the context, the stored BridgeAction and the argument
 * array; unknown names are only logged. clear empties the registry and drops the parser, so parse
 * throws until setParser is called again.
 */
package com.drarario.daily.ui.web.nativebridge.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.drarario.daily.ui.web.nativebridge.UrlParser;

import java.net.URLDecoder;

final public class ShulinkBuilder {
    private static final String TAG = "ShulinkBuilder";
    public static final String SCHEME = "drarario://";
    public static final String URL_PREFIX = "drarario://app.example?";
    public ArrayMap<String, BridgeAction> actions;
    public UrlParser parser;

    /**
     * Returns this so registrations can be chained. A second registration under the same name
     * throws instead of replacing the first handler; for example, registering "share" twice fails
     * on the second call.
     */
    final public ShulinkBuilder register(String functionName, BridgeHandler handler) {

        if (actions == null) {
            actions = new ArrayMap<>();
        }

        if (actions.containsKey(functionName)) {
            throw new RuntimeException(functionName + " already defined . You can't register multiple functions with same key.");
        } else {
            actions.put(functionName, new BridgeAction(functionName, handler));
            Log.i(TAG, "register function - " + functionName);

            return this;
        }
    }

    /**
     * Keeps the map instance and only removes its entries, so later register calls reuse it.
     */
    final public void clear() {
        if (actions != null) {
            actions.clear();
        }
        if (parser != null) {
            parser = null;
        }
    }

    final public void setParser(UrlParser parser) {
        this.parser = parser;
    }

    /**
     * The whole link string goes to the parser unchanged; any decoding or splitting is left to it.
     */
    final public void parse(Context context, String shulink) {
                if (parser == null) {
                    throw new RuntimeException("You must set parser for shulink builder.");
                }
                parser.parse(context, shulink);
    }

    final public void performAction(Context context, String actionName, String[] args) {
                // Nothing happens for a null or empty name, or while no action is registered, so
                // calls made before any register are silently dropped.
                if (!TextUtils.isEmpty(actionName) && actions != null && !actions.isEmpty()) {
                    if (actions.containsKey(actionName)) {
                        BridgeAction action = actions.get(actionName);
                        // The array is passed as is to the varargs parameter, so the handler sees
                        // the same elements in the same order.
                        action.handler.handle(context, action, args);
                    } else {
                        Log.e(TAG, "onAction：" + actionName + " undefined.");
                    }
                }
    }

    final public boolean isRegistered(String actionName) {
                // Returns false before the first register call, because the map is still null
                // then.
                if (!TextUtils.isEmpty(actionName) && actions != null) {
                    return actions.containsKey(actionName);
                } else {
                    return false;
                }
    }

    private String[] decodeAll(String[] paramArrayOfString) {
        int x = 0;
        while (x < paramArrayOfString.length) {
            paramArrayOfString[x] = decode(paramArrayOfString[x]);
            x++;
        }
        return paramArrayOfString;
    }

    private boolean isDefined(String[] args) {
        if (args == null || args.length == 0 || args[0] == null) {
            Log.i(TAG, "Url is empty!");
            return false;
        }

        if (!actions.containsKey(decode(args[0]))) {
            Log.i(TAG, args[0] + " function never defined.");
            return false;
        } else {
            return true;
        }
    }

    // Decodes twice; on any failure the input is returned unchanged.
    private static String decode(String url) {
        try {
            url = URLDecoder.decode(URLDecoder.decode(url, "UTF-8"), "UTF-8");
        } catch (Exception ex) {
        }
        return url;
    }
}
