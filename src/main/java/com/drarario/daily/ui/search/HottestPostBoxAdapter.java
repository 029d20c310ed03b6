/*
 * Backs a list of hot posts in which each row shows a post's cover image and title. Tapping the
 * cover builds a publish Configuration and a local Post from that HotPost, then hands the post
 * link to FsLinkDispatcher with the hosting Activity. Data comes in through addPosts, which
 * appends to the adapter's own HotPosts list, and clear empties it. Neither method calls
 * notifyDataSetChanged, so the caller must call it after changing the data. A single
 * DisplayOptions object built in the constructor serves every row.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.HotPost;
import com.drarario.daily.api.model.HotPosts;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.random.RandomUtil;
import com.drarario.xiaozu.R;

public final class HottestPostBoxAdapter extends BaseAdapter {

	private static final String TAG = "HottestPostBoxAdapter";

	/**
	 * getPosts returns this live list rather than a copy, so changes made through it show up in
	 * getCount and getView.
	 */
	HotPosts posts = new HotPosts();

	private Context context = null;
	/**
	 * Shared by all rows: getView points its view and URL at the row being bound just before each
	 * display call. The placeholder and error drawable are the same cover image.
	 */
	protected ImageDisplayer2.DisplayOptions imageConfig;

	public HottestPostBoxAdapter(Context context) {
		ImageDisplayer2.DisplayOptions imageConfig = ImageDisplayer2.newOptions();
		imageConfig.source = getClass().getSimpleName();
		imageConfig.placeholderRes = R.drawable.cover_default_170;
		imageConfig.errorRes = R.drawable.cover_default_170;
		this.imageConfig = imageConfig;
		this.context = context;
	}

	public HotPosts getPosts() {
		return posts;
	}

	public void clear() {
		if (posts != null) {
			posts.clear();
		}
	}

	/**
	 * Appends to the existing entries without removing duplicates, so call clear first to replace
	 * the contents.
	 */
	public void addPosts(HotPosts posts) {
		if (this.posts != null) {
			this.posts.addAll(posts);
		}
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each position reports id 0, so row identity rests on position alone.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A new row is inflated only when there is no recycled view, and its holder is stored as
		// the view tag. Recycled rows get their holder back from the tag, which skips the
		// findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_discover_hottest_postbox_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.topic_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.topic_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HotPost hotPost = posts.get(position);

		// The view must be set before display because imageConfig is shared. Without this, the
		// image would load into whichever row was bound last.
		imageConfig.view = viewHolder.icon;
		ImageDisplayer2.display(imageConfig.setUrl(hotPost.cover));
		viewHolder.name.setText(hotPost.title);
		// The listener is replaced on every bind so that it captures this position's hotPost, even
		// when the view is recycled.
		viewHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hotPost != null) {
					Configuration.Builder builder = PublishNotifier.getInstance().newConfigurationBuilder();
					// Uses fixed values for the topic id and camera source, and sets the main
					// fragment as the back target.
					builder.setReleaseToTopicId(8L).setCameraFrom(0)
							.setTargetUIBack(Configuration.UIMainFragment);
					final Configuration configuration = builder.build();

					final Post post = new Post();
					// Because the post is built locally from the HotPost rather than loaded, its
					// id comes from RandomUtil with bounds 1 and Integer.MAX_VALUE.
					post.id = RandomUtil.randomInt(1, Integer.MAX_VALUE);
					post.title = hotPost.title;
					post.url = hotPost.link;
					post.imageSmall = hotPost.cover;

					// The view's context may be a wrapper, so ViewUtils.getActivity resolves it
					// first. If the result is not an Activity, the tap is only logged and nothing
					// opens.
					Context context = ViewUtils.getActivity(v.getContext());
					if (context instanceof Activity) {
						FsLinkDispatcher.getInstance().dispatch((Activity) context, hotPost.link, post,
								configuration);
					} else {
						Logger.debug(TAG, "onClick:" + context);
					}
				}
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		public SimpleDraweeView icon;
		public TextView name;
	}

}
