/*
 * Hosts the fragment built by AudioFragment.newInstance inside a UIEmbedFragmentActivity. On
 * creation and again on destruction, it gathers the post carried by the launching intent into a
 * string map: the id, an optional group id and topic id, the fixed type "audio" and up to two
 * source labels. Both passes run inside a try block, so a missing or malformed extra is logged and
 * does not break the lifecycle.
 */
package com.drarario.daily.ui.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class AudioFragmentActivity extends UIEmbedFragmentActivity {
    @SuppressWarnings("unused")
    private static final String CLASS_NAME = AudioFragmentActivity.class.getSimpleName();

    @Override
    public final Fragment createFragment(Bundle savedInstanceState) {
        return AudioFragment.newInstance(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Map<String, String> map = new HashMap<>();

            // If the intent has no post extra, the cast gives null and reading post.id throws. The
            // catch below then logs the message, and the rest of the map is skipped.
            Post post = (Post) getIntent().getSerializableExtra("param_object_post");
            map.put("id", String.valueOf(post.id));

            if (post.withAttachXiaozu()) {
                map.put("group", String.valueOf(post.xiaozu.id));
            }

            if (post.withAttachTopic()) {
                map.put("topic", String.valueOf(post.topicAttach.id));
            }
            map.put("type", "audio");

            // from_1 and from_2 are added only when the intent carries the matching extra. With id
            // and type always present, a completed map holds between two and six entries.
            if (getIntent().hasExtra("param_home_read_from2")) {
                map.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            }
            if (getIntent().hasExtra("param_home_subscribe_from2")) {
                map.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
            }
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onDestroy() {
        try {
            Map<String, String> map = new HashMap<>();

            Post post = (Post) getIntent().getSerializableExtra("param_object_post");
            map.put("id", String.valueOf(post.id));

            if (post.withAttachXiaozu()) {
                map.put("group", String.valueOf(post.xiaozu.id));
            }

            if (post.withAttachTopic()) {
                map.put("topic", String.valueOf(post.topicAttach.id));
            }
            map.put("type", "audio");

            if (getIntent().hasExtra("param_home_read_from2")) {
                map.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            }
            if (getIntent().hasExtra("param_home_subscribe_from2")) {
                map.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
            }
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }


        // super.onDestroy runs after the map is gathered, and it still runs when that gathering
        // throws, because the catch above swallows the exception.
        super.onDestroy();
    }
}
