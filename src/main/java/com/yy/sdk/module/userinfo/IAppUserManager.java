/*
 * Defines a Binder IPC contract for account and profile requests, with a server-side Stub that
 * unpacks incoming Parcels and a client-side Proxy that packs outgoing ones. A caller gets an
 * implementation from Stub.asInterface and calls a method. The Proxy then writes the interface
 * token, the arguments in declaration order and the listener's binder, and sends a one-way
 * transaction tagged with that method's code. In the serving process, onTransact checks the token,
 * reads the same values in the same order and calls the abstract method that a concrete Stub
 * subclass supplies. No reply Parcel is ever filled, so every outcome travels back only through
 * the listener binder sent with the call.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.debug.IStringListener;
import com.yy.sdk.service.IGetAuthTokenListener;
import com.yy.sdk.service.IIntResultListener;
import com.yy.sdk.service.IResultListener;

import java.util.Map;

/**
 * Every method returns void and takes a listener as its last parameter, so callers never receive a
 * value from the call itself; any result has to arrive later through that listener object.
 */
public interface IAppUserManager extends IInterface {
    void batchGetUserExtraInfo(int[] uids, IGetUserExtraInfoListener iGetUserExtraInfoListener) throws RemoteException;

    /**
     * The options value is passed through as an opaque long, written right after the uid array;
     * neither Stub nor Proxy reads any meaning into it.
     */
    void batchGetUserExtraInfoV2(int[] uids, long options, IGetUserExtraInfoListener iGetUserExtraInfoListener) throws RemoteException;

    void batchGetUserLevelInfos(int[] uids, IBatchGetUserLevelInfoListener iBatchGetUserLevelInfoListener) throws RemoteException;

    void bindHuanjuId(String huanjuId, IResultListener iResultListener) throws RemoteException;

    void fetchBuddyListVersions(IAppUserInfoListener iAppUserInfoListener) throws RemoteException;

    void fetchOfficialUserInfo(String[] keys, IAppUserInfoListener iAppUserInfoListener) throws RemoteException;

    void getActiveUserInfo(int uid, int start, int count, long timestamp, IGetActiveUserInfoListener iGetActiveUserInfoListener) throws RemoteException;

    void getAuthTokenForVote(IGetAuthTokenListener iGetAuthTokenListener) throws RemoteException;

    void getFollowNum(int uid, int type, IGetFollowerNumListener iGetFollowerNumListener) throws RemoteException;

    void getFollowerList(int uid, int offset, IAppUserInfoRemoteListener iAppUserInfoRemoteListener) throws RemoteException;

    void getHelloFeature(IGetHelloFeatureListener iGetHelloFeatureListener) throws RemoteException;

    void getMyUserExtraInfo(IGetUserExtraInfoListener iGetUserExtraInfoListener) throws RemoteException;

    void getProtocolAssistantResult(int type, int id, IStringListener iStringListener) throws RemoteException;

    void getRankUserAvatars(int start, int count, IGetRankUserAvatarsListener iGetRankUserAvatarsListener) throws RemoteException;

    void getRankUserInfos(int start, int count, IGetRankUserInfoListener iGetRankUserInfoListener) throws RemoteException;

    void getRankWeekUserInfos(int start, int count, IGetRankUserInfoListener iGetRankUserInfoListener) throws RemoteException;

    void getUserExtraInfo(int uid, IGetUserExtraInfoListener iGetUserExtraInfoListener) throws RemoteException;

    void getUserLevelInfo(int uid, IGetUserLevelInfoListener iGetUserLevelInfoListener) throws RemoteException;

    void requestSearchHelloId(int start, int count, IAppUserInfoListener iAppUserInfoListener) throws RemoteException;

    void searchUsers(String keyword, IAppUserInfoListener iAppUserInfoListener) throws RemoteException;

    void setUserLevelSwitch(int state, IIntResultListener iIntResultListener) throws RemoteException;

    void syncMyUserInfo(IResultListener iResultListener) throws RemoteException;

    void unbindEmail(String email, IResultListener iResultListener) throws RemoteException;

