/*
 * Holds two limits of 5, named for parallel work and retries, and fixed lists of HTTP paths, host
 * names, one user agent string and content types, the same kinds of values that ConfigItem's
 * header section stores.
 */
package sg.bigo.sdk.network.overwall;

public final class OverwallDefaults {
    public static final int PARALLEL_LIMIT = 5;
    public static final String[] PATHS = new String[]{"/", "/home", "/index", "/search", "/p"};
    public static final String[] HOSTS = new String[]{"www.google.com", "www.facebook.com", "www.github.com", "www.twitter.com", "www.emirates.com"};
    public static final String[] USER_AGENTS = new String[]{"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36"};
    public static final String[] CONTENT_TYPES = new String[]{"application/octet-stream", "application/x-www-form-urlencoded", "text/plain", "multipart/form-data; boundary=------7d33a816d302b6"};
    public static final int RETRY_LIMIT = 5;
}
