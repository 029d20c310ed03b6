/*
 * Debug screen that shows account and device details and offers a few tools. The details are the
 * uid, a hashed cookie, device id, push token and type, an auth token, the signing-key hash and
 * channel names. Two buttons start and stop method tracing, and their enabled state follows a
 * static flag, so the state survives a new instance of the screen. Seven rapid taps on the console
 * area open the debug options screen. A typed web link can be opened with a freshly fetched auth
 * token appended. Layout and tracing are wired in onCreate; uid, cookie, device id, push and
 * channel values are filled in onYYCreate.
 */
package com.yy.huanju.debug;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.databinding.DebugActivityBinding;
import com.yy.huanju.login.debugoption.DebugOptionActivity;
import com.yy.huanju.outlets.AppUserLet;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LbsLet;
import com.yy.huanju.outlets.UserInfoPuller;
import com.yy.huanju.outlets.YYServiceUnboundException;
import com.yy.huanju.settings.WebPageActivity;
import com.yy.huanju.util.Log;
import com.yy.sdk.analytics.common.CommonUtil;
import com.yy.sdk.service.IGetAuthTokenListener;
import com.yy.sdk.util.ChannelUtil;
import com.yy.sdk.util.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * for debug only
 */
public class DebugActivity extends BaseActivity {

	private static final long MIN_CLICK_INTERVAL = 600;
	private static final String TAG = DebugActivity.class.getSimpleName();