    /**
     * The phone number travels as a long and the pin code as a String here, while updateTelephone
     * sends its pin code as an int; each side of the wire must keep these types as declared.
     */
    void updatPasswordWithPinCode(long phone, String pinCode, String newPassword, String extraInfo, IResultListener iResultListener) throws RemoteException;

    void updateBuddyRemark(int uid, String remark, IResultListener iResultListener) throws RemoteException;

    void updateDrararioUserInfo(long drararioUid, int type, String nickName, String avatarUrl, IUpdateDrararioUserInfoListener iUpdateDrararioUserInfoListener) throws RemoteException;

    void updateFollowerList(int uid, int action, int[] followerUids, IAppUserInfoRemoteListener iAppUserInfoRemoteListener) throws RemoteException;

    void updatePassword(byte[] oldPassword, byte[] newPassword, String extraInfo, IResultListener iResultListener) throws RemoteException;

    void updateTelGetPin(long phone, IResultListener iResultListener) throws RemoteException;

    void updateTelephone(long phone, int pinCode, IResultListener iResultListener) throws RemoteException;

    void updateUserExtraInfo(UserExtraInfo userExtraInfo, IResultListener iResultListener) throws RemoteException;

    /**
     * The map is sent with Parcel.writeMap, so its keys and values must be types a Parcel can
     * write, and the service side always receives a HashMap whatever Map type the caller passed.
     */
    void updateUserExtraInfoV2(Map map, IUpdateUserExtraInfoV2Listener iUpdateUserExtraInfoV2Listener) throws RemoteException;

    void updateUserImgUrl(String url, IResultListener iResultListener) throws RemoteException;

    void updateUserInfo(String[] keys, String[] values, IResultListener iResultListener) throws RemoteException;

    /**
     * A service extends this class and implements the interface methods; incoming transactions
     * reach those methods only through onTransact.
     */
    public static abstract class Stub extends Binder implements IAppUserManager {
        /**
         * This string is both the token written ahead of every call and the key under which a
         * local Stub registers itself; if the two sides disagree, enforceInterface rejects each
         * call.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IAppUserManager";
        /**
         * Codes 1 through 34 each map to exactly one method, starting at Binder's
         * FIRST_CALL_TRANSACTION value of 1. They are the only identity a call has on the wire, so
         * Proxy and Stub must be built from the same table or calls land in the wrong method.
         */
        static final int TRANSACTION_batchGetUserExtraInfo = 19;
        static final int TRANSACTION_batchGetUserExtraInfoV2 = 26;
        static final int TRANSACTION_batchGetUserLevelInfos = 29;
        static final int TRANSACTION_bindHuanjuId = 7;
        static final int TRANSACTION_fetchBuddyListVersions = 4;
        static final int TRANSACTION_fetchOfficialUserInfo = 12;
        static final int TRANSACTION_getActiveUserInfo = 24;
        static final int TRANSACTION_getAuthTokenForVote = 27;
        static final int TRANSACTION_getFollowNum = 25;
        static final int TRANSACTION_getFollowerList = 22;
        static final int TRANSACTION_getHelloFeature = 33;
        static final int TRANSACTION_getMyUserExtraInfo = 18;
        static final int TRANSACTION_getProtocolAssistantResult = 31;
        static final int TRANSACTION_getRankUserAvatars = 32;
        static final int TRANSACTION_getRankUserInfos = 20;
        static final int TRANSACTION_getRankWeekUserInfos = 21;
        static final int TRANSACTION_getUserExtraInfo = 17;
        static final int TRANSACTION_getUserLevelInfo = 28;
        static final int TRANSACTION_requestSearchHelloId = 6;
        static final int TRANSACTION_searchUsers = 5;
        static final int TRANSACTION_setUserLevelSwitch = 30;
        static final int TRANSACTION_syncMyUserInfo = 9;
        static final int TRANSACTION_unbindEmail = 8;
        static final int TRANSACTION_updatPasswordWithPinCode = 1;
        static final int TRANSACTION_updateBuddyRemark = 13;
        static final int TRANSACTION_updateDrararioUserInfo = 34;
        static final int TRANSACTION_updateFollowerList = 23;
        static final int TRANSACTION_updatePassword = 2;
        static final int TRANSACTION_updateTelGetPin = 10;
        static final int TRANSACTION_updateTelephone = 11;
        static final int TRANSACTION_updateUserExtraInfo = 14;
        static final int TRANSACTION_updateUserExtraInfoV2 = 16;
        static final int TRANSACTION_updateUserImgUrl = 15;
        static final int TRANSACTION_updateUserInfo = 3;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when client and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For a binder owned by this process it returns the Stub
         * itself, so calls become plain synchronous Java calls with no Parcel involved. For any
         * other binder it returns a new Proxy that marshals each call.
         */
        public static IAppUserManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local interface registered under the same descriptor but of another type still
            // falls back to a Proxy rather than failing the cast.
            if (localInterface == null || !(localInterface instanceof IAppUserManager)) {
                return new Proxy(iBinder);
            }
            return (IAppUserManager) localInterface;
        }

