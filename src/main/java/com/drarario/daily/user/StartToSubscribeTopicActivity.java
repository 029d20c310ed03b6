/*
 * Shows recommended topics in groups at app start, lets the user pick them, and follows the picks
 * in one batch request. onCreate builds the views and loads the groups. GroupAdapter lists one
 * GroupHolder per group, and each holder runs a horizontal TopicAdapter of TopicHolder cells. The
 * selection lives in the Topic objects themselves: topic clicks and group checkboxes change them,
 * and updateOkButton re-reads them. Confirming sends the selected ids, then on success stores a
 * flag, notifies the login listener and finishes.
 */
package com.drarario.daily.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.MarkSettingManager;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.NewTopicsResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.cell.CellAdapter;
import com.drarario.daily.ui.cell.CellHolder;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;

/**
 * 提供话题分组供用户选择并订阅
 */
public class StartToSubscribeTopicActivity extends BaseFragmentActivity implements OnClickListener {
    private static final String TAG = StartToSubscribeTopicActivity.class.getSimpleName();

    LoadStatusContainer loadStatusContainer;
    RecyclerView recyclerView;
    TextView okButton;
    /**
     * Hint view, hidden at first; shown only when the loaded list is taller than the scroll view,
     * and hidden again once the user scrolls down.
     */
    View topicScroll;
    NestedScrollView scrollView;
    private ImageView headerImage;

    private LinearLayoutManager layoutManager;

    GroupAdapter adapter;

    /**
     * One options object shared by every TopicHolder; each bind sets its view and URL just before
     * display, so the two calls must stay together.
     */
    ImageDisplayer2.DisplayOptions displayOptions;

    public StartToSubscribeTopicActivity() {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.tag = TAG;
        options.placeholderRes = com.yy.huanju.R.drawable.cover_default_120;
        options.errorRes = com.yy.huanju.R.drawable.cover_default_120;
        displayOptions = options;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are FLAG_FULLSCREEN, so only that flag is set and the other window flags
        // keep their values.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_to_subscribe_topic);
        // The user is restored before the first load, which reads the session from UserManager.
        UserManager.getInstance().restoreUser();

        initViews();

        loadTopics(true);
    }

    @Override
    public boolean swipeBackPriority() {
        // Swipe-back priority is whatever UIHelper.alwaysFalse returns.
        return UIHelper.alwaysFalse();
    }

