/*
 * Shows a horizontal row of exactly six round avatar slots for the users a given user follows
 * (setData) or for the post's users returned by the "likeuser" request (setPost). Each setter
 * stores the click origin, the slot size and its subject, then starts a network request. The
 * response replaces mFollowedUsers, padded with hidden placeholders or trimmed to six, and
 * notifyDataSetChanged rebuilds every child view from that list. Tapping a real avatar opens that
 * user's home page, and failed requests are ignored, so the previous row stays on screen.
 */
package com.drarario.daily.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.model.UsersResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;

import java.util.Iterator;
import java.util.List;

public class UserAvatarsView extends RelativeLayout {
	public static final int FROM_USER = 1;
	public static final int FROM_POST = 2;
	private LinearLayout mOperateItemBarBox;
	private User mUser;
	private Post mPost;
	/**
	 * Read only by the click listener: FROM_USER and FROM_POST open the user's home, and any other
	 * value makes taps do nothing.
	 */
	private int mFrom;
	private Users mFollowedUsers = new Users();
	/**
	 * Side length in pixels of each square avatar; stays 100 until a setter supplies a width.
	 */
	private int mItenWH = 100;
	
	public UserAvatarsView(Context context) {
		super(context);
		this.initView();
	}
	
	public UserAvatarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	public UserAvatarsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView();
	}

	/**
	 * A null user returns before any field changes, so no request is made and the current row is
	 * kept.
	 */
	public void setData(int from, User user, int width){
		if (user == null) {
			return;
		}
		
		mFrom = from;
		mItenWH = width;
		mUser = user;
		
		loadUserFollowUsers();
	}
	
	public void setPost(int from, Post post, int width) {
		if (post == null) {
			return;
		}
		
		mFrom = from;
		mItenWH = width;
		mPost = post;
		
		loadPostFollowUsers();
	}
	
	protected void initView() {
		// Inflated with attachToRoot true, so the layout becomes a child of this view; images_root
		// is the container that every avatar is added to.
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.view_user_avatar_list, this, true);
		mOperateItemBarBox = (LinearLayout) v.findViewById(R.id.images_root);
	}
	
	private void notifyDataSetChanged() {
		// Clearing first makes each response replace the row instead of appending to it.
		mOperateItemBarBox.removeAllViews();

		Iterator<User> iterator = mFollowedUsers.iterator();
		while (iterator.hasNext()) {
			User user = iterator.next();
			createAvatarItem(user);
		}
	}

	private void createAvatarItem(final User user) {
		if (user == null) {
			return;
		}
		
		SimpleDraweeView item = new SimpleDraweeView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;

		// A 10dp left gap before each avatar, for example 30px at density 3.
		float margin = ScreenUtil.getDensity(getContext()) * 10;
		params.leftMargin = (int) margin;
		
		params.width = mItenWH;
		params.height = mItenWH;
		// The full User is kept on the view as its tag.
		item.setTag(user);
		
		final FsEventStatHelper.ArgFrom argFrom;
		// Only an ArgFrom stored in extraInfo is passed on to the home-page call; any other
		// extraInfo type gives null.
		if (user == null || user.extraInfo == null) {
			argFrom = null;
		} else {
			Object obj = user.extraInfo;
			if (obj instanceof FsEventStatHelper.ArgFrom) {
				argFrom = (FsEventStatHelper.ArgFrom) user.extraInfo;
			} else {
				argFrom = null;
			}
		}
		
		item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (mFrom) {
				case FROM_POST:
					if (user != null) {
						UIHelper.openUserHomeById(ViewUtils.getActivity(v.getContext()), user.id, true, false, argFrom);
					}
					break;
					
				case FROM_USER:
					if (user != null) {
						UIHelper.openUserHomeById(ViewUtils.getActivity(v.getContext()), user.id, true, false, argFrom);
					}
					break;

				default:
					break;
				}
		
			}
		});
		// Placeholder entries (negative id) keep their slot but stay hidden and inert
		if (user.id < 0) {
			item.setVisibility(View.INVISIBLE);
			item.setOnClickListener(null);
		}
		
		// Measuring with EXACTLY specs makes the measured size equal the slot size, so both
		// dimensions come out as mItenWH.
		item.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
		int m_width = item.getMeasuredWidth();
		item.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
		int m_height = item.getMeasuredHeight();
		Logger.debug("", "" + (m_width == m_height) + " " + m_width + " " + m_height);
		int radius = 0;
		if (m_width > m_height) {
			radius = m_height;
		} else {
			radius = m_width;
		}
		
		ImageDisplayer2.DisplayOptions displayOptions = ImageDisplayer2.newOptions();
		displayOptions.view = item;
		displayOptions.placeholderRes = R.drawable.avatar_default_76;
		displayOptions.errorRes = R.drawable.avatar_default_76;
		ImageDisplayer2.DisplayOptions displayOptions1 = displayOptions.setUrl(user.avatar);
		// Half the shorter side rounds the square into a circle, for example 100px gives a radius
		// of 50.
		displayOptions1.radius = (int) ((float) radius / 2);
		ImageDisplayer2.display(displayOptions1);
		
		mOperateItemBarBox.addView(item, params);
	}
	
	/* PRIVATE */
	private void loadUserFollowUsers() {
		if (mUser == null) {
			return;
		}
		
		ApiListener listener = new ApiListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(Object obj) {
				UsersResult usersResult = (UsersResult) obj;
				
				if (usersResult == null || usersResult.users == null) {
					return;
				}
				mFollowedUsers.clear();
				// Keeps the row at six slots: 4 users gives 4 avatars plus 2 placeholders with id
				// -11, while 20 users shows only the first 6.
				if (usersResult.users.size() < 6){
					mFollowedUsers.addAll(usersResult.users);
					int count = 6 - usersResult.users.size();
					for (int i = 0; i < count; i++){
						User user = new User();
						user.id = -11L;
						mFollowedUsers.add(user);
					}
				} else {
					List<User> users = usersResult.users.subList(0, 6);
					mFollowedUsers.addAll(users);
				}
				notifyDataSetChanged();
			}
			
		};
		
		String session = UserManager.getInstance().getSession();
		// Asks for page 1 with 20 entries, although at most six are shown.
		DailyApi.getFollowingUsers(session, mUser.id, 1, 20, listener);
	}
	
	private void loadPostFollowUsers() {
		if (mPost == null) {
			return;
		}
		
		String session = UserManager.getInstance().getSession();
		long postId = mPost.id;
		
		ApiListener listener = new ApiListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(Object obj) {
				UsersResult usersResult = (UsersResult) obj;
				
				if (usersResult == null || usersResult.users == null) {
					return;
				}
				mFollowedUsers.clear();
				if (usersResult.users.size() < 6){
					mFollowedUsers.addAll(usersResult.users);
					int count = 6 - usersResult.users.size();
					for (int i = 0; i < count; i++){
						User user = new User();
						user.id = -11L;
						mFollowedUsers.add(user);
					}
				} else {
					List<User> users = usersResult.users.subList(0, 6);
					mFollowedUsers.addAll(users);
				}
				notifyDataSetChanged();
			}
			
		};
		
		RequestWrapper request = new RequestWrapper<>("likeuser", FromSource.getRequestConfiguration().getAppRequestFrom());
		request.addParam("s", session);
		request.addParam("id", postId);
		request.addParam("page", 1);
		request.addParam("count", 20);
		// t is added only after s, id, page and count are set, and appendParamsToUrl runs before
		// getUrl, so the sent URL carries every parameter.
		request.addParam("t", request.sign());
		request.appendParamsToUrl();
		request.setRequest(new GetRequest(request.getUrl(), new UsersResult(), listener));
		request.send();
	}
}