        /**
         * The Stub is its own binder, so passing this object to another process hands out a
         * reference to this service.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * The switch is split into three nested levels. The outer level handles codes 1, 12, 33
         * and the interface query, the second handles 2 to 11, and the third handles 13 to 32 and
         * 34. Only codes missing from all three reach Binder's own handler.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_updatPasswordWithPinCode:
                    // This throws if the token the Proxy wrote first does not match DESCRIPTOR, so
                    // no argument is read from a Parcel meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads follow the Proxy's write order exactly: a long, three strings, then
                    // the listener binder. Reordering either side shifts every later value.
                    updatPasswordWithPinCode(data.readLong(), data.readString(), data.readString(), data.readString(), com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                    // Returning true marks the call as handled without writing to reply, which
                    // matches the Proxy sending every call one-way with no reply Parcel.
                    return true;
                case TRANSACTION_fetchOfficialUserInfo /*12*/:
                    data.enforceInterface(DESCRIPTOR);
                    fetchOfficialUserInfo(data.createStringArray(), IAppUserInfoListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_getHelloFeature /*33*/:
                    data.enforceInterface(DESCRIPTOR);
                    getHelloFeature(IGetHelloFeatureListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                // The framework sends this code to ask which interface a binder implements, and
                // the answer is the descriptor string written into reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Codes that are not matched here fall into the next switch, and then a third, so
                // each case sits at exactly one level.
                default:
                    switch (code) {
                        case TRANSACTION_updatePassword:
                            data.enforceInterface(DESCRIPTOR);
                            // Both passwords are read as byte arrays in the order the Proxy wrote
                            // them, old first; a null array written by the Proxy comes back as
                            // null rather than empty.
                            updatePassword(data.createByteArray(), data.createByteArray(), data.readString(), com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                            return true;
                        case TRANSACTION_updateUserInfo:
                            data.enforceInterface(DESCRIPTOR);
                            // Keys and values arrive as two independent arrays read one after the
                            // other; nothing here checks that their lengths agree.
                            updateUserInfo(data.createStringArray(), data.createStringArray(), com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                            return true;
                        case TRANSACTION_fetchBuddyListVersions:
                            data.enforceInterface(DESCRIPTOR);
                            fetchBuddyListVersions(IAppUserInfoListener.Stub.asInterface(data.readStrongBinder()));
                            return true;
                        case TRANSACTION_searchUsers:
                            data.enforceInterface(DESCRIPTOR);
                            searchUsers(data.readString(), IAppUserInfoListener.Stub.asInterface(data.readStrongBinder()));
                            return true;
                        case TRANSACTION_requestSearchHelloId:
                            data.enforceInterface(DESCRIPTOR);
                            // start is read before count, matching the Proxy; the same
                            // start-then-count order holds for the rank and avatar paging calls
                            // below.
                            requestSearchHelloId(data.readInt(), data.readInt(), IAppUserInfoListener.Stub.asInterface(data.readStrongBinder()));
                            return true;
                        case TRANSACTION_bindHuanjuId:
                            data.enforceInterface(DESCRIPTOR);
                            bindHuanjuId(data.readString(), com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                            return true;
                        case TRANSACTION_unbindEmail:
                            data.enforceInterface(DESCRIPTOR);
                            unbindEmail(data.readString(), com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                            return true;
                        case TRANSACTION_syncMyUserInfo:
                            data.enforceInterface(DESCRIPTOR);
                            syncMyUserInfo(com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                            return true;
                        case TRANSACTION_updateTelGetPin:
                            data.enforceInterface(DESCRIPTOR);
                            updateTelGetPin(data.readLong(), com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                            return true;
                        case TRANSACTION_updateTelephone:
                            data.enforceInterface(DESCRIPTOR);
                            // The long phone number is read before the int pin code; swapping them
                            // would misread the Parcel because the two types differ in size.
                            updateTelephone(data.readLong(), data.readInt(), com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                            return true;
                        default:
                            switch (code) {
                                case TRANSACTION_updateBuddyRemark:
                                    data.enforceInterface(DESCRIPTOR);
                                    updateBuddyRemark(data.readInt(), data.readString(), com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_updateUserExtraInfo:
                                    data.enforceInterface(DESCRIPTOR);
                                    // The Proxy writes an int flag before the object: nonzero
                                    // means a UserExtraInfo follows and is rebuilt by its CREATOR,
                                    // while 0 means the caller passed null and nothing more
                                    // follows the flag.
                                    updateUserExtraInfo(data.readInt() != 0 ? UserExtraInfo.CREATOR.createFromParcel(data) : null, com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_updateUserImgUrl:
                                    data.enforceInterface(DESCRIPTOR);
                                    updateUserImgUrl(data.readString(), com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_updateUserExtraInfoV2:
                                    data.enforceInterface(DESCRIPTOR);
                                    // The map is rebuilt with this Stub class's loader, so any
                                    // custom value classes must be loadable from it for
                                    // unparceling to succeed.
                                    updateUserExtraInfoV2(data.readHashMap(getClass().getClassLoader()), IUpdateUserExtraInfoV2Listener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_getUserExtraInfo:
                                    data.enforceInterface(DESCRIPTOR);
                                    getUserExtraInfo(data.readInt(), IGetUserExtraInfoListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_getMyUserExtraInfo:
                                    data.enforceInterface(DESCRIPTOR);
                                    getMyUserExtraInfo(IGetUserExtraInfoListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_batchGetUserExtraInfo:
                                    data.enforceInterface(DESCRIPTOR);
                                    // A null uid array written by the Proxy is read back as null;
                                    // an empty array stays an empty array.
                                    batchGetUserExtraInfo(data.createIntArray(), IGetUserExtraInfoListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_getRankUserInfos /*20*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    getRankUserInfos(data.readInt(), data.readInt(), IGetRankUserInfoListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_getRankWeekUserInfos /*21*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    getRankWeekUserInfos(data.readInt(), data.readInt(), IGetRankUserInfoListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_getFollowerList /*22*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    getFollowerList(data.readInt(), data.readInt(), IAppUserInfoRemoteListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_updateFollowerList /*23*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    // Two ints, uid then action, come before the uid array,
                                    // mirroring the Proxy's write order.
                                    updateFollowerList(data.readInt(), data.readInt(), data.createIntArray(), IAppUserInfoRemoteListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_getActiveUserInfo /*24*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    // Three ints (uid, start, count) are followed by the long
                                    // timestamp; the long is last among the values, just before
                                    // the listener binder.
                                    getActiveUserInfo(data.readInt(), data.readInt(), data.readInt(), data.readLong(), IGetActiveUserInfoListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_getFollowNum /*25*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    getFollowNum(data.readInt(), data.readInt(), IGetFollowerNumListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_batchGetUserExtraInfoV2 /*26*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    // Unlike the first batch call, an extra long follows the uid
                                    // array, and the listener binder comes only after it.
                                    batchGetUserExtraInfoV2(data.createIntArray(), data.readLong(), IGetUserExtraInfoListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_getAuthTokenForVote /*27*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    getAuthTokenForVote(IGetAuthTokenListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_getUserLevelInfo /*28*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    getUserLevelInfo(data.readInt(), IGetUserLevelInfoListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_batchGetUserLevelInfos /*29*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    batchGetUserLevelInfos(data.createIntArray(), IBatchGetUserLevelInfoListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_setUserLevelSwitch /*30*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    setUserLevelSwitch(data.readInt(), IIntResultListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_getProtocolAssistantResult /*31*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    getProtocolAssistantResult(data.readInt(), data.readInt(), IStringListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_getRankUserAvatars /*32*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    getRankUserAvatars(data.readInt(), data.readInt(), IGetRankUserAvatarsListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                case TRANSACTION_updateDrararioUserInfo /*34*/:
                                    data.enforceInterface(DESCRIPTOR);
                                    // Reads the long id, the int type, then nickName and avatarUrl
                                    // as strings, in the same order updateDrararioUserInfo writes
                                    // them.
                                    updateDrararioUserInfo(data.readLong(), data.readInt(), data.readString(), data.readString(), IUpdateDrararioUserInfoListener.Stub.asInterface(data.readStrongBinder()));
                                    return true;
                                default:
                                    // Any code not listed above is passed to Binder's default
                                    // handler, which deals with the framework's own codes and
                                    // reports false for unknown ones.
                                    return super.onTransact(code, data, reply, flags);
                            }
                    }
            }
        }

        /**
         * The client-side marshaller used when the service lives in another process; every method
         * packs its arguments and hands them to the remote binder.
         */
        static class Proxy implements IAppUserManager {
            /**
             * Set once in the constructor; every transaction goes through this binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder rather than the Proxy, so passing this interface
             * on hands out the original service reference.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Answered locally from the constant, without a transaction to the service.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Every Proxy method follows this shape: obtain a Parcel, write the token, the
             * arguments and the listener binder, send a one-way transaction, and recycle the
             * Parcel.
             */
            public void updatPasswordWithPinCode(long phone, String pinCode, String newPassword, String extraInfo, IResultListener iResultListener) throws RemoteException {
                // The Parcel comes from a shared pool, which is why it has to be returned with
                // recycle after the call.
                Parcel data = Parcel.obtain();
                try {
                    // Written first so the service's enforceInterface can check it before reading
                    // any argument.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(phone);
                    data.writeString(pinCode);
                    data.writeString(newPassword);
                    data.writeString(extraInfo);
                    // A null listener is sent as a null binder, so the service side receives the
                    // call without any way to report back.
                    data.writeStrongBinder(iResultListener != null ? iResultListener.asBinder() : null);
                    // FLAG_ONEWAY with a null reply means transact returns once the data is
                    // queued, not when the service finishes. Failures inside the service method
                    // never surface here. One-way calls to the same binder are delivered one at a
                    // time in the order sent.
                    this.mRemote.transact(TRANSACTION_updatPasswordWithPinCode, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws; the Parcel must not be touched afterwards.
                    data.recycle();
                }
            }

            public void updatePassword(byte[] oldPassword, byte[] newPassword, String extraInfo, IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The old password is written before the new one, and onTransact relies on
                    // that order to tell them apart.
                    data.writeByteArray(oldPassword);
                    data.writeByteArray(newPassword);
                    data.writeString(extraInfo);
                    data.writeStrongBinder(iResultListener != null ? iResultListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_updatePassword, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void updateUserInfo(String[] keys, String[] values, IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Keys go out before values as two separate arrays; pairing is by index and
                    // depends on the caller keeping both arrays aligned.
                    data.writeStringArray(keys);
                    data.writeStringArray(values);
                    data.writeStrongBinder(iResultListener != null ? iResultListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_updateUserInfo, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void fetchBuddyListVersions(IAppUserInfoListener iAppUserInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iAppUserInfoListener != null ? iAppUserInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_fetchBuddyListVersions, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void searchUsers(String keyword, IAppUserInfoListener iAppUserInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The keyword is sent unchanged, and a null keyword is written as a null
                    // string.
                    data.writeString(keyword);
                    data.writeStrongBinder(iAppUserInfoListener != null ? iAppUserInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_searchUsers, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void requestSearchHelloId(int start, int count, IAppUserInfoListener iAppUserInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Start precedes count on the wire, matching the order onTransact reads them.
                    data.writeInt(start);
                    data.writeInt(count);
                    data.writeStrongBinder(iAppUserInfoListener != null ? iAppUserInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_requestSearchHelloId, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void bindHuanjuId(String huanjuId, IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(huanjuId);
                    data.writeStrongBinder(iResultListener != null ? iResultListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_bindHuanjuId, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void unbindEmail(String email, IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(email);
                    data.writeStrongBinder(iResultListener != null ? iResultListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_unbindEmail, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void syncMyUserInfo(IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iResultListener != null ? iResultListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_syncMyUserInfo, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void updateTelGetPin(long phone, IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The phone number is written as a full long, so numbers beyond the int range
                    // survive the trip.
                    data.writeLong(phone);
                    data.writeStrongBinder(iResultListener != null ? iResultListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_updateTelGetPin, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void updateTelephone(long phone, int pinCode, IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(phone);
                    // The pin code here is an int written after the long phone number, unlike the
                    // String pin code sent by updatPasswordWithPinCode.
                    data.writeInt(pinCode);
                    data.writeStrongBinder(iResultListener != null ? iResultListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_updateTelephone, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void fetchOfficialUserInfo(String[] keys, IAppUserInfoListener iAppUserInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The key array is the only argument besides the listener, and a null array is
                    // read back as null on the service side.
                    data.writeStringArray(keys);
                    data.writeStrongBinder(iAppUserInfoListener != null ? iAppUserInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_fetchOfficialUserInfo, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void updateBuddyRemark(int uid, String remark, IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeString(remark);
                    data.writeStrongBinder(iResultListener != null ? iResultListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_updateBuddyRemark, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void updateUserExtraInfo(UserExtraInfo userExtraInfo, IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The 1 or 0 flag lets the service tell a present object from null, because a
                    // Parcelable alone cannot encode null.
                    if (userExtraInfo != null) {
                        data.writeInt(1);
                        // Flags of 0 ask for a plain write with no return-value semantics; the
                        // object's own writeToParcel decides the field layout that CREATOR must
                        // read back.
                        userExtraInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iResultListener != null ? iResultListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_updateUserExtraInfo, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void updateUserImgUrl(String url, IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(url);
                    data.writeStrongBinder(iResultListener != null ? iResultListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_updateUserImgUrl, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void updateUserExtraInfoV2(Map map, IUpdateUserExtraInfoV2Listener iUpdateUserExtraInfoV2Listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeMap records each key and value with type tags so readHashMap can
                    // rebuild them; values of types a Parcel cannot write make this call throw
                    // before anything is sent.
                    data.writeMap(map);
                    data.writeStrongBinder(iUpdateUserExtraInfoV2Listener != null ? iUpdateUserExtraInfoV2Listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_updateUserExtraInfoV2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getUserExtraInfo(int uid, IGetUserExtraInfoListener iGetUserExtraInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeStrongBinder(iGetUserExtraInfoListener != null ? iGetUserExtraInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getUserExtraInfo, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getMyUserExtraInfo(IGetUserExtraInfoListener iGetUserExtraInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iGetUserExtraInfoListener != null ? iGetUserExtraInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getMyUserExtraInfo, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void batchGetUserExtraInfo(int[] uids, IGetUserExtraInfoListener iGetUserExtraInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Like the other int-array writes below, this writes the length followed by
                    // the elements, with a null array recorded as a length of -1.
                    data.writeIntArray(uids);
                    data.writeStrongBinder(iGetUserExtraInfoListener != null ? iGetUserExtraInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_batchGetUserExtraInfo, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getRankUserInfos(int start, int count, IGetRankUserInfoListener iGetRankUserInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(start);
                    data.writeInt(count);
                    data.writeStrongBinder(iGetRankUserInfoListener != null ? iGetRankUserInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getRankUserInfos, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getRankWeekUserInfos(int start, int count, IGetRankUserInfoListener iGetRankUserInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(start);
                    data.writeInt(count);
                    data.writeStrongBinder(iGetRankUserInfoListener != null ? iGetRankUserInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getRankWeekUserInfos, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getFollowerList(int uid, int offset, IAppUserInfoRemoteListener iAppUserInfoRemoteListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeInt(offset);
                    data.writeStrongBinder(iAppUserInfoRemoteListener != null ? iAppUserInfoRemoteListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getFollowerList, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void updateFollowerList(int uid, int action, int[] followerUids, IAppUserInfoRemoteListener iAppUserInfoRemoteListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeInt(action);
                    // The follower uid array comes after uid and action, so it is the last value
                    // before the listener binder.
                    data.writeIntArray(followerUids);
                    data.writeStrongBinder(iAppUserInfoRemoteListener != null ? iAppUserInfoRemoteListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_updateFollowerList, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getActiveUserInfo(int uid, int start, int count, long timestamp, IGetActiveUserInfoListener iGetActiveUserInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeInt(start);
                    data.writeInt(count);
                    // The timestamp is written as a long after the three int values, keeping its
                    // full 64-bit range.
                    data.writeLong(timestamp);
                    data.writeStrongBinder(iGetActiveUserInfoListener != null ? iGetActiveUserInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getActiveUserInfo, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getFollowNum(int uid, int type, IGetFollowerNumListener iGetFollowerNumListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeInt(type);
                    data.writeStrongBinder(iGetFollowerNumListener != null ? iGetFollowerNumListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getFollowNum, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void batchGetUserExtraInfoV2(int[] uids, long options, IGetUserExtraInfoListener iGetUserExtraInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeIntArray(uids);
                    // The options long follows the uid array, the only layout difference from
                    // batchGetUserExtraInfo besides the transaction code.
                    data.writeLong(options);
                    data.writeStrongBinder(iGetUserExtraInfoListener != null ? iGetUserExtraInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_batchGetUserExtraInfoV2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getAuthTokenForVote(IGetAuthTokenListener iGetAuthTokenListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iGetAuthTokenListener != null ? iGetAuthTokenListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getAuthTokenForVote, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getUserLevelInfo(int uid, IGetUserLevelInfoListener iGetUserLevelInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeStrongBinder(iGetUserLevelInfoListener != null ? iGetUserLevelInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getUserLevelInfo, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void batchGetUserLevelInfos(int[] uids, IBatchGetUserLevelInfoListener iBatchGetUserLevelInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeIntArray(uids);
                    data.writeStrongBinder(iBatchGetUserLevelInfoListener != null ? iBatchGetUserLevelInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_batchGetUserLevelInfos, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void setUserLevelSwitch(int state, IIntResultListener iIntResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The state is a bare int, and the result comes back through an int-result
                    // listener instead of the general result listener used by the update calls.
                    data.writeInt(state);
                    data.writeStrongBinder(iIntResultListener != null ? iIntResultListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_setUserLevelSwitch, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getProtocolAssistantResult(int type, int id, IStringListener iStringListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Type is written before id; the service sees them in that order, and swapping
                    // the arguments at a call site would not be detected because both are ints.
                    data.writeInt(type);
                    data.writeInt(id);
                    data.writeStrongBinder(iStringListener != null ? iStringListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getProtocolAssistantResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getRankUserAvatars(int start, int count, IGetRankUserAvatarsListener iGetRankUserAvatarsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(start);
                    data.writeInt(count);
                    data.writeStrongBinder(iGetRankUserAvatarsListener != null ? iGetRankUserAvatarsListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getRankUserAvatars, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void getHelloFeature(IGetHelloFeatureListener iGetHelloFeatureListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iGetHelloFeatureListener != null ? iGetHelloFeatureListener.asBinder() : null);
                    // Code 33 is one of the three codes the Stub handles in its outermost switch,
                    // but the Proxy sends it the same way as every other call.
                    this.mRemote.transact(TRANSACTION_getHelloFeature, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void updateDrararioUserInfo(long drararioUid, int type, String nickName, String avatarUrl, IUpdateDrararioUserInfoListener iUpdateDrararioUserInfoListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The id here is a long, while the other user calls in this interface carry
                    // int uids, so the service reads it with readLong.
                    data.writeLong(drararioUid);
                    data.writeInt(type);
                    data.writeString(nickName);
                    data.writeString(avatarUrl);
                    data.writeStrongBinder(iUpdateDrararioUserInfoListener != null ? iUpdateDrararioUserInfoListener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_updateDrararioUserInfo, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
