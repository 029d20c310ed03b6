/*
 * Holds one action name together with the handler that runs it. Both are public fields set by the
 * constructor, and only the name has a public getter.
 */
package com.drarario.daily.ui.web.nativebridge.bridge;

final public class BridgeAction {
    public String name;
    public BridgeHandler handler;

    public BridgeAction(String name, BridgeHandler handler) {
        this.name = name;
        this.handler = handler;
    }

    private void setName(String name) {
        this.name = name;
    }

    final public String getName() {
        return this.name;
    }

    private void setHandler(BridgeHandler handler) {
        this.handler = handler;
    }

    private BridgeHandler getHandler() {
        return this.handler;
    }
}
