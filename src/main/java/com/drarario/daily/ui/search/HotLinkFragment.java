/*
 * Shows a grid of hot links for the category in categoryType. createContentView inflates the grid,
 * adds separate header and footer spacer views, attaches the adapter and points the status view's
 * retry at loadApiData. loadApiData shows the loading state, bumps the page index and sends a
 * signed GET request with the session and type. A response replaces the grid's items, and an error
 * rolls the page index back. onDestroyView releases and nulls the views and the adapter, so every
 * callback first checks viewCreated before touching them.
 */
package com.drarario.daily.ui.search;

import com.drarario.daily.topic.TopicTransformFragment;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.HotLinkBoxResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.widget.GridViewWithHeaderAndFooter;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

public class HotLinkFragment extends TopicTransformFragment {

    private static final String TAG = HottestTopicsFragment.class.getSimpleName();
    private View headerView;
    private View footerView;

    // 列表视图
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Created in createContentView and set to null in onDestroyView. A network callback that
     * arrives later must not reach it, which is why each callback checks viewCreated first.
     */
    HottestPostBoxAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 重载父类的方法, 加载布局文件
    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // Inflated with a null parent, so the root element's layout_ attributes are not applied at
        // this point.
        View contentView = layoutInflater.inflate(R.layout.fragment_hot_topic_grid, null);
        loadStatusContainer = (LoadStatusContainer) contentView.findViewById(R.id.loadstatus);
        // Retry calls loadApiData again. Because a failed load has already rolled its page index
        // back, the retry increments from the same value the failed attempt started at.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public final void onRetry() { loadApiData(); }
        });
        gridView = (GridViewWithHeaderAndFooter) contentView.findViewById(com.yy.huanju.R.id.gridview);
        // Header and footer use the same layout but are inflated separately, because one View
        // instance can have only one parent.
        headerView = layoutInflater.inflate(R.layout.view_header_footer, null);
        gridView.addHeaderView(headerView);
        footerView = layoutInflater.inflate(R.layout.view_header_footer, null);
        gridView.addFooterView(footerView);
        adapter = new HottestPostBoxAdapter(context);
        gridView.setAdapter(adapter);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each field is released and nulled only if it is set, so a second call, or a call before
        // createContentView ran, does nothing harmful.
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
        if (isNotNull(gridView)) {
            // The header and footer are detached while gridView is still set. Once it is nulled
            // they can no longer be removed from it.
            gridView.removeHeaderView(headerView);
            gridView.removeFooterView(footerView);
            gridView = null;
        }
        if (isNotNull(headerView)) {
            headerView = null;
        }
        if (isNotNull(footerView)) {
            footerView = null;
        }
        if (isNotNull(adapter)) {
            adapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void loadApiData() {
        // The index goes up before the request and comes back down in onErrorResponse. For
        // example, 1 becomes 2, and then 1 again after a failure, so only successful loads advance
        // it.
        showLoadingStatus();
        incrementPageIndex();
        String session = UserManager.getInstance().getSession();
        String type = categoryType;
        // Because isRefresh is fixed at true, every successful response clears the adapter before
        // adding the new links. The grid therefore shows only the latest response.
        final boolean isRefresh = true;
        ApiListener<HotLinkBoxResult> listener =
                new ApiListener<HotLinkBoxResult>() {
            @Override
            public void onResponse(HotLinkBoxResult packet) {
                if (!viewCreated) return;
                showSuccessStatus();
                // If the packet or its linkData is null, the success state is still shown but the
                // grid keeps its previous items.
                if (packet != null && packet.linkData != null) {
                    setRefreshFlags(packet.linkData.size());
                    if (isRefresh) {
                        adapter.clear();
                    }
                    adapter.addPosts(packet.linkData);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!viewCreated) return;
                decrementPageIndex();
                showErrorStatus();
            }
        };

        RequestWrapper request = new RequestWrapper<HotLinkBoxResult>("tagcategorysshulink", FromSource.getRequestConfiguration().getAppRequestFrom());
        request.addParam("s", session);
        request.addParam("type", type);
        // sign() runs after s and type are added, and its result is added as t. appendParamsToUrl
        // runs before getUrl, so the URL passed to GetRequest already carries all three
        // parameters.
        request.addParam("t", request.sign());
        request.appendParamsToUrl();
        request.setRequest(new GetRequest<HotLinkBoxResult>(request.getUrl(), new HotLinkBoxResult(), listener));
        request.send();
    }

    private void scrollToTop(boolean immediate) {
        String uiKey = makeUiKey(0L);
        scrollToPosition(uiKey, immediate);
    }

    /**
     * Both branches target position 0, the first row of the grid. immediate jumps there, and the
     * other branch smooth-scrolls with a zero top offset.
     */
    public final void scrollToPosition(String uiKey, boolean immediate) {
        if (immediate) {
            gridView.setSelection(0);
        } else {
            gridView.smoothScrollToPositionFromTop(0, 0);
        }
    }

    /**
     * Handles responses and errors the same way as loadApiData, but sends through
     * DailyApi.getTagCategoryHotLinks and does not show the loading state first.
     */
    private void loadHotLinks(boolean reset) {
        incrementPageIndex();
        String session = UserManager.getInstance().getSession();
        String type = categoryType;
        final boolean isRefresh = true;
        DailyApi.getTagCategoryHotLinks(session, type, new ApiListener<HotLinkBoxResult>() {
            @Override
            public void onResponse(HotLinkBoxResult packet) {
                if (!viewCreated) return;
                showSuccessStatus();
                if (packet != null && packet.linkData != null) {
                    setRefreshFlags(packet.linkData.size());
                    if (isRefresh) {
                        adapter.clear();
                    }
                    adapter.addPosts(packet.linkData);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!viewCreated) return;
                decrementPageIndex();
                showErrorStatus();
            }
        });
    }

    /**
     * Empty: a selection change triggers nothing here.
     */
    public final void onSelectionChanged(String categoryId, boolean selected) {
    }

}
