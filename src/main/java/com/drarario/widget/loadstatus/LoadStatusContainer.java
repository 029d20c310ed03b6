/*
 * A layout that places loading, empty and error states over its own content and switches among
 * them through onLoadding, onError, onEmpty and onSuccess. When inflation finishes it appends
 * view_load_status_container. The three state views are created lazily by checkViewStatus() on the
 * first state or label call; they are added full-size, centered and GONE. showEmptyView and
 * showErrorView make the container group visible, dismiss the other two states and show their own,
 * while onSuccess hides the group and every state. Error-view taps reach onClick and then the
 * RetryListener. After onRelease() the state and label methods return at once.
 */
package com.drarario.widget.loadstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.framework.component.R;

/**
 * 界面加载状态（加载中、空、错误）容器
 */
public class LoadStatusContainer extends RelativeLayout implements android.view.View.OnClickListener
{

    private LoadingView mLoadingView;
    private EmptyView mEmptyView;
    protected View mExceptionViewGroup;
    private ErrorView mErrorView;
    private RetryListener mRetryListener;
    private boolean mInited = false;
    private boolean mReleased = false;

    public LoadStatusContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public LoadStatusContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LoadStatusContainer(Context context)
    {
        super(context);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // This runs after the XML children have been added, so the status container is appended
        // after them.
        View exceptionState = inflater.inflate(R.layout.view_load_status_container, this, true);
        // With attachToRoot true, inflate returns this container, so the lookup searches all of
        // its children.
        mExceptionViewGroup = exceptionState.findViewById(R.id.view_container);
        mExceptionViewGroup.setVisibility(View.VISIBLE);
    }

    private void initView()
    {
        Context context = getContext();
        // This returns without setting mInited, so the next call tries to create the views again.
        if (context == null)
            return;

        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, which turns the centering rule on.
        param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        // Each state view is added after the existing children, so it is drawn above them; all
        // three share the same params object.
        mLoadingView = new LoadingView(context);
        addView(mLoadingView, param);
        mLoadingView.setVisibility(View.GONE);

        mEmptyView = new EmptyView(context);
        addView(mEmptyView, param);
        mEmptyView.setVisibility(View.GONE);

        mErrorView = new ErrorView(context);
        addView(mErrorView, param);
        mErrorView.setVisibility(View.GONE);
        // Routes the error view's forwarded taps (root and retry label) to this container's
        // onClick.
        mErrorView.setOnClickListener(this);

        mInited = true;
        mReleased = false;
    }

    private void showEmptyView()
    {
        // Any exception from a state view, for example when initView() returned before creating
        // them, is printed rather than thrown.
        try
        {
            mExceptionViewGroup.setVisibility(View.VISIBLE);
            mErrorView.dismiss();
            mLoadingView.dismiss();
            mEmptyView.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showLoadingView()
    {
        try
        {
            mExceptionViewGroup.setVisibility(View.VISIBLE);
            mErrorView.dismiss();
            mEmptyView.dismiss();
            mLoadingView.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showErrorRetryTip(boolean isShow)
    {
        mErrorView.showRetryTip(isShow);
    }

    private void showErrorView()
    {
        try
        {
            mExceptionViewGroup.setVisibility(View.VISIBLE);
            mEmptyView.dismiss();
            mLoadingView.dismiss();
            mErrorView.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void dismissViews()
    {
        try
        {
            // The group and each state view are hidden separately, because the state views are
            // children of this container, not of mExceptionViewGroup.
            mExceptionViewGroup.setVisibility(View.GONE);
            mErrorView.dismiss();
            mLoadingView.dismiss();
            mEmptyView.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setEmptyLabel(String message)
    {
        if (mReleased)
            return;

        // Builds the state views on first use, so a label can be set before any state has been
        // shown.
        checkViewStatus();
        mEmptyView.setString(message);
    }

    public void setEmptyImageResource(int resId)
    {
        if (mReleased)
            return;

        checkViewStatus();
        mEmptyView.setImage(resId);
    }

    public void setLoadingLabel(String message)
    {
        if (mReleased)
            return;

        checkViewStatus();
        mLoadingView.setString(message);
    }

    public void setErrorLabel(String message)
    {
        if (mReleased)
            return;

        checkViewStatus();
        mErrorView.setString(message);
    }

    public void onLoadding()
    {
        if (mReleased)
            return;

        checkViewStatus();
        showLoadingView();
    }

    public void onError()
    {
        if (mReleased)
            return;

        checkViewStatus();
        showErrorView();
    }

    public void onError(String error)
    {
        if (mReleased)
            return;

        checkViewStatus();
        // onError(String) shows the retry label and onErrorLocal hides it. Both then set the
        // message, with the default error text replacing a blank one, before showing the error
        // view.
        showErrorRetryTip(true);
        setErrorLabel(error);
        showErrorView();
    }

    public void onErrorLocal(String error)
    {
        if (mReleased)
            return;

        checkViewStatus();
        showErrorRetryTip(false);
        setErrorLabel(error);
        showErrorView();
    }

    public void onSuccess()
    {
        if (mReleased)
            return;

        checkViewStatus();
        dismissViews();
    }

    public void onEmpty(String emptyLabel)
    {
        if (mReleased)
            return;

        checkViewStatus();
        // The label goes straight to EmptyView.setString, so a null or empty label blanks the text
        // instead of keeping an earlier one.
        setEmptyLabel(emptyLabel);
        showEmptyView();
    }

    public void onRelease()
    {
        if (mRetryListener != null)
            mRetryListener = null;

        // releaseViews() sets mReleased, which turns later state calls into no-ops.
        // removeAllViews() then detaches every child, including the inflated content.
        releaseViews();
        removeAllViews();
    }

    private void releaseViews()
    {
        mInited = false;
        mReleased = true;
        setOnRetryListener(null);
        if (mErrorView != null)
        {
            mErrorView.setOnClickListener(null);
            mErrorView = null;
        }
        mLoadingView = null;
        mEmptyView = null;
        mExceptionViewGroup = null;
        if (mRetryListener != null)
            mRetryListener = null;
    }

    // Lazily creates the status views on first use
    private void checkViewStatus()
    {
        if (mReleased)
            return;

        // initView() sets mInited, so the views are built only once for each container.
        if (!mInited)
        {
            initView();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Taps are ignored when no retry listener is set, including after release has cleared it.
        if (mRetryListener != null)
        {
            mRetryListener.onRetry();
        }
    }

    public void setOnRetryListener(RetryListener listener)
    {
        mRetryListener = listener;
    }

    public static interface RetryListener
    {
        public void onRetry();
    }
}
