/*
 * Lists the bridge method handlers, each built fresh on every call, in the order device info,
 * clipboard, then Ajax request.
 */
package sg.bigo.web.jsbridge.handlers;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.web.ajax.AjaxRequestHandler;
import sg.bigo.web.jsbridge.core.MethodHandler;

public final class HandlerRegistry {
    public static List<MethodHandler> getHandlers() {
        List<MethodHandler> arrayList = new ArrayList<>();
        arrayList.add(new DeviceInfoHandler());
        arrayList.add(new ClipboardHandler());
        arrayList.add(new AjaxRequestHandler());
        return arrayList;
    }
}
