/*
 * Shows how many topics the user subscribes to and up to four topic covers, and opens the followed
 * tab when tapped. The view starts hidden and empty. load stores the param, registers a login
 * listener and a topics listener, and starts a fetch. Each path that changes the data (fetch
 * response, fetch error, onTopicsLoaded) writes mTopics and mCount through setTopicData, then
 * calls buildView to inflate the layout again and fill it. releaseView removes the children and
 * both listeners.
 */
package com.drarario.daily.topic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.SubscribeTopicsResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.yy.huanju.R;

public class TopicHaveSubscribeTopView extends LinearLayout implements HeaderView {

    /**
     * Set only by load; getUIType reads it and gives an empty string until a non-null param has
     * been loaded.
     */
    private HeaderParam mHeadParam;
    private Topics mTopics;
    /**
     * Count shown in the text, taken from the server count; it can be larger than the number of
     * covers shown.
     */
    private int mCount = 0;

    private RelativeLayout ivBox;
    private TextView topicCountTv;
    /**
     * One options object shared by every image slot; setImage overwrites its view and URL before
     * each display call.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    /**
     * All three constructors build the same options: the placeholder and error drawables are the
     * same, so a failed cover looks like one still loading.
     */
    public TopicHaveSubscribeTopView(Context context) {
        super(context);
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = getClass().getSimpleName();
        config.placeholderRes = R.drawable.cover_default_120;
        config.errorRes = R.drawable.cover_default_120;
        mDisplayConfig = config;
        initView();
    }

    public TopicHaveSubscribeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = getClass().getSimpleName();
        config.placeholderRes = R.drawable.cover_default_120;
        config.errorRes = R.drawable.cover_default_120;
        mDisplayConfig = config;
        initView();
    }

    public TopicHaveSubscribeTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = getClass().getSimpleName();
        config.placeholderRes = R.drawable.cover_default_120;
        config.errorRes = R.drawable.cover_default_120;
        mDisplayConfig = config;
        initView();
    }

    @Override
    public void buildView() {
        // The view is visible only when there is at least one topic. In both cases the layout is
        // inflated again below, so a hidden view still holds fresh children.
        if (mTopics != null && !mTopics.isEmpty()) {
            setVisibility(VISIBLE);
        } else {
            removeAllViews();
            setVisibility(GONE);
        }
        removeAllViews();
        // Inflated with no parent, so it takes no layout params from this view until
        // addChildViewTo adds it.
        View mainView = LayoutInflater.from(getContext()).inflate(com.drarario.xiaozu.R.layout.have_subscribe_top_view, null, false);
        topicCountTv = (TextView) mainView.findViewById(com.drarario.xiaozu.R.id.subscribe_topic_count_tv);
        ivBox = (RelativeLayout) mainView.findViewById(com.drarario.xiaozu.R.id.iv_box);
        // setData must run after both findViewById lookups, because it writes into topicCountTv
        // and ivBox.
        setData();
        addChildViewTo(mainView);

        mainView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The cast needs this view to be created with an Activity context; any other
                // context throws ClassCastException on tap.
                UIHelper.openFollowedTab((Activity) getContext(), UserManager.getInstance().getUser(), "");
            }
        });
    }

    public String getUIType() {
        return mHeadParam == null ? "" : mHeadParam.mUIType;
    }

    /**
     * A null topics list keeps the previous list, but the count is still replaced, and the view is
     * rebuilt either way.
     */
    private InteractionManager.InteractionListenerAdapter mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public void onTopicsLoaded(Topics topics, int count) {
            if (topics != null) {
                setTopicData(topics);
            }
            mCount = count;
            buildView();
        }
    };

    private void setData() {
        // The int count becomes text before formatting; for example 7 gives "7" in the resource
        // string.
        topicCountTv.setText(String.format(getContext().getResources().getString(com.drarario.xiaozu.R.string.s_subscribe_topic_num), mCount + ""));
        try {
            // At most four slots, i = 0..3. Slot i gets topic shown-1-i, so with four topics slot 0
            // shows topic 3 and slot 3 shows topic 0. Any exception ends the loop, including a
            // null mTopics.
            int shown = Math.min(mTopics.size(), 4);
            for (int i =0;i<mTopics.size();i++){
                if (i>3){
                    break;
                }
                // If ivBox has fewer children than the slot index, getChildAt returns null, and
                // the exception is caught below, which ends the loop.
                ivBox.getChildAt(i).setVisibility(View.VISIBLE);
                // With two topics, shown is 2, so slot 0 shows topic 1 and slot 1 shows topic 0.
                setImage((SimpleDraweeView) ivBox.getChildAt(i),((Topic) mTopics.get(shown-1-i)).cover);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * mCount is reset to 0 only for a null or empty list; a non-empty list leaves the count as the
     * caller set it.
     */
    private void setTopicData( Topics topics){
        this.mTopics = topics;
        if (mTopics == null || mTopics.isEmpty()) {
            mCount = 0;
        }
    }

    private void addChildViewTo(View childView) {
        addView(childView);
    }

    @Override
    public void releaseView() {
        removeAllViews();
        UserManager.getInstance().removeUserListener(onUserSessionChangeListener);
        // After this, no callback rebuilds the view until load is called again.
        InteractionManager.getInstance().removeListener(mOperateChangeListener);
    }

    private UserManager.EmptyUserListener onUserSessionChangeListener = new UserManager.EmptyUserListener() {
        @Override
        public void onLogin(User user) {
            // A null listener means this fetch has no direct callback here; only
            // mOperateChangeListener can bring new data back to this view.
            InteractionManager.getInstance().fetchSubscribedTopics(null);
        }
    };

    @Override
    public void load(HeaderParam param) {
        if (param == null) {
            // A null param changes nothing: the earlier state and listener registrations stay.
            return;
        }
        mHeadParam = param;
        // Both listeners are registered once per load. releaseView removes them.
        UserManager.getInstance().removeUserListener(onUserSessionChangeListener);
        InteractionManager.getInstance().removeListener(mOperateChangeListener);
        UserManager.getInstance().addUserListener(onUserSessionChangeListener);
        InteractionManager.getInstance().addListener(mOperateChangeListener);
        InteractionManager.getInstance().fetchSubscribedTopics(new ApiListener<SubscribeTopicsResult>() {

            @Override
            public void onResponse(SubscribeTopicsResult result) {
                handleResult(result);
            }

            private void handleResult(SubscribeTopicsResult result) {
                // Clearing first zeroes mCount and drops old topics. For example, a result with
                // count 5 and no topic list leaves mTopics null and mCount 5, so the view is
                // hidden.
                setTopicData(null);
                if (result != null && result.subScribeTopics != null) {
                    mCount = result.subScribeTopics.count;
                    if (result.subScribeTopics.topics != null) {
                        setTopicData(result.subScribeTopics.topics);
                    }
                }
                buildView();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error is treated as no topics: mTopics is null, mCount is 0, and the view is
                // hidden.
                setTopicData(null);
                buildView();
            }

        });
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        // Stays hidden until buildView finds at least one topic.
        setVisibility(GONE);
    }

    private void setImage(SimpleDraweeView simpleDraweeView ,String cover) {
        // An empty cover or a missing slot leaves that slot as it is, with no new image request.
        if (TextUtils.isEmpty(cover) || simpleDraweeView == null) {
            return;
        }
        // The view must be set before display, because the options object is shared between slots.
        mDisplayConfig.view = simpleDraweeView;
        ImageDisplayer2.display(mDisplayConfig.setUrl(cover));
    }
}
