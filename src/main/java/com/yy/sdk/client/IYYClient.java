/*
 * Defines a Binder interface through which one process drives a client service in another: login,
 * registration and logout requests, switches for foreground, logging and call state, a few small
 * queries, and getters that hand out further Binder interfaces for separate managers. Stub is the
 * receiving side; it unpacks each incoming Parcel by transaction code and calls the matching
 * abstract method on a subclass. Proxy is the calling side; it packs arguments in the same order,
 * sends them through the held IBinder and, for two-way methods, reads back an exception header and
 * the result. Stub.asInterface picks between the local object and a new Proxy. Both sides must
 * therefore agree on the descriptor string, the codes and the field order of every call.
 */
package com.yy.sdk.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.config.IConfig;
import com.yy.sdk.lbs.ILbs;
import com.yy.sdk.linkd.ILinkd;
import com.yy.sdk.module.alert.IAlertManager;
import com.yy.sdk.module.emotion.IEmotionManager;
import com.yy.sdk.module.expand.IExpandManager;
import com.yy.sdk.module.friend.IAppBuddyManager;
import com.yy.sdk.module.friend.IAppUserQuerier;
import com.yy.sdk.module.friend.IBuddyListManager;
import com.yy.sdk.module.gift.IGiftManager;
import com.yy.sdk.module.group.IGroupManager;
import com.yy.sdk.module.msg.IMsgManager;
import com.yy.sdk.module.msg.ITransparentTransmitListener;
import com.yy.sdk.module.nearby.INearbyManager;
import com.yy.sdk.module.note.INoteManager;
import com.yy.sdk.module.promo.IPromotionManager;
import com.yy.sdk.module.prop.IPropManager;
import com.yy.sdk.module.recommond.IRecommondManager;
import com.yy.sdk.module.reward.IRewardManager;
import com.yy.sdk.module.search.ISearchManager;
import com.yy.sdk.module.serverconfig.IServerConfigManager;
import com.yy.sdk.module.theme.IThemeManager;
import com.yy.sdk.module.userinfo.IAppUserManager;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.stat.IStatManager;
import com.yy.sdk.stat.IStatisticManager;

import sg.bigo.sdk.message.service.IServiceMessageManager;
import sg.bigo.sdk.network.ipc.IPCSeqGenerator;
import sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler;

/**
 * Every method declares RemoteException because a call made through Proxy crosses into another
 * process, and the transport itself can fail there. A subclass of Stub runs in the serving process
 * and receives the same calls from onTransact.
 */
public interface IYYClient extends IInterface
{
  /**
   * Through Proxy this is sent one-way, so the call returns once the transaction is handed to the
   * Binder driver and says nothing about success. The only path back to the caller is the
   * listener, which may be null and then arrives as null.
   */
  public abstract void loginWithPinCodeResetPasswd(long phone, byte[] pinCode, IResultListener listener)
    throws RemoteException;

  public abstract void loginWithWithOAuthToken(String account, String token, IResultListener listener)
    throws RemoteException;

  public abstract void loginWithWithNoOAuth(String account, int type, IResultListener listener)
    throws RemoteException;

  /**
   * Carries only the listener, which is the sole channel for any result, as with the other one-way
   * login and registration calls.
   */
  public abstract void logoutFromServer(IResultListener listener)
    throws RemoteException;

  public abstract void thirdPartyRegister(String account, IResultListener listener)
    throws RemoteException;

  /**
   * The boolean crosses the process boundary as an int, 1 for true and 0 for false. The receiving
   * side treats any nonzero value as true.
   */
  public abstract void registerPhoneAndLogin(long phone, boolean flag, IResultListener listener)
    throws RemoteException;

  /**
   * Its five arguments are written and read in exactly this declaration order. Proxy and
   * onTransact must be changed together if a parameter is added, removed or reordered.
   */
  public abstract void registerPhoneAndLoginWithPinCode(long phone, byte[] pinCode, String value, boolean flag, IResultListener listener)
    throws RemoteException;

  public abstract void loginWithPassword(String account, String password, IResultListener listener)
    throws RemoteException;

  public abstract void loginDirectly(String account, IResultListener listener)
    throws RemoteException;

  /**
   * Carries no arguments and no listener, so a caller going through Proxy gets no signal at all
   * about whether the local logout ran.
   */
  public abstract void logoutLocal()
    throws RemoteException;

  public abstract void loginWithPinCode(long phone, byte[] pinCode, boolean flag, IResultListener listener)
    throws RemoteException;

  /**
   * Fire-and-forget through Proxy. The flag travels as 1 or 0, and the call gives no
   * acknowledgement.
   */
  public abstract void setForeground(boolean foreground)
    throws RemoteException;

  public abstract void setKeepBackground(boolean keep, String tag)
    throws RemoteException;

  /**
   * One of the calls that blocks. Proxy waits for the reply, rethrows any exception the service
   * reported, then decodes the int result with nonzero meaning true.
   */
  public abstract boolean isKeepBackground()
    throws RemoteException;

  public abstract void setLogLevel(int level)
    throws RemoteException;

  public abstract void flushXlog()
    throws RemoteException;

  public abstract void setDebug(boolean debug)
    throws RemoteException;

  public abstract void setInCall(boolean inCall)
    throws RemoteException;

