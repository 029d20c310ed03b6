// Stand-in for httpclient for Android (cz.msebera, minified impl.conn.a.i): a pooled connection that can be aborted (b()).
package cz.msebera.android.httpclient.impl.conn.a;

public interface i {
    /** Aborts the connection. */
    void b();
}
