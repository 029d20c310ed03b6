/*
 * Offers two choices about push reminders for a topic. One choice sends a follow-push toggle
 * request through InteractionManager and closes the popup when the request answers. The other
 * choice just closes it. setTopic must be called before the first choice is tapped, because
 * onClick reads topic.topic.id. toggle shows the window to the left of an anchor, vertically
 * centred on it, or hides it if it is already showing.
 */
package com.drarario.daily.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.xiaozu.R;

public final class PushReminderPopup extends PopupWindow implements View.OnClickListener {

	private int popupHeight = 0;
	private int popupWidth = 0;

	private View contentView;				//PopupWaindow弹出窗口视图
	private Activity activity;

	public TopicTransform topic;

	private TextView haveToPushText , notToPushText;


	public PushReminderPopup(Activity activity) {
		super();
		contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.push_popup_window_view, null);
		this.activity = activity;
		//计算弹出窗口宽高
		popupHeight = activity.getResources().getDimensionPixelOffset(R.dimen.popup_window_view_height);
		popupWidth = activity.getResources().getDimensionPixelOffset(R.dimen.popup_window_view_width);
		setContentView(contentView);
		setWidth(popupWidth);
		setHeight(popupHeight);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A tap anywhere on the content outside the two choices closes the popup.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		bindViews();

	}

	private void bindViews(){
		haveToPushText = (TextView)contentView.findViewById(R.id.have_to_push_remind);
		notToPushText = (TextView)contentView.findViewById(R.id.not_to_push_remind);

		haveToPushText.setOnClickListener(this);
		notToPushText.setOnClickListener(this);
	}

	public void setTopic(TopicTransform topic){
		this.topic = topic;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.have_to_push_remind){
        	// This choice always sends false as the subscribe flag.
        	boolean subscribe = false;
        	InteractionManager.getInstance().toggleFollowPush(getContentView().getContext(), subscribe, topic.topic.id, new ApiListener() {
    			@Override
    			public void onResponse(Object result) {
    				// The popup closes whether the request succeeds or fails; both callbacks go
    				// through dismissPopup.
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
		else if(id == R.id.not_to_push_remind){
			dismiss();
		}
	}

	//下拉菜单打开
	public void toggle(View anchor){
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		if (!isShowing()) {
			// Example: an anchor at x=900, y=500 that is 100 pixels tall, with a 300×200 popup,
			// puts the popup's top-left at (600, 450). The popup's right edge then meets the
			// anchor's left edge, and both vertical centres sit at y=550.
			showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - popupWidth, location[1] - (popupHeight - anchor.getHeight())/2);
		}else{
			dismiss();
		}
	}
}
