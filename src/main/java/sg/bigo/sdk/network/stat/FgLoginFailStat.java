/*
 * Tracks one foreground period in which login has not yet succeeded and, on going to background,
 * broadcasts its figures as Bundle extras. reset() opens the period and records its start time,
 * the network flag and public counters are filled in meanwhile, and markBgAndSend() sends only
 * when no login succeeded. It then clears the start time, so a second call without another reset
 * sends nothing.
 */
package sg.bigo.sdk.network.stat;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.util.SystemInfoUtils;

public final class FgLoginFailStat {

	// intent 字段
	private static final String keyTimeFg = "timeFg";
	private static final String keyNetwork = "network";
	private static final String keyLinkdConnCnt = "linkdConnCnt";
	private static final String keyLbsConnCnt = "lbsConnCnt";
	private static final String keyIsConnecting = "isConnecting";

	public int fgTime;
	public boolean network;
	public int linkdConnCount;
	public int lbsConnCount;
	public boolean connecting;
	public int loginSuccessCount;
	private long startTime = 0;

	/**
	 * isConnected seeds linkdConnCount with 1, counting a link that already exists when the period
	 * starts.
	 */
	public void reset(boolean isConnected) {
		fgTime = 0;
		network = false;
		linkdConnCount = isConnected ? 1 : 0;
		lbsConnCount = 0;
		connecting = false;
		loginSuccessCount = 0;
		startTime = SystemClock.elapsedRealtime();
	}

	public void markBgAndSend(Context ctx, boolean isConnecting, boolean isAutoReConnecting) {
		new StringBuilder("markBgAndCheckSend connecting").append(isConnecting)
				.append(", sucCnt ").append(loginSuccessCount).append(", connected ").append(isAutoReConnecting);
		// startTime > 0 means reset() has run since the last send. Example: reset at
		// elapsedRealtime 10000 ms and this call at 75500 ms give fgTime = 65500 / 1000 = 65
		// seconds, truncated by integer division.
		if (!isAutoReConnecting && loginSuccessCount == 0 && startTime > 0) {
			if (startTime > 0) {
				fgTime = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000L);
			} else {
				fgTime = -1;
			}
			connecting = isConnecting;
			SystemInfoUtils.sendBroadcastWithExtras(ctx, "sg.bigo.sdk.network.action.ACTION_FG_LOGIN_FAIL_TRIGGER", toBundle());
		}
		// reset state
		startTime = 0;
	}

	public void updateNetworkFromContext(Context ctx) {
		boolean isNetworkAvail = SystemInfoUtils.isNetworkConnectedOrConnecting(ctx);
		new StringBuilder("updateNetwork with context ").append(isNetworkAvail);
		// OR-ing makes the flag sticky: once any check sees a network it stays true until reset().
		network |= isNetworkAvail;
	}

	public void updateNetwork(boolean isNetworkAvail) {
		new StringBuilder("updateNetwork ").append(isNetworkAvail);
		network |= isNetworkAvail;
	}

	private Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt(keyTimeFg, fgTime);
		bundle.putBoolean(keyNetwork, network);
		bundle.putInt(keyLinkdConnCnt, linkdConnCount);
		bundle.putInt(keyLbsConnCnt, lbsConnCount);
		bundle.putBoolean(keyIsConnecting, connecting);
		return bundle;
	}

	/**
	 * Booleans become "1" or "0" and missing keys fall back to 0; a null bundle yields an empty
	 * map.
	 */
	private static Map<String, String> toMap(Bundle bundle) {
		Map<String, String> params = new HashMap<String, String>(5);
		if (bundle != null) {
			params.put(keyTimeFg, String.valueOf(bundle.getInt(keyTimeFg, 0)));
			params.put(keyNetwork, String.valueOf(bundle.getBoolean(keyNetwork, false) ? 1 : 0));
			params.put(keyLinkdConnCnt, String.valueOf(bundle.getInt(keyLinkdConnCnt, 0)));
			params.put(keyLbsConnCnt, String.valueOf(bundle.getInt(keyLbsConnCnt, 0)));
			params.put(keyIsConnecting, String.valueOf(bundle.getBoolean(keyIsConnecting, false) ? 1 : 0));
		}

		return params;
	}

	private static final String statTag = "LinkdFgLoginFailStat";
}
