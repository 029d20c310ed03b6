/*
 * Implements every theme result callback as an empty method, so any ack or failure that reaches it
 * has no effect. asBinder returns null, so the object supplies no binder of its own.
 */
package com.yy.huanju.theme;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.module.theme.IThemeResult;
import com.yy.sdk.module.theme.ThemeConfig;
import com.yy.sdk.module.theme.ThemeStatus;

import java.util.Map;

public class DefaultThemeResultListener implements IThemeResult{

    @Override
    public void onGetThemeStatusAck(int res, int themeId, long ver, ThemeStatus themeStatus) throws RemoteException {

    }

    @Override
    public void onGetThemeConfigAck(ThemeConfig themeConfig) throws RemoteException {

    }

    @Override
    public void onGetThemeListAck(Map map) throws RemoteException {

    }

    @Override
    public void onUpdateThemeStatusAck(int res, int themeId, long ver) throws RemoteException {

    }

    @Override
    public void onOpenThemeAck(int res, long themeId, int status, int ver) throws RemoteException {

    }

    @Override
    public void onOpFailed(int opType, String variationId) throws RemoteException {

    }

    @Override
    public IBinder asBinder() {
        // No binder is returned, even though IThemeResult asks for one.
        return null;
    }
}
