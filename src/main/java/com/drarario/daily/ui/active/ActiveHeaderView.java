/*
 * Shows the details of one activity as a vertical header. load fetches the activity by id from the
 * activityinfo endpoint, handleResult stores the result with setActive, and buildView swaps in a
 * fresh ActiveInfoView or hides the header when no activity is held. The view starts hidden and
 * empty, and releaseView only removes children without changing visibility.
 */
package com.drarario.daily.ui.active;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.model.Active;
import com.drarario.daily.api.model.ActiveResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;

public class ActiveHeaderView extends LinearLayout implements HeaderView {

    private static final String TAG = ActiveHeaderView.class.getSimpleName();

    private Active mActive;

    public ActiveHeaderView(Context context) {
        this(context, null);
    }

    public ActiveHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        setOrientation(VERTICAL);

        removeAllViews();
        setVisibility(GONE);
    }

    private void addChildViewTo(View view) {
        addView(view);
    }

    public void setActive(Active active) {
        mActive = active;
    }

    @Override
    public void releaseView() {
        removeAllViews();
    }

    @Override
    public void buildView() {
        // Every build clears the old children first, so a new result replaces the previous one
        // instead of stacking on it. With no activity the header collapses to GONE and takes no
        // space.
        if (mActive == null) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }

        removeAllViews();
        setVisibility(VISIBLE);

        final ActiveInfoView headerView = new ActiveInfoView(getContext());
        headerView.setData(mActive);
        addChildViewTo(headerView);
    }

    @Override
    public void load(HeaderParam param) {
        // A null param, or one without an activity, sends no request and leaves the view as it is.
        if (param == null) return;

        if (param.active != null) {
            UserManager.getInstance();
            final String session = UserManager.getSession();
            final long id = param.active.id;

            ApiListener<ActiveResult> apiListener = new ApiListener<ActiveResult>() {

                @Override
                public void onResponse(ActiveResult activeResult) {
                    handleResult(activeResult);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    handleResult(null);
                }

                private void handleResult(ActiveResult result) {
                    // Clearing first means a failed or empty response ends with mActive null, so
                    // buildView hides the header instead of showing the previous activity.
                    setActive(null);

                    if (result != null && result.active != null) {
                        setActive(result.active);
                    }

                    buildView();
                }
            };

            // All params must be added before appendParamsToUrl, because getUrl is read right after it for
            // the request.
            RequestWrapper<ActiveResult> requestWrapper = new RequestWrapper<>("activityinfo", FromSource.getRequestConfiguration().getAppRequestFrom());
            requestWrapper.addParam("s", session);
            requestWrapper.addParam("id", id);
            // sign is called after s and id are added, so it runs with both already in the
            // wrapper; its result goes in as t.
            requestWrapper.addParam("t", requestWrapper.sign());
            requestWrapper.appendParamsToUrl();
            requestWrapper.setRequest(new GetRequest(requestWrapper.getUrl(), new ActiveResult(), apiListener));
            requestWrapper.send();
        }
    }
}
