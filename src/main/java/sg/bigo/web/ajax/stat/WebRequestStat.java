package sg.bigo.web.ajax.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * What one request made for a web page (a resource fetched through a tunnel, or an ajax call from
 * the page) did, reported through WebKitReporter.
 */
public class WebRequestStat {

    public String pageUrl;
    public String resUrl;
    public String method;
    /** Which tunnel fetched the request (see InterceptConstants). */
    public int tunnel;
    public String statusCode;
    public int errorType;
    public String errorMsg;
    /** 0 when the request was served here, 1 when it was left to the WebView. */
    public int result;
    private final long mStartTime = System.currentTimeMillis();

    public void setMethod(String method) {
        this.method = method == null ? null : method.toUpperCase();
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public Map<String, String> buildReportData() {
        Map<String, String> map = new HashMap<>();
        map.put("page_url", pageUrl == null ? "" : pageUrl);
        map.put("res_url", resUrl == null ? "" : resUrl);
        map.put("method", method == null ? "" : method);
        map.put("tunnel", String.valueOf(tunnel));
        map.put("status_code", statusCode == null ? "" : statusCode);
        map.put("error_type", String.valueOf(errorType));
        map.put("error_msg", errorMsg == null ? "" : errorMsg);
        map.put("result", String.valueOf(result));
        map.put("cost", String.valueOf(System.currentTimeMillis() - mStartTime));
        return map;
    }
}
