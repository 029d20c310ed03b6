/*
 * Exposes two requests across a binder, one for recommended users and one for recommended rooms;
 * each takes a listener. The caller's Proxy sends the listener as a binder object. The Stub turns
 * it back into an IRecommondListener before calling the implementation; that is a Proxy when the
 * listener lives in another process. The reply to these calls carries only exceptions, so any
 * results must reach the caller through the listener.
 */
package com.yy.sdk.module.recommond;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IRecommondManager
  extends IInterface
{
  public abstract void getRecommondPersonInfo(IRecommondListener listener)
    throws RemoteException;
  
  public abstract void getRecommondRoomInfo(IRecommondListener listener)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IRecommondManager
  {
    private static final String DESCRIPTOR = "com.yy.sdk.module.recommond.IRecommondManager";
    static final int TRANSACTION_getRecommondPersonInfo = 2;
    /**
     * Shared with the Proxy below; each code must be unique within this interface.
     */
    static final int TRANSACTION_getRecommondRoomInfo = 1;
    
    public Stub()
    {
      attachInterface(this, "com.yy.sdk.module.recommond.IRecommondManager");
    }
    
    public static IRecommondManager asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // In the same process the implementation itself is returned, so calls are direct method
      // calls without parceling.
      IInterface iin = binder.queryLocalInterface("com.yy.sdk.module.recommond.IRecommondManager");
      if ((iin != null) && ((iin instanceof IRecommondManager))) {
        return (IRecommondManager)iin;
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
        reply.writeString("com.yy.sdk.module.recommond.IRecommondManager");
        return true;
      case TRANSACTION_getRecommondRoomInfo: 
        data.enforceInterface("com.yy.sdk.module.recommond.IRecommondManager");
        // readStrongBinder yields the listener's binder, and asInterface turns a null binder into
        // a null listener.
        getRecommondRoomInfo(IRecommondListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case TRANSACTION_getRecommondPersonInfo: 
        data.enforceInterface("com.yy.sdk.module.recommond.IRecommondManager");
        getRecommondPersonInfo(IRecommondListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
    }
    
    static class Proxy
      implements IRecommondManager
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
        return "com.yy.sdk.module.recommond.IRecommondManager";
      }
      
      public void getRecommondPersonInfo(IRecommondListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.recommond.IRecommondManager");
          // A null listener is sent as a null binder, so the receiving side gets null for it.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // Flag 0 blocks until the Stub's reply arrives. readException rethrows anything the
          // implementation threw.
          this.mRemote.transact(TRANSACTION_getRecommondPersonInfo, data, reply, 0);
          reply.readException();
        }
        finally
        {
          // The pooled parcels are recycled in finally, on both normal return and exception.
          reply.recycle();
          data.recycle();
        }
      }
      
      public void getRecommondRoomInfo(IRecommondListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.recommond.IRecommondManager");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_getRecommondRoomInfo, data, reply, 0);
          reply.readException();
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