  /**
   * The listener is sent as its Binder. In the serving process it is rebuilt through
   * ITransparentTransmitListener.Stub.asInterface rather than received as the caller's own object.
   */
  public abstract void registerMsgTransmitListener(ITransparentTransmitListener listener)
    throws RemoteException;

  public abstract void unregisterMsgTransmitListener(ITransparentTransmitListener listener)
    throws RemoteException;

  /**
   * Two-way despite its notification-like name. The caller blocks until the service returns a
   * boolean, which is carried back as an int.
   */
  public abstract boolean notifyNewMissCall(long value)
    throws RemoteException;

  /**
   * Returns the service's long value in one blocking round trip. The reply holds an exception
   * header followed by the long.
   */
  public abstract long getLastFetchBuddyTs()
    throws RemoteException;

  /**
   * The int result is passed back unchanged, and its meaning is decided by the implementation
   * rather than by this interface.
   */
  public abstract int sendMsgTransmit(int type, String message)
    throws RemoteException;

  public abstract void resetAppConfig()
    throws RemoteException;

  /**
   * The four ints are written and read positionally, so their meaning depends only on order.
   * Swapping two arguments at a call site goes unnoticed by the transport.
   */
  public abstract void alertHttpEvent(int first, int second, int third, int fourth)
    throws RemoteException;

  public abstract void startFetchOfficialUserList()
    throws RemoteException;

  public abstract void reportUserDeviceInfo(int type, String first, String second, String third)
    throws RemoteException;

  public abstract void updateLanguageType()
    throws RemoteException;

  public abstract void updateFlowControll(int first, int second, int third, int fourth, int fifth)
    throws RemoteException;

  public abstract void setSessionIdUI(String sessionId)
    throws RemoteException;

  /**
   * Returns nothing, yet it is sent two-way. The caller therefore waits until the service has run
   * it, and any exception the service throws is rethrown in the caller.
   */
  public abstract void checkConnection(String tag)
    throws RemoteException;

  /**
   * Each getter from here down hands out another Binder interface. The serving side returns the
   * object's Binder and the calling side rebuilds a typed wrapper, so later calls on that wrapper
   * go to the returned object and do not pass through this interface again.
   */
  public abstract IServiceMessageManager serviceMessageManager()
    throws RemoteException;

  public abstract IGiftManager giftManager()
    throws RemoteException;

  public abstract IEmotionManager emotionManager()
    throws RemoteException;

  public abstract IThemeManager themeManager()
    throws RemoteException;

  public abstract IStatManager statManager()
    throws RemoteException;

  public abstract IAppUserManager appUserManager()
    throws RemoteException;

  public abstract IAppBuddyManager appBuddyManager()
    throws RemoteException;

  public abstract IBuddyListManager buddyListManager()
    throws RemoteException;

  public abstract IAppUserQuerier appUserQuerier()
    throws RemoteException;

  public abstract IExpandManager expandManager()
    throws RemoteException;

  public abstract IPropManager propManager()
    throws RemoteException;

  public abstract INoteManager noteManager()
    throws RemoteException;

  public abstract IServerConfigManager serverConfigManager()
    throws RemoteException;

  public abstract IAlertManager alertManger()
    throws RemoteException;

  public abstract INearbyManager nearbyManager()
    throws RemoteException;

  public abstract IRewardManager rewardManager()
    throws RemoteException;

  public abstract ISearchManager searchManager()
    throws RemoteException;

  public abstract IPromotionManager promotionManager()
    throws RemoteException;

  public abstract IRecommondManager recommondManager()
    throws RemoteException;

  public abstract IGroupManager groupManager()
    throws RemoteException;

  public abstract IMsgManager msgManager()
    throws RemoteException;

  public abstract IStatisticManager statisticManager()
    throws RemoteException;

  public abstract IIPCServerAidlHandler getIPCServerAidlHandler()
    throws RemoteException;

  /**
   * Returns a plain string rather than a Binder. It is read back with readString, so it may be
   * null.
   */
  public abstract String getIPCServerLSAddress()
    throws RemoteException;

  public abstract IPCSeqGenerator getIPCSeqGenerator()
    throws RemoteException;

  public abstract IConfig config()
    throws RemoteException;

  public abstract ILinkd linkd()
    throws RemoteException;

  public abstract ILbs lbs()
    throws RemoteException;

  public abstract String thirdUserId()
    throws RemoteException;

  /**
   * Last method, and it owns the last transaction code. The service's int is returned as is.
   */
  public abstract int getAreaCode()
    throws RemoteException;

