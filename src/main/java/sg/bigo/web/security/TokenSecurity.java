/*
 * Contract for requesting auth tokens and for clearing cached tokens and waiting listeners.
 */
package sg.bigo.web.security;

public interface TokenSecurity {

	void requestToken(long id,
			final String targetUrl, final AppWebAuthToken fromServiceToken,
			final AuthTokenListener listener);
	
	void clearTokens();
	
	void clearListeners();
	
}
