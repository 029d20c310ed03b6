/*
 * A list item that shows a push-reminder checkbox inside a row that expands or collapses with the
 * follow state. initView inflates the layout. On each checkbox click it stores the new checked
 * state and reports it first to the inherited item-click listener and then to the push-remind
 * listener. setPushState sets the state from outside without either callback, while setFollowState
 * resizes the row, animated or at once, and flips the top view. The transform, read-state and
 * destroy hooks are left empty.
 */
package com.drarario.daily.ui.push;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.drarario.daily.api.model.Transform;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.util.CollapseAnimation;
import com.drarario.daily.util.ExpandAnimation;
import com.drarario.xiaozu.R;

public class TransformItemLocalTopicPushRemindView extends TransformItemView {
	public CheckBox checkBox;
	private LinearLayout pushRemindLl;
	private View viewTop;

	private OnPushRemindListener onPushRemindListener;

	private boolean isPushRemind;

	public TransformItemLocalTopicPushRemindView(Context context) {
		super(context);
	}

	public TransformItemLocalTopicPushRemindView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemLocalTopicPushRemindView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View initView() {
		// Inflated without a parent; the root built here is returned to the caller as this item's
		// view.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_transform_local_topic_push_remind, null, false);
		checkBox = (CheckBox) rootView.findViewById(R.id.check_box);
		pushRemindLl = (LinearLayout) rootView.findViewById(R.id.push_remind_ll);
		viewTop = rootView.findViewById(R.id.view_top);

		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// By the time onClick runs, the click has already toggled the box, so isChecked
				// gives the new state.
				isPushRemind = ((CheckBox) v).isChecked();

				if (mOnItemClickListener != null) {
					mOnItemClickListener.onStateChanged(v, isPushRemind);
				}

				if (onPushRemindListener != null) {
					onPushRemindListener.onPushRemindChanged(isPushRemind);
				}
			}
		});

		return rootView;
	}

	@Override
	public void setData(Transform data) {
		super.setData(data);
		applyItemTransformTo(data);
		// The item is drawn with no bottom spacing and no bottom divider line.
		applyItemViewBottomSpace(false).applyItemViewBottomLine(false);
	}

	public void setPushState(boolean enable) {
		isPushRemind = enable;
		// Both selected and checked are set so drawables keyed on either state agree; setting them
		// in code does not fire the click listener above.
		checkBox.setSelected(isPushRemind);
		checkBox.setChecked(isPushRemind);
	}

	public void setFollowState(boolean follow, boolean isAnim) {
		// The full row height comes from a dimension resource and is passed to both the expand and
		// the collapse animation.
		int pushRemindFullH = mContext.getResources().getDimensionPixelSize(R.dimen.user_topic_header_push_remind_height);

		if (isAnim) {
			if (follow) {
				Animation anim = new ExpandAnimation(pushRemindLl, pushRemindFullH);
				anim.setDuration(300);
				pushRemindLl.startAnimation(anim);

			} else {
				Animation anim = new CollapseAnimation(pushRemindLl, pushRemindFullH);
				anim.setDuration(300);
				pushRemindLl.startAnimation(anim);
			}

		} else {

			if (follow) {
				pushRemindLl.getLayoutParams().height = pushRemindFullH;
			} else {
				// Without animation, a collapsed row is set to a height of one pixel, not zero.
				pushRemindLl.getLayoutParams().height = 1;
			}

			pushRemindLl.requestLayout();
		}

		// Runs on both paths: the top view is hidden but keeps its space while following, and is
		// shown otherwise.
		viewTop.setVisibility(follow ? View.INVISIBLE : View.VISIBLE);

	}

	@Override
	public void applyItemTransformTo(Transform data) {

	}

	@Override
	public void setBeenRead(boolean beenRead) {

	}

	@Override
	public void destroyView() {
	}

	public void setOnPushRemindListener(OnPushRemindListener onPushRemindListener) {
		this.onPushRemindListener = onPushRemindListener;
	}

	public interface OnPushRemindListener {
		void onPushRemindChanged(boolean pushRemind);
	}

}
