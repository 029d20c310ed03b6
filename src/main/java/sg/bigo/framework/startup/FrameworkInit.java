package sg.bigo.framework.startup;

import sg.bigo.framework.config.FrameworkConfig;
import sg.bigo.framework.old.service.http.request.HttpServiceImpl;

/**
 * Applies the application's framework config at start-up.
 */
public final class FrameworkInit {

    private FrameworkInit() {
    }

    /**
     * A null config leaves the HTTP stack unconfigured.
     */
    public static void init(FrameworkConfig config) {
        if (config != null) {
            HttpServiceImpl.configure(config.getHttpRequestConfig(), config.getHttpStack(), config.isEnabled());
        }
    }
}
