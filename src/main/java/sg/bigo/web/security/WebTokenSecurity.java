/*
 * Hands out auth tokens per host, serving them from a cache or fetching them once through an
 * AppWebAuthToken service while queuing every listener that asks for the same host. requestToken
 * first fails hosts recorded in allowedHosts, then returns a fresh cached token, then fails if no
 * service was given, and otherwise queues the listener. Only the first listener to join an empty
 * queue starts getAuthToken. The forwarded answer caches a successful token, records a host that
 * answered 500, notifies the queued listeners and empties the queue. Tokens and recorded hosts are
 * keyed by host; queues also use the host, falling back to the whole URL.
 */
package sg.bigo.web.security;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WebTokenSecurity implements TokenSecurity {
	private static final String LOG_TAG = "WebTokenSecurity";
	
	/**
	 * Hosts whose token request answered 500; a later request for any of them fails at once with
	 * ERROR_CODE.
	 */
	private final List<String> allowedHosts = new ArrayList<>();
	/**
	 * Keyed by host, so all paths on a host share one token; each entry keeps the id it was
	 * fetched for and is evicted when looked up with another id.
	 */
	final Map<String, CachedAuthToken> tokenCache = new HashMap<>();
	
	// key is host
	private final Map<String, CopyOnWriteArrayList<AuthTokenListener>> listenerMap = new HashMap<>();
	
	@Override
	public void requestToken(final long id,
			final String url, AppWebAuthToken appToken, AuthTokenListener h5listener) {
		// Returns without any callback when the listener or the URL is null.
		if (h5listener == null || url == null) {
			return;
		}
		
		try {
			// A true result here means the host is in allowedHosts, so the request fails without
			// contacting the service.
			if (isHostAllowed(url)) {
				h5listener.onFailure(ErrorCodes.ERROR_CODE);
				return;
			}
			String token = getCachedToken(id, url);
			if (!TextUtils.isEmpty(token)) {
				/**
				 * If there is a cached token for this host, we directly
				 * return it to the caller.
				 */
				h5listener.onResult(0, 0, token, 0);
				return;
			}
			// Checked after the cache, so cached tokens are served even when no service is given.
			if (appToken == null) {	
				h5listener.onFailure(ErrorCodes.ERROR_CODE);
				return;
			}

			// Example: three pages ask for host a.com before any answer arrives. The first finds
			// an empty queue, adds itself and calls getAuthToken; the other two only join the
			// queue, and the single answer notifies all three. An emptied list left in the map
			// counts as no waiters.
			List<AuthTokenListener> tokenListeners = getListeners(url);
			if (tokenListeners != null && !tokenListeners.isEmpty()) {
				/**
				 * There are already listeners waiting for this token, so we only
				 * queue this one.
				 */
				addListener(url, h5listener);
				return;
			} else {
				addListener(url, h5listener);
			}

			// The forwarder is the binder passed to the service and delivers its first callback
			// once, via RunUtils.post; the inner listener is only called locally, so its asBinder
			// can return null.
			AuthTokenListener listener = new AuthTokenCallbackForwarder(new AuthTokenListener() {

				@Override
				public IBinder asBinder() {
					return null;
				}

				@Override
				public void onResult(int result, int expiredTime, String token,
						int tokenExpiredTime) throws RemoteException {
					if (result == 0) {
						/**
						 * If get token successfully, we will cache it.
						 */
						long tokenExpiredInMillis = tokenExpiredTime * 1000L;
						// tokenExpiredTime arrives in seconds: 3600 becomes 3,600,000 ms, measured
						// from now on the elapsed-time clock.
						cacheToken(id, url, token, tokenExpiredInMillis);
						
					} else if (result == 500) {

						/**
						 * Remember the host so that later requests fail at once.
						 */
						addAllowedHost(url);
					}
					
					try {
						CopyOnWriteArrayList<AuthTokenListener> tokenListenersCache 
								= getListeners(url);
						if (tokenListenersCache != null && !tokenListenersCache.isEmpty()) {
							// An exception from one listener is logged and does not stop delivery
							// to the rest.
							for (AuthTokenListener l : (CopyOnWriteArrayList<AuthTokenListener>) tokenListenersCache.clone()) {
								if (l != null) {
									try {
										if (result == 0) {
											// Queued listeners get the token with 0 as its
											// lifetime.
											l.onResult(result, expiredTime, token, 0);
										} else {
											// A non-zero result reaches listeners as onFailure
											// with that result as the code, for example 500.
											l.onFailure(result);
										}
									} catch (Exception e) {
										Log.e(LOG_TAG, e.toString());
									}
								}
							}
							// Emptying the queue lets the next request for this host start a new
							// fetch.
							removeListeners(url);
						}
					} catch (Exception e) {
						Log.e(LOG_TAG, e.toString());
					}			
				}

				@Override
				public void onFailure(int errorCode) throws RemoteException {
					if (errorCode == 500) {
						/**
						 * Remember the host so that later requests fail at once.
						 */
						addAllowedHost(url);
					}
					
					try {
						CopyOnWriteArrayList<AuthTokenListener> tokenListenersCache 
								= getListeners(url);
						if (tokenListenersCache != null && !tokenListenersCache.isEmpty()) {
							for (AuthTokenListener l : (CopyOnWriteArrayList<AuthTokenListener>) tokenListenersCache.clone()) {
								if (l != null) {
									try {
										l.onFailure(errorCode);
									} catch (Exception e) {
										Log.e(LOG_TAG, e.toString());
									}
								}
							}
							removeListeners(url);
						}
					} catch (Exception e) {
						Log.e(LOG_TAG, e.toString());
					}
				}
				
			});
			// Sent without a cookie; the call returns at once and the answer arrives through the
			// forwarder.
			appToken.getAuthToken(url, null, listener);

		} catch (RemoteException e) {
			// Takes this listener back out of the queue and reports ERROR_CODE to it; a second
			// RemoteException from that report is only printed.
			e.printStackTrace();
			CopyOnWriteArrayList<AuthTokenListener> pending = getListeners(url);
			if (pending != null) {
				pending.remove(h5listener);
			}
			try {
				h5listener.onFailure(ErrorCodes.ERROR_CODE);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void clearTokens() {
		tokenCache.clear();
	}
	
	@Override
	public void clearListeners() {
		// Drops queued listeners without notifying them.
		listenerMap.clear();
	}

	
	/**
	 * Returns false when the URL does not parse or has no host.
	 */
	private boolean isHostAllowed(String url) {
		String host = null;
		try {
			URI uri = new URI(url);
			host = uri.getHost();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		if (!TextUtils.isEmpty(host)) {
			return allowedHosts.contains(host);
		}
		return false;
	}
	
	/**
	 * Gets or deletes the token from cache by url.
	 * @param targetUrl
	 * @return the token, NULL if not found or expired
	 */
	private String getCachedToken(long id, String targetUrl) {
		// A hit needs the same id, a positive lifetime, a set creation time, an age on the
		// elapsed-time clock below the lifetime, and a non-empty token. Example: an entry created
		// at 10,000 ms with a lifetime of 3,600,000 ms is served until the clock reaches 3,610,000
		// ms. A token cached with zero lifetime is never returned.
		if (TextUtils.isEmpty(targetUrl)) {
			return null;
		}
		String host = null;
		try {
			URI uri = new URI(targetUrl);
			host = uri.getHost();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		if (TextUtils.isEmpty(host)) {
			return null;
		}
		CachedAuthToken cachedToken = tokenCache.get(host);
		if (cachedToken != null) {
			boolean targetsIdEquals = id == cachedToken.id;
			if (targetsIdEquals
					&& (cachedToken.expiresInMillis > 0L)
					&& (cachedToken.createTime != 0L) 
					&& (SystemClock.elapsedRealtime() - cachedToken.createTime < cachedToken.expiresInMillis)
					&& !TextUtils.isEmpty(cachedToken.token)) {
				return cachedToken.token;
			} else {
				tokenCache.remove(host);
			}
		}
		
		return null;
	}
	
	/**
	 * Uses the host as key and falls back to the whole URL when there is none, the same rule
	 * addListener follows, so both reach the same list.
	 */
	CopyOnWriteArrayList<AuthTokenListener> getListeners(final String targetUrl) {
		String key = null;
		if (TextUtils.isEmpty(targetUrl)) {
			return null;
		}
		try {
			URI uri = new URI(targetUrl);
			String host = uri.getHost();
			if (!TextUtils.isEmpty(host)) {
				key = host;
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(key)) {
			key = targetUrl;
		}
		
		return listenerMap.get(key);
	}
	
	private void addListener(final String targetUrl, 
			final AuthTokenListener listener) {
		if (TextUtils.isEmpty(targetUrl)) {
			return;
		}
		if (listener == null) {
			return;
		}
		String key = null;
		try {
			URI uri = new URI(targetUrl);
			String host = uri.getHost();
			if (!TextUtils.isEmpty(host)) {
				key = host;
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(key)) {
			key = targetUrl;
		}
		// Creates one list per key on first use.
		CopyOnWriteArrayList<AuthTokenListener> l = listenerMap.get(key);
		if (l == null) {
			l = new CopyOnWriteArrayList<AuthTokenListener>();
			listenerMap.put(key, l);
		}
		l.add(listener);
	}
	
	/**
	 * Ignores URLs without a host and never adds a host twice.
	 */
	private void addAllowedHost(final String targetUrl) {
		String host = null;
		try {
			URI uri = new URI(targetUrl);
			host = uri.getHost();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(host)) {
			return;
		}
		if (!allowedHosts.contains(host)) {
			allowedHosts.add(host);
		}
	}
	
	/**
	 * Clears the list in place and keeps its map entry.
	 */
	private void removeListeners(final String targetUrl) {
		CopyOnWriteArrayList<AuthTokenListener> l = getListeners(targetUrl);
		if (l != null) {
			l.clear();
		}
	}
	
	private void cacheToken(long id, final String url, String token,
			final long expiredIn) {
		// Negative lifetimes, empty URLs and empty tokens are not cached; a new token replaces the
		// host's previous entry.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token) || expiredIn < 0L) {
			return;
		}
		try {
			URI uri = new URI(url);
			String host = uri.getHost();
			tokenCache.put(host, 
					new CachedAuthToken(url, token, expiredIn, SystemClock.elapsedRealtime(), id));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	
}
