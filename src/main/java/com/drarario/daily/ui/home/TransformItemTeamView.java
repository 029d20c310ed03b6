/*
 * Binds a topic to a team card showing its cover, name and joined count. Unlike the Transform
 * rows, it extends TransformExItemView and inflates its layout into itself once XML inflation
 * finishes. setData takes a Topic directly.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.comment.TransformExItemView;
import com.drarario.xiaozu.R;

/**
 * 频道team
 * 
 *
 */
public class TransformItemTeamView extends TransformExItemView {

	private SimpleDraweeView mTeamImage;
	private TextView mTeamNameTv;
	private TextView mTeamCountTv;
	
	public TransformItemTeamView(Context context) {
		super(context);
	}

	public TransformItemTeamView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemTeamView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views are inflated and looked up here, after the view's own XML inflation
		// completes.
		initView();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setData(Topic topic) {
		// A null topic leaves the card as it was, and a null cover keeps the current image.
		if (topic == null) {
			return;
		}
		if (topic.cover != null) {
			displayItemImage(topic.cover, mTeamImage, 0, 0);
		}
		// A null or empty name clears the text so no earlier name is left showing.
		mTeamNameTv.setText(!TextUtils.isEmpty(topic.name) ? topic.name : "");
		String mStrJoinNum = this.getResources().getString(R.string.s_active_join_num);
		// followCnt is turned into a String first, so 250 becomes "250" before it goes into the
		// join-count pattern.
		mTeamCountTv.setText(String.format(mStrJoinNum, "" + topic.followCnt));
	}

	@Override
	public int placeHolderImage() {
		return com.yy.huanjulib.R.drawable.transparent;
	}
	
	protected View initView() {
		// Because attachToRoot is true, the layout's views become children of this card and mView
		// is the card itself.
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_transform_team, this, true);
		mTeamImage = (SimpleDraweeView) mView.findViewById(R.id.team_iv);
		mTeamNameTv = (TextView) mView.findViewById(R.id.team_name_tv);
		mTeamCountTv = (TextView) mView.findViewById(R.id.team_follow_count_tv);
		return mView;
	}
}
