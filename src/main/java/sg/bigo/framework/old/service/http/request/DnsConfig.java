package sg.bigo.framework.old.service.http.request;

/**
 * The DNS part of the application's HTTP set-up, handed to HttpServiceImpl.configure together
 * with the HttpConfig.
 */
public interface DnsConfig {
}
