/*
 * Dispatch step that ShulinkBridgeInstaller.handleAction calls with a full bridge URL, once its
 * action name is known to be registered.
 */
package com.drarario.daily.ui.web.nativebridge;

import android.content.Context;

public interface UrlParser {
    void parse(Context c, String url);
}
