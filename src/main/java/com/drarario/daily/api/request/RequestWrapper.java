/*
 * Builds one API call. The constructor derives the request URL from the method type and API method
 * name through ApiConfigManager and ApiUrls, then seeds common parameters. Callers add parameters,
 * may add device info, compute an MD5 signature over the sorted parameter values with sign(), and
 * may append parameters to the URL. setRequest attaches a Volley request and starts its timer, and
 * send() queues it on the queue from RequestQueues. getUrl logs a warning when no t parameter is
 * present.
 */
package com.drarario.daily.api.request;

import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.drarario.daily.ChannelHolder;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.ApiUrls;
import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.api.model.EntityBase;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.util.DeviceUtil;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.Md5Util;
import com.drarario.daily.util.NetworkUtils;
import com.google.gson.JsonObject;
import sg.bigo.common.text.ThreadLocalStringBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpRequest;

public final class RequestWrapper<T extends EntityBase> {
    public static final String TAG = "RequestWrapper";

    /**
     * Method codes accepted by the constructors; any other value leaves url null and requestType
     * unknown.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private Request<T> request = null;

    private int methodType = METHOD_GET;
    private String requestType = "HTTP_Unknow";

    private String source = "";
    private String url = null;
    private String apiMethod = null;

    private HashMap<String, String> cachedParams = new HashMap<String, String>();
    private HashMap<String, String> postParams = new HashMap<String, String>();

    /**
     * Parameters sent with the request and folded into the signature; it is public, so callers may
     * also edit it directly.
     */
    public HashMap<String, String> params = new HashMap<String, String>();

    /**
     * Values signed in addition to params, such as f and appkey.
     */
    private HashMap<String, String> signParams = new HashMap<String, String>();

    /**
     * Keys whose values sign() URL-decodes before hashing; the values that are sent stay
     * unchanged.
     */
    private ArrayList<String> decodeKeys = new ArrayList<String>();

    /**
     * Defaults to a GET against the standard api path.
     */
    public RequestWrapper(String apiMethod, String source) {
        this(METHOD_GET, apiMethod, source);
    }

    public RequestWrapper(int methodType, String apiMethod, String source) {
        this(methodType, apiMethod, source, false);
    }

    /**
     * With isFullUrl, apiMethod is used as the path itself. Otherwise GET uses api?f=<method>, and
     * POST uses api/write with f sent as a parameter.
     */
    public RequestWrapper(int methodType, String apiMethod, String source, boolean isFullUrl) {
        this.methodType = methodType;
        this.apiMethod = apiMethod;
        this.source = source;
        switch (this.methodType) {
        case METHOD_POST:
            requestType = "HTTP_POST";
            if (!isFullUrl) {
                // Reassigns only the parameter, so the field keeps the real method name, which is
                // used for f below.
                apiMethod = "api/write";
            }
            String host = ApiConfigManager.getInstance().getUrl(apiMethod);
            boolean isEnvName = ApiConfigManager.getInstance().isEnvironmentName(host);
            // The host is substituted here, and {callremoteprotocol} is left for ApiUrls.buildUrl.
            // For example, host h gives {callremoteprotocol}h/api/write before buildUrl.
            url = ApiUrls.buildUrl("{callremoteprotocol}{callremotehost}/{callremotemethod}".replace("{callremotehost}", host).replace(
                    "{callremotemethod}", apiMethod), isEnvName);
            if (!isFullUrl) {
                putSignParam("f", this.apiMethod);
                params.put("f", this.apiMethod);
            }
            break;
        case METHOD_GET:
            requestType = "HTTP_GET";

            String path;
            if (isFullUrl) {
                // The trailing ? lets appendParamsToUrl add &k=v pairs; the first pair then
                // follows as ?&k=v.
                path = apiMethod + "?";
            } else {
                // Example: method user.info gives path api?f=user.info. Because f is already in
                // the query string, it goes only into signParams.
                path = "api?f=" + this.apiMethod;
            }
            String host2 = ApiConfigManager.getInstance().getUrl(path);
            boolean isEnvName2 = ApiConfigManager.getInstance().isEnvironmentName(host2);
            url = ApiUrls.buildUrl("{callremoteprotocol}{callremotehost}/{callremotemethod}".replace("{callremotehost}", host2).replace(
                    "{callremotemethod}", path), isEnvName2);
            if (!isFullUrl) {
                putSignParam("f", this.apiMethod);
            }
            break;
        default:
            requestType = "HTTP_Unknow";
            break;
        }
        // Runs for every method type, the unknown one included.
        addDefaultParams();
    }

