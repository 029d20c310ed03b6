/*
 * Reports the device's network state from the system ConnectivityManager, TelephonyManager,
 * SubscriptionManager and WifiManager, reached through AppContext. The connectivity queries start
 * from getActiveNetworkInfo, which turns lookup exceptions into null, so callers read null as no
 * network. The active type and mobile subtype are labelled in two separate ways: getNetworkType
 * returns a string, while getNetworkTypeCode returns one of the NET_ constants, from which
 * getNetworkTypeSuffix derives a short suffix. Operator details come from subscription data where
 * available, with TelephonyManager as the fallback.
 */
package sg.bigo.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 网络层相关工具函数
 */
public final class NetworkUtils {

	/**
	 * NET_WIFI, NET_2G, NET_3G, NET_4G and NET_UNKNOWN are the codes getNetworkTypeCode returns
	 * and getNetworkTypeSuffix switches on.
	 */
	public static final int NET_WIFI = 1;

	public static final int NET_4G = 4;

	public static final int NET_3G = 3;

	public static final int NET_2G = 2;

	public static final int NET_UNKNOWN = 5;

	public static final int NET_18 = 18;

	public static final int NET_19 = 19;

	private static final String LOG_TAG = "NetworkUtils";

	/**
	 * Queried in this order by getDnsServers, so at most four servers are returned.
	 */
	private static final String[] DNS_PROPERTY_KEYS = { "net.dns1", "net.dns2", "net.dns3", "net.dns4" };

	private NetworkUtils() {
	}

