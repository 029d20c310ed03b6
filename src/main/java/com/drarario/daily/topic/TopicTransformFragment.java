/*
 * Abstract base fragment for topic pages that unpacks its arguments in onCreate into protected
 * fields for subclasses to read. It reads the topic, the category type and, when the stored object
 * is a TopicTag, the category term. The lifecycle overrides only delegate to the parent. Private
 * helpers build a key from a type and two tags, return the topic id, test whether the UI type is
 * RIGHT, and log the feature flags. The protected flags all start false.
 */
package com.drarario.daily.topic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTag;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.util.Logger;

public abstract class TopicTransformFragment extends SlidingBackFragment {
	private static final String TAG = TopicTransformFragment.class.getSimpleName();
	
	/**
	 * Argument keys. Of these only topicObjectKey is read in this class; onCreate also reads the
	 * category pages' "key_topic_tag_type" and "key_topic_tag_object".
	 */
	public static final String tagMajorObjectKey = "key_tag_major_object";
	public static final String tagObjectKey = "key_tag_object";
	public static final String topicObjectKey = "key_topic_object";
	
	/**
	 * Null when no arguments were given or the arguments carry no topic.
	 */
	protected Topic topic;
	// Category type of a hot-topics page, and its term when the page object is a TopicTag.
	protected String categoryType;
	protected TopicTag term;
	private String uKey;
	protected TransformParam transformParam2;
	
	/**
	 * Feature switches for subclasses; all start false and nothing in this class sets them.
	 */
	protected boolean useRecommendEngine = false;
	protected boolean offlineEnable = false;
	protected boolean loadMoreEnable = false;
	protected boolean extraEnable = false;
	protected boolean transformInsertEnable = false;
	protected boolean refreshEnable = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // Without arguments every field keeps its default, so topic, category type and term stay
        // null.
        if (extras != null ) {
        	topic = (Topic)extras.getSerializable(topicObjectKey);
        	categoryType = extras.getString("key_topic_tag_type");
        	Object termObject = extras.getSerializable("key_topic_tag_object");
        	// instanceof is false for null, so a missing or differently typed term leaves term
        	// null instead of throwing a ClassCastException.
        	if (termObject instanceof TopicTag) {
        		term = (TopicTag) termObject;
        	}
            Logger.debug(getClass().getSimpleName(), "onCreate.getArguments(): \n" + extras.toString());
        }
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
	public final long getTagId() {
		return 0;
	}
	
	/**
	 * 获取UKey
	 * @return
	 */
	private String currentUKey() {
		Logger.debug(getClass().getSimpleName(), "getUKey: mUKey = " + uKey );
		return uKey;
	}
	
	private void setUKey(String type, Tag majorTag, Tag tag) {
		// UIHelper builds the key from the type and both tags, and it is kept in uKey. currentUKey
		// returns it and printUIParams logs it.
		uKey = UIHelper.buildTagKey(type, majorTag, tag);
		Logger.debug(getClass().getSimpleName(), "setUKey: mUKey = " + uKey);
	}
	
	private static boolean isSubscribeType() {
		return false;
	}
	
	private static boolean showEmpty2() {
		return false;
	}

	private static boolean showEmpty() {
		return false;
	}
	
	private static boolean isDiscoveryTypeChecked() {
		return false;
	}
	
	private static boolean isUKeyEnabled() {
		return false;
	}
	
	private long getTopicId() {
		// A missing topic maps to id 0.
		return topic != null ? topic.id : 0;
	}
	
	private boolean isRightMode() {
		// Calling equalsIgnoreCase on the literal makes a null uiType give false, and "right" or
		// "Right" both count as a match.
		return "RIGHT".equalsIgnoreCase(uiType);
	}
	
	private void printUIParams(String tag) {
		// Logs four of the flags plus uKey, one per line, under a banner line that starts with the
		// caller's tag.
		StringBuffer BF = new StringBuffer();
		BF.append("mUseRecommendEngine: " + useRecommendEngine + "\n");
		BF.append("mOfflineEnable: " + offlineEnable + "\n");
		BF.append("mLoadMoreEnable: " + loadMoreEnable + "\n");
		BF.append("mTransformInsertEnable: " + transformInsertEnable + "\n");
		BF.append("mUKey: " + uKey + "\n");
		Logger.debug(TAG, tag + "\n" 
				+ "===================PrintUIparams==========================\n"
				+ BF.toString());
	}

}
