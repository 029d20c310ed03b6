/*
 * Maps a theme type to a rounded text background drawable. Types 1 to 4 each pick their own
 * drawable, and any other value falls back to the type 1 drawable.
 */
package com.drarario.daily.view;

import com.drarario.xiaozu.R;

public final class RoundedBackgroundResolver {
	
	public static int getBackgroundResId(int themeType) {
		int res = R.drawable.bg_rounded_textview_master_01;
		
		switch (themeType) {
		case 1:
			res = R.drawable.bg_rounded_textview_master_01;
			break;
		case 2:
			res = R.drawable.bg_rounded_textview_master_02;
			break;
		case 3:
			res = R.drawable.bg_rounded_textview_master_03;
			break;
		case 4:
			res = R.drawable.bg_rounded_textview_master_04;
			break;
		default:
			break;
		}
		
		return res;
	}
	
}
