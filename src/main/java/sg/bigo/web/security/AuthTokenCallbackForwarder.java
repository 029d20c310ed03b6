/*
 * Receives token callbacks as a Binder stub and forwards the first one, success or failure, to the
 * wrapped listener by posting it through RunUtils.post. The wrapped reference is cleared after
 * that first callback, so any later onResult or onFailure is dropped. A RemoteException from the
 * forwarded call is only printed.
 */
package sg.bigo.web.security;

import android.os.RemoteException;

import sg.bigo.common.RunUtils;

public final class AuthTokenCallbackForwarder extends AuthTokenListener.Stub {

	private AuthTokenListener listener;
	public AuthTokenCallbackForwarder(AuthTokenListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
	public final void onResult(int result, int expiredTime, String token, int tokenExpiredTime) {
		if (listener != null) {
			postResult(listener, result, expiredTime, token, tokenExpiredTime);
		}
		// Cleared even when already null, so each forwarder delivers at most once.
		listener = null;
	}

	@Override
	public final void onFailure(int errorCode) {
		if (listener != null) {
			postFailure(listener, errorCode);
		}
		listener = null;
	}

	private static void postResult(final AuthTokenListener listener, 
			final int result, final int expiredTime, final String token, final int tokenExpiredTime) {
		if (listener != null) {
			RunUtils.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onResult(result, expiredTime, token, tokenExpiredTime);
					} catch (RemoteException e) {
						e.printStackTrace();
					}					
				}});
		}		
	}
	
	private static void postFailure(final AuthTokenListener listener, final int errorCode) {
		if (listener != null) {
			RunUtils.post(new Runnable() {
				@Override
				public void run() {		
					try {
						listener.onFailure(errorCode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}					
				}});
		}		
	}
	
}
