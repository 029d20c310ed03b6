/*
 * Builds a comma-separated text from the Android Build fields and derives an uppercase MD5 hex
 * identifier from that text, a random UUID and the current time. generateDeviceUuid calls
 * getDeviceInfo and then md5Hex. Because of the random part, each call gives a different value.
 */
package com.yy.udbsdk;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtil {
	/*
	 * 获取当前设备的系统属性和硬件信息
	 */
	public static String getDeviceInfo(){
		String deviceInfo="";
		// The result has the form "sys_ver=<release>,sdk_int=<n>,board=<...>,..." with a fixed key
		// order, and each key is followed by the raw Build value.
		deviceInfo="sys_ver="+android.os.Build.VERSION.RELEASE;
		deviceInfo+=",sdk_int="+android.os.Build.VERSION.SDK_INT;
		deviceInfo+=",board="+android.os.Build.BOARD;
		deviceInfo+=",brand="+android.os.Build.BRAND;
		deviceInfo+=",cpu_abi="+android.os.Build.CPU_ABI;
		deviceInfo+=",device="+android.os.Build.DEVICE;
		deviceInfo+=",display="+android.os.Build.DISPLAY;
		deviceInfo+=",host="+android.os.Build.HOST;
		deviceInfo+=",id="+android.os.Build.ID;
		deviceInfo+=",manufacturer="+android.os.Build.MANUFACTURER;
		deviceInfo+=",model="+android.os.Build.MODEL;
		deviceInfo+=",product="+android.os.Build.PRODUCT;
		deviceInfo+=",tags="+android.os.Build.TAGS;
		deviceInfo+=",type="+android.os.Build.TYPE;
		deviceInfo+=",user="+android.os.Build.USER;
		
		StringBuilder sb=new StringBuilder();
		sb.append("device_info(").append(deviceInfo.length()).append("):").append(deviceInfo);
		
		return deviceInfo;
	}
	
	/*
	 * 将设备信息和当前时间生成的uuid组合md5hex后返回
	 */
	public static String generateDeviceUuid(Context context){
		// Device text, random UUID and millisecond time are joined before hashing, so two calls in
		// the same millisecond still differ through the UUID.
		String random = UUID.randomUUID().toString();
		String serial = Long.toString(System.currentTimeMillis());
		String deviceInfo=getDeviceInfo();
		String uuid=md5Hex(deviceInfo+random+serial);
		
		StringBuilder sb=new StringBuilder();
		sb.append("getUUID(").append(deviceInfo).append(random).append(serial).append(")(").append(uuid.length()).append("):").append(uuid);

		return uuid;
	}
	
	/*
	 * 使用MessageDigest算法计算字符串的md5值，并转换为32个字符的十六进制形式
	 */
	public static String md5Hex(String s) {
		MessageDigest ms = null;
		try {
			 ms = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// getBytes uses the platform default charset, so the digest of non-ASCII input depends on
		// that charset.
		byte[] src = s.getBytes();
		ms.update(src, 0, src.length);

		byte[] digest = ms.digest();
		String hexStr = new String();
		for (int i = 0; i < digest.length; i++) {
			// Masking maps each byte to 0..255, and values up to 0xF get a leading zero to keep
			// two digits per byte. For example, byte 0x0A gives "0a" and 0xF3 (-13) gives "f3".
			// The 16 digest bytes yield 32 characters, which are uppercased at return.
			int v = digest[i] & 0xFF;
			if (v <= 0xF)
				hexStr += "0";
			hexStr += Integer.toHexString(v);
		}
		return hexStr.toUpperCase();
	}

}
