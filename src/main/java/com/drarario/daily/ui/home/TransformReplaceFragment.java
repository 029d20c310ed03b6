/*
 * A container that shows the major tag's sub tags in a HomeNavigationUnderView and puts a new
 * child list fragment into replace_root whenever a different sub tag is chosen. The choice can
 * come from the navigation or from the expand-more sub-tag panel. resetUIAtSubTabClicked writes
 * the chosen tag into transformParam and the arguments bundle, then picks a list or recycler child
 * by the tag's type. loadApiData asks the navigation to act on its first sub tag and then builds
 * the panel. Loading, refresh and video callbacks go to the current child, and video sources are
 * rewritten to the current tag's UI key.
 */
package com.drarario.daily.ui.home;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.drarario.daily.R;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.home.expandmore.ExpandMoreController;
import com.drarario.daily.ui.home.expandmore.ExpandMoreData;
import com.drarario.daily.ui.home.expandmore.ExpandMoreSubTagsView;
import com.drarario.daily.ui.home.expandmore.ExpandMoreView;
import com.drarario.daily.util.Logger;

/**
 * 只保留主 Tab 和二级 Tab 功能，
 * 二级 Tab 支持 扩展更多Tab 功能
 */
public class TransformReplaceFragment extends TransformUIFragment implements ExpandMoreController {

    private static final String TAG = TransformReplaceFragment.class.getSimpleName();

    /**
     * The child for currentTag. It is null until the first sub tag is applied, and is cleared in
     * onDestroyView.
     */
    private TransformUIFragment replacedFragment;

    private View rootView;

    protected HomeNavigationUnderView navigationView;

    private ViewGroup expandMoreContainer;

    private ExpandMoreView expandMoreView;

