/*
 * Defines the Binder callback that returns the outcome of a token request: onResult carries a
 * result code, lifetimes and a token, and onFailure carries only an error code. Proxy marshals
 * each call into a Parcel and sends it one-way. Stub.onTransact checks the interface token, reads
 * the arguments back in the same order and calls the local method. The two transaction codes are
 * consecutive from FIRST_CALL_TRANSACTION and must match on both sides.
 */
package sg.bigo.web.security;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AuthTokenListener extends IInterface {

	/**
	 * @param result 0 for success, other numbers for failure
	 * @param tokenExpiredTime expiredTime for token, in seconds
	 */
	void onResult(int result, int expiredTime, String token, int tokenExpiredTime) throws RemoteException;
	
	void onFailure(int errorCode) throws RemoteException;
	
	abstract static class Stub extends Binder implements AuthTokenListener {
		
		private static final String DESCRIPTOR = "sg.bigo.web.security.IGetAuthTokenListener";
		static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onFailure = TRANSACTION_onResult + 1;
		
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		
		// Cast an IBinder object into an IGetAuthTokenListener interface,
		// generating a proxy if needed.
		public static AuthTokenListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof AuthTokenListener))) {
				return ((AuthTokenListener) iin);
			}
			return new Proxy(obj);
		}

		
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			// Reads int, int, string, int, the order in which Proxy.onResult writes them; changing
			// one side alone misreads every later field.
			case TRANSACTION_onResult:
				data.enforceInterface(DESCRIPTOR);
				int result = data.readInt();
				int expiredTime = data.readInt();
				String token = data.readString();
				int tokenExpiredTime = data.readInt();
				onResult(result, expiredTime, token, tokenExpiredTime);
				return true;
			case TRANSACTION_onFailure:
				data.enforceInterface(DESCRIPTOR);
				int errorCode = data.readInt();
				onFailure(errorCode);
				return true;
			default:
				break;
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		static final class Proxy implements AuthTokenListener {
			
			private IBinder remote;

			Proxy(IBinder obj) {
				remote = obj;
			}

			private static String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onResult(int result, int expiredTime, String token,
					int tokenExpiredTime) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(result);
					_data.writeInt(expiredTime);
					_data.writeString(token);
					_data.writeInt(tokenExpiredTime);
					// Sent one-way, so it returns without waiting for the receiver and needs no
					// reply Parcel.
					remote.transact(TRANSACTION_onResult, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onFailure(int errorCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(errorCode);
					remote.transact(TRANSACTION_onFailure, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}				
			}
			
		}
	}
	
}
