/*
 * Defines a Binder interface with one call, getAuthToken(url, cookie, listener), that carries a
 * token request and its AuthTokenListener across processes. Proxy writes the interface token, url,
 * cookie and listener binder into a Parcel and sends it one-way, so the caller never waits for a
 * reply. Stub.onTransact reads the same fields in the same order and calls getAuthToken on the
 * implementation. Both sides must use the same descriptor string, since enforceInterface checks
 * it.
 */
package sg.bigo.web.security;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppWebAuthToken extends IInterface {
	
	void getAuthToken(final String url, final String cookie,
			final AuthTokenListener listener) throws RemoteException;
	
	abstract static class Stub extends Binder implements AppWebAuthToken {
		private static final String DESCRIPTOR = "sg.bigo.web.security.IAppWebAuthToken";

		static final int TRANSACTION_getAuthToken = IBinder.FIRST_CALL_TRANSACTION;

		/**
		 * Returns the local object when the binder lives in this process, so calls skip
		 * marshalling; otherwise it wraps the remote binder in a Proxy.
		 */
		private static AppWebAuthToken asInterface(
				IBinder ibinder) {
			if (ibinder == null)
				return null;
			IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
			if (iinterface != null && iinterface instanceof AppWebAuthToken)
				return (AppWebAuthToken) iinterface;
			else
				return new Proxy(ibinder);
		}

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_getAuthToken:
				// Reads url, cookie and listener binder in the order Proxy.getAuthToken writes
				// them; changing one side alone misreads the fields.
				data.enforceInterface(DESCRIPTOR);
				String url = data.readString();
				String cookie = data.readString();
				AuthTokenListener listener = sg.bigo.web.security.AuthTokenListener.Stub
						.asInterface(data.readStrongBinder());
				getAuthToken(url, cookie, listener);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		static final class Proxy implements AppWebAuthToken {

			private IBinder remote;

			Proxy(IBinder ibinder) {
				remote = ibinder;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			private static String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void getAuthToken(String url,
					String cookie, AuthTokenListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(url);
					data.writeString(cookie);
					data.writeStrongBinder(listener != null ? listener
							.asBinder() : null);
					// Uses FLAG_ONEWAY with a null reply Parcel, so the outcome comes back only
					// through the listener.
					remote.transact(TRANSACTION_getAuthToken, data, null,
							FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

		}

	}
	
	
}
