/*
 * Handles the "browser" action: it logs the action, then passes the action name and the parameter
 * array to the shared installer's router method openBrowser.
 */
package com.drarario.daily.ui.web.nativebridge;

import android.content.Context;

import com.drarario.daily.ui.web.nativebridge.bridge.BridgeAction;
import com.drarario.daily.ui.web.nativebridge.bridge.BridgeHandler;
import com.drarario.daily.util.Logger;

final class BrowserHandler  implements BridgeHandler {
    final ShulinkBridgeInstaller installer;
    public BrowserHandler(ShulinkBridgeInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void handle(Context c, BridgeAction action, String ... params) {
        Logger.debug("ShulinkInstaller", "onAction：" + action.name);
        // With no router set (before setActionRouter or after onPageFinished), the action is
        // dropped. A null context is replaced through nonNullContext.
        if (installer.hasCallback()) {
            installer.callback.openBrowser(ShulinkBridgeInstaller.nonNullContext(c), action.name, params);
        }
    }
}
