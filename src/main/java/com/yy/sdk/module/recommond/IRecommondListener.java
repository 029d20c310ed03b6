/*
 * Defines a callback, used across a binder, that reports the results of recommendation requests: a
 * list of users or rooms on success, or an int result code on failure. Stub runs in the process
 * that owns the listener and dispatches each transaction code to the matching method. Proxy is
 * used by a caller holding only a binder; it packs the arguments into a Parcel and sends them with
 * the same codes. Lists travel as typed Parcelable lists, so BaseUserExtra and RecommondRoomInfo
 * must read and write their parcels symmetrically.
 */
package com.yy.sdk.module.recommond;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract interface IRecommondListener
  extends IInterface
{
  public abstract void onPersonFail(int resCode)
    throws RemoteException;
  
  public abstract void onPersonOpSuccess(List<BaseUserExtra> list)
    throws RemoteException;
  
  public abstract void onRoomOpFail(int resCode)
    throws RemoteException;
  
  public abstract void onRoomOpSuccess(List<RecommondRoomInfo> list)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IRecommondListener
  {
    private static final String DESCRIPTOR = "com.yy.sdk.module.recommond.IRecommondListener";
    /**
     * Stub and Proxy both use these codes, so each method's number must be the same on both ends
     * of the call.
     */
    static final int TRANSACTION_onPersonFail = 4;
    static final int TRANSACTION_onPersonOpSuccess = 3;
    static final int TRANSACTION_onRoomOpFail = 2;
    static final int TRANSACTION_onRoomOpSuccess = 1;
    
    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface in the same process
      // finds it directly.
      attachInterface(this, "com.yy.sdk.module.recommond.IRecommondListener");
    }
    
    public static IRecommondListener asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // A non-null local interface means the binder lives in this process, so calls skip
      // parceling. Otherwise a Proxy wraps the remote binder.
      IInterface iin = binder.queryLocalInterface("com.yy.sdk.module.recommond.IRecommondListener");
      if ((iin != null) && ((iin instanceof IRecommondListener))) {
        return (IRecommondListener)iin;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // INTERFACE_TRANSACTION
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.yy.sdk.module.recommond.IRecommondListener");
        return true;
      case TRANSACTION_onRoomOpSuccess: 
        // enforceInterface checks the token the Proxy wrote first. It rejects a parcel meant for
        // another interface before any argument is read.
        data.enforceInterface("com.yy.sdk.module.recommond.IRecommondListener");
        // createTypedArrayList rebuilds each room with RecommondRoomInfo.CREATOR, mirroring
        // writeTypedList in the Proxy.
        onRoomOpSuccess(data.createTypedArrayList(RecommondRoomInfo.CREATOR));
        reply.writeNoException();
        return true;
      case TRANSACTION_onRoomOpFail: 
        data.enforceInterface("com.yy.sdk.module.recommond.IRecommondListener");
        onRoomOpFail(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_onPersonOpSuccess: 
        data.enforceInterface("com.yy.sdk.module.recommond.IRecommondListener");
        onPersonOpSuccess(data.createTypedArrayList(BaseUserExtra.CREATOR));
        reply.writeNoException();
        return true;
      case TRANSACTION_onPersonFail: 
        data.enforceInterface("com.yy.sdk.module.recommond.IRecommondListener");
        onPersonFail(data.readInt());
        reply.writeNoException();
        return true;
      }
    }
    
    static class Proxy
      implements IRecommondListener
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.yy.sdk.module.recommond.IRecommondListener";
      }
      
      public void onPersonFail(int resCode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must be written before the arguments, because the Stub checks it before
          // reading them.
          data.writeInterfaceToken("com.yy.sdk.module.recommond.IRecommondListener");
          data.writeInt(resCode);
          // Flag 0 makes the call wait for the reply. readException then rethrows any exception
          // the remote method raised.
          this.mRemote.transact(TRANSACTION_onPersonFail, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels come from a pool, so they are returned in finally even when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onPersonOpSuccess(List<BaseUserExtra> list)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.recommond.IRecommondListener");
          data.writeTypedList(list);
          this.mRemote.transact(TRANSACTION_onPersonOpSuccess, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onRoomOpFail(int resCode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.recommond.IRecommondListener");
          data.writeInt(resCode);
          this.mRemote.transact(TRANSACTION_onRoomOpFail, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onRoomOpSuccess(List<RecommondRoomInfo> list)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.recommond.IRecommondListener");
          data.writeTypedList(list);
          this.mRemote.transact(TRANSACTION_onRoomOpSuccess, data, reply, 0);
          reply.readException();
          return;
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