	/**
	 * Static so that a trace started in one instance can still be stopped after the activity is
	 * recreated, with the buttons showing that state.
	 */
	private static boolean sIsTracing = false;
	/**
	 * Counts consecutive console taps that come less than MIN_CLICK_INTERVAL ms apart;
	 * mLastClickTime is -1 while no run of taps is in progress.
	 */
	private int mPressNumber = 0;
	private long mLastClickTime = -1;
	private DebugActivityBinding mBinding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_activity);

		mBinding = DataBindingUtil.setContentView(this, R.layout.debug_activity);

		mBinding.tvPushToken.setTextIsSelectable(true);
		mBinding.tvPushType.setTextIsSelectable(true);
		mBinding.tvUid.setTextIsSelectable(true);
		mBinding.tvAppHashKey.setTextIsSelectable(true);
		mBinding.tvDeviceId.setTextIsSelectable(true);

		updateAppHashKey();

		mBinding.btnStartTrace.setEnabled(!sIsTracing);
		mBinding.btnStopTrace.setEnabled(sIsTracing);

		mBinding.btnStartTrace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sampling trace call needs API level 21. On older devices the click does
				// nothing and the flag stays false.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Traces into a file named "hello_trace" with a 64 MiB buffer, sampling every
					// 10,000 microseconds.
					Debug.startMethodTracingSampling("hello_trace", 64 * 1024 * 1024, 10_000);
					sIsTracing = true;
					mBinding.btnStartTrace.setEnabled(!sIsTracing);
					mBinding.btnStopTrace.setEnabled(sIsTracing);
				}
			}
		});

		mBinding.btnStopTrace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Debug.stopMethodTracing();
				sIsTracing = false;
				mBinding.btnStartTrace.setEnabled(!sIsTracing);
				mBinding.btnStopTrace.setEnabled(sIsTracing);
			}
		});

		mBinding.btnTestCrash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	private void addDebugBtn() {
		LinearLayout buttonPanel = new LinearLayout(this);

		Button sendTextMsgBtn = new Button(this);
		sendTextMsgBtn.setText("Test PCS_TextChatReq");
		sendTextMsgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button getUserExtraInfoReq = new Button(this);
		getUserExtraInfoReq.setText("Test PCS_GetUserExtraInfoReq");
		getUserExtraInfoReq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoPuller.instance().pullMyUser(null);
			}
		});

		Button pGetPinCodeBtn = new Button(this);
		pGetPinCodeBtn.setText("Test PGetPINCode");
		pGetPinCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LbsLet.getPinCode(15813373925L, 2, null);
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
			}
		});

		buttonPanel.addView(sendTextMsgBtn);
		buttonPanel.addView(getUserExtraInfoReq);
		buttonPanel.addView(pGetPinCodeBtn);
	}

	private long currentClickTime = SystemClock.uptimeMillis();
	private long elapsedTime = 0;

	@Override
	public void onYYCreate() {
		super.onYYCreate();

		// Masks to the low 32 bits so a negative uid shows as unsigned; for example, -1 displays
		// as 4294967295.
		long uid = ConfigLet.myUid() & 0xffffffffL;
		mBinding.tvUid.setText(String.valueOf(uid));

		mBinding.llDebugConsole.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A first tap sets the reference time to now, so its elapsed time is 0 and it
				// counts as 1.
				if (mLastClickTime == -1) {
					mLastClickTime = SystemClock.uptimeMillis();
				}

				currentClickTime = SystemClock.uptimeMillis();
				elapsedTime = currentClickTime - mLastClickTime;
				mLastClickTime = SystemClock.uptimeMillis();
				// Trace: taps 1 to 7, each within 600 ms of the last, push the count to 7, which
				// passes 6 and opens DebugOptionActivity; every further quick tap opens it again.
				// A slower tap resets the count and does not count itself, because it also clears
				// mLastClickTime.
				if (elapsedTime < MIN_CLICK_INTERVAL) {
					mPressNumber++;
					if (mPressNumber > 6) {
						Intent intent = new Intent(DebugActivity.this, DebugOptionActivity.class);
						DebugActivity.this.startActivity(intent);
					}
				} else {
					mPressNumber = 0;
					mLastClickTime = -1;
				}
			}
		});

		mBinding.tvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens for an empty link. Otherwise a token is requested, and the page
				// opens only if that request succeeds.
				if (mBinding.etWebLink.getText() != null &&
						!TextUtils.isEmpty(mBinding.etWebLink.getText().toString())) {
					AppUserLet.getAuthTokenForVote(new IGetAuthTokenListener() {
						@Override
						public void onGetTokenSuccess(int seqid, final String token, int response) throws RemoteException {
							// Skips opening the page if this screen is already finishing when the
							// token arrives.
							if (!isFinishing()) {
								String params = String.format("token=%s&seqid=%d", token, seqid);
								Intent intent = new Intent(DebugActivity.this, WebPageActivity.class);
								// The typed link gets "?token=<token>&seqid=<seqid>" appended ("&"
								// when it has a query already) and is opened with a top bar.
								String link = mBinding.etWebLink.getText().toString();
								intent.putExtra("tutorial_url", link + (link.contains("?") ? "&" : "?") + params);
								intent.putExtra("need_top_bar", true);
								startActivity(intent);
							}
						}

						@Override
						public IBinder asBinder() {
							return null;
						}

						@Override
						public void onGetTokenFailed(int response) throws RemoteException {

						}
					});
				}
			}
		});

		// Shows an MD5 of the cookie's hex string, not the cookie itself.
		mBinding.tvCookie.setText(Utils.md5(Utils.bytesToHexString(ConfigLet.myCookie())));

		String deviceId = CommonUtil.getDeviceId(getApplicationContext());
		mBinding.tvDeviceId.setText(deviceId);

		updatePushData();
		updateChannelName();
	}

	private void updatePushData() {
		mBinding.tvPushToken.setText(ConfigLet.getPushToken(ConfigLet.getPushType()));
		mBinding.tvPushType.setText(String.valueOf(ConfigLet.getPushType()));

		// The auth token arrives through a callback and is posted to mUIHandler before the view is
		// touched. On failure the field keeps its previous text.
		AppUserLet.getAuthTokenForVote(new IGetAuthTokenListener() {
			@Override
			public void onGetTokenSuccess(int seqid, final String authToken, int response) throws RemoteException {
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						mBinding.tvAuthToken.setText(authToken);
					}
				});
			}

			@Override
			public IBinder asBinder() {
				return null;
			}

			@Override
			public void onGetTokenFailed(int response) throws RemoteException {

			}
		});
	}

	private void updateAppHashKey() {
		mBinding.tvAppHashKey.setText(printKeyHash(this));
	}

	/**
	 * Hashes each signing certificate with SHA-1 ("SHA" in MessageDigest) and Base64-encodes the
	 * digest with default flags, which end it with a newline. Each hash is logged and the last one
	 * is returned. Any exception is logged and yields null, as does an empty signature array.
	 */
	public static String printKeyHash(Activity context) {
		PackageInfo packageInfo;
		String key = null;
		try {
			//getting application package name, as defined in manifest
			String packageName = context.getApplicationContext().getPackageName();

			//Retrieving package info
			packageInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);

			Log.e("Package Name=", context.getApplicationContext().getPackageName());

			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				key = new String(Base64.encode(md.digest(), 0));

				Log.e("Key Hash=", key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Name not found", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("No such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

		return key;
	}

	private void updateChannelName() {
		// Shows the original channel beside the current one, in the form "original:a, current:b".
		String channelName = String.format("original:%s, current:%s", ChannelUtil.getChannelName(this), ChannelUtil.getCurrentChannelName());
		mBinding.tvChannel.setText(channelName);
	}
}
