/*
 * Keeps the foreground flag and a cached password in memory and passes proxy lookups through to
 * the ProxyManager singleton. It supplies no ping extra.
 */
package com.yy.sdk.config;

import android.util.Pair;

import sg.bigo.sdk.network.proxy.ProxyManager;
import sg.bigo.svcapi.address.ProxyConfig;
import sg.bigo.svcapi.proto.Marshallable;

public class AppStatus implements sg.bigo.svcapi.AppStatus {
    private String cachedPassword;
    /**
     * Both fields live only in this object's memory; nothing here stores them.
     */
    private boolean foreground;

    @Override
    public boolean foreground() {
        return this.foreground;
    }

    @Override
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public String cachedPassword() {
        return this.cachedPassword;
    }

    @Override
    public void setCachedPassword(String cachedPassword) {
        this.cachedPassword = cachedPassword;
    }

    @Override
    public ProxyConfig getProxyInfo() {
        // Each call asks ProxyManager again, and this class caches no proxy result.
        return ProxyManager.getInstance().getValidProxyInfo();
    }

    @Override
    public Pair<Byte, Marshallable> getPingExtra() {
        return null;
    }
}
