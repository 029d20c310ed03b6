/*
 * Shows a video-share node of the rich text editor as one of four panels: an initial add prompt,
 * loading, parsed preview or failure. Setting a node sends a signed GET request to the video parse
 * endpoint with the session and the node's text. The response either shows the preview or returns
 * the view to the initial panel. Each state change is also reported to an optional
 * VideoParseListener, which is also told when the user taps add or delete. The parsed URLInfo and
 * a success flag are written onto the node.
 */
package com.drarario.daily.ui.post.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.api.model.URLInfo;
import com.drarario.daily.api.model.URLInfoResult;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.post.richnode.RichNode;
import com.drarario.daily.ui.post.richnode.RichNodeVideo;
import com.drarario.xiaozu.R;

/**
 * 富文本编辑框-链接分享
 *
 */
public class RichTextNodeItemVideoView extends RichTextNodeItemView {
	@SuppressWarnings("unused")
	private static final String TAG = RichTextNodeItemVideoView.class.getSimpleName();

    private ViewGroup mViewGroupHttpSuccess;
    private ViewGroup mViewGroupHttpLoading;
    private ViewGroup mViewGroupHttpFailed;
    /**
     * The panel with the add-video button. It is shown at start, after a failed parse and after
     * delete.
     */
    private ViewGroup mViewGroupHttpInited;

    private ImageView mViewHttpLoadIv;

    private RotateAnimation rotateAnimation;

    private RichNodeVideo mRichNodeVideo;

    /**
     * Optional: every call site checks it for null, so with no listener set the callbacks are
     * simply skipped.
     */
    private VideoParseListener mVideoParseListener;

    /**
     * Local copy of the flag written to the node: true only after a successful parse.
     */
    private boolean isRichNodeVideoType = false;

	public RichTextNodeItemVideoView(Context context) {
		super(context);
		initView();
	}
	public RichTextNodeItemVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public RichTextNodeItemVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void setData(RichNode richnode) {
		super.setData(richnode);
		// The base class must store the node first, because setRichNodeIsVideoType writes the flag
		// through mRichNode.
		applyItemTransformTo(richnode);
	}

	@Override
	public void applyItemTransformTo(RichNode transform) {
        // A node of any other type is ignored, so no request is sent and the panels stay as they
        // were.
        if(transform != null && transform instanceof RichNodeVideo) {
        	mRichNodeVideo = (RichNodeVideo)transform;
        	parseUrl(mRichNodeVideo.text);
        }
	}

