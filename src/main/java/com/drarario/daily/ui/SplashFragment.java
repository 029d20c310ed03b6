/*
 * Shows the splash layout and, once the base class calls loadApiData, waits a random 1.2 to 3
 * seconds before telling its listener the splash is over. The wait is posted on a Handler made
 * when the fragment object is constructed, and onDestroyView cancels it and clears the listener,
 * so no callback arrives after the view is torn down.
 */
package com.drarario.daily.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarario.daily.BaseTransStatusBarFragment;
import com.drarario.xiaozu.R;

import java.util.Random;

public class SplashFragment extends BaseTransStatusBarFragment {

	private Handler handler = new Handler();

	public SplashFinishListener listener;
	private int topHeight = 0;

	public interface SplashFinishListener {
		public void onSplashFinish(boolean data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		topHeight = getResources().getDimensionPixelOffset(R.dimen.splash_top_height);
	}

	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		// Inflated with no parent, so the view is returned unattached and its root layout
		// parameters are not resolved against container.
		return LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_splash, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (isNotNull(listener)) {
			listener = null;
		}

		// Pending delayed runnables are dropped here so finishSplash cannot run after the view is
		// gone. The handler is then null, so refreshSettings must not run after this.
		if (isNotNull(handler)) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * delayMs ranges from 1200 to 2999 ms, since nextInt(1800) returns 0 to 1799; a draw of 500
	 * gives 1700 ms.
	 */
	private void refreshSettings() {
		int delayMs = 1200;

		Random random = new Random();
		delayMs += random.nextInt(1800);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishSplash();
			}
		}, delayMs);
	}

	/**
	 * Skips the callback unless the inherited viewCreated flag is set; the listener is always told
	 * false.
	 */
	private void finishSplash() {
		if (!viewCreated) {
			return;
		}

		if (listener != null) {
			listener.onSplashFinish(false);
		}
	}

	public final void setListener(SplashFinishListener listener) {
		this.listener = listener;
	}

	@Override
	public final void loadApiData() {
		refreshSettings();
	}

}
