/*
 * Holds one proxy endpoint as a packed int address and a short port, plus optional login
 * credentials, and exposes it through the ProxyConfig interface, as an InetSocketAddress or
 * InetAddress, and across Android parcels. Each constructor fills the same four fields and
 * precomputes the address:port text that toString returns; no method changes the fields afterward.
 */
package sg.bigo.sdk.network.proxy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import sg.bigo.svcapi.address.ProxyConfig;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * 代理信息
 */
public class ProxyInfo implements Parcelable, Serializable, ProxyConfig {
    private int mProxyIp = 0;
    private short mProxyPort = 0;
    private String mProxyIpStr = null;

    private String mAuthUserName;
    private String mAuthPassword;

    public ProxyInfo(int proxyIp, short proxyPort, String authUser, String authPassword) {
        this.mProxyIp = proxyIp;
        this.mProxyPort = proxyPort;
        this.mAuthUserName = authUser;
        this.mAuthPassword = authPassword;
        this.mProxyIpStr = SystemInfoUtils.intToIpString(this.mProxyIp) + ":" + (int) this.mProxyPort;
    }

    public ProxyInfo(Parcel in) {
        this.mProxyIp = in.readInt();
        // The port was written as an int, so casting back to short restores the original value;
        // reads must keep the order used by writeToParcel: address, port, user, password.
        this.mProxyPort = (short) in.readInt();
        this.mAuthUserName = in.readString();
        this.mAuthPassword = in.readString();
        this.mProxyIpStr = SystemInfoUtils.intToIpString(this.mProxyIp) + ":" + (int) this.mProxyPort;
    }

    public ProxyInfo(ProxyConfig proxyConfig) {
        this.mProxyIp = proxyConfig.getProxyIp();
        this.mProxyPort = proxyConfig.getProxyPort();
        this.mAuthUserName = proxyConfig.getUserName();
        this.mAuthPassword = proxyConfig.getPassword();
        this.mProxyIpStr = SystemInfoUtils.intToIpString(this.mProxyIp) + ":" + (int) this.mProxyPort;
    }

    @Override
    public int getProxyIp() {
        return this.mProxyIp;
    }

    @Override
    public short getProxyPort() {
        return this.mProxyPort;
    }

    public InetSocketAddress getSocketAddress() {
        // Masking with 0xFFFF undoes sign extension for ports above 32767: port 40000 is held as
        // short -25536, and -25536 & 0xFFFF gives 40000 again.
        return new InetSocketAddress(SystemInfoUtils.intToIpString(mProxyIp), mProxyPort & 0xFFFF);
    }

    public InetAddress getInetAddress() {
        try {
            // Any lookup failure yields null rather than an exception, so callers must check the
            // result.
            return InetAddress.getByName(SystemInfoUtils.intToIpString(mProxyIp));
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isAuthEnabled() {
        // Authentication counts as enabled only when both user name and password are non-null and
        // non-empty; either one alone leaves it off.
        return !TextUtils.isEmpty(mAuthUserName) && !TextUtils.isEmpty(mAuthPassword);
    }

    @Override
    public String getUserName() {
        return this.mAuthUserName;
    }

    @Override
    public String getPassword() {
        return this.mAuthPassword;
    }

    public String toString() {
        return this.mProxyIpStr;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mProxyIp);
        // The short port is sign-extended into an int here, and the Parcel constructor narrows it
        // back.
        dest.writeInt(this.mProxyPort);
        dest.writeString(this.mAuthUserName);
        dest.writeString(this.mAuthPassword);
    }

    public static final Parcelable.Creator<ProxyInfo> CREATOR = new Parcelable.Creator<ProxyInfo>() {
        public ProxyInfo createFromParcel(Parcel in) {
            return new ProxyInfo(in);
        }

        public ProxyInfo[] newArray(int size) {
            return new ProxyInfo[size];
        }
    };
}