    protected View initView() {
        View viewInflate = LayoutInflater.from(getContext()).inflate(R.layout.view_richtext_editor_video, this, true);

        mViewGroupHttpInited = (ViewGroup) viewInflate.findViewById(R.id.analyzeInit);
        mViewGroupHttpSuccess = (ViewGroup) viewInflate.findViewById(R.id.analyzeSuccess);
        mViewGroupHttpLoading = (ViewGroup) viewInflate.findViewById(R.id.analyzing);
        mViewGroupHttpFailed = (ViewGroup) viewInflate.findViewById(R.id.analyzeFailed);

        // The add button only notifies the listener; picking or entering a video is left to the
        // listener.
        viewInflate.findViewById(R.id.release_add_video).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoParseListener != null) {
                    mVideoParseListener.onAddVideo();
                }
            }
        });

        // Delete resets the panels and drops the local node reference. The node held in the base
        // class's mRichNode is not cleared here.
        viewInflate.findViewById(R.id.url_parse_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnalyzeInited();
                mRichNodeVideo = null;
                if (mVideoParseListener != null) {
                    mVideoParseListener.onVideoDeleted();
                }
            }
        });

        // swallow clicks on the parsed result
        mViewGroupHttpSuccess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The spinner turns about the icon's centre, one full turn every 1500 ms, repeating
        // without end at constant speed.
        mViewHttpLoadIv = (ImageView) mViewGroupHttpLoading.findViewById(R.id.img_loading);
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Starts on the initial panel, so the add prompt shows before any node is set.
        onAnalyzeInited();

        return viewInflate;
    }

    /**
     * onAnalyzing runs first, so the loading panel shows, urlInfo is cleared and the listener
     * hears onParseStarted before the request goes out.
     */
    private void parseUrl(String url) {
        onAnalyzing();
        UserManager.getInstance();
        final String session = UserManager.getSession();

        ApiListener<URLInfoResult> apiListener = new ApiListener<URLInfoResult>() {
            @Override
            public void onResponse(URLInfoResult result) {
                handleResult(result);
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                onAnalyzeFailed();
            }

            private void handleResult(URLInfoResult result) {
                // A response counts as a success only when it is non-null, result() returns true
                // and it carries urlInfo. Anything else is handled like a network error.
                if (result != null && result.result() && result.urlInfo != null) {
                    onAnalyzeSuccess(result.urlInfo);
                } else {
                    onAnalyzeFailed();
                }
            }
        };

        RequestWrapper<URLInfoResult> params = new RequestWrapper<URLInfoResult>("post_videoparse", FromSource.getRequestConfiguration().getAppRequestFrom());
        params.addParam("s", session);
        params.addParam("url", url);
        // The signature is taken after s and url are added and before the params are written onto
        // the URL.
        params.addParam("t", params.sign());
        params.appendParamsToUrl();
        params.setRequest(new GetRequest<URLInfoResult>(params.getUrl(), new URLInfoResult(), apiListener));
        params.send();
	}

    private void setRichNodeIsVideoType(boolean isVideo) {
    	isRichNodeVideoType = isVideo;
        // The flag reaches the node only when the base class's node is a RichNodeVideo; otherwise
        // only the local field changes.
        if(mRichNode != null && mRichNode instanceof RichNodeVideo) {
        	((RichNodeVideo)mRichNode).isRichNodeVideoType = isRichNodeVideoType;
        }
    }

    private void onAnalyzing() {
        mViewGroupHttpLoading.setVisibility(VISIBLE);
        mViewGroupHttpSuccess.setVisibility(GONE);
        mViewGroupHttpFailed.setVisibility(GONE);
        mViewGroupHttpInited.setVisibility(GONE);
        mViewHttpLoadIv.startAnimation(rotateAnimation);
        // mRichNodeVideo is non-null here because applyItemTransformTo sets it just before calling
        // parseUrl.
        mRichNodeVideo.urlInfo = null;
        setRichNodeIsVideoType(false);
        if(mVideoParseListener != null) {
        	// The listener is called after the panels have switched and the node's urlInfo has
        	// been cleared.
        	mVideoParseListener.onParseStarted();
        }
    }

    private void onAnalyzeSuccess(URLInfo urlInfo) {
        mViewGroupHttpSuccess.setVisibility(VISIBLE);
        mViewGroupHttpLoading.setVisibility(GONE);
        mViewGroupHttpFailed.setVisibility(GONE);
        mViewGroupHttpInited.setVisibility(GONE);
        mViewHttpLoadIv.clearAnimation();

        // The same URLInfo object is stored on the node and later passed to onParseSuccess.
        mRichNodeVideo.urlInfo = urlInfo;
        setRichNodeIsVideoType(true);

        ((TextView) mViewGroupHttpSuccess.findViewById(R.id.url_parse_title)).setText(urlInfo.title);
        // Width and height are passed as 0, so no explicit size is set in the display options.
        displayItemImage(urlInfo.cover, (SimpleDraweeView) mViewGroupHttpSuccess.findViewById(R.id.url_parse_image), 0, 0);
        if(mVideoParseListener != null) {
        	mVideoParseListener.onParseSuccess(urlInfo);
        }
    }

    private void onAnalyzeFailed() {
        // A failure brings back the initial panel rather than the failure panel, so the user can
        // add a video again. The failure text is still filled in below but stays hidden.
        mViewGroupHttpInited.setVisibility(VISIBLE);
        mViewGroupHttpFailed.setVisibility(GONE);
        mViewGroupHttpSuccess.setVisibility(GONE);
        mViewGroupHttpLoading.setVisibility(GONE);
        mViewHttpLoadIv.clearAnimation();
        setRichNodeIsVideoType(false);

        ((TextView) mViewGroupHttpFailed.findViewById(R.id.analyzeFailedResult)).setText(mRichNodeVideo.text);
        if(mVideoParseListener != null) {
        	mVideoParseListener.onParseFailed();
        }
    }

    /**
     * Switches panels only. It does not stop the spinner and does not touch the node, the flag or
     * the listener.
     */
    private void onAnalyzeInited() {
        mViewGroupHttpInited.setVisibility(VISIBLE);
        mViewGroupHttpFailed.setVisibility(GONE);
        mViewGroupHttpSuccess.setVisibility(GONE);
        mViewGroupHttpLoading.setVisibility(GONE);
    }

    public void setOnVideoParseListener(VideoParseListener videoParseListener) {
    	// Replaces any earlier listener; passing null stops all callbacks.
    	mVideoParseListener = videoParseListener;
    }

    /**
     * 视频分享解析回调
     */
    public interface VideoParseListener {
    	/**
    	 * Called when the add-video button is tapped.
    	 */
    	void onAddVideo();
    	/**
    	 * Called after delete has reset the view to the initial panel.
    	 */
    	void onVideoDeleted();
        /**
         * Called at the start of each parse, once the loading panel is up.
         */
        void onParseStarted();
        /**
         * Called once the preview is filled, with the URLInfo now stored on the node.
         */
        void onParseSuccess(URLInfo urlInfo);
        /**
         * Called after a network error or a rejected response, once the initial panel is back.
         */
        void onParseFailed();
    }
}
