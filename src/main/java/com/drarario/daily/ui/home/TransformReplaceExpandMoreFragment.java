/*
 * Hosts one TransformListFragment child in replace_root and a panel of followed topics in
 * replace_expand_more. loadApiData creates the child, gives it a header-expand listener and then
 * builds the panel. When the child's header sends expand data, the panel is filled and opened.
 * Loading, refresh and video callbacks are all forwarded to the child. createContentView has to
 * run first, because instanceExpandMoreView uses the container it looks up.
 */
package com.drarario.daily.ui.home;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.drarario.daily.UIHelper;
import com.drarario.daily.R;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.ui.header.RootHeaderView;
import com.drarario.daily.ui.home.expandmore.ExpandMoreController;
import com.drarario.daily.ui.home.expandmore.ExpandMoreData;
import com.drarario.daily.ui.home.expandmore.ExpandMoreFollowTopicsView;
import com.drarario.daily.ui.home.expandmore.ExpandMoreView;
import com.drarario.daily.util.Logger;

public class TransformReplaceExpandMoreFragment extends TransformUIFragment implements ExpandMoreController {

    private static final String TAG = TransformReplaceExpandMoreFragment.class.getSimpleName();;
    /**
     * The current child. It is null until loadApiData runs and is dropped in onDestroyView, and
     * the forwarding methods check it before every call.
     */
    private TransformUIFragment replacedFragment;

    private View rootView;

    private ViewGroup expandMoreContainer;

    private ExpandMoreView expandMoreView;

    private Tag currentTag = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(ViewGroup inflater, Bundle savedInstanceState) {
        // Inflated without a parent and returned as the fragment's content view.
        rootView = View.inflate(getActivity(), getLayoutId(), null);

        expandMoreContainer = (ViewGroup) rootView.findViewById(R.id.replace_expand_more);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (isNotNull(replacedFragment)) {
            replacedFragment = null;
        }
    }

    /**
     * replace - replaceRealFragment
     */
    protected void loadReplaceFragment(String where) {
        // The fragment's own arguments Bundle is handed to the child as is. Only a null bundle is
        // replaced by a new empty one.
        Bundle bundle = getArguments();
        TransformUIFragment uiFragment = null;

        // Every tag id, -1000 and -1001 included, gets a TransformListFragment.
        if (-1000 == getTagId() || -1001 == getTagId()) {
            uiFragment = createListFragment(bundle);
        } else {
            uiFragment = createListFragment(bundle);
        }
        // The listener is attached before the transaction, so expand events from the child reach
        // this container from the start.
        uiFragment.setHeaderExpandListener(new RootHeaderView.HeaderExpandListener() {

            @Override
            public void onExpandMoreData(ExpandMoreData ExpandMoreData) {
                super.onExpandMoreData(ExpandMoreData);
                // Ignored when the panel has not been built yet or the data is null. Otherwise the
                // data is set with the flag true and the panel opens.
                if (null != expandMoreView && null != ExpandMoreData) {
                    expandMoreView.setData(ExpandMoreData, true);
                    openExpandMoreView();
                }
            }
        });
        replacedFragment = uiFragment;
        replaceRealFragment(uiFragment);
    }

    private void replaceRealFragment(Fragment uiFragment) {
        if (null != uiFragment) {
            try {
                Logger.debug(TAG, "enter replaceRealFragment");
                FragmentTransaction fs = getChildFragmentManager().beginTransaction();
                fs.replace(R.id.replace_root, uiFragment);
                // commitAllowingStateLoss lets the swap go through even after state was saved, but
                // then the swap may not survive a restore. Any exception is only logged, and
                // replacedFragment stays set.
                fs.commitAllowingStateLoss();
            } catch (Exception err) {
                Logger.debug(TAG, err.getMessage());
            }
        }
    }

    public TransformListFragment createListFragment(Bundle bundle) {
        TransformListFragment fragment = new TransformListFragment();
        if (null == bundle) {
            bundle = new Bundle();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadApiData() {
        Bundle bundle = getArguments();
        loadReplaceFragment(TAG + ".onFirstTimeDataLoading");
        instanceExpandMoreView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transform_replace_expand_more;
    }

    /**
     * The list itself lives in the replaced child, so loading is forwarded to it.
     */
    @Override
    protected void loadData(boolean isLoadMore) {
        if (null != replacedFragment) {
            replacedFragment.loadData(isLoadMore);
        }
    }

    @Override
    protected void refreshData(boolean isLoadMore) {
        if (null != replacedFragment) {
            replacedFragment.refreshData(isLoadMore);
        }
    }

    @Override
    public void onVideoRequest(String source, boolean inLoading) {
        // The superclass runs first, then the child gets the same source and flag. onVideoResponse
        // follows the same order.
        super.onVideoRequest(source, inLoading);
        if (null != replacedFragment) {
            replacedFragment.onVideoRequest(source, inLoading);
        }
    }

    @Override
    public void onVideoResponse(String source, boolean inLoading) {
        super.onVideoResponse(source, inLoading);
        if (null != replacedFragment) {
            replacedFragment.onVideoResponse(source, inLoading);
        }
    }

    /**
     * The visibility, lazy-load and user-visibility hooks here are empty, and getSecondaryFragment
     * returns null.
     */
    protected void onVisibilityChanged(boolean visible) {

    }

    protected void onLazyLoad() {

    }

    protected Fragment getSecondaryFragment() {
        return null;
    }

    protected void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public View instanceExpandMoreView() {
        Logger.debug(TAG, "instanceExpandMoreView");
        // Removing old views first means repeated calls leave only one panel in the container.
        expandMoreContainer.removeAllViews();
        expandMoreView = new ExpandMoreFollowTopicsView(context);
        expandMoreView.setOnItemViewClickListener(new ExpandMoreView.OnItemViewClickListener() {

            @Override
            public void onItemClickWithPosition(View v, ExpandMoreData ExpandMoreData, int position) {
                if (null != ExpandMoreData.topics) {
                    // The position indexes the panel's topic list. The topic id -12135 goes to
                    // openTopicCategory with 0, and any other topic opens its own page.
                    Topic topic = ExpandMoreData.topics.get(position);
                    if (-12135 == topic.id) {
                        UIHelper.openTopicCategory(getActivity(), 0);
                    } else {
                        UIHelper.openTopicById(getActivity(), topic, null);
                    }
                }
            }

            @Override
            public void onItemClick(View v, ExpandMoreData ExpandMoreData) {
                // A plain item click only closes the panel.
                closeExpandMoreView();
            }
        });
        expandMoreContainer.addView(expandMoreView);

        return expandMoreView;
    }

    @Override
    public void openExpandMoreView() {
        Logger.debug(TAG, "openExpandMoreView");
        // The container is shown and then the panel's own open is called. closeExpandMoreView
        // hides the container and calls the panel's close.
        if (null != expandMoreContainer) {
            expandMoreContainer.setVisibility(View.VISIBLE);
        }
        if (null != expandMoreView) {
            expandMoreView.openExpandMoreView();
        }
    }

    @Override
    public void closeExpandMoreView() {
        Logger.debug(TAG, "closeExpandMoreView");
        if (null != expandMoreContainer) {
            expandMoreContainer.setVisibility(View.GONE);
        }
        if (null != expandMoreView) {
            expandMoreView.closeExpandMoreView();
        }
    }

}
