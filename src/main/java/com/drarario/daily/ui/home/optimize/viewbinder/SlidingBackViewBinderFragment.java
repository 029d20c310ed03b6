/*
 * Hosts a ViewBinderFragment as a child of this sliding-back fragment and routes the child's
 * refresh and load-more callbacks to the subclass, which implements both listeners. onViewCreated
 * either reuses the child found by its tag, or creates one, copies this fragment's arguments into
 * it and adds it through addFragment. A lazily built main-thread Handler lives until onDestroy
 * clears it.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

/**
 * 封装ViewBinderFragment，支持侧滑返回
 */
public abstract class SlidingBackViewBinderFragment extends SlidingBackFragment
        implements com.aspsine.swipetoloadlayout.OnLoadMoreListener, com.aspsine.swipetoloadlayout.OnRefreshListener {
    // Fragment ViewBinder
    public ViewBinderView viewBinder;

    // 主线程 Handler
    private Handler handler;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ViewBinderView
        Fragment existing = getChildFragmentManager().findFragmentByTag(ViewBinderFragment.class.getSimpleName());
        // The lookup tag is the class simple name, the same tag addFragment gives a
        // ViewBinderFragment, so a child already held by the child FragmentManager after
        // recreation is reused rather than added twice.
        ViewBinderFragment binderFragment = existing instanceof ViewBinderFragment
                ? (ViewBinderFragment) existing : new ViewBinderFragment();
        viewBinder = binderFragment;
        // Listeners are set before the early return so a reused child also reports to this
        // instance.
        binderFragment.setOnRefreshListener(this);
        binderFragment.setOnLoadMoreListener(this);
        // A reused child keeps its existing arguments; the copy and add below run only for a new
        // child.
        if (binderFragment == existing) {
            return;
        }

        Bundle parentArgs = getArguments();
        if (parentArgs != null) {
            Bundle args = binderFragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            // A parent key overwrites any child argument of the same name.
            args.putAll(parentArgs);
            binderFragment.setArguments(args);
        }

        addFragment(binderFragment, null);
    }

    @Override
    public final Handler getMainHandler() {
        if (handler == null) {
            // Bound to the main looper, so posted work runs on the UI thread whichever thread
            // calls.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Handler Recycle
        if (isNotNull(handler)) {
            // A null token removes every pending callback and message, so delayed work cannot run
            // after destruction; a later getMainHandler call builds a fresh Handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void addFragment(Fragment fragment, Bundle args) {
        if (null != args) {
            Bundle fragmentArgs = fragment.getArguments();
            if (fragmentArgs == null) {
                fragmentArgs = new Bundle();
            }
            fragmentArgs.putAll(args);
            fragment.setArguments(fragmentArgs);
        }

        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.add(R.id.fragment_binder_view, fragment, fragment.getClass().getSimpleName());
            ft.addToBackStack(fragment.getClass().getSimpleName());
            // Commits even after state was saved, where commit would throw; other failures are
            // only logged.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), e);
        }
    }
}