  /**
   * Receiving half of the interface. Being a Binder, an instance can be passed to other processes,
   * and their transactions arrive at onTransact, which decodes them into the abstract methods a
   * subclass implements.
   */
  public static abstract class Stub extends Binder
    implements IYYClient
  {
    /**
     * Identifies this interface on the wire. The same text is written literally by every
     * writeInterfaceToken and checked by every enforceInterface, and returned by
     * getInterfaceDescriptor, so all copies must stay identical.
     */
    private static final String DESCRIPTOR = "com.yy.sdk.client.IYYClient";
    /**
     * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and run consecutively in the
     * interface's declaration order. Proxy sends these numbers and onTransact switches on them.
     * Inserting or renumbering a code shifts every later call for any peer built with the old
     * numbering.
     */
    static final int TRANSACTION_loginWithPinCodeResetPasswd = 1;
    static final int TRANSACTION_loginWithWithOAuthToken = 2;
    static final int TRANSACTION_loginWithWithNoOAuth = 3;
    static final int TRANSACTION_logoutFromServer = 4;
    static final int TRANSACTION_thirdPartyRegister = 5;
    static final int TRANSACTION_registerPhoneAndLogin = 6;
    static final int TRANSACTION_registerPhoneAndLoginWithPinCode = 7;
    static final int TRANSACTION_loginWithPassword = 8;
    static final int TRANSACTION_loginDirectly = 9;
    static final int TRANSACTION_logoutLocal = 10;
    static final int TRANSACTION_loginWithPinCode = 11;
    static final int TRANSACTION_setForeground = 12;
    static final int TRANSACTION_setKeepBackground = 13;
    static final int TRANSACTION_isKeepBackground = 14;
    static final int TRANSACTION_setLogLevel = 15;
    static final int TRANSACTION_flushXlog = 16;
    static final int TRANSACTION_setDebug = 17;
    static final int TRANSACTION_setInCall = 18;
    static final int TRANSACTION_registerMsgTransmitListener = 19;
    static final int TRANSACTION_unregisterMsgTransmitListener = 20;
    static final int TRANSACTION_notifyNewMissCall = 21;
    static final int TRANSACTION_getLastFetchBuddyTs = 22;
    static final int TRANSACTION_sendMsgTransmit = 23;
    static final int TRANSACTION_resetAppConfig = 24;
    static final int TRANSACTION_alertHttpEvent = 25;
    static final int TRANSACTION_startFetchOfficialUserList = 26;
    static final int TRANSACTION_reportUserDeviceInfo = 27;
    static final int TRANSACTION_updateLanguageType = 28;
    static final int TRANSACTION_updateFlowControll = 29;
    static final int TRANSACTION_setSessionIdUI = 30;
    static final int TRANSACTION_checkConnection = 31;
    /**
     * Codes from here to the end all belong to two-way getters returning a Binder, a string or an
     * int.
     */
    static final int TRANSACTION_serviceMessageManager = 32;
    static final int TRANSACTION_giftManager = 33;
    static final int TRANSACTION_emotionManager = 34;
    static final int TRANSACTION_themeManager = 35;
    static final int TRANSACTION_statManager = 36;
    static final int TRANSACTION_appUserManager = 37;
    static final int TRANSACTION_appBuddyManager = 38;
    static final int TRANSACTION_buddyListManager = 39;
    static final int TRANSACTION_appUserQuerier = 40;
    static final int TRANSACTION_expandManager = 41;
    static final int TRANSACTION_propManager = 42;
    static final int TRANSACTION_noteManager = 43;
    static final int TRANSACTION_serverConfigManager = 44;
    static final int TRANSACTION_alertManger = 45;
    static final int TRANSACTION_nearbyManager = 46;
    static final int TRANSACTION_rewardManager = 47;
    static final int TRANSACTION_searchManager = 48;
    static final int TRANSACTION_promotionManager = 49;
    static final int TRANSACTION_recommondManager = 50;
    static final int TRANSACTION_groupManager = 51;
    static final int TRANSACTION_msgManager = 52;
    static final int TRANSACTION_statisticManager = 53;
    static final int TRANSACTION_getIPCServerAidlHandler = 54;
    static final int TRANSACTION_getIPCServerLSAddress = 55;
    static final int TRANSACTION_getIPCSeqGenerator = 56;
    static final int TRANSACTION_config = 57;
    static final int TRANSACTION_linkd = 58;
    static final int TRANSACTION_lbs = 59;
    static final int TRANSACTION_thirdUserId = 60;
    /**
     * Highest code, 61. onTransact handles it after the switch rather than inside a case body.
     */
    static final int TRANSACTION_getAreaCode = 61;

    /**
     * attachInterface records this object as the local implementation under the descriptor. That
     * record is what lets queryLocalInterface in asInterface find it within the same process.
     */
    public Stub()
    {
      attachInterface(this, "com.yy.sdk.client.IYYClient");
    }

    /**
     * Turns a Binder received from elsewhere into an IYYClient, so callers need not care which
     * process holds the implementation.
     */
    public static IYYClient asInterface(IBinder binder)
    {
      // A null Binder yields null rather than a Proxy around nothing, so callers must check the
      // result.
      if (binder == null)
        return null;
      // queryLocalInterface returns the object attached under this descriptor only when the Binder
      // lives in this process. For a Binder from another process it returns null.
      IInterface localInterface = binder.queryLocalInterface("com.yy.sdk.client.IYYClient");
      // The instanceof check guards against some other type registered under the same descriptor.
      // When it passes, calls go straight to the implementation with no parceling. One-way methods
      // then run synchronously, and exceptions reach the caller directly.
      if ((localInterface != null) && ((localInterface instanceof IYYClient)))
        return (IYYClient)localInterface;
      // Otherwise a new Proxy wraps the remote Binder on every call. Nothing is cached, so two
      // calls give two distinct wrappers over the same Binder.
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      // A Stub is its own Binder, so asBinder hands other processes a reference to this very
      // object.
      return this;
    }

    /**
     * Runs on the receiving side for each incoming transaction. It checks the interface token,
     * reads arguments in the order Proxy wrote them and calls the abstract method. For two-way
     * calls it then writes a no-exception header followed by the result. Returning true tells
     * Binder the code was handled.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // All cases share one block scope, so each case's locals carry distinct names. Reusing a
      // name such as debug in two cases would not compile.
      switch (code)
      {
      // Unknown codes go to Binder.onTransact. It answers the platform's own transaction codes and
      // returns false for the rest, telling the caller the code was not understood.
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        // INTERFACE_TRANSACTION: answer with the descriptor
        reply.writeString("com.yy.sdk.client.IYYClient");
        return true;
      // One-way case: the caller supplied no reply parcel, so nothing is written back.
      // enforceInterface first compares the token Proxy wrote with this descriptor and throws
      // SecurityException on a mismatch, before any argument is read.
      case TRANSACTION_loginWithPinCodeResetPasswd:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Arguments are read inline, and Java evaluates them left to right, so the long, then the
        // byte array, then the listener Binder are consumed in the order Proxy wrote them.
        // createByteArray gives null when the sender wrote a null array.
        loginWithPinCodeResetPasswd(data.readLong(), data.createByteArray(), IResultListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_loginWithWithOAuthToken:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        loginWithWithOAuthToken(data.readString(), data.readString(), IResultListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_loginWithWithNoOAuth:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        loginWithWithNoOAuth(data.readString(), data.readInt(), IResultListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_logoutFromServer:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        logoutFromServer(IResultListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_thirdPartyRegister:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        thirdPartyRegister(data.readString(), IResultListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_registerPhoneAndLogin:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Here the fields are read into locals first. The order is still long, int, Binder,
        // matching the writes in Proxy.registerPhoneAndLogin.
        long registerPhone = data.readLong();
        // Proxy writes 1 or 0, and any nonzero int decodes as true, so a 2 from another sender
        // would still mean true.
        boolean registerFlag = data.readInt() != 0;
        registerPhoneAndLogin(registerPhone, registerFlag, IResultListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_registerPhoneAndLoginWithPinCode:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Five fields in fixed order: long, byte array, string, int flag, listener Binder. Reading
        // one out of order would shift every following read onto the wrong bytes.
        long pinRegisterPhone = data.readLong();
        byte[] registerPinCode = data.createByteArray();
        String registerValue = data.readString();
        boolean pinRegisterFlag = data.readInt() != 0;
        registerPhoneAndLoginWithPinCode(pinRegisterPhone, registerPinCode, registerValue, pinRegisterFlag, IResultListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_loginWithPassword:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        loginWithPassword(data.readString(), data.readString(), IResultListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_loginDirectly:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        loginDirectly(data.readString(), IResultListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_logoutLocal:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Even with no arguments, the token is enforced before the call.
        logoutLocal();
        return true;
      case TRANSACTION_loginWithPinCode:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        long loginPhone = data.readLong();
        byte[] loginPinCode = data.createByteArray();
        boolean loginFlag = data.readInt() != 0;
        loginWithPinCode(loginPhone, loginPinCode, loginFlag, IResultListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_setForeground:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Same nonzero-is-true decoding as the other flags, written as an if instead of a
        // comparison.
        boolean foreground = false;
        if (data.readInt() != 0)
          foreground = true;
        setForeground(foreground);
        return true;
      case TRANSACTION_setKeepBackground:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // The flag must be read before the tag string because Proxy writes it first.
        boolean keep = data.readInt() != 0;
        setKeepBackground(keep, data.readString());
        return true;
      case TRANSACTION_isKeepBackground:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Two-way case: the method runs first, and only if it returns normally are the
        // no-exception header and then the result written. Proxy reads them in that order, so true
        // arrives as the header followed by 1.
        boolean keepBackground = isKeepBackground();
        reply.writeNoException();
        reply.writeInt(keepBackground ? 1 : 0);
        return true;
      case TRANSACTION_setLogLevel:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        setLogLevel(data.readInt());
        return true;
      case TRANSACTION_flushXlog:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        flushXlog();
        return true;
      case TRANSACTION_setDebug:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        boolean debug = false;
        if (data.readInt() != 0)
          debug = true;
        setDebug(debug);
        return true;
      case TRANSACTION_setInCall:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        boolean inCall = false;
        if (data.readInt() != 0)
          inCall = true;
        setInCall(inCall);
        return true;
      case TRANSACTION_registerMsgTransmitListener:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        registerMsgTransmitListener(ITransparentTransmitListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_unregisterMsgTransmitListener:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        unregisterMsgTransmitListener(ITransparentTransmitListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      case TRANSACTION_notifyNewMissCall:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // The long argument is consumed, and the boolean result is encoded as 1 or 0 after the
        // header, which is what Proxy.notifyNewMissCall decodes.
        boolean newMissCall = notifyNewMissCall(data.readLong());
        reply.writeNoException();
        reply.writeInt(newMissCall ? 1 : 0);
        return true;
      case TRANSACTION_getLastFetchBuddyTs:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        long lastFetchBuddyTs = getLastFetchBuddyTs();
        reply.writeNoException();
        // writeLong places the long after the header, and Proxy reads it back with readLong in the
        // same position.
        reply.writeLong(lastFetchBuddyTs);
        return true;
      case TRANSACTION_sendMsgTransmit:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Type int comes before the message string, both read inline in argument order. The int
        // result goes back untouched.
        int transmitResult = sendMsgTransmit(data.readInt(), data.readString());
        reply.writeNoException();
        reply.writeInt(transmitResult);
        return true;
      case TRANSACTION_resetAppConfig:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        resetAppConfig();
        return true;
      case TRANSACTION_alertHttpEvent:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Four ints are read positionally, and left-to-right evaluation maps the first int written
        // to the first parameter.
        alertHttpEvent(data.readInt(), data.readInt(), data.readInt(), data.readInt());
        return true;
      case TRANSACTION_startFetchOfficialUserList:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        startFetchOfficialUserList();
        return true;
      case TRANSACTION_reportUserDeviceInfo:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        reportUserDeviceInfo(data.readInt(), data.readString(), data.readString(), data.readString());
        return true;
      case TRANSACTION_updateLanguageType:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        updateLanguageType();
        return true;
      case TRANSACTION_updateFlowControll:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Five ints, under the same positional rule as alertHttpEvent's four.
        updateFlowControll(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
        return true;
      case TRANSACTION_setSessionIdUI:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        setSessionIdUI(data.readString());
        return true;
      case TRANSACTION_checkConnection:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Unlike the other void methods, checkConnection is sent two-way. After it returns, the
        // header is written for Proxy's readException to consume.
        checkConnection(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_serviceMessageManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Getter pattern used by every manager case below: call the implementation, write the
        // header, then write the returned object's Binder.
        IServiceMessageManager serviceMessage = serviceMessageManager();
        reply.writeNoException();
        // A null manager is sent as a null Binder instead of calling asBinder on null, which would
        // throw NullPointerException and abort the reply.
        IBinder serviceMessageBinder = null;
        if (serviceMessage != null)
          serviceMessageBinder = serviceMessage.asBinder();
        reply.writeStrongBinder(serviceMessageBinder);
        return true;
      case TRANSACTION_giftManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IGiftManager gift = giftManager();
        reply.writeNoException();
        IBinder giftBinder = null;
        if (gift != null)
          giftBinder = gift.asBinder();
        reply.writeStrongBinder(giftBinder);
        return true;
      case TRANSACTION_emotionManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IEmotionManager emotion = emotionManager();
        reply.writeNoException();
        IBinder emotionBinder = null;
        if (emotion != null)
          emotionBinder = emotion.asBinder();
        reply.writeStrongBinder(emotionBinder);
        return true;
      case TRANSACTION_themeManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IThemeManager theme = themeManager();
        reply.writeNoException();
        IBinder themeBinder = null;
        if (theme != null)
          themeBinder = theme.asBinder();
        reply.writeStrongBinder(themeBinder);
        return true;
      case TRANSACTION_statManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IStatManager stat = statManager();
        reply.writeNoException();
        IBinder statBinder = null;
        if (stat != null)
          statBinder = stat.asBinder();
        reply.writeStrongBinder(statBinder);
        return true;
      case TRANSACTION_appUserManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IAppUserManager appUser = appUserManager();
        reply.writeNoException();
        IBinder appUserBinder = null;
        if (appUser != null)
          appUserBinder = appUser.asBinder();
        reply.writeStrongBinder(appUserBinder);
        return true;
      case TRANSACTION_appBuddyManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IAppBuddyManager appBuddy = appBuddyManager();
        reply.writeNoException();
        IBinder appBuddyBinder = null;
        if (appBuddy != null)
          appBuddyBinder = appBuddy.asBinder();
        reply.writeStrongBinder(appBuddyBinder);
        return true;
      case TRANSACTION_buddyListManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IBuddyListManager buddyList = buddyListManager();
        reply.writeNoException();
        IBinder buddyListBinder = null;
        if (buddyList != null)
          buddyListBinder = buddyList.asBinder();
        reply.writeStrongBinder(buddyListBinder);
        return true;
      case TRANSACTION_appUserQuerier:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IAppUserQuerier querier = appUserQuerier();
        reply.writeNoException();
        IBinder querierBinder = null;
        if (querier != null)
          querierBinder = querier.asBinder();
        reply.writeStrongBinder(querierBinder);
        return true;
      case TRANSACTION_expandManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IExpandManager expand = expandManager();
        reply.writeNoException();
        IBinder expandBinder = null;
        if (expand != null)
          expandBinder = expand.asBinder();
        reply.writeStrongBinder(expandBinder);
        return true;
      case TRANSACTION_propManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IPropManager prop = propManager();
        reply.writeNoException();
        IBinder propBinder = null;
        if (prop != null)
          propBinder = prop.asBinder();
        reply.writeStrongBinder(propBinder);
        return true;
      case TRANSACTION_noteManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        INoteManager note = noteManager();
        reply.writeNoException();
        IBinder noteBinder = null;
        if (note != null)
          noteBinder = note.asBinder();
        reply.writeStrongBinder(noteBinder);
        return true;
      case TRANSACTION_serverConfigManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IServerConfigManager serverConfig = serverConfigManager();
        reply.writeNoException();
        IBinder serverConfigBinder = null;
        if (serverConfig != null)
          serverConfigBinder = serverConfig.asBinder();
        reply.writeStrongBinder(serverConfigBinder);
        return true;
      case TRANSACTION_alertManger:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IAlertManager alert = alertManger();
        reply.writeNoException();
        IBinder alertBinder = null;
        if (alert != null)
          alertBinder = alert.asBinder();
        reply.writeStrongBinder(alertBinder);
        return true;
      case TRANSACTION_nearbyManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        INearbyManager nearby = nearbyManager();
        reply.writeNoException();
        IBinder nearbyBinder = null;
        if (nearby != null)
          nearbyBinder = nearby.asBinder();
        reply.writeStrongBinder(nearbyBinder);
        return true;
      case TRANSACTION_rewardManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IRewardManager reward = rewardManager();
        reply.writeNoException();
        IBinder rewardBinder = null;
        if (reward != null)
          rewardBinder = reward.asBinder();
        reply.writeStrongBinder(rewardBinder);
        return true;
      case TRANSACTION_searchManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        ISearchManager search = searchManager();
        reply.writeNoException();
        IBinder searchBinder = null;
        if (search != null)
          searchBinder = search.asBinder();
        reply.writeStrongBinder(searchBinder);
        return true;
      case TRANSACTION_promotionManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IPromotionManager promotion = promotionManager();
        reply.writeNoException();
        IBinder promotionBinder = null;
        if (promotion != null)
          promotionBinder = promotion.asBinder();
        reply.writeStrongBinder(promotionBinder);
        return true;
      case TRANSACTION_recommondManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IRecommondManager recommond = recommondManager();
        reply.writeNoException();
        IBinder recommondBinder = null;
        if (recommond != null)
          recommondBinder = recommond.asBinder();
        reply.writeStrongBinder(recommondBinder);
        return true;
      case TRANSACTION_groupManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IGroupManager group = groupManager();
        reply.writeNoException();
        IBinder groupBinder = null;
        if (group != null)
          groupBinder = group.asBinder();
        reply.writeStrongBinder(groupBinder);
        return true;
      case TRANSACTION_msgManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IMsgManager msg = msgManager();
        reply.writeNoException();
        IBinder msgBinder = null;
        if (msg != null)
          msgBinder = msg.asBinder();
        reply.writeStrongBinder(msgBinder);
        return true;
      case TRANSACTION_statisticManager:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IStatisticManager statistic = statisticManager();
        reply.writeNoException();
        IBinder statisticBinder = null;
        if (statistic != null)
          statisticBinder = statistic.asBinder();
        reply.writeStrongBinder(statisticBinder);
        return true;
      case TRANSACTION_getIPCServerAidlHandler:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IIPCServerAidlHandler aidlHandler = getIPCServerAidlHandler();
        reply.writeNoException();
        IBinder aidlHandlerBinder = null;
        if (aidlHandler != null)
          aidlHandlerBinder = aidlHandler.asBinder();
        reply.writeStrongBinder(aidlHandlerBinder);
        return true;
      case TRANSACTION_getIPCServerLSAddress:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // String replies are written directly and may be null. Proxy reads them with readString.
        String lsAddress = getIPCServerLSAddress();
        reply.writeNoException();
        reply.writeString(lsAddress);
        return true;
      case TRANSACTION_getIPCSeqGenerator:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Same Binder reply shape as the manager getters; a null generator is written as a null
        // Binder.
        IPCSeqGenerator seqGenerator = getIPCSeqGenerator();
        reply.writeNoException();
        IBinder seqGeneratorBinder = null;
        if (seqGenerator != null)
          seqGeneratorBinder = seqGenerator.asBinder();
        reply.writeStrongBinder(seqGeneratorBinder);
        return true;
      case TRANSACTION_config:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        IConfig configuration = config();
        reply.writeNoException();
        IBinder configBinder = null;
        if (configuration != null)
          configBinder = configuration.asBinder();
        reply.writeStrongBinder(configBinder);
        return true;
      case TRANSACTION_linkd:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        ILinkd linkdService = linkd();
        reply.writeNoException();
        IBinder linkdBinder = null;
        if (linkdService != null)
          linkdBinder = linkdService.asBinder();
        reply.writeStrongBinder(linkdBinder);
        return true;
      case TRANSACTION_lbs:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        ILbs lbsService = lbs();
        reply.writeNoException();
        IBinder lbsBinder = null;
        if (lbsService != null)
          lbsBinder = lbsService.asBinder();
        reply.writeStrongBinder(lbsBinder);
        return true;
      case TRANSACTION_thirdUserId:
        data.enforceInterface("com.yy.sdk.client.IYYClient");
        // Same string reply shape as getIPCServerLSAddress.
        String userId = thirdUserId();
        reply.writeNoException();
        reply.writeString(userId);
        return true;
      // This case label has no statements and is last in the switch, so control leaves the switch
      // and runs the code below. Every other case returns, and so does default, so only code 61
      // gets there.
      case TRANSACTION_getAreaCode:
      }
      // Handles getAreaCode only: token check, call, header, then the int result.
      data.enforceInterface("com.yy.sdk.client.IYYClient");
      int areaCode = getAreaCode();
      reply.writeNoException();
      reply.writeInt(areaCode);
      return true;
    }

    /**
     * Calling side, created by asInterface for a Binder in another process. Every method builds a
     * data parcel headed by the interface token, writes its arguments in declaration order and
     * calls transact with the matching code. One-way methods pass no reply parcel and FLAG_ONEWAY.
     * Two-way methods pass a reply parcel with flag 0 and then unpack the answer.
     */
    static class Proxy
      implements IYYClient
    {
      /**
       * The only state: the remote Binder, set once in the constructor and used for every
       * transact.
       */
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        // Returns the wrapped remote Binder rather than this object, so passing a Proxy onward
        // sends the underlying Binder.
        return this.mRemote;
      }

      /**
       * Returns the same descriptor that writeInterfaceToken sends with each call.
       */
      public String getInterfaceDescriptor()
      {
        return "com.yy.sdk.client.IYYClient";
      }

      @Override
      public void loginWithPinCodeResetPasswd(long phone, byte[] pinCode, IResultListener listener)
        throws RemoteException
      {
        // Parcels come from a shared pool. The finally block returns this one even when transact
        // throws, and the parcel must not be touched after recycle.
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeLong(phone);
          // writeByteArray records a null array distinctly, so onTransact's createByteArray sees
          // null rather than an empty array.
          data.writeByteArray(pinCode);
          // A null listener is sent as a null Binder, so asBinder is never called on null.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // FLAG_ONEWAY with a null reply makes transact return without waiting. RemoteException
          // can still arise from the transport, for instance when the remote process has died, but
          // exceptions thrown by the service implementation never reach this caller.
          this.mRemote.transact(TRANSACTION_loginWithPinCodeResetPasswd, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void loginWithWithOAuthToken(String account, String token, IResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeString(account);
          data.writeString(token);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_loginWithWithOAuthToken, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void loginWithWithNoOAuth(String account, int type, IResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeString(account);
          data.writeInt(type);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_loginWithWithNoOAuth, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void logoutFromServer(IResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_logoutFromServer, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void thirdPartyRegister(String account, IResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeString(account);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_thirdPartyRegister, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void registerPhoneAndLogin(long phone, boolean flag, IResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeLong(phone);
          // The boolean becomes 1 or 0, which onTransact turns back into a boolean with a nonzero
          // test.
          data.writeInt(flag ? 1 : 0);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_registerPhoneAndLogin, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void registerPhoneAndLoginWithPinCode(long phone, byte[] pinCode, String value, boolean flag, IResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          // These writes must mirror the five reads in onTransact's case for this code, field for
          // field.
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeLong(phone);
          data.writeByteArray(pinCode);
          data.writeString(value);
          data.writeInt(flag ? 1 : 0);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_registerPhoneAndLoginWithPinCode, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void loginWithPassword(String account, String password, IResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeString(account);
          data.writeString(password);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_loginWithPassword, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void loginDirectly(String account, IResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeString(account);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_loginDirectly, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void logoutLocal()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_logoutLocal, data, null, IBinder.FLAG_ONEWAY);
          // The return inside try still runs the finally block, so the parcel is recycled on every
          // path.
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void loginWithPinCode(long phone, byte[] pinCode, boolean flag, IResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeLong(phone);
          data.writeByteArray(pinCode);
          data.writeInt(flag ? 1 : 0);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_loginWithPinCode, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void setForeground(boolean foreground)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          // Flags are encoded with an explicit if, which gives the same 1 or 0 as the conditional
          // expression used by the login methods.
          int value = 0;
          if (foreground)
            value = 1;
          data.writeInt(value);
          this.mRemote.transact(TRANSACTION_setForeground, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void setKeepBackground(boolean keep, String tag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          int value = 0;
          if (keep)
            value = 1;
          data.writeInt(value);
          data.writeString(tag);
          this.mRemote.transact(TRANSACTION_setKeepBackground, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      /**
       * Two-way call: blocks the calling thread until onTransact in the serving process has
       * written the reply.
       */
      @Override
      public boolean isKeepBackground()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        // A second pooled parcel receives the answer, and both parcels are recycled in finally.
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          // Flag 0 makes this a synchronous transaction that fills the reply parcel.
          this.mRemote.transact(TRANSACTION_isKeepBackground, data, reply, 0);
          // readException consumes the header written by writeNoException and rethrows if the
          // reply instead carries an exception, so it must come before readInt.
          reply.readException();
          // Example: the service returns true, onTransact writes 1, and this reads 1, giving true.
          // A 0 gives false, and any other nonzero value would also give true.
          int value = reply.readInt();
          boolean result = false;
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          // The reply is recycled before data, and both are released whether the read succeeded or
          // threw.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void setLogLevel(int level)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeInt(level);
          this.mRemote.transact(TRANSACTION_setLogLevel, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void flushXlog()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_flushXlog, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void setDebug(boolean debug)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          int value = 0;
          if (debug)
            value = 1;
          data.writeInt(value);
          this.mRemote.transact(TRANSACTION_setDebug, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void setInCall(boolean inCall)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          int value = 0;
          if (inCall)
            value = 1;
          data.writeInt(value);
          this.mRemote.transact(TRANSACTION_setInCall, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void registerMsgTransmitListener(ITransparentTransmitListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_registerMsgTransmitListener, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void unregisterMsgTransmitListener(ITransparentTransmitListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_unregisterMsgTransmitListener, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public boolean notifyNewMissCall(long value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeLong(value);
          // Unlike the one-way setters, this waits for the service's answer before returning.
          this.mRemote.transact(TRANSACTION_notifyNewMissCall, data, reply, 0);
          reply.readException();
          // Decoded like isKeepBackground: 0 back means false, anything else true.
          int replyValue = reply.readInt();
          boolean result = false;
          if (replyValue != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public long getLastFetchBuddyTs()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_getLastFetchBuddyTs, data, reply, 0);
          reply.readException();
          // The long is read only after readException has cleared the header ahead of it.
          return reply.readLong();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int sendMsgTransmit(int type, String message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeInt(type);
          data.writeString(message);
          // Blocks until the service's int result is available, then returns it unchanged.
          this.mRemote.transact(TRANSACTION_sendMsgTransmit, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void resetAppConfig()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_resetAppConfig, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void alertHttpEvent(int first, int second, int third, int fourth)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          data.writeInt(fourth);
          this.mRemote.transact(TRANSACTION_alertHttpEvent, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void startFetchOfficialUserList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_startFetchOfficialUserList, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void reportUserDeviceInfo(int type, String first, String second, String third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeInt(type);
          data.writeString(first);
          data.writeString(second);
          data.writeString(third);
          this.mRemote.transact(TRANSACTION_reportUserDeviceInfo, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void updateLanguageType()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_updateLanguageType, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void updateFlowControll(int first, int second, int third, int fourth, int fifth)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          data.writeInt(fourth);
          data.writeInt(fifth);
          this.mRemote.transact(TRANSACTION_updateFlowControll, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void setSessionIdUI(String sessionId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeString(sessionId);
          this.mRemote.transact(TRANSACTION_setSessionIdUI, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void checkConnection(String tag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          data.writeString(tag);
          // Sent with flag 0 and a reply parcel even though nothing is returned, so the caller
          // waits until checkConnection has run on the service side.
          this.mRemote.transact(TRANSACTION_checkConnection, data, reply, 0);
          // No result follows the header. readException alone is what makes failures on the
          // service side surface here instead of being lost, as they are for the one-way calls.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IServiceMessageManager serviceMessageManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_serviceMessageManager, data, reply, 0);
          reply.readException();
          // The received Binder is wrapped by IServiceMessageManager.Stub.asInterface, so the
          // caller gets a typed interface. Whether that is a local object or a new proxy is
          // decided by that Stub.
          return IServiceMessageManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IGiftManager giftManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_giftManager, data, reply, 0);
          reply.readException();
          // Same unwrap as the other manager getters, this time through
          // IGiftManager.Stub.asInterface.
          return IGiftManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IEmotionManager emotionManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_emotionManager, data, reply, 0);
          reply.readException();
          return IEmotionManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IThemeManager themeManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_themeManager, data, reply, 0);
          reply.readException();
          return IThemeManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IStatManager statManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_statManager, data, reply, 0);
          reply.readException();
          return IStatManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IAppUserManager appUserManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_appUserManager, data, reply, 0);
          reply.readException();
          return IAppUserManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IAppBuddyManager appBuddyManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_appBuddyManager, data, reply, 0);
          reply.readException();
          return IAppBuddyManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IBuddyListManager buddyListManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_buddyListManager, data, reply, 0);
          reply.readException();
          return IBuddyListManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IAppUserQuerier appUserQuerier()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_appUserQuerier, data, reply, 0);
          reply.readException();
          return IAppUserQuerier.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IExpandManager expandManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_expandManager, data, reply, 0);
          reply.readException();
          return IExpandManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IPropManager propManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_propManager, data, reply, 0);
          reply.readException();
          return IPropManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public INoteManager noteManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_noteManager, data, reply, 0);
          reply.readException();
          return INoteManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IServerConfigManager serverConfigManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_serverConfigManager, data, reply, 0);
          reply.readException();
          return IServerConfigManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IAlertManager alertManger()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_alertManger, data, reply, 0);
          reply.readException();
          return IAlertManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public INearbyManager nearbyManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_nearbyManager, data, reply, 0);
          reply.readException();
          return INearbyManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IRewardManager rewardManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_rewardManager, data, reply, 0);
          reply.readException();
          return IRewardManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public ISearchManager searchManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_searchManager, data, reply, 0);
          reply.readException();
          return ISearchManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IPromotionManager promotionManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_promotionManager, data, reply, 0);
          reply.readException();
          return IPromotionManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IRecommondManager recommondManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_recommondManager, data, reply, 0);
          reply.readException();
          return IRecommondManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IGroupManager groupManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_groupManager, data, reply, 0);
          reply.readException();
          return IGroupManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IMsgManager msgManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_msgManager, data, reply, 0);
          reply.readException();
          return IMsgManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IStatisticManager statisticManager()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_statisticManager, data, reply, 0);
          reply.readException();
          return IStatisticManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IIPCServerAidlHandler getIPCServerAidlHandler()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_getIPCServerAidlHandler, data, reply, 0);
          reply.readException();
          return IIPCServerAidlHandler.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getIPCServerLSAddress()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_getIPCServerLSAddress, data, reply, 0);
          reply.readException();
          // A string reply is read directly, with no Binder wrapping, after the header.
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IPCSeqGenerator getIPCSeqGenerator()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_getIPCSeqGenerator, data, reply, 0);
          reply.readException();
          // The generator comes back as a Binder and is rebuilt through
          // IPCSeqGenerator.Stub.asInterface, like the manager getters.
          return IPCSeqGenerator.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IConfig config()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_config, data, reply, 0);
          reply.readException();
          return IConfig.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public ILinkd linkd()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_linkd, data, reply, 0);
          reply.readException();
          return ILinkd.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public ILbs lbs()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_lbs, data, reply, 0);
          reply.readException();
          return ILbs.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String thirdUserId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_thirdUserId, data, reply, 0);
          reply.readException();
          // Same string reply shape as getIPCServerLSAddress.
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getAreaCode()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.client.IYYClient");
          this.mRemote.transact(TRANSACTION_getAreaCode, data, reply, 0);
          reply.readException();
          // The int the service wrote after the header is returned as is.
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
