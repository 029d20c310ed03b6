/*
 * Shows a topic's push and follow settings as a drop-down under an anchor. bindTopic must run
 * before any click. It stores the topic, labels the push choice from the topic's current push
 * state, and shows or hides the cancel-follow row. The push label sends a toggle request and, only
 * on success, reports the flipped state to the OnPushChangedListener. The cancel-follow label
 * sends a follow toggle and closes the popup either way.
 */
package com.drarario.daily.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.xiaozu.R;

public final class PushSubscribePopup extends PopupWindow implements View.OnClickListener {

	private int popupHeight = 0;
	private int popupWidth = 0;

	private View contentView;				//PopupWaindow弹出窗口视图
	private Activity activity;

	private TopicTransform topic;
	/**
	 * This relies on the views found in bindViews, so it works only after construction. With a
	 * 200-pixel height dimension, isPush true gives 200 and false gives 100. Either value replaces
	 * the WRAP_CONTENT height set in the constructor.
	 */
	public void bindTopic(TopicTransform topic, boolean isPush) {
		this.topic = topic;
		// The label offers the opposite of the current state: cancel when push is on, open when it
		// is off.
		if(this.topic.topic.push()){
			pushRemindText.setText(activity.getResources().getString(R.string.s_cancel_push_remind));
		}
		else{
			pushRemindText.setText(activity.getResources().getString(R.string.s_open_push_remind));
		}
		cancelFollowSwitch.setVisibility(isPush?View.VISIBLE:View.GONE);
		setHeight(isPush?popupHeight:(popupHeight/2));
		
	}

	public OnPushChangedListener listener;

	private TextView pushRemindText , cancelFollowText;
	private LinearLayout cancelFollowSwitch;


	public PushSubscribePopup(Activity activity) {
		super();
		contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.push_subscribe_popup_window_view, null);
		this.activity = activity;
		//计算弹出窗口宽高
		popupHeight = activity.getResources().getDimensionPixelOffset(R.dimen.popup_window_view_height);
		popupWidth = activity.getResources().getDimensionPixelOffset(R.dimen.popup_window_view_width);
		setContentView(contentView);
		setWidth(popupWidth);
		// The height wraps the content until bindTopic sets a fixed height.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		bindViews();

	}

	public void setListener(OnPushChangedListener listener){
		this.listener = listener;
	}

	private void bindViews(){
		pushRemindText = (TextView)contentView.findViewById(R.id.push_remind_tv);
		cancelFollowText = (TextView)contentView.findViewById(R.id.cancel_follow_tv);
		cancelFollowSwitch = (LinearLayout)contentView.findViewById(R.id.cancel_follow_switch_ll);
		pushRemindText.setOnClickListener(this);
		cancelFollowText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.push_remind_tv){
			// The state is captured before the request, so the listener is told the opposite of
			// the state at tap time.
			final boolean isPush = topic.topic.push();
			InteractionManager.getInstance().toggleFollowPush(getContentView().getContext(), isPush,topic.topic.id, new ApiListener() {
    			@Override
    			public void onResponse(Object result) {
    				dismissPopup();
    			}

    			@Override
    			public void onErrorResponse(VolleyError error) {
    				// On failure the popup closes but the listener is not told, so the caller
    				// keeps its old push state.
    				dismiss();
    			}

    			private void dismissPopup(){
        			dismiss();
					if(listener != null){
						listener.onPushChanged(topic.topic.id,!isPush);
					}
    			}
        	});
		}
		else if(id == R.id.cancel_follow_tv){
			// Requests the opposite of the topic's current following state.
			InteractionManager.getInstance().toggleFollowTopic(getContentView().getContext(), !topic.topic.following(), topic.topic.id, new ApiListener() {
     			@Override
     			public void onResponse(Object result) {
     				dismissPopup();
     			}

     			@Override
     			public void onErrorResponse(VolleyError error) {
     				dismissPopup();
     			}
     			
     			private void dismissPopup(){
         			dismiss();
     			}
         	});
		}
	}

	//下拉菜单打开
	public void toggle(View anchor){
		if (!isShowing()) {
			// showAsDropDown places the popup below the anchor, shifted right by the popup's own
			// width.
			showAsDropDown(anchor, popupWidth, 0);
		}else{
			dismiss();
		}
	}

	/**
	 * Receives the topic id and the new push state after a successful toggle.
	 */
	public interface OnPushChangedListener{
		public void onPushChanged(long topicId, boolean isPush);
	}
}
