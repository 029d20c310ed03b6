/*
 * Shows a grid of topic category tags under a header row, hidden until load is called with a
 * parameter. load stores the parameter, builds the header and a new grid adapter with buildView,
 * then getData requests the category tags. Both the success and the error path pass through
 * setData, which either appends the tags to the adapter or removes everything and hides the view
 * when there are none. Tag clicks go to a link dispatcher, a ranking page or a category page,
 * depending on the tag. buildView must run before setData because setData uses the adapter it
 * creates.
 */
package com.drarario.daily.topic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.TopicTag;
import com.drarario.daily.api.model.TopicTags;
import com.drarario.daily.api.model.TopicTagsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.daily.util.Logger;
import com.drarario.widget.FixHeightGridView;
import com.drarario.xiaozu.R;

/**
 * 话题区导航列表view
 */
public class TopicCategoryHeaderView extends LinearLayout implements HeaderView {
    @SuppressWarnings("unused")
    private static final String TAG = TopicCategoryHeaderView.class.getSimpleName();
    
    private OnHeaderTopClickListener onHeaderTopViewClickListener;
    
    private TopicCategoryHeaderAdapter mAdapter;
    
    private TopicTags mTopicTags;
    
    /** 分类文字 */
    private EditText textView;
    
    /** 更多文字 */
    private TextView topicMore;
    
    /** 网格 */
    private FixHeightGridView gridView;
    
    private HeaderParam mHeadParam;

    // 模式，用于打点统计
    public String mUIType;
    
    public TopicCategoryHeaderView(Context context) {
        this(context, null);
    }

    public TopicCategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    /**
     * 定制View
     */
    protected void initView() {
        // Starts with no children and hidden, so nothing shows before load builds the header.
        setOrientation(VERTICAL);
        removeAllViews();

        // 标准中隐藏topics
        setVisibility(View.GONE);
    }

    /**
     * 增加Child View
     */
    private void addChildViewTo(View child) {
        this.addView(child);
    }
    
    public void setTopicTags(TopicTags tags) {
        this.mTopicTags = tags;
    }

    @Override
    public void releaseView() {
        removeAllViews();
    }

    @Override
    public void buildView() {
        removeAllViews();

        setVisibility(View.VISIBLE);

        // The "more" handler casts getContext() to Activity, so this view must be created with an
        // Activity context.
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.topic_category_header_top, null);
        topView.findViewById(R.id.topic_more).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                UIHelper.openTopicCategory((Activity) getContext(), 0);
            }
        });

        textView = (EditText)topView.findViewById(R.id.title_name);

        topicMore = (TextView)topView.findViewById(R.id.topic_more);

        gridView = (FixHeightGridView)topView.findViewById(R.id.topic_category_header_grid_view);

        // A new adapter is made on every build, so tags from an earlier load are not kept; it
        // receives the stored header parameter, which load sets first.
        this.mAdapter = new TopicCategoryHeaderAdapter(getContext(), this.mHeadParam);
        this.gridView.setAdapter(this.mAdapter);

        // 设置点击事件.
        this.mAdapter.clickListener = new TopicCategoryHeaderAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(View view, final TopicTag tag) {
                if (tag == null) {
                    return;
                }
                
                // A tag with a link opens that link, passing a camera configuration built from
                // fixed values, and skips the other cases.
                if (tag.shulinkIsExist()) {
                    PublishNotifier.getInstance();
                    Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                    builder.setReleaseToTopicId(8L);
                    builder.setCameraFrom(0);
                    builder.setTargetUIBack(Configuration.UIMainFragment);
                    Configuration configuration = builder.build();
                    FsLinkDispatcher.getInstance().dispatch((Activity) getContext(), tag.shulink, null, configuration);
                    return;
                }

                // 排行特殊处理.
                if ("-30".equals(tag.termId)) {
                    UIHelper.openTabloidsOrSubscribe((Activity) ViewUtils.getActivity(view.getContext()));
                    return;
                }
                
                Context context = ViewUtils.getActivity(view.getContext());
                if (context instanceof Activity) {
                    // termId must be a decimal integer string here; any other text makes
                    // Integer.parseInt throw NumberFormatException.
                    int termId = Integer.parseInt(tag.termId);
                    UIHelper.openTopicCategory((Activity) context, termId);
                } else {
                    // When no Activity is found, the click is only logged.
                    Logger.debug(TAG, "onItemClick:" + context);
                }
            }
        };

        // 加入
        addChildViewTo(topView);
    }

    @Override
    public void load(HeaderParam param) {
        // A null parameter is ignored and the view stays as it was.
        if (param == null) {
            return;
        }

        this.mUIType = param.mUIType;

        this.mHeadParam = param;

        // Building comes before fetching so the adapter exists when the response reaches setData.
        buildView();

        getData();
    }
    
    /**
     * 取得数据
     */
    private void getData() {
        String session = UserManager.getInstance().getSession();
        ApiListener listener = new ApiListener() {
            @Override
            public void onResponse(Object response) {
                TopicTagsResult result = (TopicTagsResult) response;
                // Tags are cleared first, so a result without topicTags hides the view rather than
                // showing old tags.
                setTopicTags(null);
                if (result != null && result.topicTags != null) {
                    setTopicTags(result.topicTags);
                }
                setData();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the tags are cleared, so setData hides the header.
                setTopicTags(null);
                setData();
            }
        };
        RequestWrapper request = new RequestWrapper<>("tagcats",
                FromSource.getRequestConfiguration().getAppRequestFrom());
        // The session goes in as "s" before sign() is called and its result is added as "t"; the
        // parameters are appended to the URL before the GET request is built from that URL.
        request.addParam("s", session);
        request.addParam("t", request.sign());
        request.appendParamsToUrl();
        request.setRequest(new GetRequest(request.getUrl(), new TopicTagsResult(), listener));
        request.send();
    }
    
    /**
     * 填充数据函数
     */
    private void setData() {
        // Null and empty tag lists are handled alike: the children are removed and the view is
        // hidden.
        if (this.mTopicTags == null || this.mTopicTags.isEmpty()) {
            removeAllViews();
            setVisibility(View.GONE);
        } else {
            // If the adapter has no list, the tags are not added, but the adapter is still
            // notified.
            if (mAdapter.tags != null) {
                mAdapter.tags.addAll(mTopicTags);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    
    public String getUIType() {
        // Returns an empty string until load has stored a parameter.
        if (this.mHeadParam == null) {
            return "";
        }

        return this.mHeadParam.mUIType;
    }
    
    public void setHeaderTopViewClickListener(OnHeaderTopClickListener onHeaderTopViewClickListener) {
        this.onHeaderTopViewClickListener = onHeaderTopViewClickListener;
    }
    
    /**
     * 顶部header点击监听
     */
    public interface OnHeaderTopClickListener {
        void onHeaderTopClick();
    }
}
