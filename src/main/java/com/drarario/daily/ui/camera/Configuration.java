/*
 * Holds the options a caller passes when opening the camera screen. These cover which screens back
 * navigation may return to, whether entry came from a push, where the request came from, and the
 * ids or topic a captured image is released to. Instances are made only through the nested
 * Builder, whose setters chain and whose build copies the current values into a new Configuration.
 * Both classes are Serializable, and after build only the three release ids can still change.
 */
package com.drarario.daily.ui.camera;

import com.drarario.daily.FSMain;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.settings.SettingFragment;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.topic.TopicDetailFragment;
import com.drarario.daily.topic.xueyuan.TeamDetailFragment;
import com.drarario.daily.topic.xueyuan.TeamListFragment;
import com.drarario.daily.user.info.UserCenterDataFragment;

import java.io.Serializable;

public final class Configuration implements Serializable {
	final boolean mBackHome;
	final boolean mBackXueyuan;
	final boolean mBackTopicDetail;
	final boolean mFromPush;
	private String mTargetUIBack;
	final int mCameraRequestFrom;
	final long mActiveId;
	/**
	 * Release ids are not final: setters below let them change after build, unlike every other
	 * field.
	 */
	long mReleaseToTopicId;
	long mReleaseToThemeId;
	long mReleaseToPostId;
	/**
	 * Java serialization of a Configuration succeeds only if this topic is null or itself
	 * Serializable.
	 */
	private Topic mTopic;

	/**
	 * Request-source codes stored in mCameraRequestFrom; toString maps each one to its name.
	 */
	public static final int FROM_NORMAL = 0;
	public static final int FROM_ACTIVE = 1;
	public static final int FROM_IMAGES = 2;
	public static final int FROM_USER_AVATAR = 3;
	/**
	 * 帖子评论页发布图片
	 */
	public static final int FROM_COMMENT_IMAGES = 4;

	/**
	 * getSimpleName gives the unqualified class name, so each constant is a plain string such as
	 * MainFragment.
	 */
	public static final String UIFSMain = FSMain.class.getSimpleName();
	public static final String UIMainFragment = MainFragment.class.getSimpleName();
	public static final String UIXueyuanFragment = TeamListFragment.class.getSimpleName();
	public static final String UITopicDetailFragment = TopicDetailFragment.class.getSimpleName();
	public static final String UITeamDetailFragment = TeamDetailFragment.class.getSimpleName();
	public static final String UISettingsFragment = SettingFragment.class.getSimpleName();
	public static final String UICenterDataFragment = UserCenterDataFragment.class.getSimpleName();
	
	
	/**
	 * Private, so Builder.build is the only way in; values are copied once, so later builder calls
	 * don't change this instance, though the Topic reference is shared.
	 */
	private Configuration(Builder builder) {
		this.mBackHome = builder.backHome;
		this.mBackXueyuan = builder.backXueyuan;
		this.mBackTopicDetail = builder.backTopicDetail;
		this.mFromPush = builder.fromPush;
		this.mTargetUIBack = builder.targetUIBack;
		this.mCameraRequestFrom = builder.cameraFrom;
		this.mActiveId = builder.activeid;
		this.mReleaseToTopicId = builder.topicid;
		this.mReleaseToThemeId = builder.themeid;
		this.mReleaseToPostId = builder.postid;
		this.mTopic = builder.mTopic;
	}

	public final boolean backHomeEnable() {
		return this.mBackHome;
	}
	
	public final boolean backXueyuanEnable() {
		return this.mBackXueyuan;
	}
	
	public final boolean backTopicDetailEnable() {
		return this.mBackTopicDetail;
	}
	
	/**
	 * 是否是从push进来的
	 */
	public final boolean backFromPush() {
		return mFromPush;
	}
	
	public final int cameraRequestFrom() {
		return this.mCameraRequestFrom;
	}
	
	public final long getActiveId() {
		return this.mActiveId;
	}
	
	public final long getReleaseToTopicId() {
		return this.mReleaseToTopicId;
	}
	
	public final void setReleaseToTopicId(long topicId) {
		this.mReleaseToTopicId = topicId;
	}
	
	public final long getReleaseToThemeId() {
		return this.mReleaseToThemeId;
	}
	
	public final void setReleaseToThemeId(long themeId) {
		this.mReleaseToThemeId = themeId;
	}
	
	public final long getReleaseToPostId() {
		return this.mReleaseToPostId;
	}
	