    /**
     * A repeated key overwrites the earlier value. The numeric overloads store decimal text, so
     * 42L becomes "42".
     */
    public final RequestWrapper<T> addParam(String k, String v) {
        if (params != null) {
            params.put(k, v);
        }
        return this;
    }

    public final RequestWrapper<T> addParam(String k, long v) {
        if (params != null) {
            params.put(k, "" + v);
        }
        return this;
    }

    public final RequestWrapper<T> addParam(String k, int v) {
        if (params != null) {
            params.put(k, "" + v);
        }
        return this;
    }

    private RequestWrapper<T> putSignParam(String name, String value) {
        if (signParams != null) {
            signParams.put(name, value);
        }
        return this;
    }

    /**
     * Must come before send(), which queues this request. It passes apiMethod, not the built URL,
     * as the monitor label and starts the timer of GetRequest and PostObjectRequest; other request
     * types are only stored.
     */
    public final void setRequest(Request<T> request) {
        this.request = request;
        if (this.request instanceof GetRequest) {
            ((GetRequest<T>) this.request).setUrl(apiMethod);
        } else if (this.request instanceof PostObjectRequest) {
            ((PostObjectRequest<T>) this.request).setUrl(apiMethod);
        }
    }

    public final Request<T> send() {
        RequestQueue queue = RequestQueues.getQueue(AppContextHolder.appContext);
        // Debug-only dump of the queue, its sequence number, the type, the method and each
        // parameter; it does not change the request.
        if (AppConfig.DEBUG) {
            StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
            builder.append("\n");
            builder.append("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            builder.append("\n");
            builder.append("addRequestToQueue：");
            builder.append("\n");
            builder.append("Queue memory address: ").append(queue);
            builder.append("\n");
            int incrementAndGet = queue.getSequenceNumber();
            builder.append("Queue SequenceNumber: ").append(incrementAndGet);
            builder.append("\n");
            builder.append("RequestWrapper Request Params：");
            builder.append("\n");
            builder.append("Request Type: ").append(requestType);
            builder.append("\n");
            builder.append("Request Method: ").append(apiMethod);
            builder.append("\n");
            if (params != null) {
                Logger.debug(TAG, "HTTP Request params: ");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    Logger.debug(TAG, entry.getKey() + " - " + entry.getValue());
                }
            }
            Logger.debug(TAG, builder.toString());
            Logger.debug(TAG, "URL: " + url);
        }
        // Returns what Volley's add returns, which is the request it was given.
        return queue.add(request);
    }

    /**
     * Appends each parameter as &key=value in HashMap order, without URL-encoding, so values
     * containing & or = change the query. Each call appends again. Example: ...api?f=m with params
     * {c: x} becomes ...api?f=m&c=x.
     */
    public final void appendParamsToUrl() {
        StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
        if (params != null) {
            if (!params.isEmpty()) {
                for (String key : params.keySet()) {
                    builder.append("&");
                    builder.append(key);
                    builder.append("=");
                    builder.append(params.get(key));
                }
            }
        }
        url = url + builder.toString();
    }

