package sg.bigo.web.security;

/**
 * A web auth token kept per host until it expires: expiresInMillis after createTime (both on the
 * elapsedRealtime clock).
 */
final class CachedAuthToken {
    final String url;
    final String token;
    final long expiresInMillis;
    final long createTime;
    final long id;

    CachedAuthToken(String url, String token, long expiresInMillis, long createTime, long id) {
        this.url = url;
        this.token = token;
        this.expiresInMillis = expiresInMillis;
        this.createTime = createTime;
        this.id = id;
    }
}
