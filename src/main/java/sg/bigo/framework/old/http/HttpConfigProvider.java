/*
 * Interface exposing an enabled flag plus HttpConfig and DnsConfig objects; getHttpStack returns
 * the DnsConfig.
 */
package sg.bigo.framework.old.http;

import sg.bigo.framework.old.service.http.request.DnsConfig;
import sg.bigo.framework.old.service.http.request.HttpConfig;

public interface HttpConfigProvider {
    boolean isEnabled();

    HttpConfig getHttpRequestConfig();

    DnsConfig getHttpStack();
}
