/*
 * Turns a tap on a feed card into the matching action, based on what the Transform holds and which
 * card view was tapped. The two public entry points pass through dispatchItem. It drops null input
 * and sends topic transforms to dispatchTopicItem and all others to dispatchPostOrAd. The post
 * path marks the item read in the view and in PostMarkCache, then opens it through openPost.
 * openPost chooses a link, video, audio or web page screen. The ad path either follows the ad's
 * link and logs a stat event, or hands the click to the native ad object.
 */
package com.drarario.daily.ui.home.optimize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.InsertAd;
import com.drarario.daily.api.model.InsertAdvertisement;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.EventStat;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.logic.transform.postmark.PostMark;
import com.drarario.daily.logic.transform.postmark.PostMarkCache;
import com.drarario.daily.topic.TopicTransformItemGroupRecommendView;
import com.drarario.daily.topic.TopicTransformItemGroupView;
import com.drarario.daily.topic.TopicTransformItemView;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.home.TransformItemDetailInsertAdImagesView;
import com.drarario.daily.ui.home.TransformItemGifView;
import com.drarario.daily.ui.home.TransformItemHistoryDateTimeView;
import com.drarario.daily.ui.home.TransformItemImagePhotoView;
import com.drarario.daily.ui.home.TransformItemInsertAdArticleView;
import com.drarario.daily.ui.home.TransformItemInsertAdImagesView;
import com.drarario.daily.ui.home.TransformItemTypeExceptionView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class TransformItemDispatch {

	private static final String TAG = TransformItemDispatch.class.getSimpleName();

	/**
	 * Soft dispatch: some post cards, such as photo, GIF and date cards, react in place instead of
	 * opening the post.
	 */
	public static void dispatch(Activity activity, View v, Transform transform, String UIType) {
		TransformItemDispatch.dispatchItem(activity, v, transform, UIType, false);
	}

	/**
	 * Forced dispatch: a post is always opened, whatever card type was tapped.
	 */
	public static void dispatchAndOpenDetail(Activity activity, View v, Transform transform, String UIType) {
		TransformItemDispatch.dispatchItem(activity, v, transform, UIType, true);
	}

	/**
	 * 相应事件
	 * 
	 * @param force
	 *            是否强制打开
	 */
	private static void dispatchItem(Activity activity, View v, Transform transform, String UIType, final boolean force) {
		// Null activity, view or transform makes the whole call a no-op.
		if (activity == null || v == null || transform == null) {
			return;
		}
		if (transform.topicTransformEnable()) { // 专题相应事件
			TransformItemDispatch.dispatchTopicItem(activity, v, transform, UIType);
		} else { // 文章或广告
			TransformItemDispatch.dispatchPostOrAd(activity, v, transform, UIType, force);
		}
	}

	/**
	 * 准备打开详情
	 */
	public static void openPost(final Activity activity, Post post) {
		// The checks run in order, so a post with a usable slink goes through the link dispatcher
		// even if it is also a video or audio post. Only posts matching none of them open the web
		// page at post.url().
		if (post.slinkEnable()) {
			FsLinkDispatcher.getInstance().dispatch(activity, post.slink(), null, null);
		} else if (post.typeVideo()) {
			UIHelper.openVideoPost(activity, post, new Bundle());
		} else if (post.typeAudio()) {
			UIHelper.openAudioPost((Context) activity, post, new Bundle());
		} else {
			final String title = activity.getString(R.string.s_ui_title_post_detail);
			UIHelper.openWebViewPost(activity, post, post.url(), title, true);
		}
	}

	/**
	 * 准备打开一个专题
	 */
	private static void openTopic(final Activity activity, Topic topic) {
		UIHelper.openTopicById(activity, topic, null);
	}

	/**
	 * Post or Ad
	 */
	private static void dispatchPostOrAd(Activity activity, View v, Transform transform, String uiType, final boolean force) {
		// Cards of the type-exception view are never acted on, whatever their content.
		if (activity != null && v != null && v instanceof TransformItemTypeExceptionView) {
			Logger.debug(TAG, "TransformItemDispatch: ignore.");
			return;
		}
		// The insert (ad) check comes before the post check, so a transform for which both report
		// true is handled as an ad.
		if (activity != null && v != null && transform != null && transform.insertTransformEnable()) {
			// 广告
			final String UIType = uiType;
			Logger.debug(TAG, "postItemDispatch, UIType = " + UIType);
			boolean vType = v instanceof TransformItemInsertAdArticleView || v instanceof TransformItemInsertAdImagesView;
			vType = vType || v instanceof TransformItemDetailInsertAdImagesView;
			final boolean tfType = transform.insertTransform.isAdArticle() || transform.insertTransform.isAdImages();
			final boolean tfTypeGDT = transform.insertTransform.isAdGDT();

			// Link-based ads open only when both the view is one of the three ad card types and
			// the ad is an article or images ad. Any other pairing falls to the GDT check.
			if (vType && tfType) {
				// 普通广告 - 打开
				InsertAd insertTransform = ((InsertAd) (transform.insertTransform));
				if (insertTransform != null && insertTransform.advertisement != null) {
					InsertAdvertisement ad = insertTransform.advertisement;
					final String link = ad.link;
					// The link is opened first; the stat event below is then reported with the
					// fixed event id, the current user id and the same link.
					FsLinkDispatcher.getInstance().dispatch(activity, link, null, null);

					final String ad_id = "090203003";

					EventStat eventStat = new EventStat();
					eventStat.userId = UserManager.getInstance().getId();
					eventStat.link = ad.link;
					FsEventStatHelper.onEvent(ad_id, eventStat.build());
				}
			} else if (tfTypeGDT) {
				// GDT广告 - 打开
				InsertAd insertTransform = ((InsertAd) (transform.insertTransform));
				// For GDT ads the click is forwarded to the native ad object with the tapped view;
				// nothing happens if that object is absent.
				if (insertTransform.advertisementNativeAd != null) {
					insertTransform.advertisementNativeAd.onClicked(v);
				}
			}
		} else if (activity != null && v != null && transform != null && transform.postTransformEnable()) {
			// 处理文章打点
			final String UIType = uiType;
			Logger.debug(TAG, "postItemDispatch, UIType = " + UIType);
			if (v instanceof TransformItemView) {
				final TransformItemView transformItemView = (TransformItemView) v;
				// The card shows the read state at once, before any screen opens.
				transformItemView.setBeenRead(true);
			}
			// A PostMark with the post id, title and current time is stored only if none exists
			// yet, so repeated taps do not add duplicates.
			if (!PostMarkCache.getInstance().existsInDatabase(transform.post.id)) {
				PostMark postMark = new PostMark();
				postMark.postId = transform.post.id;
				postMark.title = transform.post.title;
				postMark.createMills = System.currentTimeMillis();
				PostMarkCache.getInstance().notifySuccess(postMark);
				Logger.debug(TAG, "postItemDispatch.post.read.marked");
			}

			// 处理文章事件
			if (force) {
				TransformItemDispatch.openPost(activity, transform.post);
			} else {
				if (v instanceof TransformItemImagePhotoView) {
					final TransformItemImagePhotoView transformItemImagePhotoView = (TransformItemImagePhotoView) v;
					// The photo card's tool bar toggles: if it is in use it is hidden, otherwise
					// it is shown, without clearing at once.
					final boolean totalHide = !transformItemImagePhotoView.toolUsing();
					final boolean clearImmediate = false;
					transformItemImagePhotoView.triggleTool(totalHide, clearImmediate); // 快速切换收缩或展开
				} else if (v instanceof TransformItemGifView) {
					// 动图中，不作处理
				} else if (v instanceof TransformItemHistoryDateTimeView) {
					// 日期不相应
				} else {
					TransformItemDispatch.openPost(activity, transform.post);
				}
			}
		} else if (activity != null && v != null && transform != null && transform.topicTransformEnable()) {
		}
	}

	/**
	 * Topic
	 */
	private static void dispatchTopicItem(Activity activity, View v, Transform transform, String uiType) {
		// Same guard as for posts: type-exception cards are ignored.
		if (activity != null && v != null && v instanceof TransformItemTypeExceptionView) {
			Logger.debug(TAG, "TopicTransformItemDispatch: ignore.");
			return;
		}
		if (activity != null && v != null && transform != null && transform.topicTransformEnable()) {
			final String UIType = uiType;
			Logger.debug(TAG, "topicItemDispatch, UIType = " + UIType);
			if (v instanceof TopicTransformItemView) {
				final TopicTransformItemView transformItemView = (TopicTransformItemView) v;
				transformItemView.setBeenRead(true);
			}

			// 处理专题事件
			if (v instanceof TopicTransformItemGroupView || v instanceof TopicTransformItemGroupRecommendView) {
				((TopicTransformItemView) v).setBeenRead(true);
				UIHelper.openSpecialTopic((Context) activity, transform.topic.id);
			} else {
				UIHelper.openTopicById(activity, transform.topic, null);
			}
		}
	}
}
