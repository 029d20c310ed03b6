/*
 * Keeps a DialogFragment from being shown twice, keeps fragment transaction exceptions from
 * escaping, and lets it act as a ComponentHost by forwarding to its BaseActivity. mShow is set
 * before each show attempt and cleared when the show fails, on dismiss, and when the view is
 * destroyed; isShow reports it. show(FragmentManager, tag) builds and commits its own transaction,
 * allowing state loss, and every dismissal likewise goes through dismissAllowingStateLoss.
 */
package androidx.core.app;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

import sg.bigo.core.base.BaseActivity;
import sg.bigo.core.component.ComponentHelpProvider;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.event.EventPoster;
import sg.bigo.core.component.registry.ComponentLookup;
import sg.bigo.core.component.marker.Marker;

public class CompatDialogFragment extends DialogFragment implements ComponentHost {

	/**
	 * Volatile so isShow and the show guards see updates made from lifecycle callbacks.
	 */
	private volatile boolean mShow = false;

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		if (transaction == null) {
			return -1;
		}
		// A pending show, an added fragment or a visible one makes this return -1 without touching
		// the transaction.
		if (mShow || isAdded() || isVisible()) {
			return -1;
		}
		mShow = true;
		try {
			return super.show(transaction, tag);
		} catch (Exception e) {
			e.printStackTrace();
			dismissAllowingStateLoss();
			mShow = false;
			return -1;
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (manager == null) {
			return;
		}
		if (mShow || isAdded() || isVisible()) {
			return;
		}
		mShow = true;

		FragmentTransaction transaction = manager.beginTransaction();
		// Any fragment already under the same tag is removed in the same transaction, so only one
		// stays attached under that tag.
		Fragment prev = manager.findFragmentByTag(tag);
		if (prev != null) {
			transaction.remove(prev);
		}
		try {
			// super.show is bypassed here, so the DialogFragment flags it would set are written by
			// reflection first; a missing field is only printed and the add still happens.
			reflectField();
			transaction.add(this, tag);
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			dismissAllowingStateLoss();
			mShow = false;
		}
	}

	private void reflectField() {
		try {
			Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
			mDismissed.setAccessible(true);
			mDismissed.set(this, false);
			Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
			mShownByMe.setAccessible(true);
			mShownByMe.set(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void dismiss() {
		dismissAllowingStateLoss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// With no dialog, showsDialog is turned off before the superclass runs, so it handles this
		// fragment as a plain one.
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void dismissAllowingStateLoss() {
		// A detached or hidden fragment is not dismissed; exceptions from the superclass are
		// printed, not thrown.
		if (isDetached() || isHidden()) {
			return;
		}

		try {
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isShow() {
		return mShow;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		mShow = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mShow = false;
	}

	@Override
	public ComponentHelpProvider getComponentHelp() {
		// This getter and the three below return null when there is no activity or it is not a
		// BaseActivity.
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return null;
		}
		if (activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			return baseActivity.getComponentHelp();
		}
		return null;
	}

	@Override
	public ComponentLookup getComponent() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return null;
		}
		if (activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			return baseActivity.getComponent();
		}
		return null;
	}

	@Override
	public EventPoster getPostComponentBus() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return null;
		}
		if (activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			return baseActivity.getPostComponentBus();
		}
		return null;
	}

	@Override
	public Marker getWrapper() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return null;
		}
		if (activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			return baseActivity.getWrapper();
		}
		return null;
	}

	@Override
	public void onStart() {
		// Below Lollipop, exceptions from super.onStart are caught and printed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			try {
				super.onStart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.onStart();
		}
	}
}