    private void addDefaultParams() {
        // Example: version name 3.1 gives v=a3.1 for most sources.
        addParam("v", "a" + FromSource.getRequestConfiguration().getPlatformRequestVersionName());
        addParam("app", FromSource.getRequestConfiguration().getAppUniqueName());
        addParam("c", ChannelHolder.getChannel());
        addParam("d", DeviceUtil.getDeviceId());

        boolean isFromCamera = "from_camera".equalsIgnoreCase(source);
        boolean isFromInfo = "from_info".equalsIgnoreCase(source);
        // For these two sources, v is overwritten without the a prefix, for example 3.1 instead of
        // a3.1, and app is written again with the same value.
        if (isFromCamera || isFromInfo) {
            addParam("v", FromSource.getRequestConfiguration().getPlatformRequestVersionName());
            addParam("app", FromSource.getRequestConfiguration().getAppUniqueName());
        }
    }

    /**
     * Sends the device details as one JSON text in the env parameter, which is signed like any
     * other param.
     */
    public final void addDeviceInfo() {
        JsonObject deviceJo = new JsonObject();
        deviceJo.addProperty("from", "Android");
        deviceJo.addProperty("system", android.os.Build.VERSION.RELEASE);
        deviceJo.addProperty("net", NetworkUtils.getNetworkName(AppContextHolder.appContext));
        deviceJo.addProperty("netType", NetworkUtils.getNetworkType(AppContextHolder.appContext));
        deviceJo.addProperty("version", FromSource.getRequestConfiguration().getPlatformRequestVersionName());
        deviceJo.addProperty("brand", android.os.Build.BRAND);
        deviceJo.addProperty("model", android.os.Build.MODEL);
        deviceJo.addProperty("app", FromSource.getRequestConfiguration().getAppUniqueName());
        addParam("env", deviceJo.toString());
    }

    public final Map<String, String> getParams() {
        return params;
    }

    /**
     * Duplicates are allowed; the contains() check in sign() matches either way.
     */
    public final void addDecodeKey(String decodeKey) {
        decodeKeys.add(decodeKey);
    }

    /**
     * Signs signParams plus params, with entries of params overwriting the same keys. A TreeMap
     * orders the keys by String.compareTo, the values are joined with no keys or separators, and
     * the MD5 hex is lowercased. Example: a=1, appkey=K, f=m join to 1Km. The digest is only
     * returned and is not added to params or the URL.
     */
    public final String sign() {
        // 签名走appkey
        putSignParam("appkey", "YOUR_API_SIGN_KEY");
        // 待签名的数据集合
        signParams.putAll(params);

        Map<String, String> sortedParams = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });

        sortedParams.putAll(signParams);

        Logger.debug(TAG, "        ");
        Logger.debug(TAG, "HTTP Sign params: ");
        StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
        String k = null;
        String v = null;
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            k = entry.getKey();
            v = entry.getValue();
            try {
                // Decoded values are used only in the signed text; if UTF-8 is rejected, the raw
                // value is signed.
                if (!decodeKeys.isEmpty()) {
                    if (decodeKeys.contains(k)) {
                        v = URLDecoder.decode(v, "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException error) {
                error.printStackTrace();
            }
            Logger.debug(TAG, "        " + k + " - " + v);
            builder.append(v);
        }
        String signBeforeText = builder.toString();
        Logger.debug(TAG, "  sign before: " + signBeforeText);
        // Md5Util gives upper-case hex, which is lowercased here with the default locale.
        String signAfterText = Md5Util.md5HexUpper(signBeforeText).toLowerCase(Locale.getDefault());
        Logger.debug(TAG, "  sign after: " + signAfterText);
        return signAfterText;
    }

    /**
     * getUrl and getFullUrl both return url unchanged. A missing t parameter is only logged as
     * unsigned and never blocks the call.
     */
    public final String getUrl() {
        checkSigned();

        return url;
    }

    public final String getFullUrl() {
        checkSigned();

        return url;
    }

    private void checkSigned() {
        if (!params.containsKey("t")) {
            Logger.error(TAG, "interface unsign: " + apiMethod);
        }
    }

    private String getCurrentUrl() {
        return url;
    }

    private static HttpRequest legacyRequest() {
        return null;
    }

}
