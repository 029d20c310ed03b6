package cz.msebera.android.httpclient.impl.conn.a;

/**
 * Calls b() on the attached i once a() has been called, whichever of the two happens first.
 */
@Deprecated
public final class j {
    i a;
    boolean b;

    /**
     * Setting b first means an i attached later still gets b() through a(i); every repeated call
     * repeats b().
     */
    public final void a() {
        this.b = true;
        i managedConnection = this.a;
        if (managedConnection != null) {
            managedConnection.b();
        }
    }

    public final void a(i managedConnection) {
        this.a = managedConnection;
        if (this.b) {
            managedConnection.b();
        }
    }
}
