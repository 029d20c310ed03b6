/*
 * Declares a cross-process interface for reading and changing the current account's settings and
 * profile data, together with its Binder transport. Stub.asInterface returns the implementation
 * itself when the binder lives in the same process and otherwise wraps it in a Proxy. Each Proxy
 * method writes the interface token and its arguments into a Parcel, calls transact with the
 * method's code and blocks until the reply arrives. Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the implementation, then writes a no-exception header and the
 * result. Both sides must agree on every code and argument order.
 */
package com.yy.sdk.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 用户配置与账号信息的跨进程接口。
 */
public interface IConfig extends IInterface {
    /**
     * Every method throws RemoteException because a Proxy call crosses a process boundary. Calls
     * on a local Stub returned by asInterface run directly on the caller's thread.
     */
    int appId() throws RemoteException;

    int bindStatus() throws RemoteException;

    void clearAppUserData() throws RemoteException;

    void clearGeeTestData() throws RemoteException;

    int clientIp() throws RemoteException;

    /**
     * May return null: the Stub writes the value with writeByteArray, and the Proxy reads it back
     * with createByteArray, which gives null for a null array.
     */
    byte[] cookie() throws RemoteException;

    String deviceId() throws RemoteException;

    String email() throws RemoteException;

    /**
     * Boolean arguments such as this one travel as an int, 1 for true and 0 for false.
     */
    void enable1v1MediaCall(boolean enabled) throws RemoteException;

    void enableMessageRing(boolean enable) throws RemoteException;

    void enableMessageVibrate(boolean enable) throws RemoteException;

    void enableMsgDetailed(boolean enable) throws RemoteException;

    void enableNightMode(boolean enable) throws RemoteException;

    String getBindedYYPassport() throws RemoteException;

    /**
     * Takes the same phoneNo and cc string pair as putCacheRecord and returns a long, the type
     * that putCacheRecord uses for its uid parameter.
     */
    long getCacheRecord(String phoneNo, String cc) throws RemoteException;

    String getCurVersionName() throws RemoteException;

    /**
     * The array crosses the process boundary by value, so a Proxy caller gets a fresh array it can
     * change without any effect on the remote side.
     */
    int[] getFollowerUids() throws RemoteException;

    String getGeeTestNickName() throws RemoteException;

    String getGeeTestPhotoUrl() throws RemoteException;

    int getGender() throws RemoteException;

    boolean getIsThirdAccountFlag() throws RemoteException;

    boolean getNeedSuggestWelcomeMsg() throws RemoteException;

    String getPushToken(int pushType) throws RemoteException;

    int getPushType() throws RemoteException;

    /**
     * The only parcelable result. A 1/0 presence flag precedes it so that null survives the trip.
     */
    AppVersion getVersionInfo() throws RemoteException;

    String helloId() throws RemoteException;

    String homePage() throws RemoteException;

    String huanjuId() throws RemoteException;

    boolean isCookieValid() throws RemoteException;

    boolean isFirstActivated() throws RemoteException;

    boolean isKeepingBackground() throws RemoteException;

    boolean isNeedBuddyCheck() throws RemoteException;

    boolean isReplyToAdd() throws RemoteException;

    boolean isUidFollowed(int uid) throws RemoteException;

    /**
     * Sent with writeStringList and rebuilt by the Proxy as an ArrayList; a null list comes back
     * as null.
     */
    List<String> linkAddrs() throws RemoteException;

    int loginTS() throws RemoteException;

    int mayUid() throws RemoteException;

    String name() throws RemoteException;

    String nickName() throws RemoteException;

    int officialFlag() throws RemoteException;

    /**
     * Phone numbers are a long in both phoneNo and setPhoneNo, so any number of up to 18 digits
     * fits.
     */
    long phoneNo() throws RemoteException;

    String photoUrl() throws RemoteException;

    /**
     * The only method with three arguments. The Proxy writes them as string, string, long, and the
     * Stub must read them in that order.
     */
    void putCacheRecord(String phoneNo, String cc, long uid) throws RemoteException;

    void setBindStatus(int status) throws RemoteException;

    void setBindedYYPassport(String passport) throws RemoteException;

    void setEmail(String email) throws RemoteException;

    void setFirstActivatedFlag(boolean isActivated) throws RemoteException;

    void setGeeTestNickName(String nickName) throws RemoteException;

    void setGeeTestPhotoUrl(String url) throws RemoteException;

    void setGender(int gender) throws RemoteException;

    void setHelloId(String helloid) throws RemoteException;

