/*
 * Base for feed fragments driven by the inherited transformParam. onCreate copies its topic into
 * the topic field, and once the view exists, uKey is built from uiType and the enabled major and
 * plain tags. The getters return 0 or null when transformParam is null or the matching tag is
 * disabled. The isTag helpers compare the enabled tag's id with fixed values.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.util.Logger;

public abstract class TransformFragment extends UserReleaseToFragment {

    private static final String TAG = TransformFragment.class.getSimpleName();
    private String uKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the getters below, this reads transformParam without a null check, so it must
        // already be non-null here or onCreate throws.
        topic = transformParam.topic;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built once the view exists, from the tags enabled at that point; getUKey returns null
        // before this runs.
        uKey = UIHelper.buildTagKey(uiType, getEnabledMajorTag(), getEnabledTag());
        Logger.debug(getClass().getSimpleName(), "setUKey: mUKey = " + uKey);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final String getUKey() {
        Logger.debug(getClass().getSimpleName(), "getUKey: mUKey = " + uKey);
        return uKey;
    }

    private void updateUKey(String uiType, Tag tag, Tag major) {
        uKey = UIHelper.buildTagKey(uiType, tag, major);
        Logger.debug(getClass().getSimpleName(), "setUKey: mUKey = " + uKey);
    }

    /**
     * 话题流对应的话题 id，没有话题时为 0
     */
    protected final long getTopicTagId() {
        return transformParam != null ? transformParam.topicId() : 0;
    }

    @Override
    public final long getTagId() {
        if (transformParam != null) {
            return transformParam.tagId();
        }
        return 0;
    }

    protected final long getTopicId() {
        if (transformParam != null) {
            return transformParam.topicId();
        }
        return 0;
    }

    /**
     * Returns null when the major tag is disabled, even if one is stored.
     */
    public final Tag getEnabledMajorTag() {
        if (transformParam != null && transformParam.majorTagEnable()) {
            return transformParam.majorTag;
        }
        return null;
    }

    public final Tag getEnabledTag() {
        if (transformParam != null && transformParam.tagEnable()) {
            return transformParam.tag;
        }
        return null;
    }

    public static final String topicObjectKey = "key_topic_object";

    /**
     * tagId() is compared only after getEnabledTag() has confirmed a non-null param with its tag
     * enabled, so a disabled tag whose id is -100 still yields false.
     */
    protected final boolean isTagMinus100() {
        return getEnabledTag() != null && -100 == transformParam.tagId();
    }

    private boolean isTagMinus1000Or1001() {
        return getEnabledTag() != null && (-1000 == transformParam.tagId() || -1001 == transformParam.tagId());
    }

    protected final boolean isTag8() {
        return getEnabledTag() != null && 8 == transformParam.tagId();
    }

    private boolean isTagMinus8() {
        return getEnabledTag() != null && -8 == transformParam.tagId();
    }

    private boolean isTagMinus102() {
        return getEnabledTag() != null && -102 == transformParam.tagId();
    }

    protected final boolean isTag30() {
        return getEnabledTag() != null && 30 == transformParam.tagId();
    }

    protected final boolean isRightSide() {
        return "RIGHT".equalsIgnoreCase(uiType);
    }

    /**
     * Logs the function name followed by a fixed banner line; no parameter values are included.
     */
    protected static void printUiParams(String function) {
        StringBuilder builder = new StringBuilder();
        builder.append("===================PrintUIparams==========================" + "\n");
        Logger.debug(TAG, function + "\n" + builder.toString());
    }

}
