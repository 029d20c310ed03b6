/*
 * Test screen that inflates its own layout, hosts a ViewBinderFragment as a child and answers the
 * child's refresh and load-more callbacks by replaying its update animation two seconds later.
 * onViewCreated wires the title bar's right button, then reuses or creates the child and adds it
 * only when it is new. The delayed work is posted through the base class's main Handler.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class TestViewBinderFragment extends SlidingBackFragment implements com.aspsine.swipetoloadlayout.OnLoadMoreListener,
        com.aspsine.swipetoloadlayout.OnRefreshListener {
    private static final String TAG = TestViewBinderFragment.class.getSimpleName();

    private Fragment fragment;

    private ViewBinderView viewBinder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View createContentView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // Inflated with no parent; this layout must contain the fragment_binder_view container
        // that addFragment adds the child into.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_test_view_binder, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // titleBar comes from the base class and may be null, so the click handler is set only
        // when it exists.
        if (titleBar != null) {
            titleBar.setRightClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    onVideoResponse(makeUiKey(getTagId()), true);
                }
            });
        }

        // testViewBinder
        ViewBinderFragment binderFragment = (ViewBinderFragment) getChildFragmentManager()
                .findFragmentByTag(ViewBinderFragment.class.getSimpleName());
        // The child is found by the tag addFragment gives it, its class simple name; a child that
        // survives recreation is reused and not added again, so only one instance sits in the
        // container.
        boolean restored = binderFragment != null;
        if (!restored) {
            binderFragment = new ViewBinderFragment();
        }
        viewBinder = binderFragment;
        // Set on both new and reused children so the callbacks reach this instance.
        viewBinder.setOnRefreshListener(TestViewBinderFragment.this);
        viewBinder.setOnLoadMoreListener(TestViewBinderFragment.this);

        if (!restored) {
            addFragment(binderFragment, null);
        }
    }

    private void addFragment(Fragment fragment, Bundle args) {
        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.add(R.id.fragment_binder_view, fragment, fragment.getClass().getSimpleName());
            ft.addToBackStack(fragment.getClass().getSimpleName());
            // Commits even if state is already saved instead of throwing; any exception from the
            // transaction is logged under TAG rather than rethrown.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public final void loadApiData() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        // A refresh is answered after 2000 ms: a pull at time t animates at t plus two seconds,
        // with no data loaded in between.
        getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Checked when the runnable runs, two seconds after it was posted, rather than
                // when it was posted.
                if (viewBinder != null) {
                    viewBinder.notifyUpdateAnimation();
                }
            }
        }, 2000L);
    }

    @Override
    public void onLoadMore() {
        // Load-more follows the same two-second delayed path as onRefresh.
        getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (viewBinder != null) {
                    viewBinder.notifyUpdateAnimation();
                }
            }
        }, 2000L);
    }
}
