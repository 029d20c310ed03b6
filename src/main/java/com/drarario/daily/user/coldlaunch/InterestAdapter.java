package com.drarario.daily.user.coldlaunch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarario.daily.R;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 冷启动兴趣选择的话题网格. A tap on a cell is handed to the OnTopicClickListener, which toggles the
 * topic; the cell shows the topic's selected state. While loading, taps are ignored.
 */
public class InterestAdapter extends BaseAdapter {
	private static final String TAG = "InterestAdapter";

	public interface OnTopicClickListener {
		void onTopicClick(View view, Topic topic);
	}

	private Context mContext;
	/** The list given to setTopics, kept as is, so selection flags stay on the caller's topics. */
	private Topics mTopics = new Topics();
	private boolean mLoading = false;
	private OnTopicClickListener mOnTopicClickListener;
	/** One options object shared by every cell; its view is set right before each display. */
	private ImageDisplayer2.DisplayOptions mDisplayConfig;

	public InterestAdapter(Context context) {
		mContext = context;
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = TAG;
		options.placeholderRes = R.drawable.cover_default_170;
		options.errorRes = R.drawable.cover_default_170;
		mDisplayConfig = options;
	}

	public void setOnTopicClickListener(OnTopicClickListener listener) {
		mOnTopicClickListener = listener;
	}

	/**
	 * Shows the topic list of the given sex (0 male, 1 female). A null list shows nothing.
	 */
	public void setTopics(Topics topics, int sex) {
		mTopics = (topics != null) ? topics : new Topics();
	}

	/** While true, cell taps are not reported. */
	public void setLoading(boolean loading) {
		mLoading = loading;
	}

	@Override
	public int getCount() {
		return mTopics.size();
	}

	@Override
	public Object getItem(int position) {
		return mTopics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_user_interest_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.topic_icon);
			holder.name = (TextView) convertView.findViewById(R.id.topic_name);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.checkBox = convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Topic topic = mTopics.get(position);
		mDisplayConfig.view = holder.icon;
		ImageDisplayer2.display(mDisplayConfig.setUrl(topic.cover));
		holder.name.setText(topic.name);
		holder.check.setSelected(topic.selected());
		holder.checkBox.setSelected(topic.selected());
		// A new listener on every bind, so a recycled cell reports the topic it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mLoading && mOnTopicClickListener != null) {
					mOnTopicClickListener.onTopicClick(v, topic);
				}
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		SimpleDraweeView icon;
		TextView name;
		ImageView check;
		View checkBox;
	}
}