	public static NetworkInfo getActiveNetworkInfo() {
		// Only exceptions thrown by getActiveNetworkInfo are caught here and turned into null.
		ConnectivityManager conn = (ConnectivityManager) AppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			return conn.getActiveNetworkInfo();
		} catch (Exception e) {
			Log.w(LOG_TAG, "get active network info failed", e);
			return null;
		}
	}

	public static boolean isWifiConnected() {
		boolean isConnected = false;
		NetworkInfo info = getActiveNetworkInfo();
		// A Wi-Fi network that is still connecting counts as connected.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			isConnected = info.isConnectedOrConnecting();
		}
		return isConnected;
	}

	public static boolean isNetworkConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	private static boolean is2G() {
		// getMobileSubtype gives -1 off mobile data, which matches none of these subtypes, so the
		// checks are false on Wi-Fi or with no network.
		int netType = getMobileSubtype();
		return netType == TelephonyManager.NETWORK_TYPE_CDMA || netType == TelephonyManager.NETWORK_TYPE_GSM
				|| netType == TelephonyManager.NETWORK_TYPE_EDGE || netType == TelephonyManager.NETWORK_TYPE_GPRS;
	}

	private static boolean is4G() {
		int netType = getMobileSubtype();
		return netType == TelephonyManager.NETWORK_TYPE_LTE || netType == 19;
	}

	private static boolean is3G() {
		int netType = getMobileSubtype();
		return netType == TelephonyManager.NETWORK_TYPE_UMTS || netType == TelephonyManager.NETWORK_TYPE_HSDPA
				|| netType == TelephonyManager.NETWORK_TYPE_EVDO_0 || netType == TelephonyManager.NETWORK_TYPE_EVDO_A
				|| netType == TelephonyManager.NETWORK_TYPE_EVDO_B || netType == 17;
	}

	/**
	 * Checks run in order: Wi-Fi first, then 2G and 3G subtypes; any other connected or connecting
	 * network, LTE included, is labelled 4g, and with no network it returns fight.
	 */
	public static String getNetworkType() {
		if (isWifiConnected()) {
			return "wifi";
		} else if (is2G()) {
			return "2g";
		} else if (is3G()) {
			return "3g";
		} else if (isNetworkConnected()) {
			return "4g";
		} else {
			return "fight";
		}
	}

	private static int getMobileSubtype() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return -1;
		} else {
			return info.getSubtype();
		}
	}

	/**
	 * 通过反射读取系统属性中的DNS服务器地址
	 */
	private static List<InetAddress> getDnsServers() {
		// Returns null when the class or its get method is missing, otherwise a list that may be
		// empty; keys with empty values or unresolvable addresses are skipped.
		Class<?> systemProperties;
		try {
			systemProperties = Class.forName("android.os.SystemProperties");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		Method getMethod;
		try {
			getMethod = systemProperties.getMethod("get", String.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return null;
		}
		ArrayList<InetAddress> servers = new ArrayList<>();
		for (String key : DNS_PROPERTY_KEYS) {
			String value;
			try {
				value = (String) getMethod.invoke(null, key);
			} catch (IllegalAccessException | NullPointerException e) {
				e.printStackTrace();
				value = null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				value = null;
			}
			if (!TextUtils.isEmpty(value)) {
				try {
					servers.add(InetAddress.getByName(value));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		}
		return servers;
	}

	public static String getMccMnc() {
		// From API 22 the default data subscription is read reflectively and formatted, e.g. MCC
		// 460 and MNC 1 give 46001 because %02d pads the MNC to two digits; a null or
		// non-SubscriptionInfo result, or one of the caught reflection exceptions, falls back to
		// getNetworkOperator.
		if (Build.VERSION.SDK_INT >= 22) {
			try {
				SubscriptionManager manager = SubscriptionManager.from(AppContext.getContext());
				Method method = manager.getClass().getMethod("getDefaultDataSubscriptionInfo");
				if (method != null) {
					Object result = method.invoke(manager);
					if (result instanceof SubscriptionInfo) {
						SubscriptionInfo info = (SubscriptionInfo) result;
						int mcc = info.getMcc();
						int mnc = info.getMnc();
						return String.format(Locale.US, "%d%02d", Integer.valueOf(mcc), Integer.valueOf(mnc));
					}
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return getNetworkOperator();
	}

	private static String getNetworkOperator() {
		Context context = AppContext.getContext();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// CDMA phones get null without reading the operator, as do an empty operator string
			// and any exception.
			if (tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				return null;
			}
			String networkOperator = tm.getNetworkOperator();
			if (TextUtils.isEmpty(networkOperator)) {
				return null;
			}
			return networkOperator;
		} catch (Exception e) {
			Log.w(LOG_TAG, "getNetworkOperator failed", e);
			return null;
		}
	}

	private static int getActiveSimCount() {
		Context context = AppContext.getContext();
		// Defaults to 1 when the manager is null or the query throws; a successful query may still
		// return 0.
		int count = 1;
		try {
			SubscriptionManager manager = SubscriptionManager.from(context);
			if (manager != null) {
				count = manager.getActiveSubscriptionInfoCount();
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, "getActiveSimCount failed");
		}
		return count;
	}

	@Deprecated
	public static String getNetworkTypeSuffix() {
		// Only the four known codes get a suffix; NET_UNKNOWN yields an empty string.
		switch (getNetworkTypeCode()) {
		case NET_WIFI:
			return ",w";
		case NET_2G:
			return ",2";
		case NET_3G:
			return ",3";
		case NET_4G:
			return ",4";
		default:
			return "";
		}
	}

	public static int getNetworkTypeCode() {
		NetworkInfo info = getActiveNetworkInfo();
		// No active network, or an active one that is neither Wi-Fi nor mobile, gives NET_UNKNOWN.
		if (info != null) {
			int type = info.getType();
			if (ConnectivityManager.TYPE_WIFI == type) {
				return NetworkUtils.NET_WIFI;
			} else if (ConnectivityManager.TYPE_MOBILE == type) {
				switch (info.getSubtype()) {

				case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
				case TelephonyManager.NETWORK_TYPE_UMTS: // 3
				case 17: // TD-SCDMA networkType is 17
				case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
				case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
				case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
				case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
				case TelephonyManager.NETWORK_TYPE_HSPA: // 10
				case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
				case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
					return NetworkUtils.NET_3G;

				case TelephonyManager.NETWORK_TYPE_GPRS: // 1
				case TelephonyManager.NETWORK_TYPE_EDGE: // 2
				case TelephonyManager.NETWORK_TYPE_CDMA: // 4
				case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
				case TelephonyManager.NETWORK_TYPE_IDEN: // 11
				case TelephonyManager.NETWORK_TYPE_GSM: // 16
					return NetworkUtils.NET_2G;

				// Mobile subtypes not listed above, for example LTE (13) or an unknown subtype 0,
				// end up here.
				default:
					// 其余移动网络类型都按4G处理
					return NetworkUtils.NET_4G;
				}
			}
		}
		return NetworkUtils.NET_UNKNOWN;
	}

	private static boolean isFastNetwork() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		int type = info.getType();
		int subType = info.getSubtype();
		// Wi-Fi counts as fast; other non-mobile types, apart from type 18, count as slow, as does
		// having no active network.
		if (type == ConnectivityManager.TYPE_WIFI || type == 18) {
			return true;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return false;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return true;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return true;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return true;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return true;
			case 11:
				return false;
			default:
				// 其余移动网络类型都视为快速网络
				return true;
			}
		}
		return false;
	}

	private static boolean isNetworkAvailable() {
		Context context = AppContext.getContext();
		// Checks the mobile, then the Wi-Fi, then the active network, requiring isConnected rather
		// than connecting; a lookup that throws is logged and treated as disconnected.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo mobileNetworkInfo = null;
			try {
				mobileNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			} catch (Exception e) {
				Log.w("Utils", "get mobile network info failed", e);
			}
			if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
				return true;
			} else {
				NetworkInfo wifNetworkInfo = null;
				try {
					wifNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				} catch (Exception e) {
					Log.w("Utils", "get wifi network info failed", e);
				}
				if (wifNetworkInfo != null && wifNetworkInfo.isConnected()) {
					return true;
				} else {
					NetworkInfo defaultNetworkInfo = null;
					try {
						defaultNetworkInfo = connectivity.getActiveNetworkInfo();
					} catch (Exception e) {
						Log.w("Utils", "get active network info failed", e);
					}
					return defaultNetworkInfo != null && defaultNetworkInfo.isConnected();
				}
			}
		}
	}

	private static boolean checkNetworkAndToast(String msg) {
		// Uses isNetworkConnected, so a network that is still connecting counts as available and
		// no toast is shown.
		boolean isAvailable = isNetworkConnected();
		if (!isAvailable) {
			ToastUtils.show(msg, 0);
		}
		return isAvailable;
	}

	public static String getWifiSsid() {
		// Returns null unless the active network is Wi-Fi; any failure reading the connection info
		// also gives null.
		if (NetworkUtils.getNetworkTypeCode() != NetworkUtils.NET_WIFI) {
			return null;
		}
		try {
			WifiManager wifiManager = (WifiManager) AppContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				// The SSID is returned as the platform reports it, with no stripping of
				// surrounding quotes.
				return wifiInfo.getSSID();
			}

		} catch (Throwable ignored) {

		}
		return null;
	}

	/**
	 * 无TelephonyManager或电话类型为4时返回空字符串
	 */
	private static String getCountryIso() {
		TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && tm.getPhoneType() != 4) {
			return tm.getNetworkCountryIso();
		} else {
			return "";
		}
	}

	/**
	 * Does nothing.
	 */
	@Deprecated
	public static void release() {
	}
}
