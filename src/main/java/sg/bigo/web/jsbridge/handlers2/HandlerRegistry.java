/*
 * Builds a new list of handler instances on each call, holding a single NetworkStatusHandler.
 */
package sg.bigo.web.jsbridge.handlers2;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.web.jsbridge.core.BaseJsHandler;

public final class HandlerRegistry {

    public static List<BaseJsHandler> createHandlers(){
        List<BaseJsHandler> list = new ArrayList<>();

        list.add(new NetworkStatusHandler());
        return list;
    }
}
