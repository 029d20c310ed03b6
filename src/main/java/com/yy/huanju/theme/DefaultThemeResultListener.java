package com.yy.huanju.theme;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.module.theme.IThemeResult;
import com.yy.sdk.module.theme.ThemeConfig;
import com.yy.sdk.module.theme.ThemeStatus;

import java.util.Map;

/**
 * No-op IThemeResult, so callers override only the callbacks they need; every callback ignores its
 * arguments.
 */
public class DefaultThemeResultListener implements IThemeResult{

    @Override
    public void onGetThemeStatusAck(int i, int i1, long l, ThemeStatus themeStatus) throws RemoteException {

    }

    @Override
    public void onGetThemeConfigAck(ThemeConfig themeConfig) throws RemoteException {

    }

    @Override
    public void onGetThemeListAck(Map map) throws RemoteException {

    }

    @Override
    public void onUpdateThemeStatusAck(int i, int i1, long l) throws RemoteException {

    }

    @Override
    public void onOpenThemeAck(int i, long l, int i1, int i2) throws RemoteException {

    }

    @Override
    public void onOpFailed(int opType, String variationId) throws RemoteException {

    }

    /**
     * Always null: no Binder object backs this listener.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }
}
