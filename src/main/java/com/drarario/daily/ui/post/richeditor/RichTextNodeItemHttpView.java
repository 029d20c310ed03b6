/*
 * Shows a link node of the rich text editor as one of three panels: loading, parsed preview or
 * failure. When a node is set, the view shows the spinning loading panel and sends a signed GET
 * request carrying the session and the node's text as url. The response callback then switches to
 * the preview or the failure panel. The parsed URLInfo is stored on the node, and a flag on the
 * node records whether parsing succeeded, so the node itself carries the result out of this view.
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
import com.drarario.daily.ui.post.richnode.RichNodeHttp;
import com.drarario.xiaozu.R;

/**
 * 富文本编辑框-链接分享
 *
 */
public class RichTextNodeItemHttpView extends RichTextNodeItemView {
	private static final String TAG = RichTextNodeItemHttpView.class.getSimpleName();

    private ViewGroup mViewGroupHttpSuccess;
    private ViewGroup mViewGroupHttpLoading;
    private ViewGroup mViewGroupHttpFailed;

    private ImageView mViewHttpLoadIv;

    private RotateAnimation rotateAnimation;

    private RichNodeHttp mRichNodeHttp;

    private ImageView mUrlParseImageType;

    /**
     * Local copy of the flag written to the node: false while loading or after a failure, true
     * after a success.
     */
    private boolean isRichNodeHttpType = false;

	public RichTextNodeItemHttpView(Context context) {
		super(context);
		initView();
	}
	public RichTextNodeItemHttpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public RichTextNodeItemHttpView(Context context, AttributeSet attrs, int defStyle) {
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
		// The base class must store the node first, because setRichNodeIsHttpType writes the flag
		// through mRichNode rather than mRichNodeHttp.
		applyItemTransformTo(richnode);
	}

	@Override
	public void applyItemTransformTo(RichNode transform) {
        // A node of any other type is ignored: mRichNodeHttp keeps its earlier value and no
        // request is sent.
        if(transform != null && transform instanceof RichNodeHttp) {
        	mRichNodeHttp = (RichNodeHttp)transform;
        	parseUrl(mRichNodeHttp.text);
        }
	}

    /**
     * Called by every constructor after the base class has built the image options. It inflates
     * the layout into this view and attaches it, then looks up the three panels. The spinner turns
     * about the icon's centre, one full turn every 1500 ms, repeating without end at constant
     * speed.
     */
    protected View initView() {
        View viewInflate = LayoutInflater.from(getContext()).inflate(R.layout.view_richtext_editor_http, this, true);

        mViewGroupHttpSuccess = (ViewGroup) viewInflate.findViewById(R.id.analyzeSuccess);
        mViewGroupHttpLoading = (ViewGroup) viewInflate.findViewById(R.id.analyzing);
        mViewGroupHttpFailed = (ViewGroup) viewInflate.findViewById(R.id.analyzeFailed);

        mUrlParseImageType = (ImageView) mViewGroupHttpSuccess.findViewById(R.id.url_parse_image_type);

        mViewHttpLoadIv = (ImageView) mViewGroupHttpLoading.findViewById(R.id.img_loading);
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return viewInflate;
    }

    /**
     * onAnalyzing runs before the request is built, so the loading panel shows and any earlier
     * urlInfo is cleared even if the request later fails.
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
                // and it carries urlInfo. Any other response ends on the failure panel, just like
                // a network error.
                if (result != null && result.result() && result.urlInfo != null) {
                	onAnalyzeSuccess(result.urlInfo);
                } else {
                	onAnalyzeFailed();
                }
            }
        };

        RequestWrapper<URLInfoResult> params = new RequestWrapper<URLInfoResult>("post_urlparse", FromSource.getRequestConfiguration().getAppRequestFrom());
        params.addParam("s", session);
        params.addParam("url", url);
        // The signature is taken after s and url are added and before the params are written onto
        // the URL.
        params.addParam("t", params.sign());
        params.appendParamsToUrl();
        params.setRequest(new GetRequest<URLInfoResult>(params.getUrl(), new URLInfoResult(), apiListener));
        params.send();
	}

    /**
     * The flag reaches the node only when the base class's node is a RichNodeHttp; otherwise only
     * the local field changes.
     */
    private void setRichNodeIsHttpType(boolean isHttp) {
    	isRichNodeHttpType = isHttp;
        if(mRichNode != null && mRichNode instanceof RichNodeHttp) {
        	((RichNodeHttp)mRichNode).isRichNodeHttpType = isRichNodeHttpType;
        }
    }

    private void onAnalyzing() {
        mViewGroupHttpLoading.setVisibility(VISIBLE);
        mViewGroupHttpSuccess.setVisibility(GONE);
        mViewGroupHttpFailed.setVisibility(GONE);
        mViewHttpLoadIv.startAnimation(rotateAnimation);
        // Drops any preview from an earlier parse, so a node that is still loading, or that later
        // fails, holds no old urlInfo.
        mRichNodeHttp.urlInfo = null;
        setRichNodeIsHttpType(false);
    }

    private void onAnalyzeSuccess(URLInfo urlInfo) {
        mViewGroupHttpSuccess.setVisibility(VISIBLE);
        mViewGroupHttpLoading.setVisibility(GONE);
        mViewGroupHttpFailed.setVisibility(GONE);
        // Stops the endlessly repeating spinner that onAnalyzing started.
        mViewHttpLoadIv.clearAnimation();

        mRichNodeHttp.urlInfo = urlInfo;
        setRichNodeIsHttpType(true);

        ((TextView) mViewGroupHttpSuccess.findViewById(R.id.url_parse_title)).setText(urlInfo.title);
        ((TextView) mViewGroupHttpSuccess.findViewById(R.id.url_parse_desc)).setText(urlInfo.desc);
        ((TextView) mViewGroupHttpSuccess.findViewById(R.id.url_parse_from)).setText(urlInfo.from);
        // The type badge over the cover shows only when the link is a video.
        mUrlParseImageType.setVisibility(urlInfo.isVideo() ? VISIBLE : GONE);
        // Width and height are passed as 0, so no explicit size is set in the display options.
        displayItemImage(urlInfo.cover, (SimpleDraweeView) mViewGroupHttpSuccess.findViewById(R.id.url_parse_image), 0, 0);
    }

    private void onAnalyzeFailed() {
        mViewGroupHttpFailed.setVisibility(VISIBLE);
        mViewGroupHttpSuccess.setVisibility(GONE);
        mViewGroupHttpLoading.setVisibility(GONE);
        mViewHttpLoadIv.clearAnimation();
        // The failure panel shows the node's raw text, so the user sees the link that could not be
        // parsed.
        setRichNodeIsHttpType(false);

        ((TextView) mViewGroupHttpFailed.findViewById(R.id.analyzeFailedResult)).setText(mRichNodeHttp.text);
    }
}
