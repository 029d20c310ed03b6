/*
 * Shows a header for a topic, which stays hidden until a topic has been loaded. load() sends a GET
 * request for the topic's tag info. Both success and failure go through one handler, which sets
 * mTopic through setGames() and then calls buildView(). buildView() inflates a fresh layout from
 * mTopic each time it runs, or hides the header when mTopic is null. The board text shown in the
 * dialog view is read again from the topic on each debounced tap of the actor image.
 */
package com.drarario.daily.topic.xueyuan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.yy.huanju.R;

public class AcademyHeaderView extends LinearLayout implements HeaderView {

    private static final String TAG = AcademyHeaderView.class.getSimpleName();
    /**
     * One options object is shared by both image loads in buildView(), so its view field must be
     * reassigned before each display call.
     */
    protected ImageDisplayer2.DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions();
	// view
	private SimpleDraweeView academyHeaderBgIv;
	private SimpleDraweeView academyHeaderActorIv;
	private TextView academyHeaderNameTv;
	private TextView academyHeaderDialogTv;

	private Topic mTopic;
	
	private OnHeaderAcademyViewClickListener onHeaderAcademyViewClickListener;

	public AcademyHeaderView(Context context) {
		// The two-argument constructor has already run initView() by this point. Calling it again
		// only repeats the reset of orientation, children and visibility.
		this(context, null);
		initView();
	}

	public AcademyHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDisplayConfig.source = TAG;
		mDisplayConfig.placeholderRes = R.drawable.ic_loading_post;
		mDisplayConfig.errorRes = R.drawable.ic_loading_post;
		initView();
	}

	protected void initView() {
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		// The header stays hidden until buildView() runs with a non-null topic.
		this.setVisibility(View.GONE);
	}
	
	private void addChildViewTo(View childView) {
		addView(childView);
	}

	/**
	 * Only stores the topic. Nothing changes on screen until buildView() is called.
	 */
	public void setGames(Topic topic) {
		mTopic = topic;
	}

	@Override
	public void releaseView() {
		// Drops the children and the cached view references. A later buildView() inflates and
		// finds them again.
		removeAllViews();
		if (academyHeaderBgIv != null) {
			academyHeaderBgIv = null;
		}
		if (academyHeaderDialogTv != null) {
			academyHeaderDialogTv = null;
		}
		if (academyHeaderActorIv != null) {
			academyHeaderActorIv = null;
		}
	}

	@Override
	public void buildView() {
		// A null topic, including a failed or empty response from load(), empties the header and
		// hides it.
		if (mTopic == null) {
			removeAllViews();
			this.setVisibility(View.GONE);
			return;
		} else {
			removeAllViews();
			this.setVisibility(View.VISIBLE);
		}
		removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with no parent and added at the end. Each rebuild makes a new child view after
		// the old ones have been removed.
		View childView = inflater.inflate(com.drarario.xiaozu.R.layout.view_header_academy, null);

		academyHeaderNameTv = (TextView) childView.findViewById(com.drarario.xiaozu.R.id.academy_name_tv);
		academyHeaderBgIv = (SimpleDraweeView) childView.findViewById(com.drarario.xiaozu.R.id.academy_header_bg_iv);
		academyHeaderDialogTv = (TextView) childView.findViewById(com.drarario.xiaozu.R.id.academy_header_dialog_tv);
		academyHeaderActorIv = (SimpleDraweeView) childView.findViewById(com.drarario.xiaozu.R.id.academy_header_actor_iv);
		// Each debounced tap on the actor image rewrites the dialog text from getBoardText(). This
		// lets the text change if textBoard() returns different values over time.
		academyHeaderActorIv.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				academyHeaderDialogTv.setText(getBoardText());
			}
		});
		academyHeaderDialogTv.setText(getBoardText());
		academyHeaderNameTv.setText(mTopic.name);

		// The view field is set just before each display call, so the background gets the bg URL
		// and the actor image gets the actor URL.
		mDisplayConfig.view = academyHeaderBgIv;
		ImageDisplayer2.display(mDisplayConfig.setUrl(mTopic.bg));
		mDisplayConfig.view = academyHeaderActorIv;
		ImageDisplayer2.display(mDisplayConfig.setUrl(mTopic.actor));

		addChildViewTo(childView);
	}
	
	@Override
	public void load(HeaderParam headerParam) {
		// Without a topic in the parameter, no request is sent and the header keeps its current
		// state.
		if (headerParam.topic == null) {
			return;
		}
		String session = UserManager.getInstance().getSession();
		long tagId = headerParam.topic.id;

		ApiListener apiListener = new ApiListener<TopicResult>() {
            @Override
            public void onResponse(TopicResult topicResult) {
				handleTopicResult(topicResult);
            }
            @Override
            public void onErrorResponse(VolleyError error) {
				handleTopicResult(null);
            }
            private void handleTopicResult(TopicResult topicResult) {
				// The topic is cleared first, so an error or a result with no topic ends in a
				// hidden header rather than showing stale data.
				setGames(null);
				if (topicResult != null && topicResult.topic != null) {
					setGames(topicResult.topic);
				}
				buildView();
            }
        };
		
		RequestWrapper requestWrapper = new RequestWrapper("xueyuantaginfo", FromSource.getRequestConfiguration().getAppRequestFrom());
		requestWrapper.addParam("s", session);
		requestWrapper.addParam("tag_id", tagId);
		// The signature is taken after s and tag_id are added and before appendParamsToUrl(), so
		// the URL is built with all three parameters.
		requestWrapper.addParam("t", requestWrapper.sign());
		requestWrapper.appendParamsToUrl();
		GetRequest<TopicResult> request = new GetRequest<>(requestWrapper.getUrl(), new TopicResult(), apiListener);
		requestWrapper.setRequest(request);
		requestWrapper.send();
	}
	
	private String getBoardText() {
		String text = "";
		// Returns an empty string when no topic is set, so setText never receives a null from
		// here.
		if (mTopic != null) {
			text = mTopic.textBoard();
		}
		return text;
	}
	
	public interface OnHeaderAcademyViewClickListener {
		public void onClick();
	}
	
	public void setHeaderAcademyViewClickListener(OnHeaderAcademyViewClickListener listener) {
		this.onHeaderAcademyViewClickListener = listener;
	}
}
