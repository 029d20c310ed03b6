/*
 * Defines a Binder interface with 33 calls, and both ends of each call, so one process can ask a
 * service in another process to act on user ids, gift, car and face ids, counts, room ids and
 * strings. A client turns an IBinder into an IGiftManager with Stub.asInterface. It gets the
 * service object itself when both share a process, or else a Proxy that packs the arguments into a
 * Parcel. Each Proxy call is sent one-way under its own transaction code, so no method returns
 * data. Any outcome reaches the caller later through the IGiftResult binder passed as the last
 * argument. On the service side, Stub.onTransact checks the interface token, reads the arguments
 * in the order the Proxy wrote them, and calls the matching abstract method that a concrete
 * subclass supplies.
 */
package com.yy.sdk.module.gift;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method returns void and takes only primitives, int arrays, strings and an IGiftResult
 * callback. injectNewGiftMsg is the one call with no arguments at all. A caller therefore learns
 * an outcome only through the callback, never from the call itself.
 */
public abstract interface IGiftManager
  extends IInterface
{
  /**
   * carIds is copied into the Parcel when the call is sent, so later changes to the caller's array
   * do not reach the service. A null array is written with length -1 and comes back as null from
   * createIntArray.
   */
  public abstract void anwserGetCarReceived(int uid, int[] carIds, IGiftResult result)
    throws RemoteException;
  
  public abstract void batchGetGiftsByUid(int uid, IGiftResult result)
    throws RemoteException;
  
  public abstract void buyCar(int carId, int count, IGiftResult result)
    throws RemoteException;
  
  /**
   * The five int parameters travel as five bare ints in this order. Swapping two arguments at a
   * call site compiles fine and silently changes what the service receives.
   */
  public abstract void exchangeGift(int uid, int giftId, int count, int type, int price, IGiftResult result)
    throws RemoteException;
  
  public abstract void getAllFace(int version, IGiftResult result)
    throws RemoteException;
  
  public abstract void getCBPurchasedCarList(int uid, IGiftResult result)
    throws RemoteException;
  
  public abstract void getCarReceived(int uid, IGiftResult result)
    throws RemoteException;
  
  /**
   * Takes only an int array and the callback. An empty array crosses as length 0, and a null one
   * arrives as null rather than empty.
   */
  public abstract void getGetCar(int[] uids, IGiftResult result)
    throws RemoteException;
  
  public abstract void getGetGarageCarList(int uid, IGiftResult result)
    throws RemoteException;
  
  public abstract void getGiftGroup(int version, IGiftResult result)
    throws RemoteException;
  
  public abstract void getGiftGroupV2(int version, int type, IGiftResult result)
    throws RemoteException;
  
  /**
   * The long goes first, then an int, then a byte. Onto the Parcel this writes 8 bytes, then 4,
   * then the byte, in the same order that getGiftHistoryList's onTransact case reads them back.
   */
  public abstract void getGiftHistoryList(long timestamp, int count, byte direction, IGiftResult result)
    throws RemoteException;
  
  public abstract void getHelloMoneyExchangeInfo(int uid, IGiftResult result)
    throws RemoteException;
  
  public abstract void getPremiumList(int uid, IGiftResult result)
    throws RemoteException;
  
  public abstract void getRechargeChannels(int uid, IGiftResult result)
    throws RemoteException;
  
  public abstract void getRechargeInfos(int uid, IGiftResult result)
    throws RemoteException;
  
  public abstract void getRequireCallMsg(int uid, IGiftResult result)
    throws RemoteException;
  
  public abstract void getRevGiftStatus(IGiftResult result)
    throws RemoteException;
  
  /**
   * Shares its six-int layout with giveGiftRequireForCall, but it travels under a different
   * transaction code, so the service tells the two apart by code alone.
   */
  public abstract void giveGift(int fromUid, int toUid, int giftId, int count, int type, int seqId, IGiftResult result)
    throws RemoteException;
  
  /**
   * Same six ints as giveGift, plus a long roomId written after seqId. The reader must take
   * readLong at exactly that position.
   */
  public abstract void giveGiftInChatroom(int fromUid, int toUid, int giftId, int count, int type, int seqId, long roomId, IGiftResult result)
    throws RemoteException;
  
  /**
   * Unlike giveGift, the recipients arrive as an int array written first, and type and flag are
   * narrowed to bytes.
   */
  public abstract void giveGiftReqV2(int[] toUids, int giftId, int count, long roomId, byte type, byte flag, IGiftResult result)
    throws RemoteException;
  
  public abstract void giveGiftRequireForCall(int fromUid, int toUid, int giftId, int count, int type, int seqId, IGiftResult result)
    throws RemoteException;
  
  public abstract void helloMoneyExchange(int amount, IGiftResult result)
    throws RemoteException;
  
  /**
   * Sends only the interface token. Nothing can report back to the caller, because this call has
   * no callback.
   */
  public abstract void injectNewGiftMsg()
    throws RemoteException;
  
  public abstract void rechargeOrder(int uid, int amount, String channel, IGiftResult result)
    throws RemoteException;
  
  /**
   * The boolean has no direct form on the wire here: it is sent as the int 1 or 0 and turned back
   * into a boolean on the reading side.
   */
  public abstract void rechargeOrderV2(int uid, int amount, String channel, boolean flag, int type, IGiftResult result)
    throws RemoteException;
  
  /**
   * The callback binder is the only argument, so the service receives just a reference it can call
   * back on.
   */
  public abstract void regNewMsgHandler(IGiftResult result)
    throws RemoteException;
  
  public abstract void regNotificationHandler(IGiftResult result)
    throws RemoteException;
  
  /**
   * msg is written with writeString, so a null msg is carried as null rather than being rejected
   * on the calling side.
   */
  public abstract void reportOfflineMsg(int uid, String msg, int type, IGiftResult result)
    throws RemoteException;
  
  public abstract void sendFace(int faceId, int[] toUids, int count, long roomId, IGiftResult result)
    throws RemoteException;
  
  public abstract void suspendCar(int carId, IGiftResult result)
    throws RemoteException;
  
  public abstract void switchCar(int carId, IGiftResult result)
    throws RemoteException;
  
  /**
   * Carries the same amount, channel, boolean and type as rechargeOrderV2, but without the leading
   * uid.
   */
  public abstract void wxRechargeOrder(int amount, String channel, boolean flag, int type, IGiftResult result)
    throws RemoteException;
  
  /**
   * Base class for the service implementation. A subclass supplies the 33 methods, and incoming
   * transactions reach them through onTransact. Being a Binder itself, an instance can be handed
   * to another process directly.
   */
  public static abstract class Stub
    extends Binder
    implements IGiftManager
  {
    /**
     * Each token write, token check and descriptor reply below spells out this same string inline.
     * All copies must stay identical, because enforceInterface throws SecurityException when the
     * token in an incoming Parcel differs.
     */
    private static final String DESCRIPTOR = "com.yy.sdk.module.gift.IGiftManager";
    /**
     * The codes cover 1 through 33, each used once, and each pairs one Proxy method with one
     * onTransact case. Client and service must be built with the same numbers. If a number changes
     * on one side only, a call lands in the wrong case and its arguments are read with the wrong
     * layout.
     */
    static final int TRANSACTION_anwserGetCarReceived = 28;
    static final int TRANSACTION_batchGetGiftsByUid = 1;
    static final int TRANSACTION_buyCar = 24;
    static final int TRANSACTION_exchangeGift = 3;
    static final int TRANSACTION_getAllFace = 20;
    static final int TRANSACTION_getCBPurchasedCarList = 22;
    static final int TRANSACTION_getCarReceived = 27;
    static final int TRANSACTION_getGetCar = 29;
    static final int TRANSACTION_getGetGarageCarList = 23;
    static final int TRANSACTION_getGiftGroup = 4;
    static final int TRANSACTION_getGiftGroupV2 = 5;
    static final int TRANSACTION_getGiftHistoryList = 32;
    static final int TRANSACTION_getHelloMoneyExchangeInfo = 18;
    static final int TRANSACTION_getPremiumList = 26;
    static final int TRANSACTION_getRechargeChannels = 9;
    static final int TRANSACTION_getRechargeInfos = 10;
    static final int TRANSACTION_getRequireCallMsg = 13;
    static final int TRANSACTION_getRevGiftStatus = 33;
    static final int TRANSACTION_giveGift = 2;
    static final int TRANSACTION_giveGiftInChatroom = 16;
    static final int TRANSACTION_giveGiftReqV2 = 17;
    static final int TRANSACTION_giveGiftRequireForCall = 15;
    static final int TRANSACTION_helloMoneyExchange = 19;
    static final int TRANSACTION_injectNewGiftMsg = 8;
    static final int TRANSACTION_rechargeOrder = 11;
    static final int TRANSACTION_rechargeOrderV2 = 12;
    static final int TRANSACTION_regNewMsgHandler = 7;
    static final int TRANSACTION_regNotificationHandler = 6;
    static final int TRANSACTION_reportOfflineMsg = 14;
    static final int TRANSACTION_sendFace = 21;
    static final int TRANSACTION_suspendCar = 30;
    static final int TRANSACTION_switchCar = 25;
    static final int TRANSACTION_wxRechargeOrder = 31;
    
    /**
     * attachInterface records this object under the descriptor. queryLocalInterface in asInterface
     * can then find it and skip the Proxy for callers in the same process.
     */
    public Stub()
    {
      attachInterface(this, "com.yy.sdk.module.gift.IGiftManager");
    }
    
    /**
     * Picks the cheapest way to reach the service. A null binder yields null. A binder from this
     * process yields the Stub subclass itself, so calls become plain method calls with no Parcel.
     * A binder from another process yields a new Proxy that marshals every call.
     */
    public static IGiftManager asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.yy.sdk.module.gift.IGiftManager");
      // The instanceof check keeps a local interface that was registered under this descriptor but
      // has another type from being cast and then failing with ClassCastException.
      if ((localInterface != null) && ((localInterface instanceof IGiftManager))) {
        return (IGiftManager)localInterface;
      }
      // A new Proxy is built on each call that reaches this line. Two Proxies over the same binder
      // still talk to the same remote object.
      return new Proxy(binder);
    }
    
    /**
     * The Stub is its own Binder, so this object is the one that travels when the service is
     * handed to a client.
     */
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Runs in the service process for every incoming transaction. For each known code it checks
     * the token, reads the arguments and calls the subclass. Every such case returns true and
     * writes nothing into reply, since all calls are one-way. Codes outside 1 to 33, apart from
     * the interface query, fall through to default.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        // Binder.onTransact handles the framework's own codes and returns false for any other
        // unknown code. A caller built against a newer code table therefore gets its call rejected
        // rather than misread.
        return super.onTransact(code, data, reply, flags);
      // INTERFACE_TRANSACTION ('_NTF')
      case INTERFACE_TRANSACTION: 
        // Answers the descriptor query that a remote IBinder's getInterfaceDescriptor sends. No
        // token check is done first, because this code carries no token.
        reply.writeString("com.yy.sdk.module.gift.IGiftManager");
        return true;
      case TRANSACTION_batchGetGiftsByUid: 
        // enforceInterface reads the token the Proxy wrote first. It must run before any argument
        // is read, because the arguments begin right after the token in the Parcel.
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // Java evaluates method arguments left to right. The readInt call therefore consumes the
        // uid before readStrongBinder takes the callback, which matches the order in which the
        // Proxy wrote them.
        batchGetGiftsByUid(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_giveGift: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // Six readInt calls in a row. Left-to-right evaluation maps the first to fromUid and the
        // sixth to seqId. The written ints 10, 20, 7, 3, 0, 99 arrive as fromUid 10, toUid 20,
        // giftId 7, count 3, type 0, seqId 99.
        giveGift(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_exchangeGift: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // Reads five ints in the same order exchangeGift writes them: uid, giftId, count, type,
        // price.
        exchangeGift(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getGiftGroup: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        getGiftGroup(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getGiftGroupV2: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // Two ints, version then type, followed by the callback binder.
        getGiftGroupV2(data.readInt(), data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_regNotificationHandler: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // The token is the only data before the binder, so the callback is the first thing read
        // after the check.
        regNotificationHandler(IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_regNewMsgHandler: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        regNewMsgHandler(IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_injectNewGiftMsg: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // Nothing is read after the token, matching the Proxy, which writes no arguments for this
        // call.
        injectNewGiftMsg();
        return true;
      case TRANSACTION_getRechargeChannels: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        getRechargeChannels(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getRechargeInfos: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        getRechargeInfos(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_rechargeOrder: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // readString sits between the two ints and the binder, exactly where rechargeOrder writes
        // the channel string.
        rechargeOrder(data.readInt(), data.readInt(), data.readString(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_rechargeOrderV2: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // readInt() != 0 turns the wire value back into a boolean. The Proxy's 1 gives true and 0
        // gives false, and any other nonzero int would also read as true.
        rechargeOrderV2(data.readInt(), data.readInt(), data.readString(), data.readInt() != 0, data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getRequireCallMsg: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        getRequireCallMsg(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_reportOfflineMsg: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // The string comes second here, after the uid and before the type int. Its read position
        // differs from rechargeOrder's, so copying one case's read order into another would
        // misalign the fields.
        reportOfflineMsg(data.readInt(), data.readString(), data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_giveGiftRequireForCall: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        giveGiftRequireForCall(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_giveGiftInChatroom: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // After the six ints, readLong takes the 8-byte roomId. The binder is read only after
        // that, so reading roomId as an int would shift the callback read and fail.
        giveGiftInChatroom(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readLong(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_giveGiftReqV2: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // createIntArray comes first because the recipient array is the first argument written.
        // Its length prefix tells the Parcel how many ints to consume before giftId.
        giveGiftReqV2(data.createIntArray(), data.readInt(), data.readInt(), data.readLong(), data.readByte(), data.readByte(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getHelloMoneyExchangeInfo: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        getHelloMoneyExchangeInfo(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_helloMoneyExchange: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // One int amount, then the callback.
        helloMoneyExchange(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getAllFace: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        getAllFace(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_sendFace: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // The face id is read before the array here, the reverse of giveGiftReqV2, because
        // sendFace writes faceId first.
        sendFace(data.readInt(), data.createIntArray(), data.readInt(), data.readLong(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getCBPurchasedCarList: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        getCBPurchasedCarList(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getGetGarageCarList: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        getGetGarageCarList(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_buyCar: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // Reads carId then count, the order buyCar writes them.
        buyCar(data.readInt(), data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_switchCar: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        switchCar(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getPremiumList: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        getPremiumList(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getCarReceived: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        getCarReceived(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_anwserGetCarReceived: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // An int uid first, then the array, then the binder.
        anwserGetCarReceived(data.readInt(), data.createIntArray(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getGetCar: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // An array of user ids is the only argument before the binder. It arrives as null if the
        // caller passed null.
        getGetCar(data.createIntArray(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_suspendCar: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        suspendCar(data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_wxRechargeOrder: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // No uid is read here, unlike rechargeOrderV2. Reading starts with amount, then the
        // channel string, then the boolean encoded as an int, then type.
        wxRechargeOrder(data.readInt(), data.readString(), data.readInt() != 0, data.readInt(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getGiftHistoryList: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // readLong comes first, then readInt and readByte, mirroring getGiftHistoryList's
        // writeLong, writeInt, writeByte sequence.
        getGiftHistoryList(data.readLong(), data.readInt(), data.readByte(), IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_getRevGiftStatus: 
        data.enforceInterface("com.yy.sdk.module.gift.IGiftManager");
        // Only the callback follows the token, the same shape as the two register cases.
        getRevGiftStatus(IGiftResult.Stub.asInterface(data.readStrongBinder()));
        return true;
      }
    }
    
    static class Proxy
      implements IGiftManager
    {
      /**
       * The service's binder as received by asInterface. Every transact in this class goes through
       * it.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      /**
       * Returns the remote binder rather than this Proxy, so passing the Proxy onward hands on the
       * real service reference.
       */
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public void anwserGetCarReceived(int uid, int[] carIds, IGiftResult result)
        throws RemoteException
      {
        // Parcel.obtain takes a Parcel from a shared pool. The finally block returns it with
        // recycle even if transact throws, so a failed call does not leak a pooled Parcel.
        Parcel data = Parcel.obtain();
        try
        {
          // The token must be the first thing written, because onTransact calls enforceInterface
          // before it reads anything else.
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeIntArray(carIds);
          // A null callback is written as a null binder. The call still goes out, but the service
          // then has nothing to report results on.
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          // FLAG_ONEWAY makes transact return without waiting for the service, and the reply
          // Parcel is null because nothing is read back. Errors thrown inside the service method
          // are not delivered to this caller. Only the IGiftResult callback can carry an outcome.
          this.mRemote.transact(TRANSACTION_anwserGetCarReceived, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void batchGetGiftsByUid(int uid, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          // The same one-way send as every other method here: a slow service does not block this
          // caller.
          this.mRemote.transact(TRANSACTION_batchGetGiftsByUid, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void buyCar(int carId, int count, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(carId);
          data.writeInt(count);
          // The callback goes last, after the two ints, matching the reader in onTransact.
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_buyCar, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void exchangeGift(int uid, int giftId, int count, int type, int price, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeInt(giftId);
          data.writeInt(count);
          data.writeInt(type);
          data.writeInt(price);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          // With five ints and a binder, the Parcel body here is token, uid, giftId, count, type,
          // price, callback, in that order.
          this.mRemote.transact(TRANSACTION_exchangeGift, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getAllFace(int version, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(version);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          // version is written as a single int. What the service does with it is decided in the
          // subclass.
          this.mRemote.transact(TRANSACTION_getAllFace, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getCBPurchasedCarList(int uid, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getCBPurchasedCarList, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getCarReceived(int uid, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getCarReceived, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getGetCar(int[] uids, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          // writeIntArray writes the length and then each element. For {5, 8} that is 2, 5, 8. A
          // null array is written as length -1.
          data.writeIntArray(uids);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getGetCar, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getGetGarageCarList(int uid, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getGetGarageCarList, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getGiftGroup(int version, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(version);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getGiftGroup, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getGiftGroupV2(int version, int type, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(version);
          data.writeInt(type);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getGiftGroupV2, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getGiftHistoryList(long timestamp, int count, byte direction, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeLong(timestamp);
          data.writeInt(count);
          // writeByte keeps only the low eight bits the caller passes. The value read back by
          // readByte is that same byte.
          data.writeByte(direction);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getGiftHistoryList, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getHelloMoneyExchangeInfo(int uid, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getHelloMoneyExchangeInfo, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      /**
       * Returns the descriptor as a literal without asking the remote side. It matches what the
       * remote Stub would send back for INTERFACE_TRANSACTION only while both copies of the string
       * agree.
       */
      public String getInterfaceDescriptor()
      {
        return "com.yy.sdk.module.gift.IGiftManager";
      }
      
      public void getPremiumList(int uid, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getPremiumList, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getRechargeChannels(int uid, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getRechargeChannels, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getRechargeInfos(int uid, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getRechargeInfos, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getRequireCallMsg(int uid, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getRequireCallMsg, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void getRevGiftStatus(IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          // The callback is the only thing written after the token.
          this.mRemote.transact(TRANSACTION_getRevGiftStatus, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void giveGift(int fromUid, int toUid, int giftId, int count, int type, int seqId, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(fromUid);
          data.writeInt(toUid);
          data.writeInt(giftId);
          data.writeInt(count);
          data.writeInt(type);
          data.writeInt(seqId);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          // Sent under code 2. giveGiftRequireForCall writes identical fields under code 15, so
          // the code alone tells the service which action was asked for.
          this.mRemote.transact(TRANSACTION_giveGift, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void giveGiftInChatroom(int fromUid, int toUid, int giftId, int count, int type, int seqId, long roomId, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(fromUid);
          data.writeInt(toUid);
          data.writeInt(giftId);
          data.writeInt(count);
          data.writeInt(type);
          data.writeInt(seqId);
          // roomId is written as a long after seqId. This is the one place where this call's
          // layout differs from giveGift's.
          data.writeLong(roomId);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_giveGiftInChatroom, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void giveGiftReqV2(int[] toUids, int giftId, int count, long roomId, byte type, byte flag, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          // The array is written first, so its length prefix comes right after the token. The
          // reading side's createIntArray relies on that position.
          data.writeIntArray(toUids);
          data.writeInt(giftId);
          data.writeInt(count);
          data.writeLong(roomId);
          // type and flag go out as bytes, in that order. The reader takes two readByte calls in
          // the same sequence.
          data.writeByte(type);
          data.writeByte(flag);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_giveGiftReqV2, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void giveGiftRequireForCall(int fromUid, int toUid, int giftId, int count, int type, int seqId, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(fromUid);
          data.writeInt(toUid);
          data.writeInt(giftId);
          data.writeInt(count);
          data.writeInt(type);
          data.writeInt(seqId);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_giveGiftRequireForCall, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void helloMoneyExchange(int amount, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(amount);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_helloMoneyExchange, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void injectNewGiftMsg()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          // Only the token is sent. The service cannot reply to this call, because no callback is
          // included.
          this.mRemote.transact(TRANSACTION_injectNewGiftMsg, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void rechargeOrder(int uid, int amount, String channel, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeInt(amount);
          // writeString accepts null. The service then sees a null channel rather than an empty
          // string.
          data.writeString(channel);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_rechargeOrder, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void rechargeOrderV2(int uid, int amount, String channel, boolean flag, int type, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          data.writeInt(amount);
          data.writeString(channel);
          // Booleans are encoded as 1 or 0. The onTransact case compares against 0, so this pair
          // must be changed together.
          data.writeInt(flag ? 1 : 0);
          data.writeInt(type);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_rechargeOrderV2, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void regNewMsgHandler(IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_regNewMsgHandler, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void regNotificationHandler(IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_regNotificationHandler, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void reportOfflineMsg(int uid, String msg, int type, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(uid);
          // The string goes between uid and type. Changing this order without changing the reader
          // would make the service read part of the string as an int.
          data.writeString(msg);
          data.writeInt(type);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_reportOfflineMsg, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void sendFace(int faceId, int[] toUids, int count, long roomId, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(faceId);
          // The array follows the face id here, so sendFace's layout cannot share a reader with
          // giveGiftReqV2.
          data.writeIntArray(toUids);
          data.writeInt(count);
          data.writeLong(roomId);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_sendFace, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void suspendCar(int carId, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(carId);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          // Sent under code 30. switchCar writes the same int-plus-callback shape under code 25,
          // so only the code tells the two apart.
          this.mRemote.transact(TRANSACTION_suspendCar, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void switchCar(int carId, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(carId);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_switchCar, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void wxRechargeOrder(int amount, String channel, boolean flag, int type, IGiftResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.gift.IGiftManager");
          data.writeInt(amount);
          data.writeString(channel);
          // Same 1 or 0 boolean encoding as rechargeOrderV2. It comes after the channel string and
          // before type.
          data.writeInt(flag ? 1 : 0);
          data.writeInt(type);
          data.writeStrongBinder(result != null ? result.asBinder() : null);
          this.mRemote.transact(TRANSACTION_wxRechargeOrder, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
