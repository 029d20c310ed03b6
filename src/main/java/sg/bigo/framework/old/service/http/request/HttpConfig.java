/*
 * Declares the getters an HTTP client setup reads: a base URL, four interceptor lists, an event
 * listener and a DNS listener, host sets, port and alias maps, and a DNS mode number.
 */
package sg.bigo.framework.old.service.http.request;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.EventListener;
import okhttp3.Interceptor;

public interface HttpConfig {

    String getBaseUrl();

    List<Interceptor> getInterceptors();

    List<Interceptor> getNetworkInterceptors();

    List<Interceptor> getApplicationInterceptors();

    List<Interceptor> getFallbackInterceptors();

    EventListener getEventListener();

    EventListener getDnsListener();

    HashSet<String> getHostWhitelist();

    HashMap<String, Integer> getPortMap();

    HashSet<String> getHostBlacklist();

    HashMap<String, String> getHostAliases();

    int getDnsMode();
}
