/*
 * Builds full API URLs by filling a template's protocol, host and method placeholders, and exposes
 * fixed host names and a salt. buildUrl(method) and buildSecureUrl(method) each ask
 * ApiConfigManager for the method's host, ask it again whether that host is an environment name,
 * and finish through buildUrl(template, prod), which only substitutes the protocol.
 */
package com.drarario.daily.api;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.config.ApiConfigManager;

public final class ApiUrls {

    public static final String PREFIX_HTTP = "http://";
    public static final String PREFIX_HTTPS = "https://";

    /**
     * Placeholders are filled host first, then method, then protocol; String.replace swaps every
     * occurrence literally, so the placeholder constants must match this text exactly.
     */
    private static final String URL_TEMPLATE = "{callremoteprotocol}{callremotehost}/{callremotemethod}";
    /**
     * The scheme is fixed here, so no protocol placeholder is left for buildUrl(template, prod) to
     * replace.
     */
    private static final String SECURE_URL_TEMPLATE = PREFIX_HTTPS + "{callremotehost}/{callremotemethod}";

    public static final String PLACEHOLDER_PROTOCOL = "{callremoteprotocol}";
    public static final String PLACEHOLDER_HOST = "{callremotehost}";
    public static final String PLACEHOLDER_METHOD = "{callremotemethod}";

    public static final String API_QUERY_PREFIX = "api?f=";

    public static final String API_WRITE_PATH = "api/write";

    // ==================== 盐值与域名 ====================

    private static final String SALT = "SALT_PLACEHOLDER";

    public static String getSalt() {
        return SALT;
    }

    /**
     * Host getters return bare host names with no scheme or slash; a full URL needs PREFIX_HTTP or
     * PREFIX_HTTPS prepended.
     */
    public static String getMainHost() {
        return "main.example";
    }

    public static String getGroupHost() {
        return "group.example";
    }

    public static String getSocialHost() {
        return "social.example";
    }

    public static String getCommunityHost() {
        return "community.example";
    }

    public static String getChatHost() {
        return "chat.example";
    }

    public static String getVideoHost() {
        return "video.example";
    }

    public static String getGameHost() {
        return "game.example";
    }

    public static String getCorpHost() {
        return "corp.example";
    }

    /**
     * Hosts whose pages a web view may be redirected to (WebViewUtil's whitelist).
     */
    public static String getHostPpx() {
        return "ppx.example";
    }

    public static String getHostXiaozu() {
        return "xiaozu.example";
    }

    /** The app's own H5 pages' host, where the environment setting points them. */
    public static String getHostApp() {
        return android.net.Uri.parse("http://" + UIHelper.H5Urls.resolveUrl(UIHelper.H5Urls.AGREEMENT_PATH)).getHost();
    }

    // ==================== URL 构建方法 ====================

    public static String buildUrl(String method) {
        String url = ApiConfigManager.getInstance().getUrl(method);

        // The looked-up host decides the protocol: true gives https, false http.
        boolean prod = ApiConfigManager.getInstance().isEnvironmentName(url);

        String urlTemplate = URL_TEMPLATE.replace(PLACEHOLDER_HOST, url);

        return buildUrl(urlTemplate.replace(PLACEHOLDER_METHOD, method), prod);
    }

    public static String buildSecureUrl(String method) {
        String url = ApiConfigManager.getInstance().getUrl(method);

        boolean prod = ApiConfigManager.getInstance().isEnvironmentName(url);

        String urlTemplate = SECURE_URL_TEMPLATE.replace(PLACEHOLDER_HOST, url);

        return buildUrl(urlTemplate.replace(PLACEHOLDER_METHOD, method), prod);
    }

    public static String buildUrl(String urlTemplate, boolean prod) {
        String protocol;
        if (prod) {
            protocol = PREFIX_HTTPS;
        } else {
            protocol = PREFIX_HTTP;
        }

        return urlTemplate.replace(PLACEHOLDER_PROTOCOL, protocol);
    }

    /**
     * 返回路径配置中的主机地址。
     */
    public static String resolveUrl(String method) {
        // Only the host lookup: no protocol, path or method is added.
        return ApiConfigManager.getInstance().getUrl(method);
    }
}
