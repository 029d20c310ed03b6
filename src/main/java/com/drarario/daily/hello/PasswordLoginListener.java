/*
 * Applies the same mapping as OAuthLoginListener to password logins: success reports 0, and
 * failure reports the SDK code without its reason text. A null callback ignores both outcomes. One
 * listener is created per login request, and it holds no other state.
 */
package com.drarario.daily.hello;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.service.IResultListener;

final class PasswordLoginListener implements IResultListener {

    final DrararioHelloAdapter outer;

    final DrararioHelloAdapter.LoginCallback callback;

    PasswordLoginListener(DrararioHelloAdapter outer, final DrararioHelloAdapter.LoginCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onOpSuccess() throws RemoteException {
        if (this.callback != null) {
            this.callback.onLoginDone(0);
        }
    }

    @Override
    public void onOpFailed(int code, String reason) throws RemoteException {
        if (this.callback != null) {
            this.callback.onLoginDone(code);
        }
    }

}
