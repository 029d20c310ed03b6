/*
 * Builds the network state that is reported to web pages. isAvailable is 1 when connected and -1
 * otherwise. networkStatus is the web type code from getWebNeedNetType, or 3 when there is no
 * connection.
 */
package com.yy.huanju.webcomponent.jsbridge;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.NetworkUtils;

public class JsEventHelper {
    // 状态定义
    public static final int EVENT_ERROR = -1;
    public static final int EVENT_SUCCEED = 0;
    public static final int EVENT_ERROR_UNINSTALL = -2;

    public static Map<String, Object> getNetworkEventParams(){
        final boolean isNetworkConnected = NetworkUtils.isNetworkConnected();
        // The value 3 appears only when disconnected, because getWebNeedNetType never returns it.
        final int eventNetworkStatus = isNetworkConnected ? getWebNeedNetType() : 3;
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("isAvailable",isNetworkConnected?1:-1);
        result.put("networkStatus",eventNetworkStatus);
        return result;
    }

    /**
     * 返回当前网络类型给web
     * 1 WIFI
     * 2 MOBILE
     * 4 OTHER
     */
    public static int getWebNeedNetType() {
        int typeCode = NetworkUtils.getNetworkTypeCode();
        // Codes 2, 3 and 4 all map to 2, and any code other than 1 to 4 falls through to 4.
        switch (typeCode) {
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
                return 2;
        }
        return 4;
    }

}
