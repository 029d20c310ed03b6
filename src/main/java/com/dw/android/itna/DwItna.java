/*
 * Loads a native library at class initialization and records success in a static flag. The
 * synchronized entry points run the native routine only when that flag is set, and return an empty
 * array otherwise.
 */
package com.dw.android.itna;

import android.content.Context;
import android.util.Log;

public class DwItna {
	// Whether the native library could be loaded
	private static boolean loaded = false;	

	static {
		// Catching the link error keeps class initialization from failing when the library is
		// absent, so later calls just yield empty arrays.
		try
		{
			System.loadLibrary("androiditna");
			loaded = true;
		}
		catch (UnsatisfiedLinkError e1)
		{			
			loaded = false;
			Log.e("ipl", "load itna fail, " + e1);
			e1.printStackTrace();
		}
	}

	synchronized private static byte[] runItna(Context context, byte[] data, String name, int version)
	{
		if (loaded == false) return new byte[0];
		return JavaItnaExec(context, data, name, version);
	}

	synchronized public static byte[] execSdk(Context context, byte[] data)
	{
		if (loaded == false) return new byte[0];
		return JavaItnaExec(context, data, "sdk", 0);
	}

	private static boolean loadLib(String libPath)
	{
		try
		{
			System.load(libPath);
			loaded = true;
			return true;
		}
		catch (Exception e)
		{
			loaded = false;
			return false;
		}
	}

	private static native byte[] JavaItnaExec(Context context, byte[] data, String name, int version);

}
