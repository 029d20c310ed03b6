package sg.bigo.web.security;

/**
 * Security helpers of the web SDK: the URL prefixer that routes pages through the redirect prefix,
 * and the per-host web auth token store.
 */
public final class WebSecurity {

    public final UrlPrefixer urlProcessor = new DefaultUrlPrefixer();
    public final TokenSecurity tokenSecurity = new WebTokenSecurity();

    private WebSecurity() {
    }

    private static final class Holder {
        static final WebSecurity INSTANCE = new WebSecurity();
    }

    public static WebSecurity getInstance() {
        return Holder.INSTANCE;
    }
}
