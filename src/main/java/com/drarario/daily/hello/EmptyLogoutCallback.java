/*
 * Logout callback whose completion does nothing; loginWithCookie and reset pass it to logout.
 */
package com.drarario.daily.hello;

public final class EmptyLogoutCallback implements DrararioHelloAdapter.LogoutCallback {

    final DrararioHelloAdapter outer;

    public EmptyLogoutCallback(DrararioHelloAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onLogoutDone() {

    }
}
