/*
 * Screen where the user picks a team, which is a top-level Topic, and optionally one of its
 * sub-tags, then returns them. onCreate reads the starting team and tag ids from the Intent,
 * builds the header and both adapters, then fills the team list from TopicManager and reselects
 * the starting team. Team and tag taps go through updateSelection, which keeps selectedTeam,
 * selectedTopic and topicId in step. The confirm button returns both choices in the result Intent
 * under TEAM_EXTRA and TOPIC_EXTRA.
 */
package com.drarario.daily.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.logic.topic.TopicManager;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarRightText;
import com.drarario.xiaozu.R;

public class ReleasePostSelectObjectActivity extends BaseFragmentActivity {

    public static final String TOPIC_ID_EXTRA  = "topic_id";
    public static final String THEME_ID_EXTRA  = "theme_id";
    public static final String TEAM_EXTRA  = "team";
    public static final String TOPIC_EXTRA = "topic";

    /**
     * Id of the current team: it starts from the Intent, and updateSelection resets it to 0 when
     * no team is chosen.
     */
    long   topicId = 0;
    /**
     * Sub-tag id to preselect; markTopicSelected uses it each time a selectable team's tags are
     * shown.
     */
    private long   themeId = 0;
    private Topics topics  = new Topics();

    private ListView               teamListView;
    private RecyclerView           topicRecyclerView;
    private TopicListAdapter       topicAdapter;
    TeamTypeAdapter teamAdapter;

    /**
     * Both go out in the result Intent, and either may be null.
     */
    Topic selectedTeam;
    Topic selectedTopic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_post_select_object);

        Intent intent = getIntent();
        topicId = intent.getLongExtra(TOPIC_ID_EXTRA, 0);
        themeId = intent.getLongExtra(THEME_ID_EXTRA, 0);
        // initTeamList and initTopicList create both adapters and must run before
        // applyWindowFlags, which fills and selects through them.
        initTitleBar();
        initTeamList();
        initTopicList();
        applyWindowFlags();
    }

    private void initTitleBar() {
        HeaderToolbarRightText headToolText = (HeaderToolbarRightText) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_head_tool_image_text_view, null);
        headToolText.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
        headToolText.leftImageResource(R.drawable.theme_bg_selector_return);
        headToolText.leftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        // Confirm button; tapping it returns the current selection.
        headToolText.rightText("确定");
        headToolText.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor));

        TextView rightTextView = (TextView) headToolText.rightView();
        rightTextView.setBackgroundResource(R.drawable.drawable_background_blue);
        int padding = getResources().getDimensionPixelSize(com.yy.huanju.R.dimen.dimen_ui_main_padding_LR);
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
        rp.rightMargin = padding;
        rightTextView.setLayoutParams(rp);
        headToolText.rightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        });
        headToolText.titleText("选择小组/话题").titleClickListener(null);
        titleBar.setUpHeadView((HeadToolImageTextView) headToolText);
    }

    private void initTeamList() {
        teamListView = (ListView) findViewById(R.id.team_list_view);
        teamAdapter = new TeamTypeAdapter(context);
        teamListView.setAdapter(teamAdapter);

        teamAdapter.listener = new TeamTypeAdapter.TeamTypeListener() {
            @Override
            public void onTopicClick(Topic topic) {
                // A team whose selectEnable is false is still highlighted and its tags shown, but
                // the selection is cleared, so confirming returns no team.
                teamAdapter.selectTopic(topic);
                if (topic != null && topic.selectEnable) {
                    updateSelection(topic, null);
                } else {
                    updateSelection(null, null);
                }
                showSubTags(topic);
            }

            @Override
            public void onTopicLongClick(final Topic topic) {
                if (topic != null && topic.isSelectTopic()) {
                    updateSelection(selectedTeam, topic);
                } else {
                    updateSelection(selectedTeam, null);
                }
            }
        };
    }

    private void initTopicList() {
        topicRecyclerView = (RecyclerView) findViewById(R.id.topic_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(layoutManager);
        topicAdapter = new TopicListAdapter(context);
        topicRecyclerView.setAdapter(topicAdapter);
        topicAdapter.listener = new TopicListAdapter.TopicListSelectListener() {
            @Override
            public void onTopicSelected(final Topic topic) {
                // The tag is kept only if the adapter left it marked selected; otherwise only the
                // tag is cleared and the team stays.
                if (topic != null && topic.isSelectTopic()) {
                    updateSelection(selectedTeam, topic);
                } else {
                    updateSelection(selectedTeam, null);
                }
            }
        };
    }

    // Fills the team list and restores the previously chosen team
    private void applyWindowFlags() {
        TopicManager topicManager = TopicManager.getInstance();
        if (teamAdapter != null) {
            // getAllTopics may give null; the guards below and the loop condition handle that.
            topics = topicManager.getAllTopics();
            if (teamAdapter.topics != null) {
                teamAdapter.topics.clear();
                if (topics != null) {
                    teamAdapter.topics.addAll(topics);
                }
            }
            teamAdapter.notifyDataSetChanged();
            // On the first run selectedTeam is null, so the Intent's topicId is looked up. A team
            // found this way is highlighted, its tags are shown and the list scrolls to its index;
            // for example, topicId 7 found at index 3 scrolls to row 3.
            selectedTeam = topicManager.getTopic(selectedTeam != null ? selectedTeam.id : topicId);
            if (selectedTeam != null) {
                topicId = selectedTeam.id;
                teamAdapter.selectTopic(selectedTeam);
                showSubTags(selectedTeam);
                for (int i = 0; topics != null && i < topics.size(); i++) {
                    if (topicId == topics.get(i).id) {
                        teamListView.setSelection(i);
                        return;
                    }
                }
            }
        }
    }

    private void showSubTags(Topic topic) {
        if (topic != null && topic.subTags != null) {
            // Tags are matched against themeId only for selectable teams.
            markTopicSelected(topic.selectEnable);
            topicAdapter.setTopics(topic.subTags);
            topicAdapter.notifyDataSetChanged();
        } else {
            topicAdapter.setTopics(null);
            topicAdapter.notifyDataSetChanged();
        }
    }

    private void updateSelection(Topic selectTopic, Topic selectTags) {
        this.selectedTeam = selectTopic;
        this.selectedTopic = selectTags;
        topicId = selectTopic != null ? selectTopic.id : 0;
    }

    /**
     * When selectEnable is true, selectedTeam must already be the team whose tags are shown, with
     * non-null subTags; both callers set it before calling showSubTags. Sets selectTopic to 1 on
     * the tag whose id equals themeId and 0 on all others, then records that tag. If no tag
     * matches, selectedTopic keeps its previous value.
     */
    private void markTopicSelected(boolean selectEnable) {
        if (selectEnable) {
            for (Topic topic : selectedTeam.subTags) {
                if (topic.id == themeId) {
                    topic.selectTopic = 1;
                    selectedTopic = topic;
                } else {
                    topic.selectTopic = 0;
                }
            }
            topicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns RESULT_OK with the team and tag extras, either of which may be null, and closes the
     * screen.
     */
    private void submitResult() {
        Intent data = new Intent();
        data.putExtra(TEAM_EXTRA, selectedTeam);
        data.putExtra(TOPIC_EXTRA, selectedTopic);
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
