/*
 * Wraps the dialog fragment's show and dismiss paths so that repeated, failing or late calls are
 * ignored or logged instead of crashing. The mShow flag is set at the start of either show
 * overload and cleared when the dialog is dismissed, its view is destroyed or the show attempt
 * throws. Dismissal always goes through the state-loss path, and exceptions there are printed
 * rather than rethrown. The four component accessors forward to the hosting activity when it is a
 * BaseActivity.
 */
package android.support.v4.app;

import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.Nullable;

import sg.bigo.core.base.BaseActivity;
import sg.bigo.core.component.ComponentHelpProvider;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.event.EventPoster;
import sg.bigo.core.component.registry.ComponentLookup;
import sg.bigo.core.component.marker.Marker;

public class CompatDialogFragment extends DialogFragment implements ComponentHost {

    /**
     * True from the moment a show call passes its guard until onDismiss, onDestroyView or a failed
     * show resets it, so a second show in between returns without effect.
     */
    private volatile boolean mShow = false;

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (transaction == null) return -1;

        // Refuses to show again while already showing, added or visible; this overload signals
        // that refusal with -1.
        if (mShow || isAdded() || isVisible()) return -1;
        mShow = true;
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed commit must reset the flag, or every later show would be refused.
            mShow = false;
            dismissAllowingStateLoss();
        }
        return -1;
    }

    @Override
    public void show(@Nullable FragmentManager manager, String tag) {
        if (manager == null) return;

        if (mShow || isAdded() || isVisible()) return;
        mShow = true;

        FragmentTransaction ft = manager.beginTransaction();
        // Any fragment already under the same tag is removed in the same transaction, so the new
        // dialog replaces it instead of stacking.
        Fragment f = manager.findFragmentByTag(tag);
        if (null != f) {
            ft.remove(f);
        }

        try {
            // These inherited DialogFragment flags are set by hand because this overload adds the
            // fragment itself rather than calling the base show.
            mDismissed = false;
            mShownByMe = true;
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            mShow = false;
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Routing dismiss here means callers never hit the state-checked commit path.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Nothing to dismiss once detached or hidden, so the base call is skipped.
        if (isDetached() || isHidden()) return;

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

    /**
     * Each of the four accessors returns null when there is no activity or it is not a
     * BaseActivity, so callers must handle null.
     */
    @Nullable
    @Override
    public ComponentHelpProvider getComponentHelp() {
        FragmentActivity a = getActivity();
        if (null == a) return null;
        if (a instanceof BaseActivity) {
            return ((BaseActivity) a).getComponentHelp();
        }
        return null;
    }

    @Nullable
    @Override
    public ComponentLookup getComponent() {
        FragmentActivity a = getActivity();
        if (null == a) return null;
        if (a instanceof BaseActivity) {
            return ((BaseActivity) a).getComponent();
        }
        return null;
    }

    @Nullable
    @Override
    public EventPoster getPostComponentBus() {
        FragmentActivity a = getActivity();
        if (null == a) return null;
        if (a instanceof BaseActivity) {
            return ((BaseActivity) a).getPostComponentBus();
        }
        return null;
    }

    @Override
    public Marker getWrapper() {
        FragmentActivity a = getActivity();
        if (null == a) return null;
        if (a instanceof BaseActivity) {
            return ((BaseActivity) a).getWrapper();
        }
        return null;
    }

    @Override
    public void onStart() {
        // Below Lollipop, exceptions from the base onStart are printed and swallowed; on newer
        // versions they propagate.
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
