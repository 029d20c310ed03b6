/*
 * Hosts the web article screen by embedding the fragment built from the saved state. On both
 * creation and destruction it assembles a string map describing the post carried in the intent:
 * the post id, the group and topic ids when attached, the fixed type "article" and two optional
 * source extras. Any failure during that step is caught and logged, so the lifecycle call still
 * completes.
 */
package com.drarario.daily.ui.web;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class WebViewFragmentActivity extends UIEmbedFragmentActivity {

    private static final String LOG_TAG = WebViewFragmentActivity.class.getSimpleName();

    @Override
    public final Fragment createFragment(Bundle savedInstanceState) {
        return WebViewFragment.newInstance(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The map is rebuilt from the intent on each call; nothing is kept between onCreate
            // and onDestroy.
            Map<String, String> statInfo = new HashMap<String, String>();
            // A missing param_object_post extra yields null, so the id lookup throws and the catch
            // below ends the block.
            final Post mPost = (Post) getIntent().getSerializableExtra("param_object_post");
            statInfo.put("id", String.valueOf(mPost.id));
            if (mPost.withAttachXiaozu()) {
                statInfo.put("group", String.valueOf(mPost.xiaozu.id));
            }
            if (mPost.withAttachTopic()) {
                statInfo.put("topic", String.valueOf(mPost.topicAttach.id));
            }
            statInfo.put("type", "article");
            // param_home_read_from2 is stored as from_1 and param_home_subscribe_from2 as from_2;
            // absent extras leave those keys out.
            if (getIntent().hasExtra("param_home_read_from2")) {
                statInfo.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            }
            if(getIntent().hasExtra("param_home_subscribe_from2")){
                statInfo.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
            }
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onDestroy() {

        try {
            Map<String, String> statInfo = new HashMap<String, String>();
            final Post mPost = (Post) getIntent().getSerializableExtra("param_object_post");
            statInfo.put("id", String.valueOf(mPost.id));
            if (mPost.withAttachXiaozu()) {
                statInfo.put("group", String.valueOf(mPost.xiaozu.id));
            }
            if (mPost.withAttachTopic()) {
                statInfo.put("topic", String.valueOf(mPost.topicAttach.id));
            }
            statInfo.put("type", "article");
            if (getIntent().hasExtra("param_home_read_from2")) {
                statInfo.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            }
            if(getIntent().hasExtra("param_home_subscribe_from2")){
                statInfo.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
            }
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }

        // Runs last, and the catch above ensures it is reached even when the post cannot be read.
        super.onDestroy();
    }

}