    private void initViews() {
        loadStatusContainer = (LoadStatusContainer) findViewById(R.id.loadstatus);
        // Retry shows the loading state, then reloads with refresh so the old groups are cleared
        // first.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                loadStatusContainer.onLoadding();
                reloadTopics();
            }
        });

        scrollView = (NestedScrollView) findViewById(R.id.activity_start_to_subscribe_nsv);
        headerImage = (ImageView) findViewById(R.id.topic_header_iv);

        topicScroll = findViewById(R.id.topic_scroll);
        topicScroll.setVisibility(View.GONE);

        okButton = (TextView) findViewById(R.id.topic_ok);
        // The button starts unselected; the delayed step after a load sets its real state and text
        // from the topics already selected.
        okButton.setSelected(false);
        okButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.grid_view);

        adapter = new GroupAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so the list scrolls with the outer NestedScrollView instead of
        // by itself.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void reloadTopics() {
        loadTopics(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topic_ok) {
            // Clicks are ignored unless the inherited created flag is true; the API callbacks use
            // the same guard before touching views.
            if (!created) {
                return;
            }
            submitSelectedTopics();
        }
    }

    private void submitSelectedTopics() {
        if (adapter != null) {
            // The ids are whatever is selected now, whatever the count; the button only gets
            // clicks once updateOkButton has enabled it.
            ArrayList<Long> ids = adapter.getSelectedIds();
            if (AppConfig.DEBUG) {
                ToastUtils.show("选择: " + ids.size() + " 个", Toast.LENGTH_SHORT);
            }
            DailyApi.batchFollowTags(UserManager.getInstance().getSession(), ids,
                    new ApiListener<BooleanResult>() {

                        @Override
                        public void onResponse(final BooleanResult boolResult) {
                            if (!created) {
                                return;
                            }
                            if (AppConfig.DEBUG) {
                                final String okResText = getString(R.string.s_user_interest_submit_success);
                                final String noResText = getString(R.string.s_user_interest_submit_fail);
                                ToastUtils.show(boolResult == null || !boolResult.result() ? noResText : okResText,
                                        Toast.LENGTH_SHORT);
                            }
                            // Any response counts as done: a null or false result still marks the
                            // step and finishes, and only the debug toast shows the difference.
                            markTopicSubscribedAndFinish();
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!created) {
                                return;
                            }
                            if (AppConfig.DEBUG) {
                                ToastUtils.show(context.getString(R.string.s_user_interest_submit_fail),
                                        Toast.LENGTH_SHORT);
                            }
                            // On a network error the activity stays open and shows the error
                            // message, so the user can tap confirm again.
                            ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    /**
     * Maps the selection count to the button state: five or more enables it with the OK text;
     * three or four keeps it disabled and formats the remaining count into the string (3 selected
     * gives "2"); zero to two shows the plain prompt.
     */
    private void updateOkButton() {
        ArrayList<Long> selectedIds = adapter.getSelectedIds();
        if (selectedIds.size() >= 5) {
            okButton.setSelected(true);
            okButton.setClickable(true);
            okButton.setEnabled(true);
            okButton.setText(R.string.s_sex_selection_ok);
        } else {
            okButton.setSelected(false);
            okButton.setClickable(false);
            okButton.setEnabled(false);
            String confirm = this.getResources().getString(R.string.s_selection_two_topic);
            if (selectedIds.size() >= 3) {
                okButton.setText(String.format(confirm, String.valueOf(5 - selectedIds.size())));
            } else {
                okButton.setText(R.string.s_selection_topic);
            }

        }
    }

    /**
     * Fetches the recommended groups; refresh clears the adapter before adding, otherwise new
     * groups are appended.
     */
    private void loadTopics(final boolean refresh) {
        DailyApi.getRecommendAppStartTopics(UserManager.getInstance().getSession(),
                new ApiListener<NewTopicsResult>() {

                    @Override
                    public void onResponse(NewTopicsResult newTopics) {
                        if (!created) {
                            return;
                        }
                        // A null result or a null group list at either level counts as an error;
                        // an empty but non-null list still shows success.
                        boolean noData = newTopics == null || newTopics.groups == null
                                || newTopics.groups.groups == null;

                        if (noData) {
                            loadStatusContainer.onError();
                        } else {
                            if (refresh) {
                                adapter.clear();
                            }
                            adapter.addAll(newTopics.groups.groups);
                            adapter.setIfHasMore(false);

                            // Waits one second so the list has been laid out before checking
                            // whether the scroll view can move down; the initial button state is
                            // set in the same step.
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ViewCompat.canScrollVertically(scrollView, 1)) {
                                        topicScroll.setVisibility(View.VISIBLE);
                                        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                                            @Override
                                            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                                // Only downward motion (scrollY growing) hides the
                                                // hint; scrolling back up does not show it again.
                                                int dy = scrollY - oldScrollY;
                                                if (dy > 0) {
                                                    topicScroll.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                    updateOkButton();
                                }
                            }, 1000);

                            loadStatusContainer.onSuccess();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        if (!created) {
                            return;
                        }
                        loadStatusContainer.onError(e.getMessage());
                    }
                });
    }

    /**
     * Stores isSubscribeTopicUsed and saves it, then calls the login listener if there is one,
     * then closes.
     */
    private void markTopicSubscribedAndFinish() {
        MarkSettingManager mgr = MarkSettingManager.getInstance();
        mgr.setting.isSubscribeTopicUsed = true;
        MarkSettingManager.saveSetting(mgr.setting);

        UserManager userManager = UserManager.getInstance();
        if (userManager.loginListener != null) {
            userManager.loginListener.onLoginFinished();
        }
        // 退出
        finish();
    }

    /**
     * Lets a TopicHolder tell its GroupHolder that one topic's selection changed.
     */
    interface TopicClickListener {
        void onTopicClick(Topic topic);
    }

    final class GroupAdapter extends CellAdapter<NewTopicsResult.Group> {

        @Override
        public CellHolder<NewTopicsResult.Group> createCell(int type) {
            return (new GroupHolder());
        }

        /**
         * Walks every group in order and collects the ids of selected topics, skipping groups with
         * no topics; with no data the list is empty. A topic id that is selected in two groups is
         * added twice.
         */
        public ArrayList<Long> getSelectedIds() {
            ArrayList<Long> ids = new ArrayList<>();
            if (getAllData() == null)
                return ids;
            for (NewTopicsResult.Group g : getAllData()) {
                if (g.topics == null || g.topics.size() == 0)
                    continue;
                for (Topic topic : g.topics) {
                    if (topic.selected()) {
                        ids.add(topic.id);
                    }
                }
            }
            return ids;
        }
    }

    /**
     * Binds one group: divider, description, a select-all checkbox and a horizontal list of
     * topics.
     */
    final class GroupHolder implements CellHolder, TopicClickListener {

        private View divider;
        private TextView descText;
        CheckBox checkBox;
        private View selectAllView;
        private RecyclerView topicList;
        TopicAdapter topicAdapter;
        /**
         * Set while the code itself changes the checkbox, so the change listener does not select
         * or clear the whole group.
         */
        boolean suppressListener = false;

        @Override
        public void setData(Object obj, int position) {
            final NewTopicsResult.Group group = (NewTopicsResult.Group) obj;
            // Each bind makes a fresh TopicAdapter over the group's Topic objects, so a change
            // made through it also changes the data getSelectedIds reads.
            topicAdapter = new TopicAdapter(this);
            // The first group has no divider above it.
            if (position == 0)
                divider.setVisibility(View.GONE);
            else
                divider.setVisibility(View.VISIBLE);
            descText.setText(group.desc);
            // A group with a null or empty topic list shows the checkbox unchecked.
            boolean allSel = allSelected(group.topics);
            checkBox.setChecked(allSel);
            checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (suppressListener)
                        return;
                    // Sets every topic in the group to the new state, then recounts the selection
                    // for the OK button.
                    topicAdapter.selectAll(isChecked);
                    updateOkButton();
                }
            });
            selectAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the select-all label toggles the checkbox as a real click, so the
                    // change listener runs just as for a direct tap.
                    checkBox.performClick();
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(StartToSubscribeTopicActivity.this, LinearLayoutManager.HORIZONTAL, false);
            topicList.setLayoutManager(layoutManager);
            topicList.setAdapter(topicAdapter);

            // A group with a null topic list gets an empty adapter.
            if (group.topics != null)
                topicAdapter.addAll(group.topics.toArray(new Topic[group.topics.size()]));
            topicAdapter.setIfHasMore(false);

        }

        /**
         * Keeps the group checkbox in step after one topic was toggled. When a topic is
         * deselected, the box is unchecked with the listener held off; otherwise selectAll(false)
         * would clear the whole group. When a topic is selected, the box is checked only if all
         * topics now are. If that change fires the listener, it calls selectAll(true) on topics
         * that are already all selected.
         */
        @Override
        public void onTopicClick(Topic topic) {
            if (!topic.selected()) {
                suppressListener = true;
                checkBox.setChecked(false);
                suppressListener = false;
            } else {
                boolean allSel = allSelected(topicAdapter.getAllData());
                checkBox.setChecked(allSel);
            }
            updateOkButton();
        }

        /**
         * A null or empty list gives false, so an empty group never shows as fully selected.
         */
        private boolean allSelected(List<Topic> topics) {
            if (topics == null || topics.size() <= 0) {
                return false;
            }
            for (Topic topic : topics) {
                if (!topic.selected()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getCellResource() {
            return (R.layout.item_subscribe_topic_group);
        }

        @Override
        public void initialChildViews(View view) {
            this.divider = view.findViewById(R.id.item_subscribe_topic_group_divider);
            this.descText = (TextView) view
                    .findViewById(R.id.item_subscribe_topic_group_tv_desc);
            this.checkBox = (CheckBox) view
                    .findViewById(R.id.item_subscribe_topic_group_cb);
            this.selectAllView = view.findViewById(R.id.item_subscribe_topic_group_tv_select_all);
            this.topicList = (RecyclerView) view.findViewById(R.id.item_subscribe_topic_group_rl_topics);
        }
    }

    /**
     * Topic adapter for one group; every cell it makes reports clicks to the same GroupHolder.
     */
    final class TopicAdapter extends CellAdapter<Topic> {
        private TopicClickListener listener;

        TopicAdapter(TopicClickListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public CellHolder<Topic> createCell(int type) {
            return (new TopicHolder(this.listener));
        }

        /**
         * Writes the flag straight into each Topic (1 or 0) and then notifies the adapter, so
         * visible cells redraw their checkbox and shadow.
         */
        public void selectAll(boolean selected) {
            List<Topic> topics = getAllData();
            for (Topic topic : topics) {
                topic.selected = selected ? 1 : 0;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A single topic cell; a tap toggles that topic and updates the cell's own views at once,
     * without waiting for a rebind.
     */
    final class TopicHolder implements OnClickListener, CellHolder {

        private View itemView;
        private SimpleDraweeView cover;
        private CheckBox checkBox;
        private TextView nameText;
        private ImageView shadowImage;

        private TopicClickListener listener;

        @Override
        public void setData(Object obj, int position) {
            final Topic topic = (Topic) obj;
            bindTopic(topic);
        }

        TopicHolder(TopicClickListener listener) {
            this.listener = listener;
        }

        private void bindTopic(final Topic topic) {
            // The Topic is stored as the view tag because onClick reads it back from the clicked
            // view.
            itemView.setTag(topic);
            displayOptions.setView(cover);
            ImageDisplayer2.display(displayOptions.setUrl(topic.cover));
            nameText.setText(topic.name);
            checkBox.setChecked(topic.selected());
            // The shadow's selected state matches the checkbox so both show the same selection.
            shadowImage.setSelected(topic.selected());
        }

        @Override
        public int getCellResource() {
            return (R.layout.item_subscribe_topic);
        }

        @Override
        public void initialChildViews(View view) {
            this.itemView = view;
            this.cover = (SimpleDraweeView) view.findViewById(R.id.item_subscribe_topic_iv);
            this.checkBox = (CheckBox) view.findViewById(R.id.item_subscribe_topic_cb);
            this.nameText = (TextView) view.findViewById(R.id.item_subscribe_topic_tv_name);
            this.shadowImage = (ImageView) view.findViewById(R.id.item_shadow_topic_iv);

            // The whole cell takes the tap, not only the checkbox.
            itemView.setOnClickListener(this);

            // Compares the screen's shape with a 750 by 1334 reference. The height is scaled to
            // that aspect ratio, and the ratio is width over scaled height. 1080 by 1920 gives
            // about 1.0, so the cover stays near 62dp. 1080 by 2340 gives about 0.82, so the cover
            // grows to about 1.22 times 62dp.
            float ratio = (ScreenUtil.getScreenWidth() / (ScreenUtil.getScreenHeight() * 750 / (float) 1334));
            int oriWidth = (int) (ScreenUtil.dip2px(62.0f) / ratio);

            // Sizes the cover and shadow to the same square. Any exception here is printed and the
            // layout sizes are left as they were.
            try {
                this.cover.getLayoutParams().width = oriWidth;
                this.cover.getLayoutParams().height = oriWidth;
                this.shadowImage.getLayoutParams().width = oriWidth;
                this.shadowImage.getLayoutParams().height = oriWidth;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            Topic topic = (Topic) v.getTag();
            // Flips the topic's own selection, so GroupHolder and getSelectedIds see the new state
            // without copying it anywhere.
            topic.selectedSwitch();
            checkBox.setChecked(topic.selected());
            this.shadowImage.setSelected(topic.selected());
            // Reports after the views are updated, so the group checkbox and OK button read the
            // new state.
            listener.onTopicClick(topic);
        }
    }

    @Override
    public void onDestroy() {
        // Nothing runs here beyond the base class teardown.
        super.onDestroy();
    }

    @Override
    public final void exitActivity() {
        finish();
    }

}
