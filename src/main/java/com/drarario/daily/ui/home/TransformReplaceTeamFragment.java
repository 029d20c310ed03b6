/*
 * Hosts one replaceable child fragment for the inherited transformParam's major tag, and forwards
 * loading, refreshing and video request/response events to that child. loadApiData calls
 * replaceFragmentForTag, which picks a list or recycler child from the tag type. It hands the
 * child this fragment's own arguments, with the TransformParam updated. It then swaps the child
 * into R.id.replace_root through the child fragment manager. The lastTag and replaceFragment
 * fields carry state between these calls. lastTag stops a second swap for the same tagId, and
 * onDestroyView clears it so the next load builds a new child.
 */
package com.drarario.daily.ui.home;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.drarario.daily.R;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.util.Logger;

/**
 * 讲一个ui tab的fragment进行切换
 */
public class TransformReplaceTeamFragment extends TransformUIFragment {

    private static final String TAG = TransformReplaceTeamFragment.class.getSimpleName();
    private View contentView;

    /**
     * Found and hidden in onViewCreated. This class never shows it again.
     */
    protected HomeNavigationUnderView navigationUnderView;
    private ViewGroup expandMoreView;

    /**
     * Tag of the child that was last swapped in. Only its tagId is compared, and it also supplies
     * the key for forwarded video events.
     */
    private Tag lastTag = null;
    private Tag currentTag = null;

    /**
     * Target of every forwarded call. It stays null until the first replacement, so forwarding
     * before then does nothing.
     */
    private TransformUIFragment replaceFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View createContentView(ViewGroup group, Bundle savedInstanceState) {
        contentView = View.inflate(getActivity(), getLayoutId(), null);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navigationUnderView = (HomeNavigationUnderView) view.findViewById(R.id.navigation_under);
        navigationUnderView.setVisibility(View.GONE);
        expandMoreView = (ViewGroup) view.findViewById(R.id.replace_expand_more);
        expandMoreView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isNotNull((Object) replaceFragment)) {
            replaceFragment = null;
        }
        // With lastTag cleared, the next replaceFragmentForTag after the view is rebuilt creates a
        // child again instead of returning early on a matching tagId.
        lastTag = null;
    }

    // 根据tab当前展示的frament
    protected void replaceFragmentForTag() {
        // currentTag is the major tag itself, so para.majorTag and para.tag below end up set to
        // the same object.
        currentTag = getMajorTag();
        if (currentTag == null)
            return;

        // A repeat call for the same tagId is a no-op. For example, two loadApiData calls while
        // the major tag id stays 5 replace the child only once.
        if (lastTag != null && lastTag.tagId == currentTag.tagId)
            return;

        Bundle bundle = getArguments();
        if (bundle != null) {
            TransformParam para = (TransformParam) bundle.getSerializable("key_transform_param_object");
            if (para != null) {
                para.majorTag = getMajorTag();
                para.tag = currentTag;
            }

            // The param is written back under the same key; if the key was absent, null is stored
            // there.
            bundle.putSerializable("key_transform_param_object", para);
        }

        TransformUIFragment fragment = null;

        // Timeline tags and any type that is neither timeline nor waterfall get a list child; only
        // waterfall gets a recycler child.
        if (currentTag.typeTimeline()) {
            fragment = createListFragment(bundle);
        } else if (currentTag.typeWaterfall()) {
            fragment = createRecyclerFragment(bundle);
        } else {
            fragment = createListFragment(bundle);
        }

        replaceFragment = fragment;
        // The swap goes through commitAllowingStateLoss, which does not throw after the host's
        // state is saved but may be lost on restore. Any other exception is only logged.
        replaceRealFragment(fragment);
        // Set even if the transaction failed inside replaceRealFragment, because that method
        // catches the exception, so a retry with the same tagId is skipped.
        lastTag = currentTag;
    }

    private void replaceRealFragment(Fragment fragment) {
        try {
            if (fragment != null) {
                Logger.debug(TAG, "enter replaceRealFragment");
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.replace_root, fragment);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        }
    }

    public TransformListFragment createListFragment(Bundle bundle) {
        TransformListFragment fragment = new TransformListFragment();
        // A null bundle becomes an empty one, so the child always has non-null arguments.
        if (bundle == null) {
            bundle = new Bundle();
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    public TransformRecyclerFragment createRecyclerFragment(Bundle bundle) {
        TransformRecyclerFragment fragment = new TransformRecyclerFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }

        TransformParam para = (TransformParam) bundle.getSerializable("key_transform_param_object");
        if (para != null) {
            // Waterfall children get load-more switched off in the shared param before the bundle
            // is attached.
            para.loadMoreEnable = false;
        }
        bundle.putSerializable("key_transform_param_object", para);

        fragment.setArguments(bundle);

        return fragment;
    }

    protected void onSwitchStateChanged(boolean switchTo) {
    }

    protected void onRefreshStateChanged(boolean startRefresh) {
    }

    protected Fragment getHeaderFragment() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transform_replace;
    }

    protected void onPrepareContent() {
    }

    @Override
    public void loadApiData() {
        // Loading API data here only picks and swaps the child; the actual data loading is done by
        // that child.
        replaceFragmentForTag();
    }

    /**
     * The list itself lives in the replaced child, so loading is forwarded to it.
     */
    @Override
    protected void loadData(boolean isLoadMore) {
        if (replaceFragment != null) {
            replaceFragment.loadData(isLoadMore);
        }
    }

    @Override
    protected void refreshData(boolean isLoadMore) {
        if (replaceFragment != null) {
            replaceFragment.refreshData(isLoadMore);
        }
    }

    private Tag getMajorTag() {
        return transformParam != null ? transformParam.majorTag : null;
    }

    @Override
    public void onVideoRequest(final String tag, final boolean refreshBtnVisible) {
        super.onVideoRequest(tag, refreshBtnVisible);

        if (lastTag == null) {
            return;
        }
        // The child receives a key built from lastTag's id, not the incoming tag. Before any
        // replacement lastTag is null and nothing is forwarded.
        final String majorTagId = makeUiKey(lastTag.tagId);
        if (replaceFragment != null) {
            replaceFragment.onVideoRequest(majorTagId, refreshBtnVisible);
        }
    }

    @Override
    public void onVideoResponse(final String tag, final boolean refreshBtnVisible) {
        super.onVideoResponse(tag, refreshBtnVisible);

        if (lastTag == null) {
            return;
        }
        final String majorTagId = makeUiKey(lastTag.tagId);
        if (replaceFragment != null) {
            replaceFragment.onVideoResponse(majorTagId, refreshBtnVisible);
        }
    }
}
