/*
 * Binder callback contract for reward outcomes, with one method per result type: successes,
 * failures, login reward results and a query result carrying an int array. The requesting side
 * implements Stub and passes it as the rewardResult argument of an IRewardManager request. The
 * serving side wraps the received binder with asInterface and calls the Proxy methods. Unlike the
 * requests, every Proxy method here sends with FLAG_ONEWAY and no reply parcel, so the reporting
 * thread does not wait for the callback to run and no exception from the receiver travels back.
 * Stub.onTransact unpacks each call in the order its Proxy wrote the fields and invokes the
 * implementation.
 */
package com.yy.sdk.module.reward;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 奖励模块的结果回调。
 */
public interface IRewardResult extends IInterface {
    void onBindYyIdToLight(int uid, int rescode, String information) throws RemoteException;

    void onExchangeGiftCard(int rescode, int vmtype, int vmnum) throws RemoteException;

    void onGetDiamondWithInvitorFail(int rescode, String msg) throws RemoteException;

    void onGetDiamondWithInvitorSuccess(int rescode, String information, int count) throws RemoteException;

    void onOpFailed(int reason) throws RemoteException;

    void onRewardAccomplished(int uid, int type, int rescode, String information, int vmCount) throws RemoteException;

    void onRewardAccomplishedLogin(int uid, int type, int count, int day, String information, long timeStamp) throws RemoteException;

    void onRewardAccomplishedLoginFail(int rescode, long timeStamp, long nextDayTimestamp) throws RemoteException;

    /**
     * keyValues arrives as built by createIntArray, so an implementation can receive null when the
     * sender passed null.
     */
    void onRewardQuery(int uid, int[] keyValues) throws RemoteException;

    void onRewardSetYyIcon(int uid, int rescode, String information) throws RemoteException;

    public static abstract class Stub extends Binder implements IRewardResult {
        /**
         * Must match on both ends. enforceInterface in onTransact throws a SecurityException when
         * the incoming token differs.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.reward.IRewardResult";
        /**
         * Ten codes, FIRST_CALL_TRANSACTION plus 0 through 9 in declaration order. A call is
         * dispatched purely by this number, so both ends must use identical values.
         */
        static final int TRANSACTION_onBindYyIdToLight = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onExchangeGiftCard = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onGetDiamondWithInvitorFail = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onGetDiamondWithInvitorSuccess = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onOpFailed = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onRewardAccomplished = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onRewardAccomplishedLogin = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onRewardAccomplishedLoginFail = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onRewardQuery = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onRewardSetYyIcon = IBinder.FIRST_CALL_TRANSACTION + 9;

        /**
         * Registers this object so that asInterface in the same process returns it directly, and
         * callbacks then run as plain method calls without parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. A binder whose local interface is an IRewardResult is cast and
         * used directly, and any other binder is wrapped in a Proxy.
         * IRewardManager.Stub.onTransact uses this to turn the incoming callback binder into an
         * object it can call.
         */
        public static IRewardResult asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRewardResult) {
                return (IRewardResult) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onBindYyIdToLight: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    onBindYyIdToLight(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onExchangeGiftCard: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    onExchangeGiftCard(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetDiamondWithInvitorFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onGetDiamondWithInvitorFail(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetDiamondWithInvitorSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    onGetDiamondWithInvitorSuccess(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onOpFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onOpFailed(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // Five fields: three ints, a String, then vmCount as an int, in the same order
                // Proxy.onRewardAccomplished writes them.
                case TRANSACTION_onRewardAccomplished: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    onRewardAccomplished(_arg0, _arg1, _arg2, _arg3, _arg4);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // Reads uid, type, count, day and information, then the timestamp last with
                // readLong, matching the writeLong at the end of the Proxy method.
                case TRANSACTION_onRewardAccomplishedLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    String _arg4 = data.readString();
                    long _arg5 = data.readLong();
                    onRewardAccomplishedLogin(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // One int followed by two longs. Reading either long as an int would misalign
                // everything after it.
                case TRANSACTION_onRewardAccomplishedLoginFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    long _arg2 = data.readLong();
                    onRewardAccomplishedLoginFail(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onRewardQuery: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // createIntArray reads a length prefix and then that many ints into a new
                    // array, and a prefix of -1 yields null. For example, {3, 7} travels as 2, 3,
                    // 7.
                    int[] _arg1 = data.createIntArray();
                    onRewardQuery(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onRewardSetYyIcon: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    onRewardSetYyIcon(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Other codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sender side, used by the serving process to report results. Each method sends one-way.
         */
        private static class Proxy implements IRewardResult {
            /**
             * Callback binder received from the requester.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onBindYyIdToLight(int uid, int rescode, String information) throws RemoteException {
                // A one-way call gets no reply, so only one parcel is needed. The finally block
                // recycles it even if transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(rescode);
                    _data.writeString(information);
                    // FLAG_ONEWAY queues the call and returns without waiting for the receiver's
                    // method. With a null reply there is no readException, so a failure inside the
                    // receiver is not reported here. transact itself can still throw
                    // RemoteException, for instance when the receiving process has died.
                    mRemote.transact(TRANSACTION_onBindYyIdToLight, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onExchangeGiftCard(int rescode, int vmtype, int vmnum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(rescode);
                    _data.writeInt(vmtype);
                    _data.writeInt(vmnum);
                    mRemote.transact(TRANSACTION_onExchangeGiftCard, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetDiamondWithInvitorFail(int rescode, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(rescode);
                    _data.writeString(msg);
                    mRemote.transact(TRANSACTION_onGetDiamondWithInvitorFail, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetDiamondWithInvitorSuccess(int rescode, String information, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(rescode);
                    _data.writeString(information);
                    _data.writeInt(count);
                    mRemote.transact(TRANSACTION_onGetDiamondWithInvitorSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onOpFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onOpFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRewardAccomplished(int uid, int type, int rescode, String information, int vmCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(type);
                    _data.writeInt(rescode);
                    _data.writeString(information);
                    _data.writeInt(vmCount);
                    mRemote.transact(TRANSACTION_onRewardAccomplished, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRewardAccomplishedLogin(int uid, int type, int count, int day, String information, long timeStamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(type);
                    _data.writeInt(count);
                    _data.writeInt(day);
                    _data.writeString(information);
                    // timeStamp goes last as a long, after the String, and the reads in onTransact
                    // follow this order exactly.
                    _data.writeLong(timeStamp);
                    mRemote.transact(TRANSACTION_onRewardAccomplishedLogin, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRewardAccomplishedLoginFail(int rescode, long timeStamp, long nextDayTimestamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(rescode);
                    _data.writeLong(timeStamp);
                    _data.writeLong(nextDayTimestamp);
                    mRemote.transact(TRANSACTION_onRewardAccomplishedLoginFail, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRewardQuery(int uid, int[] keyValues) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    // writeIntArray writes the length and then each element, or -1 alone for a
                    // null array.
                    _data.writeIntArray(keyValues);
                    mRemote.transact(TRANSACTION_onRewardQuery, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRewardSetYyIcon(int uid, int rescode, String information) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(rescode);
                    _data.writeString(information);
                    mRemote.transact(TRANSACTION_onRewardSetYyIcon, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