    /**
     * The sub tag whose child is shown. Choosing it again does not rebuild anything, and it is
     * reset when the view is destroyed.
     */
    private Tag currentTag = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(ViewGroup inflater, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), getLayoutId(), null);

        expandMoreContainer = (ViewGroup) rootView.findViewById(R.id.replace_expand_more);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navigationView = (HomeNavigationUnderView) view.findViewById(R.id.navigation_under);

        navigationView.setVisibility(transformParam.subTagEnable ? View.VISIBLE : View.GONE);
        navigationView.setHomeNavigationTagClickedListener(new HomeNavigationUnderView.UnderViewTagListener() {

            @Override
            public void onTagSelected() {
                // The position is the first sub tag with selectEnable set. When none has it, -1
                // gives a null tag, and resetUIAtSubTabClicked returns without change.
                int position = selectedSubTagPosition();
                Tag bottomTag = position >= 0 ? getMajorTag().tags.get(position) : null;
                String where = "onSubTagClicked";
                resetUIAtSubTabClicked(position, bottomTag, where);
            }

            @Override
            public void onTagsOpened() {
                // The panel lists the major tag's sub tags. Without a major tag or sub tags the
                // open request is ignored.
                Tags tags = null != getMajorTag() ? getMajorTag().tags : null;
                if (null == tags) {
                    return;
                }

                ExpandMoreData data = new ExpandMoreData();
                data.tags = tags;

                // Nothing opens if the panel has not been built yet. loadApiData is where it gets
                // built.
                if (null != expandMoreView && null != data) {
                    expandMoreView.setData(data);
                    openExpandMoreView();
                }
            }
        });
        // Tags are handed to the navigation only when the major tag has them.
        if (null != getMajorTag() && null != getMajorTag().tags) {
            navigationView.setTags(getMajorTag().tags);
        }

        // This overrides the visibility set from transformParam.subTagEnable above. Navigation shows only
        // when the major tag has more than one sub tag, so a single sub tag hides it.
        boolean bottomNavigationEnable = null != getMajorTag() && null != getMajorTag().tags
                && getMajorTag().tags.size() > 1;
        navigationView.setVisibility(bottomNavigationEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is cleared before the view reference is dropped, so a destroyed view no
        // longer calls into this fragment.
        if (isNotNull(navigationView)) {
            navigationView.setHomeNavigationTagClickedListener(null);
            navigationView = null;
        }

        if (isNotNull(replacedFragment)) {
            replacedFragment = null;
        }
        // Resetting this means that after the view is rebuilt the same sub tag is not skipped by
        // the same-tag check.
        currentTag = null;
    }

    /**
     * replace - notifyResetUIAtSubtabClicked
     */
    protected void resetUIAtSubTabClicked(int position, Tag bottomTag, String where) {
        String clickinfo = "clicked: " + position + " - " + String.valueOf(bottomTag) + " - " + where;
        Logger.debug(TAG, "notifyResetUIAtSubtabClicked: " + clickinfo);
        if (null == bottomTag) {
            return;
        }

        // Choosing the sub tag already shown does nothing. For example, tapping tag 5 twice
        // creates only one child.
        if (null != currentTag && currentTag.tagId == bottomTag.tagId) {
            return;
        }

        String resetinfo = "MajorTag: " + (null == getMajorTag() ? "NULL" : getMajorTag().toString()) + "\n";
        resetinfo += "ReplacedTag: " + (null == getReplacedTag() ? "NULL" : getReplacedTag().toString()) + "\n";
        Logger.debug(TAG, "notifyResetUIAtSubtabClicked: Reset Before -> " + resetinfo);

        // currentTag, transformParam.tag and the param are updated before the child is created, so the new
        // child reads the chosen tag from the bundle.
        currentTag = bottomTag;
        transformParam.tag = bottomTag;
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The param stored under key_transform_param_object gets the major tag and the chosen
            // tag, and is put back under the same key. If there is no stored param, null is
            // stored.
            TransformParam transformParam = (TransformParam) bundle.getSerializable("key_transform_param_object");
            if (null != transformParam) {
                transformParam.majorTag = getMajorTag();
                transformParam.tag = bottomTag;
            }
            bundle.putSerializable("key_transform_param_object", transformParam);
        }
        TransformUIFragment uiFragment = null;

        // Timeline tags get a list child, waterfall tags a recycler child, and every other type a
        // list child.
        if (bottomTag.typeTimeline()) {
            uiFragment = createListFragment(bundle);
        } else if (bottomTag.typeWaterfall()) {
            uiFragment = createRecyclerFragment(bundle);
        } else {
            uiFragment = createListFragment(bundle);
        }

        replacedFragment = (TransformUIFragment) uiFragment;

        // As in the other container, the swap is committed allowing state loss and any exception
        // is only logged, while replacedFragment is already set.
        replaceRealFragment(uiFragment);

        resetinfo = "MajorTag: " + (null == getMajorTag() ? "NULL" : getMajorTag().toString()) + "\n";
        resetinfo += "ReplacedTag: " + (null == getReplacedTag() ? "NULL" : getReplacedTag().toString()) + "\n";
        Logger.debug(TAG, "notifyResetUIAtSubtabClicked: Reset After -> " + resetinfo);
    }

    private void replaceRealFragment(Fragment uiFragment) {
        if (null != uiFragment) {
            try {
                Logger.debug(TAG, "enter replaceRealFragment");
                FragmentTransaction fs = getChildFragmentManager().beginTransaction();
                fs.replace(R.id.replace_root, uiFragment);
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

    /**
     * Recycler children always get loadMoreEnable = false. The change is made on a copy of the
     * param, so children created later from the same bundle are not affected.
     */
    public TransformRecyclerFragment createRecyclerFragment(Bundle bundle) {
        TransformRecyclerFragment fragment = new TransformRecyclerFragment();
        if (null == bundle) {
            bundle = new Bundle();
        }
        // This Bundle copy is shallow, so the param inside still refers to the shared object until
        // copyParam replaces it.
        bundle = new Bundle(bundle);
        TransformParam transformParam = copyParam((TransformParam) bundle.getSerializable("key_transform_param_object"));
        if (null != transformParam) {
            transformParam.loadMoreEnable = false;
        }
        bundle.putSerializable("key_transform_param_object", transformParam);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Deep-copies the param by a Java serialization round trip. A null param comes back as null.
     * On any failure the same object is returned, and the later loadMoreEnable change then lands
     * on the shared param.
     */
    private static TransformParam copyParam(TransformParam param) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(param);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (TransformParam) in.readObject();
        } catch (Exception err) {
            return param;
        }
    }

    @Override
    public void loadApiData() {
        // Asks the navigation to act on its first sub tag. With no navigation view, no child is
        // created here.
        if (null != navigationView) {
            navigationView.invokeOnFirstSubTagClicked();
        }
        // Built after the navigation call, and the panel replaces any panel built before.
        instanceExpandMoreView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transform_replace;
    }

    /**
     * The list itself lives in the replaced child, so loading is forwarded to it. Before a sub tag
     * is chosen there is no child and nothing loads.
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

    private Tag getMajorTag() {
        // Null when there is no transformParam. getReplacedTag returns null in the same case.
        return transformParam != null ? transformParam.majorTag : null;
    }

    private Tag getReplacedTag() {
        return transformParam != null ? transformParam.tag : null;
    }

    /**
     * Index of the sub tag the navigation marked selected, or -1 when none is.
     */
    private int selectedSubTagPosition() {
        Tag major = getMajorTag();
        if (null == major || null == major.tags) {
            return -1;
        }
        // The first sub tag with selectEnable wins, even if later ones have it too.
        for (int i = 0; i < major.tags.size(); i++) {
            if (major.tags.get(i).selectEnable) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onVideoRequest(String source, boolean inLoading) {
        super.onVideoRequest(source, inLoading);
        // Before any sub tag is applied there is no current tag, and the event goes no further
        // than the superclass.
        if (null == currentTag) {
            return;
        }
        // The caller's source is replaced by the current tag's UI key, so the child always
        // receives its own tag's key. onVideoResponse does the same.
        source = makeUiKey(currentTag.tagId);

        if (null != replacedFragment) {
            replacedFragment.onVideoRequest(source, inLoading);
        }
    }

    @Override
    public void onVideoResponse(String source, boolean inLoading) {
        super.onVideoResponse(source, inLoading);
        if (null == currentTag) {
            return;
        }
        source = makeUiKey(currentTag.tagId);

        if (null != replacedFragment) {
            replacedFragment.onVideoResponse(source, inLoading);
        }
    }

    /**
     * These visibility and lazy-load hooks are empty, and getSecondaryFragment returns null.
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
        // Old views are removed first so only one sub-tag panel stays in the container.
        expandMoreContainer.removeAllViews();
        expandMoreView = new ExpandMoreSubTagsView(context);
        expandMoreView.setOnItemViewClickListener(new ExpandMoreView.OnItemViewClickListener() {

            @Override
            public void onItemClickWithPosition(View v, ExpandMoreData ExpandMoreData, int position) {
                if (null != ExpandMoreData && null != ExpandMoreData.tags) {
                    // The position indexes the panel's sub tags. The chosen tag is applied first,
                    // then the navigation scrolls to the same index so both show the same tab.
                    Tag tag = ExpandMoreData.tags.get(position);
                    resetUIAtSubTabClicked(position, tag, "ExpandMoreSubTagsView.onItemClick");
                    // 选中当前 Tab
                    if (null != navigationView) {
                        navigationView.smoothScrollToNavigationPosition(position);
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
        // Shows the container, then calls the panel's own open. Closing reverses both steps.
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
