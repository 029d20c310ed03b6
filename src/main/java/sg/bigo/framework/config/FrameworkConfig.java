package sg.bigo.framework.config;

import sg.bigo.framework.old.http.HttpConfigProvider;

/**
 * Settings an application hands to the framework at start-up: the HTTP request config, the DNS
 * stack and whether only the primary interceptors are used.
 */
public interface FrameworkConfig extends HttpConfigProvider {
}
