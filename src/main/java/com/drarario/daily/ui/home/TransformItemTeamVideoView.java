/*
 * Shows a team video post as a cover image with title, play count and like count, and opens the
 * video when the cover is tapped. setData hands the Transform to applyItemTransformTo, which keeps
 * its post in mPost and fills the texts and cover, then turns off the bottom spacing.
 * onAttachedToWindow reloads the cover from mPost unless the view is in binder mode or nested in a
 * ListView. onDetachedFromWindow calls the player library's static release. A tap passes the
 * Transform and UI type to TransformItemDispatch once the view's context resolves to an Activity.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * 团队视频
 * 
 *
 */
public class TransformItemTeamVideoView extends TransformItemView {

	private static final String TAG = TransformItemTeamVideoView.class.getSimpleName();
	
	private SimpleDraweeView mVideoPlayIv;
	private TextView teamItemUpCountTv;
	private TextView teamItemPlayCountTv;
	private TextView teamItemDescTv;
	private Post mPost; 
	
	/**
	 * Both sizes stay 0 throughout this class and are passed as the target size each time the
	 * cover is displayed.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	public TransformItemTeamVideoView(Context context) {
		super(context);
	}

	public TransformItemTeamVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemTeamVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mItemViewBinder) {
			Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
			return;
		}
		if (isItemViewInnerListView()) {// 如果嵌套在ListView里, 则return
			return;
		}
		// Before any post has been applied, mPost is null and the NullPointerException that
		// follows is caught and logged.
		try {
			displayItemImage(mPost.image, this.mVideoPlayIv, imageWidth, imageHeight); // 设置组件内Post图片
			Logger.debug(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
		} catch (Exception e) {
			Logger.debug(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Playback is released through JCVideoPlayer's static call whenever this row leaves the
		// window.
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	protected void destroyView() {

	}

	/**
	 * The read state has no visual effect on this row.
	 */
	@Override
	public void setBeenRead(boolean beenRead) {

    }

	@Override
	public void setData(Transform transform) {
		super.setData(transform);
		applyItemTransformTo(transform); // 使用transform设置视频
		applyItemViewBottomSpace(false);
	}

	@Override
	public void applyItemTransformTo(Transform transform) {
		// A null Transform or post changes nothing, so mPost keeps the previous post.
		Post post = transform == null ? null : transform.post;
		if (post != null) {
			mPost = post;
			
			this.teamItemDescTv.setText(mPost.title);
			// Play count and like count go through the same getReadText formatting.
			this.teamItemPlayCountTv.setText(getReadText(mPost.readCnt));
			this.teamItemUpCountTv.setText(getReadText(mPost.upCnt));
			displayItemImage(mPost.image, this.mVideoPlayIv, imageWidth, imageHeight);
		}
	}

	@Override
	public void updateOperateItemBar(Post post) {
		super.updateOperateItemBar(post);	
	}
	
	@Override
	protected View initView() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_team_item_transform_video, null, false);
		
		this.mVideoPlayIv = (SimpleDraweeView) contentView.findViewById(R.id.team_item_video_iv);
		this.mVideoPlayIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that arrive before any post has been applied are ignored.
				if (mPost != null) {
					requestParseVideoToVideoFragment(v);
				}
			}
		});

		this.teamItemUpCountTv = (TextView) contentView.findViewById(R.id.team_item_up_count_tv);
		this.teamItemPlayCountTv = (TextView) contentView.findViewById(R.id.team_item_play_count_tv);
		this.teamItemDescTv = (TextView) contentView.findViewById(R.id.team_item_desc_tv);
        return contentView;
	}

	/**
	 * 点击触发解析视频, 使用Activity跳转至VideoFragment
	 */
	private void requestParseVideoToVideoFragment(View view) {
		if (isUITypeVideo() || !isUITypeVideo()) {
			// ViewUtils.getActivity resolves the view's context toward an Activity. If the result
			// is not an Activity, nothing is dispatched and only a log line is written.
			Context fromContext = ViewUtils.getActivity(view.getContext());
			if (fromContext instanceof Activity) {
				TransformItemDispatch.dispatch((Activity) fromContext, TransformItemTeamVideoView.this, mItemTransform, mUIType);
			} else {
				Logger.debug(TAG, "requestParseVideoToVideoFragment:" + fromContext);
			}
		}
	}

}
