package com.lorlator.mobile.login;

/**
 * 媒体登录信息，由 setLoginInfo 填写，onNetworkOp(305) 时交给 native prepare。
 */
public class LoginInfo {
    public int appId;
    public int proxyAppSid;
    public int proxyUid;
    /**
     * The login token; stored by reference.
     */
    public byte[] key;
    public int keyLen;
    public int regService;
    public byte loginType;
    public int clientType;
    public int tokenVersion;
    public byte netType;
}