    void setHomePage(String url) throws RemoteException;

    void setHuanjuId(String huanjuId) throws RemoteException;

    void setIsNeedBuddyCheck(boolean needcheck) throws RemoteException;

    void setIsThirdAccountFlag(boolean flag) throws RemoteException;

    void setNeedSuggestWelcomeMsg(boolean flag) throws RemoteException;

    void setNickName(String name) throws RemoteException;

    void setOfficialFlag(int flag) throws RemoteException;

    void setPhoneNo(long phoneNo) throws RemoteException;

    void setPhotoUrl(String url) throws RemoteException;

    void setVision(String vison) throws RemoteException;

    int uid() throws RemoteException;

    String vision() throws RemoteException;

    /**
     * Receives incoming transactions and dispatches them to the abstract IConfig methods that a
     * subclass implements. The constructor registers the Stub as the local interface for
     * DESCRIPTOR.
     */
    public static abstract class Stub extends Binder implements IConfig {
        /**
         * Interface token written first into every request and checked by enforceInterface before
         * any argument is read; it must be identical on both sides.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.config.IConfig";
        /**
         * Codes are FIRST_CALL_TRANSACTION (1) plus a running index, so they span 1 to 63, one per
         * interface method in alphabetical order of name. Both sides must be built from the same
         * list, because inserting or reordering a method shifts every later code and sends calls
         * to the wrong method.
         */
        static final int TRANSACTION_appId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_bindStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_clearAppUserData = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_clearGeeTestData = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_clientIp = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_cookie = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_deviceId = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_email = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_enable1v1MediaCall = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_enableMessageRing = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_enableMessageVibrate = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_enableMsgDetailed = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_enableNightMode = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getBindedYYPassport = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getCacheRecord = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getCurVersionName = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getFollowerUids = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getGeeTestNickName = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getGeeTestPhotoUrl = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getGender = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getIsThirdAccountFlag = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getNeedSuggestWelcomeMsg = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getPushToken = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getPushType = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getVersionInfo = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_helloId = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_homePage = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_huanjuId = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_isCookieValid = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_isFirstActivated = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_isKeepingBackground = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_isNeedBuddyCheck = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_isReplyToAdd = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_isUidFollowed = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_linkAddrs = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_loginTS = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_mayUid = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_name = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_nickName = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_officialFlag = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_phoneNo = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_photoUrl = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_putCacheRecord = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_setBindStatus = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_setBindedYYPassport = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_setEmail = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_setFirstActivatedFlag = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_setGeeTestNickName = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_setGeeTestPhotoUrl = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_setGender = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_setHelloId = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_setHomePage = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_setHuanjuId = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_setIsNeedBuddyCheck = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_setIsThirdAccountFlag = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_setNeedSuggestWelcomeMsg = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_setNickName = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_setOfficialFlag = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_setPhoneNo = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_setPhotoUrl = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_setVision = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_uid = IBinder.FIRST_CALL_TRANSACTION + 61;
        /**
         * Highest code, FIRST_CALL_TRANSACTION + 62; anything above it falls to the default branch
         * of onTransact.
         */
        static final int TRANSACTION_vision = IBinder.FIRST_CALL_TRANSACTION + 62;

