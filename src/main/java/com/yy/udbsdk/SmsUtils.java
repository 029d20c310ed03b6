/*
 * Static helpers for SMS registration. They read the SIM's MCC+MNC code, map it to an operator
 * name, build the registration text and send it.
 */
package com.yy.udbsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public class SmsUtils {
	public static String getSimOperator2(Context context){
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
        return manager.getSimOperator();
        //mcc+mnc(mobile country code + mobile network code)
	}
	
	/**
	 * Example: suffix s, uuid u and timestamp 123 give "udbsdk s u 123".
	 */
	public static String buildSmsText(String devuuid, String nameSuffix, String ts_l){
		StringBuilder smsBuilder = new StringBuilder("udbsdk");
		smsBuilder.append(" ").append(nameSuffix).append(" ").append(devuuid).append(" ").append(ts_l);
		return smsBuilder.toString();
	}
	
	public static void sendSms(Context context, String dest, String msg){
		// The sent intent is an empty broadcast and no delivery intent is given, so this method
		// doesn't observe the outcome.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(dest, null, msg, pi, null);
	}
	
	public static String getOperatorName(Context context){
		String imsi = SmsUtils.getSimOperator2(context);
		// Matched by prefix of the MCC+MNC code. Any other code, including an empty one, gives
		// UNKNOWN.
		if (imsi.startsWith("46003") || imsi.startsWith("46005")){
			return "CTL";
		} else if (imsi.startsWith("46001") || imsi.startsWith("46006")){
			return "UNICOM";
		} else if (imsi.startsWith("46000") || imsi.startsWith("46002") 
				|| imsi.startsWith("46007") || imsi.startsWith("46020")){
			return "CMCC";
		} else {
			return "UNKNOWN";
		}
	}
}
