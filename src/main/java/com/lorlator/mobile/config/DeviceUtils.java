/*
 * Collects device queries for an Android app: formatting packed IPv4 ints, sorting the active
 * connection into the NET_TYPE_ codes, reading CPU facts from sysfs, and reading and writing whole
 * files. getNetworkType reads the two static subtype sets, which are filled once when the class
 * loads. readFile and writeFile work together through getBackupFile. writeFile keeps the previous
 * contents in a .bak copy until the new bytes are fully written. readFile moves any leftover
 * backup back into place, so a write cut short leaves the old contents readable.
 */
package com.lorlator.mobile.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lorlator.mobile.util.YyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;

public final class DeviceUtils {

	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_2G = 2;
	public static final int NET_TYPE_3G = 3;
	public static final int NET_TYPE_4G = 4;
	public static final int NET_TYPE_OTHER = 5;
	public static final int NET_TYPE_UNKNOWN = 6;

	private static final String TAG = "Utils";

	/**
	 * 2G网络类型列表，这个列表的类型，需要根据实际情况动态填充
	 */
	public final static HashSet<Integer> twoGSubtypes = new HashSet<Integer>();

	/**
	 * 3G网络类型列表，这个列表的类型，需要根据实际情况动态填充
	 * 
	 */
	public final static HashSet<Integer> threeGSubtypes = new HashSet<Integer>();