        public Stub() {
            // attachInterface makes queryLocalInterface on this binder return the Stub itself,
            // which lets asInterface skip the Proxy inside the owning process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IConfig asInterface(IBinder obj) {
            // A null binder gives a null IConfig, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            // Non-null only when obj is a Stub in this process; calls then go straight to the
            // implementation with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IConfig) {
                return (IConfig) iin;
            }
            // Any other binder gets a new wrapper on each call. A Proxy holds nothing but the
            // binder, so several Proxies for one binder behave alike.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every case follows one order: enforceInterface, read the arguments in the Proxy's
            // write order, call the implementation, then writeNoException before any result. The
            // Proxy calls readException before it reads the result, so the header must come first.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with DESCRIPTOR and no
                    // enforceInterface, since such a query carries no interface token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_appId: {
                    // Throws SecurityException when the token in data differs from DESCRIPTOR, so
                    // a transaction meant for another interface never reaches appId.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = appId();
                    reply.writeNoException();
                    // The int result follows the no-exception header; the Proxy consumes the
                    // header with readException and then this int with readInt.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_bindStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = bindStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_clearAppUserData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Takes no arguments and returns no result, so after the token check the reply
                    // holds only the no-exception header.
                    clearAppUserData();
                    // Void cases guard against a null reply, while value-returning cases write to
                    // reply directly. Every Proxy call passes a reply parcel, so both paths get
                    // one.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_clearGeeTestData: {
                    data.enforceInterface(DESCRIPTOR);
                    clearGeeTestData();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_clientIp: {
                    data.enforceInterface(DESCRIPTOR);
                    // The value comes back as a plain int; the Proxy reads it with readInt and
                    // does not interpret it.
                    int _result = clientIp();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_cookie: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _result = cookie();
                    reply.writeNoException();
                    // writeByteArray records the length first, -1 for null, so the Proxy's
                    // createByteArray can restore either a null or an empty array exactly.
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_deviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null deviceId is allowed: writeString records null, and the Proxy's
                    // readString returns null.
                    String _result = deviceId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_email: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = email();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_enable1v1MediaCall: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int decodes as true, although the Proxy only sends 1 or 0.
                    boolean _arg0 = data.readInt() != 0;
                    enable1v1MediaCall(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_enableMessageRing: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    enableMessageRing(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_enableMessageVibrate: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    enableMessageVibrate(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_enableMsgDetailed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    enableMsgDetailed(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_enableNightMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    enableNightMode(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_getBindedYYPassport: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getBindedYYPassport();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCacheRecord: {
                    data.enforceInterface(DESCRIPTOR);
                    // phoneNo is read before cc to mirror the Proxy's write order. Both are
                    // strings, so swapping the two reads would silently swap the arguments.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    long _result = getCacheRecord(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getCurVersionName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getCurVersionName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getFollowerUids: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _result = getFollowerUids();
                    reply.writeNoException();
                    // A null array is written as length -1 and reads back as null on the Proxy
                    // side.
                    reply.writeIntArray(_result);
                    return true;
                }
                case TRANSACTION_getGeeTestNickName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getGeeTestNickName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getGeeTestPhotoUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getGeeTestPhotoUrl();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getGender: {
                    data.enforceInterface(DESCRIPTOR);
                    // The gender is sent as an int with no mapping; the value means whatever the
                    // implementation returns.
                    int _result = getGender();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getIsThirdAccountFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = getIsThirdAccountFlag();
                    reply.writeNoException();
                    // The boolean goes back as an int, 1 or 0, and the Proxy treats any nonzero
                    // value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getNeedSuggestWelcomeMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = getNeedSuggestWelcomeMsg();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPushToken: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _result = getPushToken(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPushType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getPushType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVersionInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    AppVersion _result = getVersionInfo();
                    reply.writeNoException();
                    // The 1/0 flag tells the Proxy whether AppVersion data follows, so a null
                    // result comes back as null instead of leaving a parcel it can't read.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_helloId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = helloId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_homePage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = homePage();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_huanjuId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = huanjuId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isCookieValid: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isCookieValid();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isFirstActivated: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isFirstActivated();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isKeepingBackground: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isKeepingBackground();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isNeedBuddyCheck: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isNeedBuddyCheck();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isReplyToAdd: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isReplyToAdd();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isUidFollowed: {
                    data.enforceInterface(DESCRIPTOR);
                    // The uid is read as a signed int. Its 32 bits reach isUidFollowed exactly as
                    // sent, whatever the sign.
                    int _arg0 = data.readInt();
                    boolean _result = isUidFollowed(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_linkAddrs: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _result = linkAddrs();
                    reply.writeNoException();
                    // writeStringList writes the count and then each string in order; a null list
                    // is written as count -1.
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_loginTS: {
                    data.enforceInterface(DESCRIPTOR);
                    // Passed through as a 32-bit int with no conversion.
                    int _result = loginTS();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_mayUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = mayUid();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_name: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = name();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_nickName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = nickName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_officialFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = officialFlag();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_phoneNo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Written with writeLong; the Proxy must read it with readLong to consume all
                    // 8 bytes.
                    long _result = phoneNo();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_photoUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = photoUrl();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_putCacheRecord: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // The read order string, string, long must match putCacheRecord in the Proxy;
                    // reading the long first would misparse the parcel.
                    long _arg2 = data.readLong();
                    putCacheRecord(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setBindStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // The status int is taken exactly as the Proxy wrote it after the token.
                    int _arg0 = data.readInt();
                    setBindStatus(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setBindedYYPassport: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null passport read here reaches setBindedYYPassport as null; no check is
                    // made.
                    String _arg0 = data.readString();
                    setBindedYYPassport(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setEmail: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setEmail(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setFirstActivatedFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    setFirstActivatedFlag(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setGeeTestNickName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setGeeTestNickName(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setGeeTestPhotoUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setGeeTestPhotoUrl(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setGender: {
                    data.enforceInterface(DESCRIPTOR);
                    // The gender int is passed on unchanged, and no range is enforced here.
                    int _arg0 = data.readInt();
                    setGender(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setHelloId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setHelloId(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setHomePage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setHomePage(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setHuanjuId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setHuanjuId(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setIsNeedBuddyCheck: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    setIsNeedBuddyCheck(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setIsThirdAccountFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    setIsThirdAccountFlag(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setNeedSuggestWelcomeMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    setNeedSuggestWelcomeMsg(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setNickName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setNickName(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setOfficialFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    setOfficialFlag(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setPhoneNo: {
                    data.enforceInterface(DESCRIPTOR);
                    // phoneNo is 8 bytes on the wire to match writeLong on the Proxy side; readInt
                    // here would consume only half of it.
                    long _arg0 = data.readLong();
                    setPhoneNo(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setPhotoUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setPhotoUrl(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setVision: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setVision(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_uid: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = uid();
                    // The uid goes back as an int, which the Proxy returns unchanged with the same
                    // signed range.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_vision: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = vision();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default:
                    // Codes this switch does not list go to Binder.onTransact, which handles
                    // framework codes such as dump requests and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a binder in another process. Each method is one transact with flags 0,
         * which makes the call synchronous: the calling thread waits until the remote
         * implementation returns.
         */
        private static class Proxy implements IConfig {
            /**
             * The only field, set once in the constructor. Each call uses its own pair of parcels,
             * so calls share no other state.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this Proxy, so passing it back to asInterface
                // creates an equivalent Proxy.
                return mRemote;
            }

            /**
             * Not part of IConfig; it returns the constant and makes no transaction.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int appId() throws RemoteException {
                // Parcels come from a pool through obtain and must go back through recycle. The
                // finally block returns both even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // The token must be written first, because the Stub's enforceInterface reads
                    // it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_appId, _data, _reply, 0);
                    // readException rethrows any exception the remote side recorded in the reply,
                    // and the result is read only after it passes.
                    _reply.readException();
                    // The result is copied into a local before finally recycles _reply; reading
                    // after recycle would touch a parcel already returned to the pool.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int bindStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_bindStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void clearAppUserData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_clearAppUserData, _data, _reply, 0);
                    // A void call still waits for the reply and calls readException, so a failure
                    // on the remote side surfaces here as an exception.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearGeeTestData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No argument follows the token, and the reply carries only the exception
                    // header.
                    mRemote.transact(TRANSACTION_clearGeeTestData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int clientIp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_clientIp, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] cookie() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cookie, _data, _reply, 0);
                    _reply.readException();
                    // createByteArray allocates a new array from the reply, or returns null when
                    // the remote side sent null.
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String deviceId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // readString returns null when the remote side wrote a null deviceId.
                    mRemote.transact(TRANSACTION_deviceId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String email() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_email, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void enable1v1MediaCall(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the boolean as 1 or 0 right after the token; the Stub decodes any
                    // nonzero value as true.
                    _data.writeInt(enabled ? 1 : 0);
                    mRemote.transact(TRANSACTION_enable1v1MediaCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enableMessageRing(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableMessageRing, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enableMessageVibrate(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableMessageVibrate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enableMsgDetailed(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableMsgDetailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enableNightMode(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableNightMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getBindedYYPassport() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getBindedYYPassport, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getCacheRecord(String phoneNo, String cc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // phoneNo goes first, then cc. The Stub reads them in this order, and the
                    // result arrives as a long.
                    _data.writeString(phoneNo);
                    _data.writeString(cc);
                    mRemote.transact(TRANSACTION_getCacheRecord, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getCurVersionName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurVersionName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int[] getFollowerUids() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getFollowerUids, _data, _reply, 0);
                    _reply.readException();
                    // Yields a new int[] built from the reply, or null when the remote side
                    // returned null.
                    _result = _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getGeeTestNickName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGeeTestNickName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getGeeTestPhotoUrl() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGeeTestPhotoUrl, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getGender() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGender, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getIsThirdAccountFlag() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getIsThirdAccountFlag, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int from the reply reads as true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getNeedSuggestWelcomeMsg() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getNeedSuggestWelcomeMsg, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPushToken(int pushType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // pushType is written right after the token as the only argument.
                    _data.writeInt(pushType);
                    mRemote.transact(TRANSACTION_getPushToken, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPushType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPushType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public AppVersion getVersionInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AppVersion _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getVersionInfo, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag first; AppVersion.CREATOR runs only when the flag is
                    // nonzero, so a null result from the remote side comes back as null.
                    _result = _reply.readInt() != 0 ? AppVersion.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String helloId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_helloId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String homePage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_homePage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String huanjuId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_huanjuId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isCookieValid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isCookieValid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isFirstActivated() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isFirstActivated, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isKeepingBackground() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isKeepingBackground, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isNeedBuddyCheck() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isNeedBuddyCheck, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isReplyToAdd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isReplyToAdd, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isUidFollowed(int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The uid is sent as a 32-bit int, its bits unchanged whatever the sign.
                    _data.writeInt(uid);
                    mRemote.transact(TRANSACTION_isUidFollowed, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<String> linkAddrs() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_linkAddrs, _data, _reply, 0);
                    _reply.readException();
                    // createStringArrayList builds a new ArrayList from the count and strings
                    // written by writeStringList, or returns null for count -1.
                    _result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int loginTS() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_loginTS, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int mayUid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_mayUid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String name() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_name, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String nickName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_nickName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int officialFlag() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_officialFlag, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long phoneNo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_phoneNo, _data, _reply, 0);
                    _reply.readException();
                    // readLong is the counterpart of writeLong in the Stub's phoneNo case.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String photoUrl() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_photoUrl, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void putCacheRecord(String phoneNo, String cc, long uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(phoneNo);
                    _data.writeString(cc);
                    // The uid is written as a long after the two strings, and the Stub reads it
                    // with readLong at the same position.
                    _data.writeLong(uid);
                    mRemote.transact(TRANSACTION_putCacheRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setBindStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The status int goes after the token as the only argument, the layout every
                    // single-int setter here uses.
                    _data.writeInt(status);
                    mRemote.transact(TRANSACTION_setBindStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setBindedYYPassport(String passport) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, so a null passport is sent and arrives as null.
                    _data.writeString(passport);
                    mRemote.transact(TRANSACTION_setBindedYYPassport, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setEmail(String email) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(email);
                    mRemote.transact(TRANSACTION_setEmail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setFirstActivatedFlag(boolean isActivated) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like the other boolean setters, this sends 1 or 0.
                    _data.writeInt(isActivated ? 1 : 0);
                    mRemote.transact(TRANSACTION_setFirstActivatedFlag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setGeeTestNickName(String nickName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(nickName);
                    mRemote.transact(TRANSACTION_setGeeTestNickName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setGeeTestPhotoUrl(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    mRemote.transact(TRANSACTION_setGeeTestPhotoUrl, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setGender(int gender) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(gender);
                    mRemote.transact(TRANSACTION_setGender, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setHelloId(String helloid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(helloid);
                    mRemote.transact(TRANSACTION_setHelloId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setHomePage(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    mRemote.transact(TRANSACTION_setHomePage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setHuanjuId(String huanjuId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(huanjuId);
                    mRemote.transact(TRANSACTION_setHuanjuId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setIsNeedBuddyCheck(boolean needcheck) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(needcheck ? 1 : 0);
                    mRemote.transact(TRANSACTION_setIsNeedBuddyCheck, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setIsThirdAccountFlag(boolean flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flag ? 1 : 0);
                    mRemote.transact(TRANSACTION_setIsThirdAccountFlag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNeedSuggestWelcomeMsg(boolean flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flag ? 1 : 0);
                    mRemote.transact(TRANSACTION_setNeedSuggestWelcomeMsg, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNickName(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The parameter is called name but fills setNickName's single string argument.
                    // The Stub routes the call by its code, not by any name.
                    _data.writeString(name);
                    mRemote.transact(TRANSACTION_setNickName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOfficialFlag(int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flag);
                    mRemote.transact(TRANSACTION_setOfficialFlag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPhoneNo(long phoneNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeLong keeps all 64 bits of phoneNo, and the Stub reads it back with
                    // readLong.
                    _data.writeLong(phoneNo);
                    mRemote.transact(TRANSACTION_setPhoneNo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPhotoUrl(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    mRemote.transact(TRANSACTION_setPhotoUrl, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVision(String vison) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null string is accepted by writeString and reaches the Stub's setVision as
                    // null.
                    _data.writeString(vison);
                    mRemote.transact(TRANSACTION_setVision, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int uid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like every call here, uid blocks the calling thread until the remote side
                    // replies.
                    mRemote.transact(TRANSACTION_uid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String vision() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_vision, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
