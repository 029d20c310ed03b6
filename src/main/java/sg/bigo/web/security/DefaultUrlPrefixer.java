/*
 * Prepends a prefix to a URL unless the URL is empty or a javascript: URL, the prefix is empty, or
 * the URL's host matches an entry of the exception list. A URL with no parsable host, such as a
 * relative path, is prefixed.
 */
package sg.bigo.web.security;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public final class DefaultUrlPrefixer implements UrlPrefixer {

	private static final String JAVASCRIPT_PREFIX = "javascript:";
	
	@Override
	public String prefixUrl(final String originUrl, final String urlPrefix, 
			final List<String> hostExcept) {
		if (TextUtils.isEmpty(originUrl)) {
			return originUrl;
		}
		
		if (originUrl.startsWith(JAVASCRIPT_PREFIX)) {
			return originUrl;
		}
		
		if (TextUtils.isEmpty(urlPrefix)) {
			return originUrl;
		}
 
		String host = extractHost(originUrl);
		if (TextUtils.isEmpty(host)) {
			return urlPrefix + originUrl;
		}
		
		boolean prefix = true; // if true, then prefix url
		if (hostExcept != null && !hostExcept.isEmpty()) {
			for (String except : hostExcept) {
				// A plain suffix test: with entry "example.com", both "a.example.com" and
				// "example.com" keep the URL unprefixed.
				if (host.equals(except) || host.endsWith("" + except)) {
					prefix = false;
					break;
				}
			}
		}
		
		return prefix ? (urlPrefix + originUrl) : originUrl;
	}

	/**
	 * Returns null when the text is not a valid URI or has no host part.
	 */
	private static String extractHost(final String originUrl) {
		String host = null;
		try {
			URI uri = new URI(originUrl);
			host = uri.getHost();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return host;
	}

}