	/**
	 * 下面代码是初始化两个Set的，这里注意Build.VERSION.SDK_INT这个值
	 */
	static {
		// The sets are filled only here and getNetworkType only reads them, but they are public
		// and mutable, so anything added later changes its answers.
		twoGSubtypes.add(TelephonyManager.NETWORK_TYPE_GPRS);
		twoGSubtypes.add(TelephonyManager.NETWORK_TYPE_EDGE);
		twoGSubtypes.add(TelephonyManager.NETWORK_TYPE_CDMA);
		twoGSubtypes.add(TelephonyManager.NETWORK_TYPE_1xRTT);
		// Entries behind a version check are added only when the running platform is at that level
		// or higher.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			twoGSubtypes.add(TelephonyManager.NETWORK_TYPE_IDEN);

		threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_UMTS);
		threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
		threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
		threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_HSDPA);
		threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_HSUPA);
		threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_HSPA);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// LTE also goes into the 3G set, but getNetworkType checks it first and reports it
			// as NET_TYPE_4G.
			threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_LTE);
			threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_EHRPD);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_HSPAP);
	}

	/**
	 * 将4字节的整型转换为IP地址，用点分十进制表示(IPV4)
	 */
	public static String formatIpAddress(int ipAddress) {
		// The lowest byte becomes the first octet: 0x0100A8C0 gives 192.168.0.1. The & 0xff keeps
		// each octet within 0..255 even for negative ints.
		return ((ipAddress & 0xff) + "." + (ipAddress >>> 8 & 0xff) + "."
				+ (ipAddress >>> 16 & 0xff) + "." + (ipAddress >>> 24 & 0xff));
	}

	/**
	 * Returns WIFI, 2G, 3G, 4G or OTHER. No active network, a failed lookup, or a mobile subtype in
	 * neither set all give NET_TYPE_OTHER.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;

		// A throw from the lookup is logged and handled like having no active network.
		try {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
			YyLog.info("yy-network",
					"Exception thrown when getActiveNetworkInfo. "
							+ e.getMessage());
		}

		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

				final int subType = networkInfo.getSubtype();
				// The 2G test runs first, then the LTE test, then the 3G set; moving the 3G test
				// above the LTE test would report LTE as NET_TYPE_3G.
				if (twoGSubtypes.contains(subType))
					return NET_TYPE_2G;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
						&& subType == TelephonyManager.NETWORK_TYPE_LTE)
					return NET_TYPE_4G;
				if (threeGSubtypes.contains(subType))
					return NET_TYPE_3G;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				return NET_TYPE_WIFI;

			// Reached for a mobile subtype that matched no test, and for any connection type other
			// than mobile or Wi-Fi.
			return NET_TYPE_OTHER;
		} else
			return NET_TYPE_OTHER;
	}
	
	/**
	 * Reads the first line of cpu0's cpuinfo_max_freq and parses it as an int. A failed open or
	 * read, a line with other characters, a line over 32 characters or a number beyond int range
	 * each give -1; a line "1800000" returns 1800000.
	 */
	public static int getMaxCpuFreq() {  
        String result;  
        BufferedReader reader = null;  
        try {  
           reader = new BufferedReader(new FileReader(
                   "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));  
           result = reader.readLine();  
       } catch (IOException e) {  
           e.printStackTrace();  
           result = "";  
       } finally {  
           if (reader != null) {  
               try {  
                   reader.close();  
               } catch (IOException e) {  
                   e.printStackTrace();  
               }  
           }  
       }  
        
       // An optional sign followed by digits only, so text with spaces or letters is rejected
       // before parseInt is tried.
       String Patterns = "^[-\\+]?[\\d]*$";
       java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(Patterns);  
       boolean bool = pattern.matcher(result).matches(); 
       
       if (bool) {
    	   // Values of 11 to 32 digits pass this check but overflow int, so parseInt throws and
    	   // the catch below turns that into -1.
    	   if (result.length() > 32)
    		   return -1;
    	   try {
    		   return Integer.parseInt(result);  
    	   } catch (NumberFormatException e) { }
       }
       
       return -1; 
	}  

	/**
	 * Counts the device as single-core when sysfs has no cpu1 entry; a check that throws also
	 * counts as single-core.
	 */
	public static boolean isSingleCore() {
        try {
            File localFile = new File("/sys/devices/system/cpu/cpu1");
            return (!localFile.exists());
        } catch (Exception localException) {
        }
        return true;
	}
	
	/**
	 * Returns the whole file as bytes, or null when it is absent or the read fails. A .bak left by
	 * an unfinished writeFile is first moved back over the file, so the caller sees the last fully
	 * written contents.
	 */
	public static byte[] readFile(File file) {
		// Restore the backup file if one exists.
		File backup = getBackupFile(file);
		if (backup.exists()) {
			file.delete();
			backup.renameTo(file);
		}

		byte[] result = null;

		// Try to read.
		if (file.exists()) {
			FileInputStream input = null;
			try {
				input = new FileInputStream(file);
				result = new byte[(int) file.length()];
				input.read(result);
			} catch (Exception e) {
				// Any failure, even after the buffer was made, yields null rather than a partly
				// filled array.
				result = null;
				YyLog.error(TAG, "read file " + file.getPath() + " failed", e);
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						YyLog.warn(TAG, "close file " + file.getPath()
								+ " failed", e);
					}
				}
			}
		}

		return result;

	}

	/**
	 * An existing file is renamed to the backup only when no backup is there yet. If one exists, a
	 * previous write never finished, so the current file is deleted and the older backup is kept.
	 * The backup is removed only after the new bytes are written and closed. On failure the
	 * partial file is deleted, so the next readFile restores the backup.
	 */
	public static void writeFile(File file, byte[] bytes) {
		File backup = getBackupFile(file);
		if (file.exists()) {
			if (!backup.exists()) {
				file.renameTo(backup);
			} else {
				file.delete();
			}
		}

		FileOutputStream output = null;
		try {
			output = new FileOutputStream(file);
			output.write(bytes);
			output.close();
			backup.delete();
		} catch (Exception e) {
			YyLog.error(TAG, "write file " + file.getPath() + " failed", e);
			if (output != null) {
				try {
					output.close();
				} catch (IOException closeError) {
					YyLog.warn(TAG, "close file " + file.getPath()
							+ " failed", closeError);
				}
			}
			if (file.exists()) {
				file.delete();
			}
		}

	}

	/**
	 * The path plus ".bak", so conf.dat maps to conf.dat.bak; readFile and writeFile both rely on
	 * this one rule.
	 */
	private static File getBackupFile(File file) {
		return new File(file.getPath() + ".bak");
	}
}
