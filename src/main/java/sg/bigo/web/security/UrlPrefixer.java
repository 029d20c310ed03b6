/*
 * Contract for prepending a prefix to a URL while exempting listed hosts.
 */
package sg.bigo.web.security;

import java.util.List;

public interface UrlPrefixer {

	public String prefixUrl(final String originUrl, final String urlPrefix, 
			final List<String> hostExcept);
	
}
