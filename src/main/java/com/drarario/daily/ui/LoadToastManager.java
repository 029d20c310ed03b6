/*
 * Keeps one shared LoadToast per process, behind a lazily created singleton. show builds a new
 * toast only when none is held, or when the held one's g flag is false. It places the toast
 * relative to the screen bottom. hide leaves the reference in place, while cancel and dismiss drop
 * it so the next show builds a fresh toast.
 */
package com.drarario.daily.ui;

import android.app.Activity;

import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;

import net.steamcrafted.loadtoast.LoadToast;

public class LoadToastManager {
	private LoadToast loadToast;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile static LoadToastManager instance;
	
	private LoadToastManager() {}
	
	public static LoadToastManager getInstance() {
	    if (instance == null) {
	        synchronized (LoadToastManager.class) {
	            if (instance == null) {
	                instance = new LoadToastManager();
	            }
	        }
	    }
	    return instance;
	}
	
	public final void show(Activity activity) {
	    if (activity == null) {
	        return;
	    }
        // A held toast whose g flag is set blocks a new one. The earlier toast is kept and nothing
        // is rebuilt.
        if (loadToast != null && loadToast.g) {
            return;
        }
        // For example, a 1920px screen with a 200px offset gives 1720, which is assigned to the
        // new toast's c field at the end of the chain below.
        int center = ScreenUtil.getScreenHeight() - activity.getResources().getDimensionPixelOffset(R.dimen.dimen_publish_margin_offset_bottom);
        loadToast = new LoadToast(activity);
        loadToast.d(activity.getResources().getColor(com.yy.huanju.R.color.color_main))
                .c(activity.getResources().getColor(R.color.color_load_toast_bg))
                .b(activity.getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor))
                .a(activity.getResources().getString(R.string.s_view_progress_doing)).c = center;
	}
	
	/**
	 * The reference is kept, so a later show still checks this toast's g flag.
	 */
	public final void hide() {
	    if (loadToast != null) {
	        loadToast.a();
	    }
	}
	
	/**
	 * Clearing the field after c() lets the next show build a new toast.
	 */
	public final void cancel() {
        if (loadToast != null) {
            loadToast.c();
            loadToast = null;
        }
	}
	
	public final void dismiss() {
        if (loadToast != null) {
            loadToast.b();
            loadToast = null;
        }
	}
	
}
