/*
 * Callback invoked for a named action, given a context, that action and string arguments.
 */
package com.drarario.daily.ui.web.nativebridge.bridge;

import android.content.Context;

public interface BridgeHandler {
    void handle(Context paramContext, BridgeAction paramBridgeAction, String... paramVarArgs);
}
