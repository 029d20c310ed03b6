/*
 * Lets the user pick topics of interest from a grid. loadApiData shows the loading state and
 * fetches the topic list, which replaces the adapter's contents on success. On error it shows an
 * error state whose retry loads again. The done button sends the selected ids to the server and
 * then reports keep=false. The title bar skip button reports keep=true without sending anything.
 * In both cases every item's selection is set to keep before OnSelectedListener is told, and
 * network callbacks return early once viewCreated is false.
 */
package com.drarario.daily.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.R;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.widget.loadstatus.LoadStatusContainer;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

/**
 * 用户兴趣选择界面
 */
public class UserInterestFragment extends SlidingBackFragment {

    private static final String TAG = "UserInterestFragment";

    /**
     * keep is true when the user skipped and false when the user pressed done.
     */
    public static interface OnSelectedListener {
        public void onSelectionChanged(boolean keep);
    }

    private GridView gridView;
    private UserInterestAdapter adapter;
    private OnSelectedListener listener;

    public void onPageChanged(String page, boolean keep) {

    }

    @Override
    protected void loadApiData() {
        showLoadingStatus();
        // clear=true makes a successful response replace the current topics instead of adding to
        // them.
        this.requestTopics(false, true);
    }

    public void refresh(boolean keep) {
        // The key from makeUiKey is passed on, but scrollToTop does not read it. Only keep decides
        // between a jump and a smooth scroll.
        this.scrollToTop(this.makeUiKey(0L), keep);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View mInflatedView = layoutInflater.inflate(R.layout.fragment_user_interest, null);

        loadStatusContainer = (LoadStatusContainer) mInflatedView.findViewById(R.id.loadstatus);
        // Retry runs loadApiData again, which shows the loading state and requests the topics
        // anew.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                loadApiData();
            }
        });

        gridView = (GridView) mInflatedView.findViewById(R.id.gridview);
        adapter = new UserInterestAdapter(context);
        gridView.setAdapter(adapter);

        // Ignored once the fragment is detached. The selection is sent first, then the listener is
        // told. The send result never reaches the listener.
        mInflatedView.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewCreated) {
                    return;
                }
                submitSelection();
                finishSelection(false);
            }
        });
        return mInflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar.setButtonEnable(false, true);
        titleBar.setTitle("大家都在看");
        titleBar.setRightButtonRes(-1, "跳过 >>");
        titleBar.setRightButtonTextColor(getResources().getColor(R.color.color_main));
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip sends nothing. It marks every topic selected and reports keep=true.
                finishSelection(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view field is released and set to null when the view is torn down. submitSelection
        // and setAllSelected check the adapter for null, so they do nothing after this.
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
        if (isNotNull(gridView)) {
            gridView = null;
        }

        if (isNotNull(adapter)) {
            adapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setListener(OnSelectedListener l) {
        listener = l;
    }

    /**
     * page is not used. gridView must already exist, so this only works between createContentView
     * and onDestroyView.
     */
    public void scrollToTop(String page, final boolean keep) {
        if (keep) {// 直接回到第一位
            this.gridView.setSelection(0);
        } else {// 平滑回到第一位
            this.gridView.smoothScrollToPositionFromTop(0, 0);
        }
    }

    private void requestTopics(boolean more, final boolean clear) {
        // The page index is raised before the request and lowered again in onErrorResponse, so a
        // failed load leaves it unchanged.
        incrementPageIndex();

        DailyApi.getAppStartTopics(UserManager.getInstance().getSession(), new ApiListener<TopicsResult>() {
            @Override
            public void onResponse(TopicsResult result) {
                if (!viewCreated) {
                    return;
                }
                showSuccessStatus();
                // If the result or its topics is null, the success state is still shown but the
                // grid keeps its old items.
                if (result != null && result.topics != null) {
                    if (clear) {
                        adapter.clearTopics();
                    }
                    adapter.addTopics(result.topics);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                // Any network error switches to the error state, whose retry calls loadApiData.
                decrementPageIndex();
                showErrorStatus();
            }
        });

    }

    private void submitSelection() {
        if (adapter != null) {
            // The ids are read once, here, before the request is sent. The toast with the count
            // appears only in debug builds.
            ArrayList ids = adapter.getSelectedTopicIds();
            if (AppConfig.DEBUG) {
                ToastUtils.show("选择: " + ids.size() + " 个", Toast.LENGTH_SHORT);
            }
            // 提交数据
            DailyApi.saveAppStartTags(UserManager.getInstance().getSession(), ids, new ApiListener<BooleanResult>() {
                @Override
                public void onResponse(BooleanResult result) {
                    if (!viewCreated) {
                        return;
                    }
                    // Feedback on the save result is shown only in debug builds. Release builds
                    // show nothing either way.
                    if (AppConfig.DEBUG) {
                        if (result != null && result.result()) {
                            ToastUtils.show(context.getString(R.string.s_user_interest_submit_success), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(context.getString(R.string.s_user_interest_submit_fail), Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!viewCreated) {
                        return;
                    }
                    if (AppConfig.DEBUG) {
                        ToastUtils.show(context.getString(R.string.s_user_interest_submit_fail), Toast.LENGTH_SHORT);
                    }
                }
            });

        }
    }

    private void finishSelection(boolean keep) {
        // Every item's selection is set to keep: skip selects all, and done clears all. On done
        // this runs after submitSelection has already read the ids, so clearing does not change
        // what was sent.
        this.setAllSelected(keep);
        if (listener != null) {
            listener.onSelectionChanged(keep);
        }
    }

    private void setAllSelected(boolean selected) {
        if (adapter != null) {
            adapter.selectAll(selected);
        }
    }
}