	public final void setReleaseToPostId(long postId) {
		this.mReleaseToPostId = postId;
	}
	
	/**
	 * Null unless the builder set a back target.
	 */
	public final String getTargetUIBack() {
		return this.mTargetUIBack;
	}
	
	public final Topic getReleaseTopic() {
		return this.mTopic;
	}

	@Override
	public final String toString() {
		int from = this.cameraRequestFrom();
		String fromval = "FROM_NORMAL";
		// An unknown code keeps the initial FROM_NORMAL label, so the text can't tell it from a
		// real FROM_NORMAL.
		switch (from) {
		case FROM_IMAGES:
			fromval = "FROM_IMAGES";
			break;
		case FROM_ACTIVE:
			fromval = "FROM_ACTIVE";
			break;
		case FROM_NORMAL:
			fromval = "FROM_NORMAL";
			break;
		case FROM_USER_AVATAR:
			fromval = "FROM_USER_AVATAR";
			break;
		case FROM_COMMENT_IMAGES:
			fromval = "FROM_COMMENT_IMAGES";
			break;
		default:
			break;
		}
		
		String backHome = "backHome = " + this.backHomeEnable();
		String backXueyuan = "backXueyuan = " + this.backXueyuanEnable();
		String backTopicDetail = "backTopicDetail = " + this.backTopicDetailEnable();
		String activeid = "activeid = " + this.getActiveId();
		String topicid = "releaseToTopicId = " + this.getReleaseToTopicId();
		String postid = "releaseToPostId = " + this.getReleaseToPostId();
		String cameraFrom = "cameraFrom = " + fromval;
		String targetUIBack = "targetUIBack = " + this.getTargetUIBack();
		// One field per line, between two rule lines.
		String ret = "\n=================================================\n";
		ret += backHome + "\n"
			+ backXueyuan + "\n"
			+ backTopicDetail + "\n"
			+ activeid + "\n"
			+ topicid + "\n"
			+ postid + "\n"
			+ cameraFrom + "\n"
			+ targetUIBack;
		ret += "\n=================================================\n";
		
		return ret;
	}
	

	/**
	 * Every setter returns this so calls chain; build may be called more than once, each time
	 * making a new Configuration from the current values.
	 */
	public static class Builder implements Serializable {
		/**
		 * Defaults: all flags false, source FROM_NORMAL, all ids 0, and the back target and topic
		 * null.
		 */
		private boolean backHome = false;
		private boolean backXueyuan = false;
		private boolean backTopicDetail = false;
		private boolean fromPush = false;
		private String targetUIBack;
		private int cameraFrom = FROM_NORMAL; // default
		private long activeid = 0; // default 0
		private long topicid = 0; // default 0
		private long themeid = 0; // default 0
		private long postid = 0; // default 0
		private Topic mTopic;

		public Builder() {
		}

		public Builder enableBackHome(boolean enable) {
			this.backHome = enable;
			return this;
		}

		public Builder enableBackXueyuan(boolean enable) {
			this.backXueyuan = enable;
			return this;
		}
		
		public Builder enableBackTopicDetail(boolean enable) {
			this.backTopicDetail = enable;
			return this;
		}

		public Builder setFromPush(boolean fromPush) {
			this.fromPush = fromPush;
			return this;
		}
		
		/**
		 * Any int is accepted; values outside the FROM_ constants are kept but show as FROM_NORMAL
		 * in toString.
		 */
		public Builder setCameraFrom(int from) {
			this.cameraFrom = from;
			return this;
		}
		
		public Builder setActiveId(long activeid) {
			this.activeid = activeid;
			return this;
		}
		
		public Builder setReleaseToTopicId(long topicid) {
			this.topicid = topicid;
			return this;
		}
		
		public Builder setReleaseToThemeId(long themeid) {
			this.themeid = themeid;
			return this;
		}
		
		/**
		 * Stores the reference as given; the built Configuration shares the same Topic object.
		 */
		public Builder setReleaseToTopic(Topic topic) {
			this.mTopic = topic;
			return this;
		}
		
		public Builder setReleaseToPostId(long postid) {
			this.postid = postid;
			return this;
		}
		
		public Builder setTargetUIBack(String targetUIBack) {
			this.targetUIBack = targetUIBack;
			return this;
		}
		
		public Configuration build() {
			return new Configuration(this);
		}
	}
}
