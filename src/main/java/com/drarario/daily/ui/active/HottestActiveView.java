/*
 * Fetches the list of hot activities and shows one ActiveItemView per entry in a vertical stack.
 * load sends a signed GET request carrying the user session. Both the response and the error path
 * store the list (or null) and call buildView. buildView shows the stack when the list has items
 * and hides it otherwise.
 */
package com.drarario.daily.ui.active;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.model.Active;
import com.drarario.daily.api.model.Actives;
import com.drarario.daily.api.model.ActivesResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;

public class HottestActiveView extends LinearLayout implements HeaderView {

	private static final String TAG = HottestActiveView.class.getSimpleName();

	/**
	 * Latest fetched list; null or empty means the view stays hidden.
	 */
	private Actives mActives;
	
	public HottestActiveView(Context context) {
		this(context, null);
	}
	
	public HottestActiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	protected void initView() {
		setOrientation(LinearLayout.VERTICAL);
		// Starts empty and hidden until a load result arrives.
		removeAllViews();
		setVisibility(View.GONE);
	}
	
	private void addChildViewTo(View view) {
		addView(view);
	}
	
	public void setActives(Actives actives) {
		mActives = actives;
	}
	
	@Override
	public void releaseView() {
		removeAllViews();
	}
	
	@Override
	public void buildView() {
		if (null != mActives && !mActives.isEmpty()) {
			// Children are cleared before rebuilding, so repeated calls never duplicate items.
			removeAllViews();
			setVisibility(View.VISIBLE);
			for (Active active: mActives) {
				ActiveItemView child = new ActiveItemView(getContext());
				child.setData(active);
				child.setOnItemClickListener(new ActiveItemView.OnItemClickListener() {
					@Override
					public void onItemClick(Active active) {
						
					}
				});
				addChildViewTo(child);
			}
		} else {
			removeAllViews();
			setVisibility(View.GONE);
		}
	}

	@Override
	public void load(HeaderParam param) {
		UserManager.getInstance();
		String session = UserManager.getSession();
		ApiListener listener = new ApiListener<ActivesResult>() {

			@Override
			public void onResponse(ActivesResult resp) {
				// Reset first so a response without actives hides the view instead of keeping the
				// previous list.
				setActives(null);
				if (null != resp && null != resp.actives) {
					setActives(resp.actives);
				}
				buildView();
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request is treated like an empty result and hides the view.
				setActives(null);
				buildView();
			}
			
		};
		RequestWrapper wrapper = new RequestWrapper("activityhot", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The signature is added after the session parameter and before parameters are appended to
		// the URL that the GET request reads.
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		wrapper.setRequest(new GetRequest<ActivesResult>(wrapper.getUrl(), new ActivesResult(), listener));
		wrapper.send();
	}
	
}
