/*
 * Account state read and written through getters and setters: uid, visitor uid, short id, name,
 * phone, password digest, token, cookies, device and country data, timestamps and status, plus
 * save and delete. getAppStatus and getNetworkData link it to the shared AppStatus and to an
 * LbsCache.
 */
package sg.bigo.svcapi;

import sg.bigo.svcapi.address.LbsCache;

public interface UserAccount {
    long adjustedClientTimeMillies();

    int appId();

    int clientIp();

    int clientTimestamp();

    byte[] cookie();

    void delete();

    String deviceId();

    String extInfo();

    AppStatus getAppStatus();

    int getAreaCode();

    String getCountryCode();

    LbsCache getNetworkData();

    boolean isPending();

    boolean isVisitor();

    boolean isVisitorServiceValid();

    String name();

    void onAccountChanged(int oldUid, int newUid);

    String passwordMd5();

    long phoneNo();

    void save();

    int serverTimestamp();

    void setAppId(int appId);

    void setAreaCode(int areaCode);

    void setClientIp(int clientIp);

    /**
     * Takes a server time together with a local millisecond reading, while setServerTimestamp
     * takes only the server time.
     */
    void setClientTimestamp(int svrTime, long localMillis);

    void setCountryCode(String countryCode);

    void setDeviceId(String deviceId);

    void setExtInfo(String userData);

    void setName(String name);

    void setPasswordMd5(String passwordMd5);

    void setPending(boolean pending);

    void setPhoneNo(long phoneNo);

    void setRegisterCookie(byte[] cookie);

    void setRegisterUid(int uid);

    void setServerTimestamp(int time);

    void setShortId(int shortId);

    void setStatus(byte status);

    void setThirdUserId(String thirdUserId);

    void setToken(byte[] token);

    void setVisitorCookie(byte[] visitorCookie);

    void setVisitorServiceValid(boolean valid);

    void setVisitorUid(int uid);

    int shortId();

    byte status();

    String thirdUserId();

    byte[] token();

    int uid();

    int visitorUid();
}
